/*
 * Adds runtime permission requests to the base screen, along with a battery-optimization exemption
 * prompt, lock-screen display on resume, and a local broadcast listener that can redirect or close
 * the app. Callers ask for one permission at a time through requestPermission, which stores a
 * single callback that onRequestPermissionsResult or the already-granted path later invokes. The
 * static isPermissionRequesting flag is shared by every instance, so a battery or storage prompt
 * blocks further battery checks and storage requests until its result arrives. onResume either
 * exits when an exit was requested or shows the lock screen and rechecks the battery exemption.
 * onStop decides whether the lock screen is used next, and onDestroy records a lock-screen OK time
 * and unregisters the receiver.
 */
package com.telvetia.mt.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.annotation.RequiresApi;

import com.telvetia.mt.AppState;
import com.telvetia.mt.common.lock.LockManager;
import com.telvetia.mt.util.ActivityUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.ForegroundTracker;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.wemeets.meettalk.yura.R;

/**
 * 이 클래스는 앱 실행 시 권한을 체크하는 액티비티 클래스입니다.
 */
public abstract class PermissionActivity extends BaseActivity {

    private static final String TAG = PermissionActivity.class.getSimpleName();
    private static final int REQUEST_BATTERY_OPTIMIZATION = 100; // 배터리 최적화 화이트 리스트에 추가 요청하는 REQUEST 코드
    private static final int REQUEST_PHONE_PERMISSION = 101; // 전화 권한 REQUEST 코드
    /**
     * Write and read storage requests share this code, so a single result branch handles both,
     * whichever permission set was asked for.
     */
    protected static final int REQUEST_STORAGE_PERMISSION = 102; // Storage 권한 REQUEST 코드
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 103; // RECORD_AUDIO 권한 REQUEST 코드
    private static String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE}; // 전화 권한 문자열
    private static String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}; // 파일 쓰기 권한 문자열
    private static String[] READ_STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE}; // 파일 읽기 권한 문자열
    private static String[] RECORD_AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO}; // 녹음 권한 문자열
    private String myPackageName; // 해당 앱 PackageName
    /**
     * Static, so it is shared across all instances. It is set when a battery or storage prompt
     * starts and cleared in the matching result handler or dismissal listener.
     */
    protected static boolean isPermissionRequesting = false; // 권한 체크가 동시에 진행될 수 없도록 함

    /**
     * Only one callback is held; a second requestPermission call made before the first result
     * arrives replaces it, and the first caller is never answered.
     */
    private BaseFragment.PermissionCallback permissionCallback;

    /**
     * Registered with LocalBroadcastManager in onCreate and removed in onDestroy. Every living
     * instance receives each broadcast.
     */
    private BroadcastReceiver taskMdlCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TASK_MDL_CHECK")) {
                // A missing TYPE defaults to 0, which matches no branch, so the broadcast is only
                // logged.
                int type = intent.getIntExtra("TYPE", 0);
                int code = intent.getIntExtra("CODE", 0);

                ForegroundTracker.AppState appState = ForegroundTracker.getInstance().getState();
                boolean isTopActivity = ActivityUtil.isTopActivity(PermissionActivity.this,
                        PermissionActivity.this.getComponentName().getClassName());

                Logger.info(TAG,
                        "TASK_MDL_CHECK, type : " + type
                        + "\nisFinishing:" + PermissionActivity.this.isFinishing()
                        + "\nisDestroyed:" + PermissionActivity.this.isDestroyed()
                        + "\nisTopActivity:" + isTopActivity
                        + "\nappStatus:" + appState
                );

                // These guards let only an instance that is alive and reports itself as the top
                // activity react, which keeps one broadcast from producing a redirect or dialog on
                // every screen in the stack.
                if (PermissionActivity.this.isFinishing()) return;
                if (PermissionActivity.this.isDestroyed()) return;
                if (!isTopActivity) return;

                if (type == 1) { // 메인 화면의 Talk 탭으로 이동
                    // MainActivity ignores type 1. Other screens reuse the existing MainActivity
                    // through CLEAR_TOP and SINGLE_TOP, ask it for the Talk tab, and finish
                    // themselves.
                    if (!(PermissionActivity.this instanceof MainActivity)) {
                        Intent mainActivityIntent = new Intent(PermissionActivity.this.context, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainActivityIntent.putExtra("TO_TAB", "Talk");
                        PermissionActivity.this.startActivity(mainActivityIntent);
                        PermissionActivity.this.finish();
                    }
                } else if (type == 2) {
                    // Types 2 and 3 show a dialog whose dismissal finishes every activity in this
                    // task affinity; type 3 puts the received CODE into the message.
                    PermissionActivity.this.dialogManager.showSecondMessage(PermissionActivity.this.getString(R.string.mdm_change_inout),
                            PermissionActivity.this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PermissionActivity.this.finishAffinity();
                        }
                    });
                } else if (type == 3) {
                    PermissionActivity.this.dialogManager.showSecondMessage(PermissionActivity.this.getString(R.string.error_result_code, code),
                            PermissionActivity.this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PermissionActivity.this.finishAffinity();
                        }
                    });
                }
            }
        }
    };

    /**
     * 전화 권한이 있는지 체크하고 없으면 요청하는 Method
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPhonePermission() {
        // PHONE_STATE 권한 체크
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request, so no rationale is shown before the system
            // prompt. The outcome arrives in onRequestPermissionsResult under
            // REQUEST_PHONE_PERMISSION.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(PHONE_PERMISSIONS, REQUEST_PHONE_PERMISSION);
            } else {
                requestPermissions(PHONE_PERMISSIONS, REQUEST_PHONE_PERMISSION);
            }
        } else {
            // When the permission is already held, the callback fires at once without a prompt;
            // requestPermission sets permissionCallback before reaching this point.
            permissionCallback.onGranted();
        }
    }

    /**
     * 녹음 권한이 있는지 체크하고 없으면 요청하는 Method
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestRecordAudioPermission() {
        // RECORD_AUDIO 권한 체크
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // A denied result calls onDenied on the stored callback, a granted one calls
            // onGranted; there is no toast on this path.
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO_PERMISSION);
            } else {
                requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO_PERMISSION);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * WriteStorage 권한이 있는지 체크하고 없으면 요청하는 Method
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestWriteStoragePermission() {
        // 쓰기 권한 체크
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                // Both write and read are requested, so the result holds two entries and
                // verifyPermissions passes only if both are granted.
                requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
            } else {
                requestPermissions(STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * ReadStorage 권한이 있는지 체크하고 없으면 요청하는 Method
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestReadStoragePermission() {
        // 읽기 권한 체크
        if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Only read is requested here, but the result still comes back under
                // REQUEST_STORAGE_PERMISSION and follows the same branch as the write request.
                requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
            } else {
                requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * 배터리 최적화 예외 설정이 되었는지 체크하고 해당 설정되어 있지 않으면 액티비티를 띄우는 메소드
     */
    private void checkBatteryOptimization() {
        // Launches the system exemption screen only when the app is not exempt yet; the answer
        // comes back in onActivityResult.
        if (!isBatteryOptimizationIgnored()) {
            requestIgnoreBatteryOptimizations();
        }
    }

    /**
     * 앱 실행에 필요하 권한들을 체크한다.
     */
    private void checkAppPermissions() {
        // Below API 23 nothing is checked, which matches isBatteryOptimizationIgnored treating
        // older devices as exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Skipped while the lock screen is being shown (showLockScreen sets AppState.isPaused)
            // or while another prompt is pending, so returning to the screen cannot stack a second
            // settings screen.
            if (!AppState.isPaused && !isPermissionRequesting) {
                // 배터리 무시 옵션을 체크
                checkBatteryOptimization();
                // onAllPermissionsGranted has an empty body, so this call currently has no effect.
                onAllPermissionsGranted();
            }
        }
    }

    /**
     * 백그라운드 상태 등에 따라 잠금화면 사용 여부를 설정한다.
     */
    private void checkUseLockScreen() {
        // The lock screen is switched off only when the app is in the background, the lock is
        // enabled and the app is not active; in every other case it is switched on.
        if (ActivityUtil.isBackgroundState(context)
                && isLockEnabled()
                && !AppState.isActive) {
            Logger.debug(TAG, "checkUseLockScreen() ==> setUnUseLockScreen Call");
            LockManager.setUnUseLockScreen();
        } else {
            Logger.debug(TAG, "checkUseLockScreen() ==> setUseLockScreen Call");
            LockManager.setUseLockScreen();
        }

        // When the call lock screen is enabled while the app is inactive, the OK time is
        // refreshed; showLockScreen compares against this value.
        if (LockManager.isEnableCallLockScreen()
                && !AppState.isActive) {
            Logger.debug(TAG, "checkUseLockScreen() ==> saveLockScreenOkTimePrefrences Call");
            userPrefs.updateLockScreenOkTime();
        }
    }

    /**
     * 앱을 종료 한다.
     */
    private void finishApp() {
        Logger.info(TAG, "^^^^^ finishApp() : this = " + this);
        // Exit is requested through sendAppMessage; this method does not finish the activity
        // itself.
        sendAppMessage(629145, 0, 0, null, null);
    }

    /**
     * 배터리 최적화가 수행되는 체크하는 Method
     *
     * @return true:배터리 최적화 무시, false:배터리 최적화 대상
     */
    private boolean isBatteryOptimizationIgnored() {
        // Starts as true, so devices below API 23 always count as exempt.
        boolean isIgnoreBattery = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            isIgnoreBattery = powerManager.isIgnoringBatteryOptimizations(myPackageName);
            Log.e(TAG, "mMyPackageName ==> " + myPackageName);
            Log.e(TAG, "isIgnoreBattery ==> " + isIgnoreBattery);
        }
        return isIgnoreBattery;
    }

    /**
     * 배터리 최적화가 수행되며 있지 않으면 해당 설정을 요청하는 Method
     */
    private void requestIgnoreBatteryOptimizations() {
        // The flag is raised before launching the settings screen, so the onResume that follows
        // the return does not start a second request; onActivityResult lowers it again.
        isPermissionRequesting = true;
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI tells the system screen which app the exemption is for.
        intent.setData(Uri.parse("package:" + myPackageName));
        startActivityForResult(intent, REQUEST_BATTERY_OPTIMIZATION);
    }

    /**
     * 통화 종료화면 설정상태 및 암호 설정상태 체크 및 설정되어 있으면 암호화면을 표시 한다.
     */
    private void showLockScreen() {
        Logger.debug(TAG, "mIsEnableCallLockScreen ==> " + LockManager.isEnableCallLockScreen());
        if (userPrefs.isUseLockScreen()
                && LockManager.isEnableCallLockScreen()
                && !StringUtils2.isEmpty(userPrefs.getLockScreenPassword())) {

            // Both values are digit strings in year-to-millisecond order, so comparing them as
            // numbers matches time order. A stored OK time later than now suppresses the lock
            // screen.
            if (userPrefs.getLockScreenOkTime() > StringUtils2.toLong(DateUtils.getCurrentDate("yyyyMMddHHmmssSSS"))) {
                Logger.debug(TAG, "showLockScreen Return for OK Time Later");
            } else {
                Logger.info(TAG, "^^^^^ showLockScreen() : start LockScreenActivity !!!");
                // isPaused is set before starting the lock screen, which makes checkAppPermissions
                // skip its battery check on this resume.
                AppState.isPaused = true;
                Intent intent = new Intent();
                intent.setClass(PermissionActivity.this, LockScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("MODE", 8193);
                intent.putExtra("IS_CHECK", false);
                intent.putExtra("IS_TOGETHER_FINISH", true);
                startActivity(intent);
            }
        }
    }

    /**
     * 사용자가 요청한 권한을 모두 허용했는지 검사한다.
     *
     * @param grantResults 사용자가 허용 또는 거부한 권한 결과 목록
     * @return true:모든 권한 허용, false:거부된 권한이 있음
     */
    protected boolean verifyPermissions(int[] grantResults) {

        // An empty result array counts as a refusal; the platform returns one when a request is
        // interrupted.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(String permission, BaseFragment.PermissionCallback callback) {
        permissionCallback = callback;
        // A permission string outside these four still replaces the stored callback, but nothing
        // is requested and the callback is never called.
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            requestPhonePermission();
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestWriteStoragePermission();
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestReadStoragePermission();
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            requestRecordAudioPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onAllPermissionsGranted() {
    }

    /**
     * font에 따라 화면이 바뀌는걸 방지하기 위함.
     */
    public void adjustFontScale(Configuration config) {
        Logger.info(TAG, "adjustFontScale : " + config.fontScale);
        // For example, a fontScale of 1.5 is clamped to 1.3; with a density of 2.0 this gives
        // scaledDensity 2.6, so text no longer scales past that point.
        if (config.fontScale > 1.3) {
            Logger.warn(TAG, "fontScale=" + config.fontScale);
            Logger.warn(TAG, "font too big. scale down...");
            config.fontScale = (float) 1.3;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The metrics are refilled from the display before scaledDensity is recomputed, so the
            // density value used is current.
            windowManager.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = config.fontScale * metrics.density;
            // The clamped configuration is applied to the base context's resources; onCreate calls
            // this before subclasses inflate layouts.
            getBaseContext().getResources().updateConfiguration(config, metrics);
        }
    }

    /**
     * Returns true below API 23 or when both storage permissions are held. Otherwise it returns
     * false whether or not a prompt was started, so callers must wait for the
     * REQUEST_STORAGE_PERMISSION result.
     */
    protected boolean requestStoragePermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check for permission to write to external storage, and request it if needed
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // If another prompt is already pending, no new request starts and false is still
                // returned; the storage result branch lowers the flag again.
                if (!isPermissionRequesting) {

                    isPermissionRequesting = true;

                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS,
                                REQUEST_STORAGE_PERMISSION);
                    } else {
                        ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS,
                                REQUEST_STORAGE_PERMISSION);
                    }

                }
                return false;
            }
        }

        return true;
    }

    /* 
     * 에러코드에 따라 에러레이어를 출력하고 페이지를 닫아야하는 케이스는 공통으로 처리함.
     */
    protected void handleErrorCode(int code) {
        // Shows the same popups as handleErrorCodeAndFinish but keeps the screen open after a
        // connection failure.
        handleErrorCodeAndFinish(code, false);
    }

    /* 
     * 에러코드에 따라 에러레이어 출력하고 페이지를 닫음.
     */
    protected void handleErrorCodeAndFinish(int code, final boolean finish) {
        // Codes outside these five are ignored. This list also accepts -9996, which
        // ResponseHandler does not.
        switch (code) {
            case -9996:
            case -9997:
            case -1:
                dialogManager.showMessageWithOptions(
                        (context.getResources().getString(
                                R.string.connection_fail)),
                        context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (finish) {
                                    finish();
                                }
                            }
                        });
                break;
            case 14600:
            case 14610:
                // As in ResponseHandler, the stored ids are cleared before the dialog appears, and
                // dismissal broadcasts logout and finishes the screen no matter what the finish
                // argument says.
                userPrefs.removeDeviceIdNfr();
                userPrefs.removeUserIdNfr();
                dialogManager.showMessageWithOptions(
                        (context.getResources().getString(
                                R.string.error_device_logout)),
                        context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent logoutIntent = new Intent(context,
                                        MTBroadcastReceiver.class);
                                logoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                context.sendBroadcast(logoutIntent);
                                finish();
                            }
                        });
                break;
        }
    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The actual exemption state is checked again instead of trusting resultCode.
        if (requestCode == REQUEST_BATTERY_OPTIMIZATION) {
            // 배터리 최적화 무시가 추가가 되었는지 유무를 반환
            if (isBatteryOptimizationIgnored()) {
                // When the app is exempt, the flag is lowered and the checks rerun; that second
                // pass finds the exemption and reaches onAllPermissionsGranted.
                isPermissionRequesting = false;
                checkAppPermissions();
            } else {
                // When the app is still not exempt, the message names the app and dismissal exits.
                // Unlike a denied phone permission, this path does not set AppState.exitRequested.
                String message = String.format(getResources().getString(R.string.message_battery_ignore),
                        getResources().getString(R.string.app_name));
                dialogManager.showMessageWithOptions(message, getResources().getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isPermissionRequesting = false;
                                finishApp();
                            }
                        });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font scale is clamped before anything else reads the configuration.
        adjustFontScale(getResources().getConfiguration());

        myPackageName = getPackageName();

        // Paired with the unregister in onDestroy. Because this is a local manager, only
        // broadcasts sent inside this process arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(taskMdlCheckReceiver, new IntentFilter("TASK_MDL_CHECK"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "^^^^^ onDestroy() : this = " + this);
        // Recording the OK time on destruction delays the lock screen on the next resume, through
        // the comparison in showLockScreen.
        if (isLockScreenTarget()) {
            userPrefs.updateLockScreenOkTime();
        }

        // Any failure while unregistering is swallowed, so destruction always completes.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskMdlCheckReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "requestCode ==> " + requestCode);

        // Any other request code goes to super.
        if (requestCode == REQUEST_PHONE_PERMISSION) {
            // 사용자가 권한을 허가 했는지 거부했는지를 검사한다.
            if (verifyPermissions(grantResults)) {
                // After a grant, the battery check runs first and then the stored callback. Unlike
                // the storage branch, this branch assumes permissionCallback is set.
                Log.e(TAG, "verifyPermissions ==> TRUE");
                isPermissionRequesting = false;
                checkAppPermissions();
                permissionCallback.onGranted();
                // 사용자가 권한을 거부한 경우
            } else {
                // The denial message takes the app name twice.
                String message = String.format(getResources().getString(R.string.message_deny_permission),
                        getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_name));
                dialogManager.showMessageWithOptions(message, getResources().getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isPermissionRequesting = false;
                                // AppState.exitRequested is the exit flag: every screen that resumes
                                // after this calls finishApp as well.
                                AppState.exitRequested = true;
                                finishApp();
                            }
                        });
            }
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // The flag is lowered before the outcome is checked, so a denial also frees the next
            // storage request.
            isPermissionRequesting = false;
            if (verifyPermissions(grantResults)) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
            } else {
                // A denial shows a short toast and then reports onDenied, when a callback exists.
                Toast.makeText(context, context.getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                }
            }
        } else if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            // This branch neither touches isPermissionRequesting nor checks the callback for null.
            if (verifyPermissions(grantResults)) {
                permissionCallback.onGranted();
            } else {
                permissionCallback.onDenied();
            }
        } else {
            // Any other request code goes to the parent implementation.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 종료 요청 상태이면 앱을 종료한다.
        if (AppState.exitRequested) {
            // Every resume while the exit flag is set calls finishApp again.
            finishApp();
            // 정상 실행 한다.
        } else {
            Logger.info(TAG, "^^^^^ onResume() : this = " + this);
            // The lock screen is shown before the battery check; when it starts, isPaused makes
            // checkAppPermissions skip the check on this resume.
            showLockScreen();

            checkAppPermissions();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deciding here, when the screen stops, lets the background state seen at that moment
        // control whether the lock screen is used next.
        Logger.info(TAG, "^^^^^ onStop() : this = " + this);
        // 잠금화면을 사용할지 말 지 결정
        checkUseLockScreen();
    }

}
