/*
 * Hosts GroupChartFragment in a title-less activity built on the shared content layout; the
 * fragment is added once and receives the launching intent's extras as its arguments.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class OrganizationGroupChartListActivity extends PermissionActivity {

	private static final String TAG = OrganizationGroupChartListActivity.class.getSimpleName();

	// ///////////////////////////////////////////////////////////////////////////
	// Protected Override methods
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested ahead of setContentView, the only point where Android still accepts window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);
		initContent(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Skipped on recreation, because the restored fragment manager already holds the fragment.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Fragment fragment = new GroupChartFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
		}
	}
}
