/*
 * When the update dialog closes in any way, opens UpdateAgentActivity with the stored download URL
 * under "DOWNURL" and finishes the intro activity.
 */
package com.telvetia.mt.ui.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.telvetia.mt.ui.component.UpdateAgentActivity;

class UpdateDismissListener implements DialogInterface.OnDismissListener {
    final IntroHandler handler;

    UpdateDismissListener(IntroHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent(handler.fragment.context, UpdateAgentActivity.class);
        intent.putExtra("DOWNURL", handler.fragment.userSession.getBinaryDownloadUrl());
        handler.fragment.startActivity(intent);
        handler.fragment.getActivity().finish();
    }
}
