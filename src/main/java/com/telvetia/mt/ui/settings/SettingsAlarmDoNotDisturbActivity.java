/*
 * Hosts the do-not-disturb settings screen in R.id.activity_content and hands the launching
 * intent's extras to SettingsAlarmDoNotDisturbFragment. The system back key is routed to that
 * fragment's finishAndReturn, so back leaves the screen the same way the on-screen back button
 * does.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

/**
 * 방해금지 설정 화면을 관리하는 Activity Class
 */
public class SettingsAlarmDoNotDisturbActivity extends PermissionActivity
{
    private static final String TAG = SettingsAlarmDoNotDisturbActivity.class.getSimpleName();

    @Override
    public void onBackPressed()
    {
        Logger.debug(TAG, "^^^^^ onBackPressed() : this = " + this);

        // super.onBackPressed is never called. Leaving the screen depends entirely on
        // finishAndReturn, which either opens MainActivity on the Settings tab or sets RESULT_OK
        // and finishes.
        SettingsAlarmDoNotDisturbFragment fragment = (SettingsAlarmDoNotDisturbFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_content);
        fragment.finishAndReturn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // The fragment is added only on a first launch. On recreation the FragmentManager restores
        // it, and onBackPressed finds that restored instance by the same container id.
        if (savedInstanceState == null)
        {
            Fragment fragment = new SettingsAlarmDoNotDisturbFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
