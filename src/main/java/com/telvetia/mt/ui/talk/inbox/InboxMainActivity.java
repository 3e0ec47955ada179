/*
 * Hosts InboxMainActivity2 as the only fragment in the common content container, passing the
 * intent extras as its arguments. The back key goes to that fragment's returnToRoom instead of the
 * default handling. After the content is set up, the activity also installs a StrictMode thread
 * policy that permits everything.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class InboxMainActivity extends PermissionActivity {

    private static final String TAG = InboxMainActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {

        // The cast relies on initContent having placed an InboxMainActivity2 in activity_content;
        // super.onBackPressed is not called, so the activity does not finish on its own here.
        InboxMainActivity2 fragment = (InboxMainActivity2) getSupportFragmentManager().findFragmentById(R.id.activity_content);
        fragment.returnToRoom();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            Fragment fragment = new InboxMainActivity2();
            fragment.setArguments(this.getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_content, fragment).commit();
        }
    }

}
