/*
 * Base fragment that wires a screen into the app's shared services: dialogs, stored user
 * preferences, the event bus, permission requests, the network session and the MDM camera check.
 * onAttach fills the activity, context, dialogManager and userSession fields that nearly every
 * other method reads, so those methods assume the fragment is attached. Each runtime permission
 * request stores one PermissionCallback, and onRequestPermissionsResult later routes the system's
 * answer to it by request code. checkMdmRegistration calls the MdmHttpRequester and, after a
 * successful registration, polls the camera once a second until it can be opened or six checks
 * have failed. MessageHandler and onServerEvent turn error codes and bus events into dialogs, and
 * some of these end in a logout broadcast and finishing the activity.
 */
package com.telvetia.mt.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.core.ui.CoreFragment;
import com.telvetia.mt.common.lock.LockManager;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.NetworkUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.ActivityUtil;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.net.http.MdmHttpRequester;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.utils.OnLinkClick;
import com.wemeets.meettalk.yura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment adds itself to the EventBus in onActivityCreated and removes itself in onDetach, so
 * onServerEvent only arrives in that window.
 */
public abstract class BaseFragment extends CoreFragment implements EventListener {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Request codes are matched in onRequestPermissionsResult. READ_PHONE_STATE requests reuse
     * REQUEST_CALL_PHONE, and requestMultiplePermissions reuses REQUEST_READ_STORAGE, so their
     * results go through those branches.
     */
    private static final int REQUEST_CALL_PHONE = 101;
    private static final int REQUEST_WRITE_STORAGE = 102;
    private static final int REQUEST_RECORD_AUDIO = 103;
    private static final int REQUEST_READ_STORAGE = 104;
    private static final int REQUEST_CAMERA = 105;

    /**
     * Static, so every instance shares it, and each onAttach overwrites it with the id stored in
     * userSession.
     */
    public static int myUserId = 0;

