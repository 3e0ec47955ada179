/*
 * Shows a TalkConversationRetrieveFragment in the common content layout and passes the launching
 * intent's extras on as its arguments. The fragment is added only when savedInstanceState is null,
 * because a restored activity already gets its fragment back from the fragment manager.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 톡을 복구하는 Fragment를 관리하는 Activity 클래스
 */
public class TalkConversationRetrieveActivity extends PermissionActivity {

    private static final String TAG = TalkConversationRetrieveActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_activity_content_layout);

        // Must follow setContentView, since the fragment is added to R.id.activity_content from
        // that layout.
        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        if(savedInstanceState == null) {

            Fragment fragment = new TalkConversationRetrieveFragment();

            fragment.setArguments(getIntent().getExtras());

            this.getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
