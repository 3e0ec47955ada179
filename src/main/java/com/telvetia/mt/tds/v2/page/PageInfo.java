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
     * Padding is set together with bounds by setLayout. The bounds rectangle is updated in place
     * rather than replaced.
     */
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    public RectF bounds = new RectF();

    public PageInfo(int index) {
        this.index = index;
    }

    public void setLayout(float left, float top, float right, float bottom, float paddingLeft, float paddingTop, float paddingRight, float paddingBottom) {
        bounds.set(left, top, right, bottom);
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
