/*
 * Hosts the talk room background screen. It places a TalkRoomBackgroundFragment in the shared
 * content layout and passes the launching intent's extras as arguments. It extends BaseActivity,
 * whereas the other settings hosts here extend PermissionActivity.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.BaseActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 톡방 배경 화면을 관리하는 Activity Class
 */
public class SettingsTalkRoomBackgroundActivity extends BaseActivity
{
    private static final String TAG = SettingsTalkRoomBackgroundActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title request is valid only before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState)
    {
        // The fragment is added once per fresh start. Saved state means the restored copy is
        // already in the container.
        if (savedInstanceState == null)
        {
            Fragment fragment = new TalkRoomBackgroundFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }

}
