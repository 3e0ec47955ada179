/*
 * Hosts the album add or edit screen without a title bar, placing one InboxAddFragment into the
 * shared container layout and handing it the launching intent's extras as arguments.
 */
package com.telvetia.mt.ui.talk.inbox;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class InboxAddActivity extends PermissionActivity {

    private static final String TAG = InboxAddActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // only on a fresh start keeps a single copy.
        if (savedInstanceState == null) {
            Fragment fragment = new InboxAddFragment();
            fragment.setArguments(this.getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_content, fragment).commit();
        }
    }

}
