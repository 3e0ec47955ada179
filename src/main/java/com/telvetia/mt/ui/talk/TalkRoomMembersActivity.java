/*
 * Hosts the screen that lists a chat room's members. onCreate removes the title bar and sets a
 * layout with a single container. initContent then adds a TalkRoomMembersFragment to that
 * container, passing the launching Intent's extras as its arguments.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * <pre>
 * Activity class for the participant overview of a chatting room
 *  채팅방 참여자 개요 상세 정보를 위한 Activity 클래스
 * </pre>
 */
public class TalkRoomMembersActivity extends PermissionActivity {

    @SuppressWarnings("unused")
    private static final String TAG = TalkRoomMembersActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Runs only on a fresh start. After recreation the fragment manager restores the earlier
        // fragment, so adding one here would stack a second fragment in activity_content.
        if (savedInstanceState == null) {
            Fragment fragment = new TalkRoomMembersFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
