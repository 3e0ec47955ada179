/*
 * Shows the alarm sound settings screen. It sets up an untitled window, loads the shared content
 * layout, and places an AlarmSettingsFragment in R.id.activity_content with the launching intent's
 * extras as its arguments.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 알림음 설정 화면을 관리하는 Activity Class
 */
public class SettingsAlarmActivity extends PermissionActivity
{
    private static final String TAG = SettingsAlarmActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView. Calling it after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // After recreation the FragmentManager restores the earlier fragment by itself, so adding
        // it only on a fresh start avoids stacking a second copy.
        if (savedInstanceState == null)
        {
            Fragment fragment = new AlarmSettingsFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
