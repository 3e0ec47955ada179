/*
 * Puts OrganizationGroupFragment, with the intent extras as its arguments, into the shared
 * activity_content container of a title-less activity; onCreate prepares the window and layout,
 * then initContent adds the fragment.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class OrganizationGroupListActivity extends PermissionActivity {

    private static final String TAG = OrganizationGroupListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be set before initContent runs, since the transaction targets activity_content
        // inside this layout.
        setContentView(R.layout.common_activity_content_layout);
        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Fragment fragment = new OrganizationGroupFragment();
            // The fragment reads whatever keys the caller put on the intent that opened this
            // activity.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
