/*
 * Shows ScheduleTimezoneFragment inside the common content container, passing the launching
 * intent's extras to it as arguments, with the title bar removed.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class ScheduleTimezoneActivity extends PermissionActivity {
    private static final String TAG = ScheduleTimezoneActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requesting no title after setContentView would throw, so it happens first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(bundle);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // On recreation the fragment manager brings back the fragment added earlier, so a new one
        // is added only when there is no saved state.
        if (savedInstanceState == null) {
            Fragment fragment = new ScheduleTimezoneFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_content, fragment).commit();
        }
    }
}
