/*
 * Shows a meeting's RTC view. It takes the room id from the "RID" extra and, once camera and
 * microphone are granted, starts RTCService with the host's id and name. It then attaches the
 * service's WebView into the test container. Attachment happens in onServiceConnected on first
 * bind, or immediately when already bound, so a new intent reattaches the view. Back stops the
 * service only when this activity is the task root.
 */
package com.telvetia.mt.ui.meeting;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.service.RTCService;
import com.wemeets.meettalk.yura.R;

public class RTCActivity extends PermissionActivity {
    private static final String TAG = RTCActivity.class.getSimpleName();
    /**
     * Stays -1 when the launching intent has no "RID" extra.
     */
    private int roomId = -1;
    private boolean isRtcBound = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.test_rtc);

        Intent intent = getIntent();
        this.roomId = intent.getIntExtra("RID", -1);

        initContent(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the room id and runs initialisation again with no saved state.
        roomId = intent.getIntExtra("RID", -1);

        initContent(null);
    }

    /**
     * Sets isRtcBound, which initRtc reads to decide whether it can attach the WebView right away.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RTCService.attachWebView((ViewGroup) findViewById(R.id.test));
            RTCService.webView.invalidate();

            isRtcBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isRtcBound = false;
        }
    };


    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        initRtc();
    }

    /**
     * 미팅 RTC 초기 기능(?)을 수행한다.
     */
    private void initRtc() {
        try {
            if (hasPermissions()) {
                // The host profile is looked up from myUserId, and its id and name are passed to
                // the service.
                UserProfile hostInfo = TalkDAOFactory.getMemberInfo(RTCActivity.this, myUserId);
                boolean isBind = RTCService.startRtcService(this, roomId, hostInfo.getId(), hostInfo.getName(), serviceConnection);
                Logger.debug(TAG, "webRtcInit, isRtcBinding : " + isRtcBound + ", isBind : " + isBind);

                // On the first run the flag is still false and attaching waits for
                // onServiceConnected; on later runs the view is attached directly.
                if (isRtcBound) {
                    RTCService.attachWebView((ViewGroup) findViewById(R.id.test));
                    RTCService.webView.invalidate();
                }
            } else {
                requestCameraPermissions();
            }
        } catch (Exception e) {
            // Any failure, including a permission or lookup error, is shown to the user as a toast
            // with the exception message.
            e.printStackTrace();
            Toast.makeText(RTCActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // The connection was never registered.
        }
    }

    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed, isTaskRoot : " + isTaskRoot());

        // finishAndRemoveTask exists only from API 21, so older versions just finish.
        if (Build.VERSION.SDK_INT < 21) {
            if (isTaskRoot()) {
                RTCService.stopRtcService(this);
            }
            finish();
        } else {
            // The service is stopped only when nothing lies under this activity in the task;
            // otherwise the activity just finishes and the service keeps running.
            if (isTaskRoot()) {
                RTCService.stopRtcService(this);
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4561 is the code passed in requestCameraPermissions. initRtc runs only when both are granted.
        if (requestCode == 4561) {
            if (hasPermissions()) {
                initRtc();
            } else {
                Toast.makeText(RTCActivity.this, "Camera and microphone permission are required.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requested together in a single dialog under request code 4561.
     */
    private static final String[] MANDATORY_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * True only when both results equal PERMISSION_GRANTED. Keep this in step with
     * MANDATORY_PERMISSIONS.
     */
    private boolean hasPermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                ;
    }

    private void requestCameraPermissions() {
        androidx.core.app.ActivityCompat.requestPermissions(this, MANDATORY_PERMISSIONS, 4561);
    }

}
