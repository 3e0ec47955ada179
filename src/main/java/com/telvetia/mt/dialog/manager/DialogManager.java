/*
 * Keeps one dialog per kind for an activity and shows them so that each new dialog replaces the
 * previous one of its kind. Every prompt show method first hides the loading, blocking loading and
 * progress dialogs, then dismisses the dialog already held in its own field. It returns without
 * showing anything if the activity is finishing; otherwise it builds, configures and shows a new
 * dialog and stores it in that field. The loading, blocking loading and progress show methods
 * replace only their own dialog. dismissAll and isAnyDialogShowing walk the stored fields.
 */
package com.telvetia.mt.dialog.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.text.Spannable;
import android.view.Gravity;

import com.telvetia.mt.ui.dialog.ConfirmDialog;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.dialog.LoadingDialog;
import com.telvetia.mt.ui.dialog.MessageDialog;
import com.telvetia.mt.ui.dialog.ModelessLoadingDialog;
import com.telvetia.mt.ui.dialog.TwoButtonListDialog;
import com.telvetia.mt.ui.dialog.YesNoDialog;

/**
 * 다일로그 관리
 */
public class DialogManager
{
    /**
     * Values for showProgress's progressStyle; 0 and 1 match ProgressDialog.STYLE_SPINNER and
     * STYLE_HORIZONTAL, which the value is passed straight to.
     */
    protected static final int PROGRESS_STYLE_SPINNER = 0;
    protected static final int PROGRESS_STYLE_HORIZONTAL = 1;
    /**
     * Each field holds the last dialog of one kind; showing a new one dismisses the old first, so
     * this manager shows at most one dialog per field at a time.
     */
    private MessageDialog countdownMessageDialog = null;
    private ConfirmDialog titledMessageDialog = null;
    private ConfirmDialog secondMessageDialog = null;
    private YesNoDialog confirmDialog = null;
    private ProgressDialog progressDialog = null;
    private LoadingDialog loadingDialog = null;
    private ListDialog selectionListDialog = null;
    private TwoButtonListDialog listDialog = null;
    private ModelessLoadingDialog blockingLoadingDialog = null;
    private Context context;
    private Activity activity;

    public DialogManager(Context cont)
    {
        // The cast requires cont to be an Activity; any other Context throws ClassCastException
        // here. isFinishing on this activity gates every show method.
        activity = (Activity) cont;
        context = cont;
        titledMessageDialog = null;
        confirmDialog = null;
        selectionListDialog = null;
        listDialog = null;
        countdownMessageDialog = null;
        secondMessageDialog = null;
    }

    /**
     * 제목없는 Spannable Message를 Confirm한다.
     * 
     * @param str
     * @param listener
     */
    public void showSpannableConfirm(Spannable str, OnDismissListener listener)
    {
        // Hides any loading, blocking loading or progress dialog first, so the prompt replaces
        // them rather than appearing beside them.
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        // The previous dialog is already dismissed at this point, so on a finishing activity the
        // call ends with nothing shown and the field still refers to the dismissed dialog.
        if (activity.isFinishing()) return;

        confirmDialog = new YesNoDialog(context, listener, context.getResources().getString(android.R.string.yes), context.getResources().getString(android.R.string.no));
        // showYesNo gets no title or message here; the spannable text is applied after it and
        // centred horizontally.
        confirmDialog.showYesNo(null, null, null);
        confirmDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        confirmDialog.showSpannableMessage(str);
        confirmDialog.show();
    }

    /**
     * 제목없는 Message를 Yes No로 Confrim한다.
     * 
     * @param str
     * @param listener
     */
    public void showConfirm(CharSequence str, OnDismissListener listener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        // Yes and No use the platform's android.R.string.yes and no labels. The single listener is
        // passed once, whereas showConfirmWithTwoListeners passes one per button.
        confirmDialog = new YesNoDialog(context, listener, context.getResources().getString(android.R.string.yes), context.getResources().getString(android.R.string.no));
        confirmDialog.showYesNo(null, str, null);
        confirmDialog.show();
    }

