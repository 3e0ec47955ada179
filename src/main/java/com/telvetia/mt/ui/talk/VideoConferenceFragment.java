/*
 * Shows a chat room's video conference as a web page inside a WebView. Once the activity exists,
 * loadRoomPage reads the room from the ROOM_INFO argument, builds the page address from the
 * conference host and port plus the member's id, name and group code, and configures the WebView.
 * The page loads only when camera and microphone permissions are already held; otherwise they are
 * requested and loadRoomPage runs again on grant. Page media requests are granted only for the
 * conference origin, a page script is called when resuming after a pause, and a server event
 * carrying this room's id closes the activity.
 */
package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

/**
 * <pre>
 * Fragment class that shows the video conference page of a chatting room in a WebView
 * </pre>
 */
public class VideoConferenceFragment extends BaseFragment {

	@SuppressWarnings("unused")
	private static final String TAG = VideoConferenceFragment.class.getSimpleName();

	private WebView webView;
	private TalkRoom roomInfo;

	/**
	 * Set in onPause and cleared in onResume, so the page script runs only on a resume that
	 * follows a real pause, not on the first resume.
	 */
	boolean paused = false;

	private boolean hasCameraAndMicPermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestCameraAndMicPermission() {
		// Request code 4561 is matched in onRequestPermissionsResult.
		requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 4561);
	}

	/**
	 * True only for an https origin whose host equals the conference host and whose effective port
	 * equals the conference port. An origin without an explicit port counts as 443, so it matches
	 * only when the conference port is 443; http, a missing host or any other port fails.
	 */
	private boolean isConferenceOrigin(Uri origin) {
		if (origin == null || !"https".equalsIgnoreCase(origin.getScheme()) || origin.getHost() == null) {
			return false;
		}
		final int port = origin.getPort() == -1 ? 443 : origin.getPort();
		return origin.getHost().equalsIgnoreCase(ServerConfig.getVcHost()) && port == ServerConfig.getVcPort();
	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		// Back closes the activity. Every other key returns false, and the hosting activity
		// returns that without doing default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.finish();

			return true;
		}

		return false;
	}

	@Override
	public void onServerEvent(int eventType, int intArg1, int intArg2, Object objArg1, Object objArg2) {
		super.onServerEvent(eventType, intArg1, intArg2, objArg1, objArg2);

		if ((eventType == 1049873) || (eventType == 1049888)) {
			// There is no activity to finish, so the event is dropped.
			if (activity == null) {
				return;
			}

			// close the conference when its room is deleted or left
			if ((roomInfo != null) && (roomInfo.roomId == intArg1)) {
				// Posted to the UI thread so the logging and finish run there, whichever thread
				// delivers the event.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
						activity.finish();

					}
				});
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs here because loadRoomPage finds the WebView through getView(), which exists only
		// after onCreateView has returned.
		loadRoomPage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.vc_layout, container, false);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			// Replaces the loaded document with an empty one before clearing history and
			// destroying the WebView.
			webView.loadUrl("javascript:document.open();document.close();");
			webView.clearHistory();
			webView.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		paused = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Loads only if both permissions are now granted. A denial leaves the configured WebView
		// empty and does not ask again.
		if (requestCode == 4561 && hasCameraAndMicPermission()) {
			loadRoomPage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only a resume after a pause calls the page's script. This assumes loadRoomPage has
		// already assigned webView.
		if (paused) {
			paused = false;

			webView.loadUrl("javascript:republishOwnFeed(true);");
		}

	}

	protected void loadRoomPage() {
		// Kept in a field so onServerEvent can compare its roomId with incoming events.
		roomInfo = getArguments().getParcelable("ROOM_INFO");

		try {
			// If the member lookup throws DbException, the WebView is never configured or loaded
			// and the error is only logged.
			final UserProfile userProfile = TalkDAOFactory.getMemberInfo(context, myUserId);

			// The room and user ids fill the %d fields. Only the user name is URL-encoded, so
			// spaces or symbols in it stay inside its query parameter.
			String url = String.format("https://%s:%d/page/index.html?roomId=%d&userId=%d&userName=%s(M)&organization=Acmeworks&gc=%s&sc=MT",
					ServerConfig.getVcHost(), ServerConfig.getVcPort(), roomInfo.roomId, userProfile.getId(), Uri.encode(userProfile.getName()), userSession.getGroupCode());

			webView = (WebView) getView().findViewById(R.id.webview);
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			webView.getSettings().setJavaScriptEnabled(true);

			webView.getSettings().setAllowFileAccessFromFileURLs(true);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

			// setMediaPlaybackRequiresUserGesture exists from API 17. Turning it off lets the
			// conference media start without a tap.
			if (Build.VERSION.SDK_INT >= 17) {
				webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
			}

			if (Build.VERSION.SDK_INT >= 21) {
				// Blocks http resources from loading inside the https page.
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			}

			Logger.info(TAG, "AGENT : " + webView.getSettings().getUserAgentString());

			webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
							// Any certificate error cancels the load rather than proceeding.
							handler.cancel();
						}

						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return true;
						}
					}
			);
			webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onPermissionRequest(PermissionRequest request) {
							Logger.info(TAG, "onPermissionRequest : " + request);

							// PermissionRequest exists from API 21. Below that, the request is
							// neither granted nor denied.
							if (Build.VERSION.SDK_INT >= 21) {
								if (isConferenceOrigin(request.getOrigin())) {
									// Grants exactly the resources the page asked for, such as
									// video and audio capture, but only to the conference origin.
									request.grant(request.getResources());
								} else {
									request.deny();
								}
							}
						}
					}
			);

			// The page's media access relies on the app holding the runtime permissions, so
			// without them loading waits for onRequestPermissionsResult.
			if (hasCameraAndMicPermission()) {
				webView.loadUrl(url);
			} else {
				requestCameraAndMicPermission();
			}
		} catch (DbException e) {
			if (Logger.isDebugEnabled()) {
				e.printStackTrace();
			} else {
				Logger.info(TAG, e.getMessage());
			}
		}
	}
}
