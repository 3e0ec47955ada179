/*
 * Receives the version check result on behalf of SettingsVersionInfoFragment. For message 4100 it
 * either logs an error result or, given a CMAPPVER0Requester, stores the latest version and
 * download URL after a successful check. It then refreshes the fragment's version views from the
 * session, loads the version web page and posts event 2.
 */
package com.telvetia.mt.ui.settings;

import android.os.Message;
import android.view.View;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;

class VersionHandler extends BaseFragment.MessageHandler {
    final SettingsVersionInfoFragment fragment;

    VersionHandler(SettingsVersionInfoFragment fragment) {
        // MessageHandler is an inner class of BaseFragment, so its enclosing instance has to be
        // supplied explicitly; here it is bound to the given fragment.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        if (message.what == 4100) {
            // App 버전체크 전송 응답
            if (!(message.obj instanceof CMAPPVER0Requester)) {
                Logger.log(SettingsVersionInfoFragment.TAG, "....app check requester is error!!!");

                if (message.obj != null) {
                    ErrorResult error = (ErrorResult) message.obj;
                    Logger.log(SettingsVersionInfoFragment.TAG, error.getErrorMsg());
                }
            } else {
                CMAPPVER0Requester appCheck = (CMAPPVER0Requester) message.obj;

                // On failure nothing new is stored, but the views are still refreshed and the page
                // is loaded using the values already in the session.
                if (appCheck.isSuccess()) {
                    String newAppVersion = appCheck.getResLastesBinaryVersion();
                    fragment.userSession.setLatestBinaryVersion(newAppVersion);
                    fragment.userSession.setBinaryDownloadUrl(appCheck.getResDownloadUrl());
                }

                String currentVersion = AppInfo.getVersionName(fragment.context);
                fragment.currentVersionText.setText(currentVersion);

                if (!com.telvetia.mt.util.FileUtils2.isUpdateAvailable(fragment.context)) {
                    fragment.newVersionLayout.setVisibility(View.GONE);
                    fragment.updateButton.setEnabled(false);
                } else {
                    String newVersion = fragment.userSession.getLatestBinaryVersion();
                    fragment.newVersionLayout.setVisibility(View.VISIBLE);
                    fragment.newVersionText.setText(newVersion);
                    fragment.updateButton.setEnabled(true);
                }

                // The web page loads only after a check response arrives, so its header padding is
                // computed on a fully laid-out screen.
                fragment.loadVersionPage();

                EventBus.post(2, 0, 0, null, null);
            }
        }
    }
}
