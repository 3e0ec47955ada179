/*
 * Shows a one-button message dialog whose title, message and extra-detail lines appear only when
 * given, with the button label and an optional dismiss listener supplied at construction. The
 * content is built by showConfirm, not by the constructor, so callers create the dialog, call
 * showConfirm, then show it. Within this class the dismiss listener is attached only when the OK
 * button or the back key closes the dialog, so it runs for those two exits.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;

public class ConfirmDialog extends Dialog {
    private CharSequence buttonText;
    /**
     * Null means nothing is attached before dismissing.
     */
    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * When false, every key is swallowed and the dialog stays open; this field is separate from
     * Dialog.setCancelable.
     */
    private boolean cancelable = true;

    public ConfirmDialog(Context context, CharSequence buttonText) {
        super(context);
        this.buttonText = buttonText;
    }

    public void showConfirm(CharSequence title, CharSequence message, CharSequence expatiationMessage) {
        // Window features must be requested before setContentView, so this step has to stay first;
        // the transparent background lets the layout draw its own frame while 0.7 dims the screen
        // behind.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.7f); // dim 레벨 설정
        setContentView(R.layout.dialog_confirm_msg);

        Button btn = (Button) findViewById(R.id.ok);
        btn.setText(buttonText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set right before dismiss so that it fires for this dismissal.
                if (dismissListener != null) {
                    setOnDismissListener(dismissListener);
                }
                dismiss();
            }
        });

        // A null argument leaves the matching view as the layout defines it.
        if (title != null) {
            TextView tv = (TextView) findViewById(R.id.dialog_title_message);
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }

        if (message != null) {
            TextView tv = (TextView) findViewById(R.id.dialog_message);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }

        if (expatiationMessage != null) {
            TextView tv = (TextView) findViewById(R.id.dialog_expatiation_message);
            tv.setVisibility(View.VISIBLE);
            tv.setText(expatiationMessage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with cancelable true installs the listener and dismisses, and other keys go to the
        // default handling; when not cancelable, returning true consumes every key, so back never
        // closes it.
        if (cancelable) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dismissListener != null) {
                    setOnDismissListener(dismissListener);
                }
                dismiss();

            }
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    public ConfirmDialog(Context context, CharSequence buttonText, DialogInterface.OnDismissListener dismissListener) {
        super(context);

        this.dismissListener = dismissListener;
        this.buttonText = buttonText;
    }

    public ConfirmDialog(Context context, CharSequence buttonText, DialogInterface.OnDismissListener dismissListener,
                         boolean cancelable) {
        super(context);

        this.dismissListener = dismissListener;
        this.buttonText = buttonText;
        this.cancelable = cancelable;
    }
}
