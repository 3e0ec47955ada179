/*
 * Entry screen for schedules: on a fresh start it shows ScheduleListFragment in the common content
 * layout and passes the intent's extras as the fragment's arguments.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class ScheduleMainActivity extends PermissionActivity {
    private static final String TAG = ScheduleMainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed before the content view is set, because requesting a window
        // feature after that throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The fragment is committed only when there is no saved state, so a recreated activity
        // keeps its restored list fragment and does not get a second one.
        if (savedInstanceState == null) {
            Fragment fragment = new ScheduleListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_content, fragment).commit();
        }
    }
}
