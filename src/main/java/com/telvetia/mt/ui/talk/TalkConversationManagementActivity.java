/*
 * Shows a TalkConversationManagementFragment with the intent extras as arguments, adding it only
 * on a fresh start. Key presses are routed to that fragment through BaseFragment.handleKeyEvent,
 * and its return value is what the activity reports as consumed or not.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 톡 채팅방 설정을 관리하는 Fragment를 관리하는 Activity 클래스
 */
public class TalkConversationManagementActivity extends PermissionActivity {

    private static final String TAG = TalkConversationManagementActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first fragment in the manager is treated as the handler. Whenever it is present,
        // super.onKeyDown is skipped, so the default back handling runs only if the fragment's own
        // handleKeyEvent provides it.
        BaseFragment fragment = (BaseFragment) this.getSupportFragmentManager().getFragments().get(0);

        if (fragment != null) {
            return fragment.handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        if(savedInstanceState == null) {

            Fragment fragment = new TalkConversationManagementFragment();

            fragment.setArguments(getIntent().getExtras());

            this.getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
