/*
 * Hosts the password change screen. It shows a PasswordChangeFragment in the shared content layout
 * and forwards the launching intent's extras as its arguments.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 비밀번호 설정 화면을 관리하는 Activity Class
 */
public class SettingsLoginPasswordChangeActivity extends PermissionActivity
{
    private static final String TAG = SettingsLoginPasswordChangeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title bar is removed before setContentView, the only point where Android accepts a
        // window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // A saved state means the FragmentManager is already restoring the PasswordChangeFragment,
        // so another one is added only when the state is null.
        if (savedInstanceState == null)
        {
            Fragment fragment = new PasswordChangeFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }

}
