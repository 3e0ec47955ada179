/*
 * Hosts the version information screen. It shows a SettingsVersionInfoFragment in the shared
 * content layout and forwards the launching intent's extras as its arguments.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 버전 정보 화면을 관리하는 Activity Class
 */
public class SettingsVersionInfoActivity extends PermissionActivity
{
    private static final String TAG = SettingsVersionInfoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This is placed before setContentView, as Android requires for window feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // Only a fresh launch adds the fragment. A recreated activity keeps the one the
        // FragmentManager restores.
        if (savedInstanceState == null)
        {
            Fragment fragment = new SettingsVersionInfoFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
