/*
 * Displays a ProjectSettingFragment in the shared one-container layout, untitled, and hands it the
 * Intent extras it was launched with.
 */
package com.telvetia.mt.ui.project;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.wemeets.meettalk.yura.R;

public class ProjectSettingActivity extends com.telvetia.mt.base.PermissionActivity {
    private static final String TAG = ProjectSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Fragment fragment = null;

        // Adds the fragment only on first creation; a recreated activity gets its saved fragment
        // back from the fragment manager, so adding again would stack a copy.
        if (savedInstanceState == null) {
            fragment = new ProjectSettingFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }

    }
}
