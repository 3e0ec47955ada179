/*
 * Shows a TalkFullMessageFragment in the common content layout, with the intent extras as
 * arguments, and adds it only on a fresh start so that a restored instance keeps its re-created
 * fragment. A released back key finishes the activity directly.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 톡 상세 메시지를 관리하는 Fragment를 관리하는 Activity 클래스
 */
public class TalkConversationFullMessageActivity extends PermissionActivity {

    private static final String TAG = TalkConversationFullMessageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        // The check runs on key release rather than on press. After finish() the event still goes
        // to super.onKeyUp, and that call's result is what gets returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        if(savedInstanceState == null) {

            Fragment fragment = new TalkFullMessageFragment();

            fragment.setArguments(getIntent().getExtras());

            this.getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
