/*
 * Tracks whether this field has opened the soft keyboard and counts the images embedded in its
 * text. showKeyboard sets the keyboardShown flag; hideKeyboard or a Back press handled in
 * onKeyPreIme clears it and notifies the hide listener, and the Back path also notifies the back
 * listener. The flag changes only through these paths, so it reflects this view's own calls rather
 * than the system's actual keyboard state.
 */
package com.telvetia.mt.ui.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 키보드 표시 상태를 관리하고 입력된 이미지 갯수를 확인하는 edittext
 */
public class CustomEditText extends EditText {

    private boolean keyboardShown = false;
    private OnHideListener hideListener;
    private OnBackListener backListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Counts ImageSpan objects across the whole text, so each inline image counts once; empty or
     * null text returns 0 before any span lookup.
     */
    public int getImageCount() {
        int count = 0;
        if (TextUtils.isEmpty(getText())) {
            return 0;
        }
        Spannable spanStr = new SpannableString(getText());
        ImageSpan[] spans = spanStr.getSpans(0, spanStr.length(), ImageSpan.class);
        if (spans != null) {
            count = spans.length;
        }
        return count;
    }

    /**
     * The hide listener runs before the flag is cleared and the input method is asked to hide, so
     * a listener still sees keyboardShown as true.
     */
    public void hideKeyboard() {
        if (hideListener != null) {
            hideListener.onHide();
        }
        keyboardShown = false;
        getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }


    public void setHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    public void showKeyboard() {
        keyboardShown = true;
        requestFocus();
        InputMethodManager inputManager = getInputMethodManager();
        // SHOW_FORCED asks the input method to show even when no hardware-keyboard heuristics
        // would open it.
        inputManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Back is handled, so the matching ACTION_UP does not fire the
        // listeners a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardShown) {
                keyboardShown = false;
                if (hideListener != null) {
                    hideListener.onHide();
                }
                if (backListener != null) {
                    backListener.onBack();
                }
                // Returning false lets the Back event continue on to the input method, which then
                // dismisses the keyboard itself.
                return false;
            }
            return super.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnBackListener {
        void onBack();
    }
}
