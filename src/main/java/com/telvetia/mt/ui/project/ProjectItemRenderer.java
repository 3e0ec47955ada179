package com.telvetia.mt.ui.project;

import android.view.View;

/**
 * Fills a supplied View with an item's data and gives the item's text label.
 */
public interface ProjectItemRenderer {
    void bindView(View view);

    String getLabel();
}
