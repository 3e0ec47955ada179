package com.telvetia.meettalk;

import com.wemeets.meettalk.yura.R;

/**
 * The attribute sets the app's views read through obtainStyledAttributes, each in the index order its reader uses.
 */
public final class Styleables {

    public static final class AppStyleables {
        /** 0: the background of a gallery item. */
        public static final int[] PUMPGallery = {android.R.attr.galleryItemBackground};
    }

    public static final class styleable {
        /** 0: the toggle button's size, 1: the expanded row limit, 2: whether it starts expanded. */
        public static final int[] AutoMultiLayout = {R.attr.toggleButtonSize, R.attr.expandedRowLimit, R.attr.expanded};
    }
}
