/*
 * Dialog dismiss listener that calls resetInputState on the handler's fragment after a failed
 * password change, clearing the input fields for another try.
 */
package com.telvetia.mt.ui.settings;

import android.content.DialogInterface;

class ChangeFailDismissListener implements DialogInterface.OnDismissListener {
	 final PasswordChangeHandler handler;

	 ChangeFailDismissListener(PasswordChangeHandler handler) {
		   this.handler = handler;
	 }

	 @Override
	 public void onDismiss(DialogInterface dialog) {
		 handler.fragment.resetInputState();
	 }
}
