package com.telvetia.mt.ui.docviewer;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * Document viewer: pages of an attachment ("attachmentSeq", from "page") in DocViewerBaseFragment
 * (CMVIEWDOC); a letter's converted attachment ("IS_LETTER_TDV") in DocViewerFragment.
 */
public class DocViewerActivity extends PermissionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);

		initContent(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Fragment fragment = getIntent().getBooleanExtra("IS_LETTER_TDV", false) ? new DocViewerFragment() : new DocViewerBaseFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
		}
	}
}
