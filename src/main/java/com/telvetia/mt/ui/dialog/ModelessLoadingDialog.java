/*
 * Shows a small progress indicator that neither dims the screen nor blocks touches to the window
 * behind it. The constructor flag picks which of the layout's two progress bars stays visible.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.wemeets.meettalk.yura.R;

public class ModelessLoadingDialog extends Dialog {
    @SuppressWarnings("unused")
    private static final String TAG = ModelessLoadingDialog.class.getSimpleName();

    public ModelessLoadingDialog(Context context, boolean imgColor) {
        super(context, R.style.TBTTheme_Dialog);
        initView(context, imgColor);
    }

    private void initView(Context context, boolean imgColor) {
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_modeless_progress);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog to the window underneath instead
        // of to the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // True hides progress and leaves progress_inverse visible; false does the reverse.
        if (imgColor) {
            ((ProgressBar) findViewById(R.id.progress)).setVisibility(View.GONE);
        } else {
            ((ProgressBar) findViewById(R.id.progress_inverse)).setVisibility(View.GONE);
        }
    }

    @Deprecated
    private void makeTransparent() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }
}
