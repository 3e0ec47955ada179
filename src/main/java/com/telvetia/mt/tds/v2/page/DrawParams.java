package com.telvetia.mt.tds.v2.page;

/** What a painter needs to draw one page: the page number, the view's zoom scale and the page image's scale (level). */
public class DrawParams {
    public int page;
    public float scale;
    public float level;

    public DrawParams(int page, float scale, float level) {
        this.page = page;
        this.scale = scale;
        this.level = level;
    }
}
