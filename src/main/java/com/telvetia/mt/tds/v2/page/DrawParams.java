package com.telvetia.mt.tds.v2.page;

/** What a painter needs to draw one page: the page number, the view's zoom scale and the screen density. */
public class DrawParams {
    public int page;
    public float scale;
    public float density;

    public DrawParams(int page, float scale, float density) {
        this.page = page;
        this.scale = scale;
        this.density = density;
    }
}
