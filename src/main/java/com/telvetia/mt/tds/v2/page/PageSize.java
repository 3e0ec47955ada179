package com.telvetia.mt.tds.v2.page;

/**
 * 페이지의 크기를 정의하는 class
 */
public class PageSize {
    /**
     * 페이지 항목들이 그려지는 viewport의 width
     */
    public int width = 0;
    /**
     * 페이지 항목들이 그려지는 viewport의 height
     */
    public int height = 0;

    /**
     * ZoomController reads only width and height; these two are not used there.
     */
    public int pageCount = 0;
    public int currentPage = 0;
}
