/*
 * A dismiss listener that finishes the detail fragment's activity after a failed detail fetch,
 * doing nothing if the fragment is no longer attached.
 */
package com.telvetia.mt.ui.letter;

import android.content.DialogInterface;

class LetterFinishListener implements DialogInterface.OnDismissListener {
	
	final LetterDetailHandler detailHandler;
	
	LetterFinishListener(LetterDetailHandler letterDetailHandler) {
		this.detailHandler = letterDetailHandler;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (detailHandler.fragment.getActivity() != null)
			detailHandler.fragment.getActivity().finish();
	}
}
