/*
 * Hosts CreateFavoriteGroupFragment in the common content layout and passes the launching intent's
 * extras to it as arguments.
 */
package com.telvetia.mt.ui.organization;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 조직도에서 즐겨찾기 등록시 여러명의 그룹을 만드는 화면
 */
public class FavoriteGroupCreateActivity extends PermissionActivity {

    private static final String TAG	= FavoriteGroupCreateActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);
		initContent(savedInstanceState);
		
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Adds the fragment only on first creation, because on restore the fragment manager brings
		// back the existing fragment and a second add would stack a duplicate.
		if (savedInstanceState == null) {
			Fragment content = new CreateFavoriteGroupFragment();
			content.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, content).commit();
		}		
	}
	
}
