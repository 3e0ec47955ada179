/*
 * Runs the video call screen: onCreate reads the ESTABLISH, OUTGOING and RID extras, and
 * initWebRtc checks camera and microphone permissions before binding to RTCFaceTalkService. Once
 * the binder is available, processCallState accepts the incoming call, starts a call for the room,
 * or does neither, and then lays out the screen for the binder's current call. updateLayout picks
 * one of three button panels by call status and moves the service's WebView into the container.
 * Server events from EventBus either close the screen at once, show a dialog that closes it on
 * dismissal, or switch to the established panel. Every button handler forwards to the binder, so
 * each one expects the service to be connected.
 */
package com.telvetia.mt.ui.facetalk;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.service.RTCFaceTalkService;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

public class FaceTalkActivity extends PermissionActivity implements EventListener {
	private static final String	TAG	= FaceTalkActivity.class.getSimpleName();

	/**
	 * Set only by serviceConnection; it is null until the service connects and again after it
	 * disconnects.
	 */
	private RTCFaceTalkService.LocalBinder callBinder;
	/**
	 * One-shot flag from the intent: processCallState clears it after acting, so a later pass does
	 * not accept the same call a second time.
	 */
	private boolean established;
	private boolean outgoing;
	/**
	 * -1 when the RID extra is absent.
	 */
	private int roomId;
	/**
	 * True once any bindService call has succeeded, so onDestroy unbinds only when there is a
	 * binding to release.
	 */
	private boolean serviceBound;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			Logger.log(TAG, "onServiceConnected, iBinder : " + iBinder + ", isEstablish : " + established);
			callBinder = (RTCFaceTalkService.LocalBinder) iBinder;
			processCallState();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.log(TAG, "onServiceDisconnected");
			callBinder = null;
		}
	};

	/**
	 * Back is ignored, so the screen closes only through the buttons, server events, dismissed
	 * dialogs or refused permissions.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Shared by the error dialogs so that dismissing any of them closes the screen.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface d) {
			finish();
		}
	};

	/**
	 * Shows only the incoming-call buttons and the caller's name; unlike the other panels it does
	 * not attach the WebView.
	 */
	private void showRingIn(CallInfo currCall) {
		((ViewGroup) findViewById(R.id.layout_btn_call_in)).setVisibility(View.VISIBLE);
		((ViewGroup) findViewById(R.id.layout_btn_call_out)).setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.layout_btn_call_establish)).setVisibility(View.GONE);

		((TextView) findViewById(R.id.tv_user_name)).setText(currCall.userName);
		((TextView) findViewById(R.id.tv_call_status)).setText(getString(R.string.call_ring_in));
	}

	/**
	 * A null call leaves the views unchanged. ESTABLISH and CLOSE both map to the established
	 * panel, and a status not named in the switch leaves the screen as it was.
	 */
	private void updateLayout(CallInfo currCall) {
		if (currCall == null) return;
		Logger.log(TAG, "updateLayout, callStatus : " + currCall.callStatus);
		switch (currCall.callStatus) {
		case RING_IN:
			showRingIn(currCall);
			break;
		case RING_OUT:
			showRingOut(currCall);
			break;
		case ESTABLISH:
		case CLOSE:
			showEstablished(currCall);
			break;
		}
	}

	private void showRingOut(CallInfo currCall) {
		((ViewGroup) findViewById(R.id.layout_btn_call_in)).setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.layout_btn_call_out)).setVisibility(View.VISIBLE);
		((ViewGroup) findViewById(R.id.layout_btn_call_establish)).setVisibility(View.GONE);

		ViewGroup container = findViewById(R.id.container);
		((TextView) findViewById(R.id.tv_user_name)).setText(currCall.userName);
		((TextView) findViewById(R.id.tv_call_status)).setText(getString(R.string.call_ring_out));

		// The WebView is added only while the container is empty, so repeated layout passes do not
		// try to give it a second parent.
		if (container.getChildCount() == 0 && callBinder.getWebView() != null) {
			container.addView(callBinder.getWebView());
		}
	}

	private void initWebRtc() {
		// Without both permissions nothing is bound; the permission result calls this method
		// again, or closes the screen if a permission was refused.
		try {
			if (hasPermissions()) {
				boolean isBind = bindService(new Intent(this, RTCFaceTalkService.class), serviceConnection, BIND_AUTO_CREATE);
				// The OR keeps the flag true after any earlier success, e.g. a first bind
				// returning true and a later one returning false still leaves it true.
				serviceBound = serviceBound || isBind;
				Logger.log(TAG, "webRtcInit, iBinder is null : " + (callBinder == null) + ", isBind : " + isBind);
				// When an earlier binding already delivered the binder, as after onNewIntent, the
				// new intent's flags are handled right away instead of waiting for the callback.
				if (callBinder != null) {
					processCallState();
				}
			} else {
				requestCameraPermissions();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void processCallState() {
		try {
			// ESTABLISH takes precedence over OUTGOING; when neither is set, only the layout is
			// refreshed.
			if (established) {
				callBinder.acceptCall();
				established = false;
			} else if (outgoing) {
				TalkRoom room = TalkDAOFactory.getRoomInfo2(this, roomId, myUserId);
				// A false result from startCall shows the already-in-a-call message, which closes
				// the screen when dismissed.
				if (!callBinder.startCall(roomId, room.attachment)) {
					dialogManager.showMessageWithDismissListener(getString(R.string.call_already_call), getString(R.string.confirm), dismissListener);
				}
				outgoing = false;
			}
		} catch (Exception e) {
			// Any failure, including the room lookup, shows the generic error dialog, and the
			// layout is still refreshed below.
			dialogManager.showMessageWithDismissListener(getString(R.string.call_error), getString(R.string.confirm), dismissListener);
		}
		updateLayout(callBinder.getCall());
	}

	private boolean hasPermissions() {
		// Both CAMERA and RECORD_AUDIO must be granted; one alone is not enough.
		return ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED));
	}

	private void requestCameraPermissions() {
		// request code is checked again in onRequestPermissionsResult
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, 4561);
	}

	private void showEstablished(CallInfo currCall) {
		((ViewGroup) findViewById(R.id.layout_btn_call_in)).setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.layout_btn_call_out)).setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.layout_btn_call_establish)).setVisibility(View.VISIBLE);

		ViewGroup container = findViewById(R.id.container);
		((TextView) findViewById(R.id.tv_user_name)).setText("");
		((TextView) findViewById(R.id.tv_call_status)).setText("");

		if (container.getChildCount() == 0 && callBinder.getWebView() != null) {
			container.addView(callBinder.getWebView());
		}
	}

	public void onCloseCallClick(View view) {
		try {
			// Cancels through the binder and closes the screen; if that throws, the error dialog
			// closes the screen on dismissal instead.
			callBinder.cancelCall();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			dialogManager.showMessageWithDismissListener(getString(R.string.call_error), getString(R.string.confirm), dismissListener);
		}
	}

	public void onFaceToggleClick(View view) {
		try {
			// The toggle's checked state is passed on as-is: checked means video on.
			callBinder.setVideoEnabled(((ToggleButton) view).isChecked());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onMuteClick(View view) {
		try {
			// Checked means muted.
			callBinder.setMute(((ToggleButton) view).isChecked());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onReceiveCallClick(View view) {
		try {
			callBinder.acceptCall();
			// Refreshes the panels from the binder's current call so they follow the status the
			// accept produced.
			updateLayout(callBinder.getCall());
		} catch (Exception e) {
			e.printStackTrace();
			dialogManager.showMessageWithDismissListener(getString(R.string.call_error), getString(R.string.confirm), dismissListener);
		}
	}

	public void onRejectCallClick(View view) {
		try {
			callBinder.rejectCall();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			dialogManager.showMessageWithDismissListener(getString(R.string.call_error), getString(R.string.confirm), dismissListener);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Runs initWebRtc once both permissions are granted. If a permission is still missing, the
		// screen closes, since back is ignored.
		if (requestCode == 4561) {
			if (hasPermissions()) {
				initWebRtc();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onServerEvent(int what, int arg1, int arg2, Object obj1, Object obj2) {
		// Events are told apart by numeric code: this one closes the screen at once, while the
		// reject, busy and fail codes show a message that closes it on dismissal.
		if (524303 == what) {
			CallInfo currCall = (CallInfo) obj1;
			Logger.log(TAG, "FACE_TALK_CLOSE, curr call : " + currCall.toString());
			finish();
		} else if (524304 == what) {
			CallInfo currCall = (CallInfo) obj1;
			Logger.log(TAG, "FACE_TALK_REJECT, curr call : " + currCall.toString());
			dialogManager.showMessageWithDismissListener(getString(R.string.call_reject), getString(R.string.confirm), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					finish();
				}
			});
		} else if (524305 == what) {
			CallInfo currCall = (CallInfo) obj1;
			Logger.log(TAG, "FACE_TALK_BUSY, curr call : " + currCall.toString());
			dialogManager.showMessageWithDismissListener(getString(R.string.call_busy), getString(R.string.confirm), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					finish();
				}
			});
		} else if (524307 == what) {
			CallInfo currCall = (CallInfo) obj1;
			Logger.log(TAG, "FACE_TALk_ESTABLISH, curr call : " + currCall.toString());
			// Only switches the panel; the WebView still comes from the bound service.
			showEstablished(currCall);
		} else if (524306 == what) {
			CallInfo currCall = (CallInfo) obj1;
			Logger.log(TAG, "FACE_TALk_FAIL, curr call : " + currCall.toString());
			// A call that fails while ringing out gets the outgoing-call error text; any other
			// status gets the generic error text.
			String msg = (currCall.callStatus == CallStatus.RING_OUT) ? getString(R.string.call_outgoing_error) : getString(R.string.call_error);
			dialogManager.showMessageWithDismissListener(msg, getString(R.string.confirm), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					finish();
				}
			});
		}
	}

	@Override
	public void finish() {
		// Every close path in this class goes through here; on API 21 and later the task is also
		// removed from recents.
		if (Build.VERSION.SDK_INT >= 21) {
			finishAndRemoveTask();
		}
		else {
			super.finish();
		}
	}

	// Activity Life Cycle Programming -----

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.facetalk_call_layout);
		// Missing extras default to false, false and -1, so a bare launch neither accepts nor
		// starts a call.
		established = getIntent().getBooleanExtra("ESTABLISH", false);
		outgoing = getIntent().getBooleanExtra("OUTGOING", false);
		roomId = getIntent().getIntExtra("RID", -1);

		// initContent starts binding before this screen registers with EventBus.
		initContent(savedInstanceState);
		EventBus.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing the views detaches the service's WebView from this screen's view tree so it has
		// no parent when it is added again.
		EventBus.getInstance().removeListener(this);
		((ViewGroup) findViewById(R.id.container)).removeAllViews();
		// Unbinds whenever bindService has succeeded.
		if (serviceBound) {
			// The flag is cleared first so the unbind runs only once.
			serviceBound = false;
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The new intent replaces all three values before initWebRtc acts on them.
		established = intent.getBooleanExtra("ESTABLISH", false);
		outgoing = intent.getBooleanExtra("OUTGOING", false);
		roomId = intent.getIntExtra("RID", -1);

		initWebRtc();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		initWebRtc();
		// This removal runs before the addListener call in onCreate, so that later call is what
		// leaves the screen registered.
		EventBus.getInstance().removeListener(this);
	}
}
