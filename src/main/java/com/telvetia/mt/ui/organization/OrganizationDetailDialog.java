package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 프로필 화면: hosts OrganizationDetailDialog2, which reads the launching intent's extras
 * ("PROFILE_DATA", "ROOM_INFO", ...) as its arguments.
 */
public class OrganizationDetailDialog extends PermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);
        if (savedInstanceState == null) {
            Fragment fragment = new OrganizationDetailDialog2();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
