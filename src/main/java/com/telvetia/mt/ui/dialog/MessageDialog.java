/*
 * Shows a message with no buttons: the title, message and extra line appear only when given, and
 * the message's alignment comes from the constructor. Content is built in showMessage, so that is
 * called before the dialog is shown; the back key closes it unless it was made non-cancelable.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;

public class MessageDialog extends Dialog {
    /**
     * Separate from Dialog.setCancelable; it only controls the back-key handling below.
     */
    private boolean cancelable = true;
    private int messageGravity = Gravity.LEFT;

    public MessageDialog(Context context) {
        super(context);
    }

    public void showMessage(CharSequence title, CharSequence message, CharSequence expatiationMessage) {
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.7f); // dim 레벨 설정

        setContentView(R.layout.dialog_no_button_msg);

        ((Button) findViewById(R.id.ok)).setVisibility(View.GONE);

        if (title != null) {
            TextView tv = (TextView) findViewById(R.id.dialog_title_message);
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        }

        if (message != null) {
            TextView tv = (TextView) findViewById(R.id.dialog_message);
            tv.setGravity(messageGravity);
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
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false skips Dialog's default handling, so a touch outside the window never
        // cancels it.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When false, every key is consumed and no key closes the dialog.
        if (cancelable) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    public MessageDialog(Context context, boolean cancelable, int messageGravity) {
        super(context, R.style.TBTTheme_Dialog);

        this.cancelable = cancelable;
        this.messageGravity = messageGravity;
    }
}
