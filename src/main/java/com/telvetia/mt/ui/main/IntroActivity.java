/*
 * Shows IntroFragment in a title-less content container and gives it the launching intent's extras
 * as arguments.
 */
package com.telvetia.mt.ui.main;

import android.os.Bundle;
import android.view.Window;

import com.telvetia.mt.base.BaseActivity;
import com.wemeets.meettalk.yura.R;

public class IntroActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.common_activity_content_layout);
		initContent(savedInstanceState);
	}
	
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on first creation avoids a duplicate.
        if (savedInstanceState == null) {
        	IntroFragment fragment = new IntroFragment();
			fragment.setArguments(getIntent().getExtras());
			
            // Put the intro fragment into the content container
            getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_content, fragment)
					.commit();
        }
    }
}
