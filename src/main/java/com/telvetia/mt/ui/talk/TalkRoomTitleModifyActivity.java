/*
 * Hosts the screen for changing a room's title. onCreate removes the title bar and sets a layout
 * with a single container. initContent then adds a TalkRoomTitleModifyFragment that receives the
 * launching Intent's extras as its arguments.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * <pre>
 * Activity class for changing Title
 * Title 변경을 위한 Activity 클래스
 * </pre>
 */
public class TalkRoomTitleModifyActivity extends PermissionActivity {

	@SuppressWarnings("unused")
	private static final String TAG = TalkRoomTitleModifyActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);

		initContent(savedInstanceState);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Skipped on recreation, because the fragment manager has already restored the fragment in
		// activity_content and adding another would duplicate it.
		if (savedInstanceState == null) {
			Fragment intentFragment = new TalkRoomTitleModifyFragment();
			intentFragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, intentFragment).commit();

		}
	}

}
