package com.telvetia.mt.tds.v2.page;

import android.graphics.RectF;

/**
 * 페이지 정보를 정의하는 class
 */
public class PageInfo {
    /**
     * 페이지의 번호.
     */
    public int index;

    /**
     * level is the page image's scale and scale the view's zoom. They and the paddings are set
     * together with bounds by setLayout. The bounds rectangle is updated in place rather than
     * replaced.
     */
    public float level;
    public float paddingTop;
    public float paddingRight;
    public float scale;
    public RectF bounds = new RectF();

    public PageInfo(int index) {
        this.index = index;
    }

    public void setLayout(float left, float top, float right, float bottom, float level, float paddingTop, float paddingRight, float scale) {
        bounds.set(left, top, right, bottom);
        this.level = level;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.scale = scale;
    }
}
