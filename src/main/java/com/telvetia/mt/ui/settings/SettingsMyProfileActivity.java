/*
 * Hosts the user's own profile screen. It puts a MyProfileFragment in the shared content layout
 * with the launching intent's extras as its arguments, and hides the soft keyboard before the
 * default back handling.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.util.AppInfo;
import com.wemeets.meettalk.yura.R;

/**
 * 나의 프로파일 화면을 관리하는 Activity Class
 */
public class SettingsMyProfileActivity extends PermissionActivity
{
    private static final String TAG = SettingsMyProfileActivity.class.getSimpleName();

    @Override
    public void onBackPressed()
    {
        // The keyboard is closed through the content container first, so it does not stay open
        // after the screen goes away. Then the normal back behavior runs.
        AppInfo.hideKeyboard(context, findViewById(R.id.activity_content));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature request above must come before this call.
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // On recreation the earlier MyProfileFragment is restored by the FragmentManager, so a new
        // one is added only when there is no saved state.
        if (savedInstanceState == null)
        {
            Fragment fragment = new MyProfileFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
