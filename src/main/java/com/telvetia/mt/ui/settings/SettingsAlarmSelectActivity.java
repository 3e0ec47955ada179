/*
 * Opens the alarm sound selection screen. It hosts a RingtoneSelectFragment in the shared content
 * layout and passes the launching intent's extras through as the fragment's arguments.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 알림음 선택 화면을 관리하는 Activity Class
 */
public class SettingsAlarmSelectActivity extends PermissionActivity
{
    private static final String TAG = SettingsAlarmSelectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. Requesting them afterwards
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // On recreation the FragmentManager brings back the earlier RingtoneSelectFragment, so a
        // new one is added only when there is no saved state.
        if (savedInstanceState == null)
        {
            Fragment fragment = new RingtoneSelectFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
