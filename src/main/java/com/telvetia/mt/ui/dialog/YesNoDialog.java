/*
 * Shows a two-button yes/no dialog with an optional title, message and extra line, and routes each
 * answer through its own dismiss listener. Content is built in showYesNo, so it runs before the
 * dialog is shown and before showSpannableMessage. Each button installs its listener just before
 * dismissing, so the dialog's single dismiss slot decides which callback fires for that close.
 */
package com.telvetia.mt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wemeets.meettalk.yura.R;

public class YesNoDialog extends Dialog {
    private CharSequence yesText = null;
    private CharSequence noText = null;
    /**
     * Defaults to false here; true stops the back key from installing the "no" listener.
     */
    private boolean cancelable = false;
    /**
     * Applied to the message view in showYesNo and showSpannableMessage, so it must be set before
     * those calls to take effect.
     */
    private int messageGravity = Gravity.LEFT;
    private DialogInterface.OnDismissListener yesDismissListener = null;
    private DialogInterface.OnDismissListener noDismissListener = null;

    public YesNoDialog(Context context, DialogInterface.OnDismissListener yesDismissListener, CharSequence yesText,
                       CharSequence noText) {
        super(context);
        this.yesDismissListener = yesDismissListener;
        this.yesText = yesText;
        this.noText = noText;
    }

    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
    }

    /**
     * Replaces the message with styled text; it looks up the message view, so showYesNo must have
     * set the content view first. A null span leaves the view unchanged.
     */
    public void showSpannableMessage(Spannable spanMessage) {
        if (spanMessage != null) {
            ((TextView) this.findViewById(R.id.dialog_message)).setText(spanMessage);
            ((TextView) this.findViewById(R.id.dialog_message)).setGravity(messageGravity);
            this.findViewById(R.id.dialog_message).setVisibility(View.VISIBLE);
        }
    }

    public void showYesNo(CharSequence title, CharSequence message, CharSequence expatiationMessage) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setDimAmount(0.7f); // dim 레벨 설정
        setContentView(R.layout.dialog_yesno_msg);

        Button btn = (Button) findViewById(R.id.yes);
        btn.setText(yesText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installed even when null, in which case it clears any earlier listener and the
                // dismissal runs none.
                setOnDismissListener(yesDismissListener);
                dismiss();
            }
        });

        // cancel
        btn = (Button) findViewById(R.id.no);
        btn.setText(noText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "no" listener, any listener already set stays in place for this
                // dismissal.
                if (noDismissListener != null) {
                    setOnDismissListener(noDismissListener);
                }
                dismiss();
            }
        });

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always dismisses, whatever cancelable is; the "no" listener is attached first only
        // when one exists and cancelable is false. The key then also goes to Dialog's own
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (noDismissListener != null) {
                if (!cancelable) {
                    setOnDismissListener(noDismissListener);
                }
            }
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The overloads differ only in which fields they set; messageGravity and cancelable keep their
     * defaults unless passed.
     */
    public YesNoDialog(Context context, DialogInterface.OnDismissListener yesDismissListener, CharSequence yesText,
                       DialogInterface.OnDismissListener noDismissListener, CharSequence noText) {
        super(context);

        this.yesDismissListener = yesDismissListener;
        this.noDismissListener = noDismissListener;
        this.yesText = yesText;
        this.noText = noText;
    }

    public YesNoDialog(Context context, DialogInterface.OnDismissListener yesDismissListener, CharSequence yesText,
                       DialogInterface.OnDismissListener noDismissListener, CharSequence noText, int messageGravity) {
        super(context);

        this.yesDismissListener = yesDismissListener;
        this.noDismissListener = noDismissListener;
        this.yesText = yesText;
        this.noText = noText;
        this.messageGravity = messageGravity;
    }


    public YesNoDialog(Context context, DialogInterface.OnDismissListener yesDismissListener, CharSequence yesText,
                       DialogInterface.OnDismissListener noDismissListener, CharSequence noText, boolean cancelable) {
        super(context);

        this.yesDismissListener = yesDismissListener;
        this.noDismissListener = noDismissListener;
        this.yesText = yesText;
        this.noText = noText;
        this.cancelable = cancelable;
    }
}
