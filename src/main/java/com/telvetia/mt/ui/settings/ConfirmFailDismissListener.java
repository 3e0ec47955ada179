/*
 * Dialog dismiss listener that calls resetInputState on the handler's fragment after the current
 * password is rejected, emptying the field for another try.
 */
package com.telvetia.mt.ui.settings;

import android.content.DialogInterface;

class ConfirmFailDismissListener implements DialogInterface.OnDismissListener {
	 final PasswordChangeHandler handler;

	 ConfirmFailDismissListener(PasswordChangeHandler handler) {
	   this.handler = handler;
	 }

	 @Override
	 public void onDismiss(DialogInterface di) {
		 handler.fragment.resetInputState();
	 }
}
