/*
 * Hosts the video conference screen. It places a VideoConferenceFragment, given the Intent's
 * extras, in a single-container layout and routes key presses to that fragment instead of the
 * default activity handling.
 */
package com.telvetia.mt.ui.talk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

/**
 * <pre>
 * Activity class for the video conference of a chatting room
 * </pre>
 */
public class TalkVideoConferenceActivity extends PermissionActivity {

	@SuppressWarnings("unused")
	private static final String TAG = TalkVideoConferenceActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_activity_content_layout);

		initContent(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Takes the first fragment the manager holds, which is the one initContent added. Its
		// handleKeyEvent result is returned as is, so keys it reports as unhandled never reach
		// super.onKeyDown; that call runs only when the fragment is null.
		final BaseFragment fragment = (BaseFragment) getSupportFragmentManager().getFragments().get(0);
		if (fragment != null) {
			return fragment.handleKeyEvent(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			final Fragment fragment = new VideoConferenceFragment();
			fragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
		}
	}

}
