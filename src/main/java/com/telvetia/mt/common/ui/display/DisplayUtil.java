package com.telvetia.mt.common.ui.display;

import android.content.Context;

public class DisplayUtil {

    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
