/*
 * Shows ApkUpdateFragment in the shared content container, passing this activity's intent extras
 * as its arguments.
 */
package com.telvetia.mt.ui.component;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.BaseActivity;
import com.wemeets.meettalk.yura.R;

public class UpdateAgentActivity extends BaseActivity {
	private static final String TAG = UpdateAgentActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);
		initContent(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// On recreation the FragmentManager restores the existing fragment, so adding only on
		// first creation avoids a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = new ApkUpdateFragment();
			fragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
		}
	}
}
