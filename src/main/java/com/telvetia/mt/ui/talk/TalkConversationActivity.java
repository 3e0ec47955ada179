/*
 * Hosts one TalkRoomFragment2 in the shared content container and forwards back presses and new
 * intents to it, so the fragment decides how those events are handled. On a fresh start
 * initContent loads the policy into AppState.controller if it is still null, records the
 * IS_NOTIFICATION extra and gives the fragment all intent extras as arguments. Each instance adds
 * itself to the shared AppState.talkRoomActivities list in onCreate and removes itself in
 * onDestroy.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.AppState;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.PolicyDao;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * 톡을 관리하는 Fragment를 관리하는 Activity 클래스
 */
public class TalkConversationActivity extends PermissionActivity {

    private static final String TAG = TalkConversationActivity.class.getSimpleName();

    private boolean notificationMode;

    void setNotificationMode(boolean notificationMode) {
        this.notificationMode = notificationMode;
    }

    @Override
    public void onBackPressed() {

        Logger.d(TAG, "^^^^^ onBackPressed() : this = " + this);

        // The fragment is found by the container id used in initContent. super.onBackPressed is
        // never called, so the default finish does not happen here and closing is left to
        // handleBackPress.
        TalkRoomFragment2 fragment = (TalkRoomFragment2)getSupportFragmentManager().findFragmentById(R.id.activity_content);

        fragment.handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Every created instance is added to AppState.talkRoomActivities, which is created on first use.
        if(AppState.talkRoomActivities == null) {
            AppState.talkRoomActivities = new ArrayList<>();
        }
        AppState.talkRoomActivities.add(this);

        Logger.d(TAG, "> onCreate : add to mConversationFragmentActivityList = " + this);
    }

    @Override
    protected void onDestroy() {
        if(AppState.talkRoomActivities != null) {
            AppState.talkRoomActivities.remove(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.d(TAG, "^^^^^ onNewIntent() : this = " + this);

        // getIntent still returns the launching intent because setIntent is not called; only the
        // fragment receives the new one.
        TalkRoomFragment2 fragment = (TalkRoomFragment2)getSupportFragmentManager().findFragmentById(R.id.activity_content);

        fragment.handleNewIntent(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // An existing controller is reused; after a DbException it stays null and the next
        // initContent tries the load again.
        if(AppState.controller == null) {

            try {
                AppState.controller = PolicyDao.getPolicy(context, this.userPrefs.getGroupCode());
            } catch (DbException e) {
                if(Logger.isDebug()) {
                    e.printStackTrace();
                }
                else {
                    Logger.d(TAG, e.getMessage());
                }
            }
        }

        // When the state is restored, the fragment manager re-creates the old fragment, so nothing
        // is added and notificationMode keeps its default of false.
        if (savedInstanceState == null) {
            Fragment landingFragment = new TalkRoomFragment2();

            Intent i = getIntent();
            setNotificationMode(i.getBooleanExtra("IS_NOTIFICATION", false));
            landingFragment.setArguments(i.getExtras());

            this.getSupportFragmentManager().beginTransaction().add(R.id.activity_content, landingFragment).commit();
        }

    }
}