    public void showConfirmWithTwoListeners(CharSequence str, OnDismissListener yesClickListener, OnDismissListener noClickListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        confirmDialog = new YesNoDialog(context, yesClickListener, context.getResources().getString(android.R.string.yes), noClickListener, context.getResources().getString(android.R.string.no));
        confirmDialog.showYesNo(null, str, null);
        confirmDialog.show();
    }

    public void showThreeButtonConfirm(CharSequence str, OnDismissListener yesClickListener, CharSequence yesText, OnDismissListener noClickListener, CharSequence noText)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        // The caller supplies both button labels as well as both listeners. The style and
        // isWarning variants below pass their extra argument to YesNoDialog unchanged.
        confirmDialog = new YesNoDialog(context, yesClickListener, yesText, noClickListener, noText);
        confirmDialog.showYesNo(null, str, null);
        confirmDialog.show();
    }

    public void showThreeButtonConfirmWithStyle(CharSequence str, OnDismissListener yesClickListener, CharSequence yesText, OnDismissListener noClickListener, CharSequence noText, int style)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        confirmDialog = new YesNoDialog(context, yesClickListener, yesText, noClickListener, noText, style);
        confirmDialog.showYesNo(null, str, null);
        confirmDialog.show();
    }

    public void showThreeButtonConfirmWithFlag(CharSequence str, OnDismissListener yesClickListener, CharSequence yesText, OnDismissListener noClickListener, CharSequence noText, boolean isWarning)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        confirmDialog = new YesNoDialog(context, yesClickListener, yesText, noClickListener, noText, isWarning);
        confirmDialog.showYesNo(null, str, null);
        confirmDialog.show();
    }

    /**
     * Title있는 Message를 Yes No로 Confrim한다.
     * 
     * @param title
     * @param message
     * @param yesClickListener
     * @param noClickListener
     */
    public void showConfirmWithTitle(CharSequence title, CharSequence message, OnDismissListener yesClickListener, OnDismissListener noClickListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        confirmDialog = new YesNoDialog(context, yesClickListener, context.getResources().getString(android.R.string.yes), noClickListener, context.getResources().getString(android.R.string.no));
        // The message goes in the third argument of showYesNo, while
        // showConfirmWithTitleAndButtons puts it in the second; the two methods also differ in
        // where the button labels come from.
        confirmDialog.showYesNo(title, null, message);
        confirmDialog.show();
    }

    /**
     * Title 있는 Message를 Yes No로 Confrim한다.
     * 
     * @param title
     * @param message
     * @param yesClickListener
     * @param yesText
     * @param noClickListener
     * @param noText
     */
    public void showConfirmWithTitleAndButtons(CharSequence title, CharSequence message, OnDismissListener yesClickListener, CharSequence yesText, OnDismissListener noClickListener,
            CharSequence noText)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (confirmDialog != null) confirmDialog.dismiss();

        if (activity.isFinishing()) return;

        confirmDialog = new YesNoDialog(context, yesClickListener, yesText, noClickListener, noText);
        confirmDialog.showYesNo(title, message, null);
        confirmDialog.show();
    }

    /**
     * 어떠한 다이얼로그라도 push되어 있으면 제거한다.
     */
    public void dismissAll()
    {

        // An exception from any dismissal is caught and ignored, so the dialogs after it stay as
        // they were and their fields keep their references.
        try
        {
            // Loading, blocking loading and progress dialogs are only hidden and keep their
            // references, unlike the dialogs below, whose fields are set to null.
            dismissLoading();
            dismissBlockingLoading();
            dismissProgress();

            if (secondMessageDialog != null)
            {
                if (secondMessageDialog.isShowing()) secondMessageDialog.dismiss();
                secondMessageDialog = null;
            }

            if (titledMessageDialog != null)
            {
                if (titledMessageDialog.isShowing()) titledMessageDialog.dismiss();
                titledMessageDialog = null;
            }

            if (confirmDialog != null)
            {
                if (confirmDialog.isShowing()) confirmDialog.dismiss();
                confirmDialog = null;
            }

            if (selectionListDialog != null)
            {
                if (selectionListDialog.isShowing()) selectionListDialog.dismiss();
                selectionListDialog = null;
            }

            if (listDialog != null)
            {
                if (listDialog.isShowing()) listDialog.dismiss();
                listDialog = null;
            }

            if (countdownMessageDialog != null)
            {
                if (countdownMessageDialog.isShowing()) countdownMessageDialog.dismiss();
                countdownMessageDialog = null;
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Dismisses the showing loading dialog
     * */
    public void dismissLoading()
    {
        // The reference is kept after dismissal, so isLoadingShowing then returns false and a
        // later showLoadingDialog dismisses this dialog again before replacing it.
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * Dismisses the showing blocking loading dialog
     * */
    public void dismissBlockingLoading()
    {
        if (blockingLoadingDialog == null) return;
        if (blockingLoadingDialog.isShowing()) blockingLoadingDialog.dismiss();
    }

    public void dismissProgress()
    {
        // Progress is reset to 0 before
        // dismissing.
        if (progressDialog != null) if (progressDialog.isShowing())
        {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }
    }

    /**
     * 다일로그가 보여지고 있는지 여부를 확인한다.
     * 
     * @return
     */
    public boolean isAnyDialogShowing()
    {
        // Only the six prompt fields are checked; a visible loading, blocking loading or progress
        // dialog does not make this return true.
        if (secondMessageDialog != null)
        {
            if (secondMessageDialog.isShowing()) return true;
        }

        if (titledMessageDialog != null)
        {
            if (titledMessageDialog.isShowing()) return true;
        }

        if (confirmDialog != null)
        {
            if (confirmDialog.isShowing()) return true;
        }

        if (selectionListDialog != null)
        {
            if (selectionListDialog.isShowing()) return true;
        }

        if (listDialog != null)
        {
            if (listDialog.isShowing()) return true;
        }

        if (countdownMessageDialog != null)
        {
            if (countdownMessageDialog.isShowing()) return true;
        }

        return false;
    }

    /**
     * 로딩다이얼로그 보여지고 있는가 여부
     * 
     * @return
     */
    public boolean isLoadingShowing()
    {
        // Checks the ordinary loading dialog only; the blocking loading dialog is not considered.
        if (loadingDialog != null)
        {
            if (loadingDialog.isShowing()) return true;
        }

        return false;
    }

    public void setProgress(int progress)
    {
        // Does nothing until showProgress has created a dialog; after that it updates the stored
        // dialog even if it has been dismissed.
        if (progressDialog != null) progressDialog.setProgress(progress);
    }

    /**
     * Message를 표시한다.
     * 
     * @param message
     * @param btnText
     */
    public void showMessage(CharSequence message, CharSequence btnText)
    {
        // Delegates with a null dismiss listener.
        this.showMessageWithOptions(message, btnText, null);
    }

    /**
     * DismissListener를 지정해 Message를 표시한다.
     * 
     * @param message
     * @param btnText
     * @param dismissListener
     */
    public void showMessageWithOptions(CharSequence message, CharSequence btnText, OnDismissListener dismissListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (titledMessageDialog != null) titledMessageDialog.dismiss();

        if (activity.isFinishing()) return;

        // The listener goes to the ConfirmDialog constructor; showMessageWithDismissListener
        // instead attaches it with setOnDismissListener after show.
        titledMessageDialog = new ConfirmDialog(context, btnText, dismissListener);
        titledMessageDialog.showConfirm(null, message, null);
        titledMessageDialog.show();
    }

    /**
     * Title + Message를 표시한다.
     * 
     * @param title
     * @param message
     * @param btnText
     * @param dismissListener
     */
    public void showMessageWithTitle(CharSequence title, CharSequence message, CharSequence btnText, OnDismissListener dismissListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (titledMessageDialog != null) titledMessageDialog.dismiss();

        if (activity.isFinishing()) return;

        // Uses the four-argument constructor with false and passes the message as the third
        // argument of showConfirm, next to the title.
        titledMessageDialog = new ConfirmDialog(context, btnText, dismissListener, false);
        titledMessageDialog.showConfirm(title, null, message);
        titledMessageDialog.show();
    }

    /**
     * Message를 표시한다.(DISMISS 되면 Callback 된다.)
     * 
     * @param message
     * @param btnText
     * @param dismissListener
     */
    public void showMessageWithDismissListener(CharSequence message, CharSequence btnText, OnDismissListener dismissListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (titledMessageDialog != null) titledMessageDialog.dismiss();

        if (activity.isFinishing()) return;

        // The constructor gets a null listener, and dismissListener is installed on the dialog
        // after show.
        titledMessageDialog = new ConfirmDialog(context, btnText, null);
        titledMessageDialog.showConfirm(null, message, null);
        titledMessageDialog.show();
        titledMessageDialog.setOnDismissListener(dismissListener);
    }

    /**
     * Dialog Show Selection List
     * 
     * @param items
     * @param isRadio
     * @param callback
     */
    public void showSelectionList(String[] items, boolean isRadio, ListDialog.ItemCallback callback)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (selectionListDialog != null) selectionListDialog.dismiss();

        if (activity.isFinishing()) return;

        // The other showSelectionList variants make the same call and add a message, a second
        // message, a dismiss listener, a style or warning flags.
        selectionListDialog = new ListDialog(context, items, isRadio, callback);
        selectionListDialog.show();
    }

    /**
     * Dialog Show Selection List
     * 
     * @param items
     * @param isRadio
     * @param callback
     * @param message
     */
    public void showSelectionListWithMessage(String[] items, boolean isRadio, ListDialog.ItemCallback callback, CharSequence message)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (selectionListDialog != null) selectionListDialog.dismiss();

        if (activity.isFinishing()) return;

        selectionListDialog = new ListDialog(context, items, isRadio, callback, message);
        selectionListDialog.show();
    }

    public void showSelectionListWithTwoMessages(String[] items, boolean isRadio, ListDialog.ItemCallback callback, CharSequence message, CharSequence secondMessage)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (selectionListDialog != null) selectionListDialog.dismiss();

        if (activity.isFinishing()) return;

        selectionListDialog = new ListDialog(context, items, isRadio, callback, message, secondMessage);
        selectionListDialog.show();
    }

    public void showSelectionListWithListener(String[] items, boolean isRadio, ListDialog.ItemCallback callback, CharSequence message, CharSequence secondMessage,
            OnDismissListener dismissListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (selectionListDialog != null) selectionListDialog.dismiss();

        if (activity.isFinishing()) return;

        selectionListDialog = new ListDialog(context, items, isRadio, callback, message, secondMessage, dismissListener);
        selectionListDialog.show();
    }

    public void showSelectionListWithStyle(String[] items, boolean isRadio, ListDialog.ItemCallback callback, CharSequence message, CharSequence secondMessage, OnDismissListener dismissListener,
            int style)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (selectionListDialog != null) selectionListDialog.dismiss();

        if (activity.isFinishing()) return;

        selectionListDialog = new ListDialog(context, items, isRadio, callback, message, secondMessage, dismissListener, style);
        selectionListDialog.show();
    }

    public void showSelectionListWithFlags(String[] items, boolean isRadio, ListDialog.ItemCallback callback, CharSequence message, CharSequence secondMessage, boolean isWarningMsg,
            boolean isWarningBtn)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (selectionListDialog != null) selectionListDialog.dismiss();

        if (activity.isFinishing()) return;

        selectionListDialog = new ListDialog(context, items, isRadio, callback, message, secondMessage, isWarningMsg, isWarningBtn);
        selectionListDialog.show();
    }

    /**
     * Show Message with dismiss listener
     * 
     * @param message
     * @param btnText
     * @param dismissListener
     */
    public void showMessageWithListener(CharSequence message, CharSequence btnText, OnDismissListener dismissListener)
    {
        // Identical in effect to showMessageWithOptions.
        this.showMessageWithOptions(message, btnText, dismissListener);
    }

    /**
     * Shows the loading dialog
     */
    public void showLoading()
    {
        // Non-cancelable: back and outside touch do not close this loading dialog.
        showLoadingDialog(false);
    }

    /**
     * Shows the loading dialog, replacing any previous one
     */
    public void showLoadingDialog(boolean isCancelable)
    {
        // Only the previous loading dialog is replaced; prompts and a progress dialog already
        // showing are left open.
        if (loadingDialog != null) loadingDialog.dismiss();
        if (activity.isFinishing()) return;

        loadingDialog = new LoadingDialog(context, isCancelable);
        // These lines apply isCancelable to back and outside touch as well.
        loadingDialog.setCanceledOnTouchOutside(isCancelable);
        loadingDialog.setCancelable(isCancelable);
        loadingDialog.show();
    }

    public void showBlockingLoading(boolean isCancelable)
    {
        if (blockingLoadingDialog != null) blockingLoadingDialog.dismiss();
        if (activity.isFinishing()) return;

        // isCancelable reaches the ModelessLoadingDialog constructor, but back and outside-touch
        // cancelling are switched off regardless of its value.
        blockingLoadingDialog = new ModelessLoadingDialog(context, isCancelable);
        blockingLoadingDialog.setCanceledOnTouchOutside(false);
        blockingLoadingDialog.setCancelable(false);
        blockingLoadingDialog.show();
    }

    public void showSecondMessage(CharSequence message, CharSequence buttonText, OnDismissListener dismissListener)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (secondMessageDialog != null) secondMessageDialog.dismiss();

        if (activity.isFinishing()) return;

        // Works like showMessageWithDismissListener but uses its own field and leaves
        // titledMessageDialog alone, so both messages can be open at once.
        secondMessageDialog = new ConfirmDialog(context, buttonText, null);
        secondMessageDialog.showConfirm(null, message, null);
        secondMessageDialog.show();
        secondMessageDialog.setOnDismissListener(dismissListener);
    }

    public void showCountdownMessage(CharSequence title, CharSequence message, boolean isCancelable, int giftCount)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (countdownMessageDialog != null) countdownMessageDialog.dismiss();

        if (activity.isFinishing()) return;

        // isCancelable and giftCount go to MessageDialog; showMessage gets a null first argument
        // followed by title and message.
        countdownMessageDialog = new MessageDialog(context, isCancelable, giftCount);
        countdownMessageDialog.showMessage(null, title, message);
        countdownMessageDialog.show();
    }

    /**
     * show progress Dialog
     * 
     * @param message
     * @param progressStyle
     */
    public void showProgress(CharSequence message, int progressStyle)
    {

        // The previous progress dialog is reset and dismissed whether or not it is showing;
        // loading dialogs are not touched here.
        if (progressDialog != null)
        {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }

        if (activity.isFinishing()) return;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // progressStyle is expected to be PROGRESS_STYLE_SPINNER or PROGRESS_STYLE_HORIZONTAL.
        progressDialog.setProgressStyle(progressStyle);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back key and outside touch cannot close it; it stays until dismissProgress,
        // showProgress, dismissAll or a prompt show method hides it.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    public void showListDialog(String[] items, boolean checkable, CharSequence titleText)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (listDialog != null) listDialog.dismiss();

        if (activity.isFinishing()) return;

        // The four-argument constructor leaves both button texts null, so TwoButtonListDialog
        // hides its button row and a tapped row is only recorded.
        listDialog = new TwoButtonListDialog(context, items, checkable, titleText);
        listDialog.show();
    }

    public void showListDialogWithCallback(String[] items, boolean checkable, CharSequence titleText, TwoButtonListDialog.ResultCallback resultCallback, CharSequence yesBtnStr,
            CharSequence noBtnStr)
    {
        dismissLoading();
        dismissBlockingLoading();
        dismissProgress();
        if (listDialog != null) listDialog.dismiss();

        if (activity.isFinishing()) return;

        // resultCallback receives the selected position when the yes button is pressed; the no
        // button only dismisses.
        listDialog = new TwoButtonListDialog(context, items, checkable, titleText, resultCallback, yesBtnStr, noBtnStr);
        listDialog.show();
    }

}
