/*
 * Hosts the talk room font size screen. It adds a SettingsTalkRoomFontFragment to
 * R.id.activity_content in the shared layout and gives it the launching intent's extras.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 글자 크기 설정 화면을 관리하는 Activity Class
 */
public class SettingsTalkRoomFontActivity extends PermissionActivity
{
    private static final String TAG = SettingsTalkRoomFontActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before the content view is set, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // On recreation the FragmentManager restores SettingsTalkRoomFontFragment, so one is
        // created only when savedInstanceState is null.
        if (savedInstanceState == null)
        {
            Fragment fragment = new SettingsTalkRoomFontFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
