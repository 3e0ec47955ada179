package com.telvetia.mt.core.ui.component.swiperefresh;

/**
 * The edge a refresh was pulled from: TOP reloads from the start, BOTTOM asks for more.
 */
public enum RefreshDirection {
    TOP,
    BOTTOM
}
