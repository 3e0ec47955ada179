/*
 * Shows LoginFragment in a title-less content container and hands it the launching intent's extras
 * as its arguments.
 */
package com.telvetia.mt.ui.main;

import android.os.Bundle;
import android.view.Window;

import com.telvetia.mt.base.BaseActivity;
import com.wemeets.meettalk.yura.R;

public class LoginActivity extends BaseActivity {
	private static final String TAG = LoginActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needs to come before setContentView; Android throws if a window feature is requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.common_activity_content_layout);
        
        initContent(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// A restored instance already has its fragment back from the fragment manager, so one is
		// added only on first creation.
		if (savedInstanceState == null) {
			LoginFragment fragment = new LoginFragment();
			fragment.setArguments(getIntent().getExtras());
			
			// Put the login fragment into the content container
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_content, fragment)
					.commit();
		}
	}
}
