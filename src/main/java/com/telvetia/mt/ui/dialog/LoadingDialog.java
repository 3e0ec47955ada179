/*
 * Shows a progress layout in the app's dialog theme, with the dim behind it kept or removed by the
 * constructor flag.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.wemeets.meettalk.yura.R;

public class LoadingDialog extends Dialog {
    @SuppressWarnings("unused")
    private static final String TAG = LoadingDialog.class.getSimpleName();
    /**
     * Read in onCreate, which runs after the constructor, so the flag is already set by then.
     */
    private boolean dimBackground;

    public LoadingDialog(Context context, boolean dimBackground) {
        super(context, R.style.TBTTheme_Dialog);
        this.dimBackground = dimBackground;
        initLayout(context);
    }

    private void initLayout(Context context) {
        setContentView(R.layout.dialog_loading_progress);
    }

    @Deprecated
    private void makeTransparent() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind at full brightness; otherwise the
        // theme's dimming applies.
        if (!dimBackground) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