    private static String[] WRITE_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] READ_STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Asked for as a pair by requestPhoneStatePermission, so allGranted needs both granted before
     * the callback hears onGranted.
     */
    private static String[] PHONE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE};

    private static String[] RECORD_AUDIO_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO};

    private static String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA};

    protected String packageName;
    protected MessageHandler handler;
    public DialogManager dialogManager;

    /**
     * A single slot: each requestPermission or requestMultiplePermissions call replaces it. Only
     * the most recent request's callback hears the result.
     */
    private PermissionCallback permissionCallback;

    /**
     * Used wherever a failure should close the screen: the host activity finishes with
     * RESULT_CANCELED. The isAdded and activity checks skip this when the dialog outlives a
     * detached fragment.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            if (isAdded() == false || null == activity) {
                return;
            }
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();

        }
    };
    public AppPreferences userSession = null; // 사용자세션

    /**
     * Scratch list for requestMultiplePermissions, emptied at the start of each call. It holds
     * only the permissions not yet granted.
     */
    private List<String> pendingPermissions = new ArrayList<String>();

    /**
     * Link handler for subclasses to hand to text views. Type 0 is a phone number, 1 a web address
     * and 2 an email address, as dispatched in onContactAction.
     */
    protected OnLinkClick contactActionListener = (text, type) -> {
        onContactAction(text, type);
    };

    /**
     * Picks an action by link type. Phone numbers get a chooser dialog, email and web links open
     * directly, and unknown types do nothing. Failures to start an activity are caught and dropped
     * without feedback.
     */
    private void onContactAction(String text, int type) {
        switch (type) {
            case 0:
                String[] items = new String[]{context.getResources()
                        .getString(R.string.voice_call),
                        context.getResources().getString(R.string.message_send),
                        context.getResources().getString(R.string.contact_savel),};
                // Three choices, shown with the number as the message and a cancel button.
                // Position 0 calls, 1 opens an SMS composer and 2 opens the contact insert screen
                // with the number filled in.
                dialogManager.showSelectionListWithTwoMessages(
                        items, false, new ListDialog.ItemCallback() {

                            @SuppressLint("MissingPermission")
                            @Override
                            public void onItemSelected(View view, int position, Object arg) {
                        if (position == 0) {
                            // Goes through callPhone so the CALL_PHONE runtime permission is
                            // requested first on Android 6.0 and later.
                            callPhone(text);
                        } else {
                                // Errors here, such as no app to handle the intent, are swallowed,
                                // so the user sees nothing happen.
                                try {
                                    if (position == 1) {
                                        Uri uri = Uri.parse("sms:" + text);
                                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                                        startActivity(it);
                                    } else if (position == 2) {
                                        Intent intent = new Intent(Intent.ACTION_INSERT);
                                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, text);
                                        intent.putExtra("finishActivityOnSaveCompleted", true);
                                        startActivity(intent);
                                    }
                                } catch (Exception ex) {
                                }
                            }

                            }
                        }, text, context.getResources().getString(R.string.cancel));
                break;
            case 2:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    String buf;
                    if (text.toLowerCase().startsWith("https")) {
                        buf = new StringBuilder("https").append(text.substring(5)).toString();
                    } else if (text.toLowerCase().startsWith("http")) {
                        buf = new StringBuilder("http").append(text.substring(4)).toString();
                    } else {
                        buf = new StringBuilder("http://").append(text).toString();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buf));
                    startActivity(browserIntent);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_CALL dials at once rather than opening the dialer, which is why CALL_PHONE is needed.
     * Below Android 6.0 permissions are granted at install time, so the intent is sent directly.
     */
    private void callPhone(String phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestPermission stores this callback. onGranted may run synchronously if the
            // permission is already held, or later from onRequestPermissionsResult.
            requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + phoneNumber));
                        startActivity(callIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDenied() {
                    Toast.makeText(context,
                            getString(R.string.message_toast_deny_permission),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Already granted means the stored callback fires immediately, inside the same call chain.
     * Otherwise the system prompt is shown and the answer comes back under REQUEST_CALL_PHONE.
     */
    private void requestCallPhonePermission() {
        boolean hasPermission = hasPermission(Manifest.permission.CALL_PHONE);
        if (!hasPermission) {
            boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
            if (showRationale) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE);
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    public interface OnCompleteListener {
        public void onComplete();
    }

    /**
     * 권한 요청 결과 콜백
     */
    public interface PermissionCallback {

        public void onGranted();
        public void onDenied();
    }

    /**
     * Entry point for callers: runs the full registration or unregistration flow, and a failure
     * dialog never closes the screen.
     */
    public void checkMdmStatus(final boolean isUnRegister, final OnCompleteListener onCompleteListener) {
        checkMdmRegistration(isUnRegister, onCompleteListener, false);
    }

    /**
     * Polls checkCamera once per second. Starting from 0, checks run with tryCnt 0 through 5; a
     * failure at 5 recurses with 6, which trips the limit after about six seconds.
     */
    private void checkCameraWithRetry(int tryCnt, final OnCompleteListener onCompleteListener,
            final boolean isFinish) {
        // On giving up, the registration is rolled back through an unregister call with no
        // listener, and the unlock-failed message is shown. With isFinish, dismissing that message
        // also closes the activity.
        if (tryCnt > 5) {
            checkMdmRegistration(true, null, isFinish);

            dialogManager.dismissLoading();
            dialogManager.showMessageWithOptions(getString(R.string.mdm_camera_unlock_fail),
                    getString(R.string.confirm),
                    isFinish ? dismissListener : null);
            return;
        }

        // Stops silently if the view is gone. The loading dialog then stays until onDestroy
        // dismisses every dialog.
        if ((getView() == null) || (isAdded() == false)) {
            return;
        }

        final int targetRetry = tryCnt + 1;
        // postDelayed on the view runs the check on the main thread after 1000 ms. tryCnt is
        // captured so the log shows which attempt failed.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkCamera() == false) {
                    Logger.log(TAG, "checkCamera, fail " + tryCnt);
                    checkCameraWithRetry(targetRetry, onCompleteListener, isFinish);
                } else {
                    dialogManager.dismissLoading();

                    // 카메라 잠금 해제 성공
                    userSession.setMdmCameraUnlock(true);
                    onCompleteListener.onComplete();
                }
            }
        }, 1000);
    }

    /**
     * Returns false only when openCamera throws CameraAccessException synchronously. The open
     * itself is asynchronous, so a camera that opens and is closed in onOpened still counts as
     * success. Other exceptions and devices with no cameras also return true.
     */
    @SuppressLint("MissingPermission")
    private boolean checkCamera() {
        Logger.log(TAG, "checkCamera, 1");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        CameraManager mCameraManager = (CameraManager) requireActivity().getSystemService(
                Context.CAMERA_SERVICE);
        Logger.log(TAG, "checkCamera, LogUtil.e( TAG, \"checkCamera, 1\");");
        try {
            if (mCameraManager.getCameraIdList() == null) {
                return true;
            }
            if (mCameraManager.getCameraIdList().length == 0) {
                return true;
            }
            // Only the first camera id is tried. Every state callback closes the device at once,
            // so the open is a probe and holds no camera.
            mCameraManager.openCamera(mCameraManager.getCameraIdList()[0],
                    new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(@NonNull CameraDevice camera) {
                            Logger.log(TAG, "checkCamera, onOpened");
                            try {
                                camera.close();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onDisconnected(@NonNull CameraDevice camera) {
                            try {
                                camera.close();
                            } catch (Exception ex) {
                            }
                        }

                        @Override
                        public void onError(@NonNull CameraDevice camera, int error) {
                            try {
                                camera.close();
                            } catch (Exception ex) {
                            }
                        }
                    }, null);
            Logger.log(TAG, "checkCamera, 3");
        } catch (Exception e) {
            Logger.log(TAG, "checkCamera, Exception : " + e.getMessage());
            if (e instanceof CameraAccessException) {
                return false;
            }
            e.printStackTrace();
        }

        return true;
    }


    private void requestCameraPermission() {
        boolean hasPermission = hasPermission(Manifest.permission.CAMERA);
        if (!hasPermission) {
            boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            if (showRationale) {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            } else {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * 1. MDM 등록 확인 + 2. 플랫폼 버전에 따라 카메라 사용 가능여부 체크
     */
    public void checkMdmRegistration(final boolean isUnRegister,
                                     final OnCompleteListener onCompleteListener,
                                     final boolean finish) {
        // A positive level in userSession skips the server entirely. Unregistering still clears
        // the saved unlock flag, and the listener is told at once.
        if (userSession.getMdlLevel() > 0)
        {
            if (isUnRegister) {
                userSession.setMdmCameraUnlock(false);
            }

            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }

        } else {
            if (isUnRegister == false) {
                // Unregistering runs without a loading dialog. When no dialog was shown, the later
                // dismissLoading calls in the callback have nothing to close.
                dialogManager.showLoadingDialog(false);
            }

            // The stored auth id is sent as the identifier for the MDM camera request.
            final String number = userSession.getAuthId();
            new MdmHttpRequester().camera(number, isUnRegister,
                    new Function2<Boolean, String, Unit>() {
                        @Override
                        public Unit invoke(Boolean success, String errorMessage) {
                            // On a failed request the server's message is shown as is. With finish
                            // set, dismissing it closes the activity through dismissListener.
                            if (success == false) {
                                dialogManager.dismissLoading();

                                dialogManager.showMessageWithOptions(errorMessage,
                                        getString(R.string.confirm),
                                        finish ? dismissListener : null);
                                return null;
                            }

                            // Even a successful response can carry this text in its message
                            // string, and it is handled as a failure with its own dialog.
                            if (errorMessage.contains("not install")) {
                                dialogManager.dismissLoading();

                                dialogManager.showMessageWithOptions(getString(R.string.mdm_not_install),
                                        getString(R.string.confirm),
                                        finish ? dismissListener : null);
                                return null;
                            }

                            if (isUnRegister) {
                                userSession.setMdmCameraUnlock(false);

                                if (onCompleteListener != null) {
                                    onCompleteListener.onComplete();
                                }
                            } else {
                                // Registration succeeded, so the camera is probed until it opens.
                                // checkCameraWithRetry dismisses the loading dialog and calls the
                                // listener on success.
                                checkCameraWithRetry(0, onCompleteListener, finish);
                            }
                            return null;
                        }
                    });
        }
    }

    /**
     * Only READ_PHONE_STATE is checked, but both entries of PHONE_PERMISSIONS are requested. Their
     * results come back under REQUEST_CALL_PHONE.
     */
    private void requestPhoneStatePermission() {
        int hasPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            boolean showRationale = shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_PHONE_STATE);
            if (showRationale) {
                requestPermissions(PHONE_PERMISSIONS, REQUEST_CALL_PHONE);
            } else {
                requestPermissions(PHONE_PERMISSIONS, REQUEST_CALL_PHONE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * Same pattern as the other single-permission helpers: the callback fires immediately if the
     * permission is held, otherwise on the result.
     */
    private void requestRecordAudioPermission() {
        boolean hasPermission = hasPermission(Manifest.permission.RECORD_AUDIO);
        if (!hasPermission) {
            boolean showRationale = shouldShowRequestPermissionRationale(
                    Manifest.permission.RECORD_AUDIO);
            if (showRationale) {
                requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
            } else {
                requestPermissions(RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    private void requestWriteStoragePermission() {
        boolean hasPermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            boolean showRationale = shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_PHONE_STATE);
            if (showRationale) {
                requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
            } else {
                requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_WRITE_STORAGE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * Results return under REQUEST_READ_STORAGE, the branch also used by
     * requestMultiplePermissions.
     */
    private void requestReadStoragePermission() {
        boolean hasPermission = hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasPermission) {
            boolean showRationale = shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (showRationale) {
                requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
            } else {
                requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * 로그아웃 다이얼로그
     */
    protected void showLogoutDialog() {
        // Acts only when no auth id is stored. It tells the user the device was logged out, then
        // triggers the logout.
        if (StringUtils2.isEmpty(userSession.getAuthId())) {
            dialogManager.showMessageWithOptions(
                    context.getResources()
                            .getString(R.string.error_device_logout),
                    context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The intent is explicit to MTBroadcastReceiver, so only that receiver
                            // gets the logout action. The activity is finished afterwards only if
                            // the fragment is still attached.
                            Intent removeLogdoutIntent = new Intent(context, MTBroadcastReceiver.class);
                            removeLogdoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                            context.sendBroadcast(removeLogdoutIntent);

                            if (null == activity) {
                                return;
                            }
                            activity.finish();
                        }
                    });
        }
    }

    //네트워크 사용 가능여부 체크
    @Override
    protected boolean checkNetwork() {
        // When there is no network, the error dialog uses dismissListener, so dismissing it
        // finishes the activity. Callers must stop when this returns false.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {

            dialogManager.showMessageWithListener(
                    context.getResources().getString(R.string.network_error_not_available),
                    context.getResources().getString(R.string.confirm), dismissListener);
            return false;
        }
        return true;
    }

    protected void sendRequestWithContext(Context context, ErrorResult errorResult) {
        if (!checkNetworkWithContext(context)) {
            return;
        }

        // The session is opened only after the network check passes. errorResult is handed through
        // unchanged.
        TasClient2.getInstance().openSession(context, errorResult);
    }

    @Override
    public void sendRequest(ErrorResult errorResult) {
        if (!checkNetwork()) {
            return;
        }

        TasClient2.getInstance().openSession(getContext(), errorResult);
    }

    /**
     * An empty array counts as not granted, which covers a request the system cancelled. For
     * example, results {GRANTED, DENIED} return false at the second entry.
     */
    protected boolean allGranted(int[] grantResults) {
        final int count = grantResults.length;
        if (count < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Default does not consume the key and returns false. Subclasses override it to handle keys.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onServerEvent(int what, int arg1, int arg2, Object obj, Object obj2) {
        // 0x99999 finishes the host activity. 0x50000 shows obj as the title and obj2 as the
        // message. Other codes are ignored.
        if (what == 0x99999)
        {
            if (null == activity) {
                return;
            }
            activity.finish();
            return;

        } else {
            try {
                if (what == 0x50000) {
                    // All four checks must pass, so the title and message dialog appears only for
                    // the fragment that is on screen in the top activity.
                    if (ActivityUtil.isTopActivity(context,
                            getActivity().getComponentName().getClassName()) == false) {
                        return;
                    }
                    if (isAdded() == false) {
                        return;
                    }
                    if (isVisible() == false) {
                        return;
                    }
                    if (getUserVisibleHint() == false) {
                        return;
                    }

                    // obj and obj2 must be Strings. A cast failure, or a null getActivity(), is
                    // swallowed by the catch below.
                    String title = (String) obj;
                    String message = (String) obj2;
                    dialogManager.showMessageWithTitle(title, message,
                            context.getResources().getString(R.string.confirm), null);
                }
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 패키지네임
        packageName = context.getPackageName();

        // Removing before adding leaves this fragment registered once, even if onActivityCreated
        // runs again for the same instance.
        EventBus eventBus = EventBus.getInstance();
        eventBus.removeListener(this);
        eventBus.addListener(this);

        // Installs a thread policy that permits everything on the calling thread, the main thread
        // here. Disk and network work there is no longer reported by StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LockManager is notified of every activity result before normal handling.
        LockManager.notifyActivityResult();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fills the inherited activity and context fields. context is the activity's base context,
        // and dialogManager is bound to the activity.
        this.activity = activity;

        context = this.activity.getBaseContext();
        dialogManager = new DialogManager(this.activity);

        // userSession is ready from here on, so the preference reads in the other methods need
        // onAttach to have run.
        userSession = AppPreferences.getInstance(context);
        myUserId = userSession.getUserIdNfr();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any dialogs still open, including a loading dialog left by an abandoned camera
        // retry.
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }
    }

    @Override
    public void onDetach() {
        // Clearing activity here is what makes the null checks in the dismiss listeners and
        // onServerEvent skip finishing after detach.
        activity = null;

        EventBus.getInstance().removeListener(this);

        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e(TAG, "requestCode ==> " + requestCode);

        // These four codes share one branch. A denial shows a toast and then calls onDenied on the
        // stored callback.
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
            case REQUEST_WRITE_STORAGE:
            case REQUEST_RECORD_AUDIO:
            case REQUEST_CAMERA:
                if (allGranted(grantResults)) {
                    permissionCallback.onGranted();
                } else {
                    Toast.makeText(context,
                            context
                                    .getString(R.string.message_toast_deny_permission),
                            Toast.LENGTH_SHORT).show();
                    permissionCallback.onDenied();
                }
                break;
            // Also receives the results of requestMultiplePermissions, which requests under this
            // code, so grant means every requested permission was granted.
            case REQUEST_READ_STORAGE:
                if (allGranted(grantResults)) {
                    permissionCallback.onGranted();
                } else {
                    Toast.makeText(context,
                            context
                                    .getString(R.string.message_toast_deny_permission),
                            Toast.LENGTH_SHORT).show();
                    permissionCallback.onDenied();
                }
                break;

            // Codes this class never issues are passed to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void requestPermission(String permission,
                                     PermissionCallback permissionCallback) {
        // The callback is stored before dispatch because the helpers may call onGranted
        // synchronously. A permission not in this chain is ignored, and its callback is never
        // called.
        this.permissionCallback = permissionCallback;

        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            requestPhoneStatePermission();
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestWriteStoragePermission();
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestReadStoragePermission();
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            requestRecordAudioPermission();
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            requestCameraPermission();
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            requestCallPhonePermission();
        }
    }

    protected boolean requestMultiplePermissions(String[] permissions,
                                                 PermissionCallback permissionCallback) {
        // removeAll with itself as the argument empties the list, so only this call's missing
        // permissions are requested.
        if (!pendingPermissions.isEmpty()) {
            pendingPermissions.removeAll(pendingPermissions);
        }
        this.permissionCallback = permissionCallback;

        for (String permission : permissions) {
            int hasPermission = ContextCompat.checkSelfPermission(context, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }

        // For example, asking for {CAMERA, RECORD_AUDIO} with CAMERA already granted puts only
        // RECORD_AUDIO in the array.
        String[] permissionArray = pendingPermissions.toArray(new String[pendingPermissions
                .size()]);
        // Returns true after calling onGranted synchronously when nothing is missing. Otherwise it
        // returns false, and the answer arrives later through onRequestPermissionsResult.
        if (permissionArray.length == 0) {
            this.permissionCallback.onGranted();
            return true;
        } else {
            requestPermissions(permissionArray, REQUEST_READ_STORAGE);
        }
        return false;
    }

    /**
     * Reads the fragment's arguments; fragments that take arguments override it and call it when their view is made.
     */
    protected void loadArguments() {
    }

    protected boolean hasPermission(String permission) {
        int hasPermission = ContextCompat.checkSelfPermission(context,
                permission);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Android 6.0 there is no battery optimisation setting, so true is returned. The query
     * uses packageName, which onActivityCreated sets.
     */
    protected boolean isBatteryOptimizationIgnored() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            boolean isIgnoringBattery = powerManager.isIgnoringBatteryOptimizations(packageName);
            Log.e(TAG, "mMyPackageName ==> " + packageName);
            Log.e(TAG, "isIgnoreBattery ==> " + isIgnoringBattery);
            return isIgnoringBattery;
        }
        return true;
    }

    /**
     * Same as checkNetwork, but checks through the given context, and the message text comes from
     * that context's resources. Dismissing the dialog still finishes this fragment's activity.
     */
    protected boolean checkNetworkWithContext(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {

            dialogManager.showMessageWithListener(
                    context.getResources().getString(R.string.network_error_not_available),
                    this.context.getResources().getString(R.string.confirm), dismissListener);
            return false;
        }
        return true;
    }

    /**
     * Handler 클래스
     *
     */
    public class MessageHandler extends Handler {
        /**
         * Handles a message in two stages. msg.what first picks a connection or logout dialog,
         * then msg.obj is read as an ErrorResult and checked for a status that forces logout.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 에러메세지 처리
                case -9997:
                // Codes -9997 and -1 both show the generic connection failure dialog, with no
                // further action on dismiss.
                case -1: {
                    dialogManager.showMessage(
                            context.getResources().getString(R.string.connection_fail),
                            context.getResources().getString(R.string.confirm));
                }
                break;
                // Codes 14600 and 14610 remove the stored device and user ids before the dialog
                // appears. Dismissing it then broadcasts the logout action and finishes the
                // activity.
                case 14600:
                case 14610:
                {
                    userSession.removeDeviceIdNfr();
                    userSession.removeUserIdNfr();


                    dialogManager.showMessageWithOptions(
                            context.getResources()
                                    .getString(R.string.error_device_logout),
                            context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent removeLogdoutIntent = new Intent(context, MTBroadcastReceiver.class);
                                    removeLogdoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                    context.sendBroadcast(removeLogdoutIntent);

                                    if (null == activity) {
                                        return;
                                    }
                                    activity.finish();
                                }
                            });
                }
                break;
            }

            // Every message reaches this stage, including those handled above. A null or
            // successful result ends handling here.
            ErrorResult obj = (ErrorResult) msg.obj;
            if (null == obj || obj.isSuccess() == true) {
                return;
            }

            // These statuses show the server's error text. Dismissing it runs the same logout
            // broadcast and finish as the 14600 and 14610 codes, and other statuses are ignored.
            switch (obj.getStatus()) {
                case 70:
                case 71:
                case 72:
                case 73:
                case 201:
                case 102:
                {
                    dialogManager.showMessageWithOptions(obj.getErrorMsg(),
                            context.getResources().getString(R.string.confirm),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Intent removeLogdoutIntent = new Intent(context, MTBroadcastReceiver.class);
                                    removeLogdoutIntent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                    context.sendBroadcast(removeLogdoutIntent);

                                    if (null == activity) {
                                        return;
                                    }
                                    activity.finish();
                                }
                            });

                    break;
                }
                default: break;

            }
        }
    }

}
