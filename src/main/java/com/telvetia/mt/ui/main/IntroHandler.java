/*
 * Receives the replies to IntroFragment's requests and ignores them once the fragment is detached.
 * A login reply wipes the letter database and cache when a fresh login changed the user id, then
 * always returns to checkNextStep. An app version reply stores the latest version and download
 * URL. It then either shows an update dialog, whose dismissal UpdateDismissListener turns into the
 * update screen, or releases the lock and replaces the intro with MainActivity.
 */
package com.telvetia.mt.ui.main;

import android.content.Intent;
import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.common.lock.LockManager;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.dao.talk.DatabaseMaintenance;
import com.telvetia.mt.preferences.LoginPrefs;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.protocol.comm.CMLOGINOKRequester;
import com.telvetia.mt.util.FileUtils2;
import com.wemeets.meettalk.yura.R;

class IntroHandler extends BaseFragment.MessageHandler {
    /**
     * UpdateDismissListener reaches the fragment's context, session and activity through this
     * field.
     */
    final IntroFragment fragment;

    IntroHandler(IntroFragment pIntroFragment) {
        // MessageHandler is an inner class of BaseFragment, so it needs the fragment as its
        // enclosing instance.
        pIntroFragment.super();
        fragment = pIntroFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The base handler runs first. Everything after this needs an attached fragment.
        if (!fragment.isAdded()) {
            return;
        }

        switch (msg.what) {
            // 인증 실패
            case -9997:
            case -1:
                // Failure codes carry an ErrorResult that is only logged, so startup does not move
                // on from here.
                ErrorResult result = (ErrorResult) msg.obj;
                Logger.log(IntroFragment.TAG, "RESULT_FAIL_NO_AUTH : " + result.getErrorMsg());
                break;
            // 앱 버전 확인 응답
            case 4100:
                // Any other object is logged as an ErrorResult when present, and the intro stays
                // where it is.
                if (!(msg.obj instanceof CMAPPVER0Requester)) {
                    Logger.log(IntroFragment.TAG, "....app check requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult error = (ErrorResult) msg.obj;
                        Logger.log( IntroFragment.TAG, error.getErrorMsg());
                    }

                } else {
                    CMAPPVER0Requester requester = (CMAPPVER0Requester) msg.obj;
                    if (requester.isSuccess()) {
                        // These are stored before the update check. UpdateDismissListener later
                        // reads the download URL back from the session.
                        fragment.userSession.setLatestBinaryVersion(requester.getResLastesBinaryVersion());
                        fragment.userSession.setBinaryDownloadUrl(requester.getResDownloadUrl());

                        if (FileUtils2.isUpdateAvailable(fragment.context)) {
                            fragment.dialogManager.showMessageWithTitle(fragment.context.getResources().getString(R.string.msg_app_update_title),
                                    fragment.context.getResources().getString(R.string.msg_app_update),
                                    fragment.context.getResources().getString(R.string.confirm),
                                    new UpdateDismissListener(this));
                        } else {

                            // The lock is released before leaving for MainActivity, the same as on
                            // the failure path below.
                            LockManager.release();
                            Intent intent = new Intent(fragment.context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            fragment.startActivity(intent);
                            fragment.getActivity().finish();
                        }

                    } else
                    {
                        if (!fragment.isAdded()) {
                            return;
                        }

                        // A failed version check also goes on to MainActivity instead of stopping
                        // startup.
                        LockManager.release();

                        Intent intent = new Intent(fragment.context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        fragment.startActivity(intent);
                        fragment.getActivity().finish();
                    }
                }
                break;
            // 로그인 응답
            case 4098:
                CMLOGINOKRequester requester1 = (CMLOGINOKRequester) msg.obj;
                if (requester1.isSuccess()) {
                    int lastId = LoginPrefs.getLastLoginUserId();
                    int currId = fragment.userSession.getUserIdNfr();

                    Logger.log(IntroFragment.TAG, "lastId=" + lastId + ", currId=" + currId);

                    // The wipe needs a fresh login, a recorded previous id (0 means none) and a
                    // different current id. Example: lastId 12 and currId 34 with loginRequested
                    // gives a wipe; lastId 0 keeps the data.
                    if (fragment.loginRequested && lastId != 0 && lastId != currId) {
                        // The database is closed before its files are cleared, then the repository
                        // is emptied and the cache removed.
                        LetterRepository.Companion.closeDatabase();
                        DatabaseMaintenance.clearDatabase(fragment.requireContext());
                        LetterRepository.Companion.getInstance().deleteAll();
                        DatabaseMaintenance.clearCache(fragment.requireContext());
                    }
                }

                // Runs after every login reply, successful or not, and checkNextStep then saves
                // the current id as the last login.
                fragment.checkNextStep();
                break;
            default:
                break;
        }
    }
}
