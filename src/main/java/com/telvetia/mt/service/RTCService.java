/*
 * Runs a video-call web page inside one WebView held in static fields. The page keeps running
 * while screens come and go, and any layout that asks for the view can show it. startRtcService
 * starts the service (as a foreground service on Android O and later) with room id, user id and
 * name extras, and also binds to it. onStartCommand checks the ids, makes sure the foreground
 * notification is up, and loads the page for that room. Screens call attachWebView to move the
 * view into their layout and detachWebView to take it out. onDestroy detaches and destroys the
 * view, after which the next start builds a new one.
 */
package com.telvetia.mt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.NotificationCompat;

import androidx.annotation.Nullable;

import com.telvetia.mt.util.Logger;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.utils.widget.VisibleWebView;
import com.wemeets.meettalk.yura.R;

public class RTCService extends Service {

    private final static String TAG = RTCService.class.getSimpleName();

    /**
     * Returned from onBind; in-process clients reach this service instance through its getService.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Static so the static attachWebView and detachWebView can reach it without a service
     * reference; null before the first openRtc and again after destroyWebView.
     */
    public static WebView webView = null;
    /**
     * The layout that currently holds webView, or null when it is not attached anywhere.
     */
    private static ViewGroup parentView = null;

    /**
     * Room whose page is loaded; -1 until the first valid start. openRtc compares against it to
     * skip reloading the same room.
     */
    public int roomId = -1;

    /**
     * Returns null when vGroup is null, and returns null without attaching anything when no
     * WebView exists yet. Layouts are compared by view id, not by identity. If the ids match but
     * webView is not among vGroup's children, the view is still detached and re-added.
     */
    public static synchronized WebView attachWebView(ViewGroup vGroup) {
        Logger.info(TAG, "addRTC, webView : " + webView + ", thread : " + Thread.currentThread().getName());
        if(vGroup == null)
            return null;

        if(webView != null) {
            // Already a child of the same parent: nothing to do
            if(parentView != null && parentView.getId() == vGroup.getId()) {
                for(int i = 0 ; i < vGroup.getChildCount() ; i++){
                    if(vGroup.getChildAt(i).getId() == webView.getId()){
                        Logger.info(TAG, "addRTC, already addView");
                        return webView;
                    }
                }
            }
            // Removes the view from its previous parent first, because a view that still has a
            // parent cannot be added to another layout.
            detachWebView();
            vGroup.addView(webView);
            parentView = vGroup;
        }

        return webView;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(TAG, "onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        detachWebView();
        destroyWebView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra reads as -1, which the check below rejects.
        int intentRoomId = intent.getIntExtra("RID", -1);
        int userId = intent.getIntExtra("UID", -1);
        String userName = intent.getStringExtra("UNAME");

        Logger.info(TAG, "onStartCommand, this.roomId : "+this.roomId+", roomId : "+intentRoomId+", userId : "+userId);

        // With either id missing, the service stops itself before posting a notification or
        // loading a page.
        if(intentRoomId == -1 || userId == -1) {
            stopRtcService(this);
            return Service.START_NOT_STICKY;
        }

        // Goes before the page load so the service is promoted to the foreground soon after
        // startForegroundService.
        startForegroundNotification();
        openRtc(intentRoomId, userId, userName);

        return Service.START_NOT_STICKY;
    }

    /**
     * Blanks the page with document.open/close before destroying it, then drops the static
     * reference so the next openRtc builds a fresh view.
     */
    private void destroyWebView() {
        if(webView != null) {
            webView.loadUrl("javascript:document.open();document.close();");
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Does nothing when no parent is recorded; the WebView itself is kept alive.
     */
    public static void detachWebView() {
        if(parentView != null) {
            parentView.removeView(webView);
            parentView = null;
        }
    }

    /**
     * From Android O a notification needs a channel. The id here must equal the one passed to the
     * builder in startForegroundNotification.
     */
    private void createNotificationChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "IDDDD";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
    }

    private void startForegroundNotification() {
        // Below Android M the active notifications are not queried, so found stays false and the
        // notification is posted on every start.
        boolean found = false;
        final int NID = 102;

        // Skip if the foreground notification is already showing
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager manager = (NotificationManager)getSystemService(NotificationManager.class);
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            if(notifications != null) {
                for (StatusBarNotification notification : notifications) {
                    Logger.info(TAG, "onStartCommand, notification id : " + notification.getId() + ", notification " + notification.getNotification());
                    if (notification.getId() == NID) {
                        found = true;
                    }
                }
            }
        }

        if(!found) {
            createNotificationChannel();

            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_IMMUTABLE exists only from Android M, so earlier versions pass no flags.
            // Tapping the notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

            Notification notification = new NotificationCompat.Builder(this, "IDDDD")
                    .setContentTitle("MeetFace")
                    .setContentText("화상회의가 실행중입니다.")
                    .setSmallIcon(R.drawable.appicon)
                    .setContentIntent(pendingIntent)
                    .build();

            startForeground(NID, notification);
        }
    }

    private void openRtc(int intentRoomId, int userId, String userName) {
        // Same room with a live view means the page is already loaded, so it is not reloaded.
        if(webView != null && this.roomId == intentRoomId) {
            Logger.info(TAG, "openRTC, already load RTC");
            return;
        } else if(webView != null) {
            // Clear the page of the previous room before loading the new one
            webView.loadUrl("javascript:document.open();document.close();");
            webView.clearHistory();
        }
        this.roomId = intentRoomId;

        // Built once, then reused across rooms until destroyWebView.
        if(webView == null) {
            webView = new VisibleWebView(this);
            // attachWebView finds the view among a layout's children by id, so it needs one.
            // Before API 17 the current time, cast to int, is used.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.setId(View.generateViewId());
            } else {
                webView.setId((int)System.currentTimeMillis());
            }
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.setBackgroundColor(0xFF000000);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets the page start media playback without a user tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Blocks http subresources on the https page.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Logger.info(TAG, "onReceivedSslError : " + error);
                    // Any certificate error cancels the load; no error is let through.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded in this same WebView instead of being handed to
                    // another app.
                    view.loadUrl(url);
                    return true;
                }

            });

            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onPermissionRequest(PermissionRequest request) {
                    Logger.info(TAG, "onPermissionRequest : " + request);

                    // Below Lollipop the request is neither granted nor denied.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        return;
                    Uri origin = request.getOrigin();
                    // Only an https origin whose host equals ServerConfig.getVcHost(), compared
                    // case-insensitively, is granted; a null origin or any other host is denied.
                    // String.valueOf turns a null configured host into the text "null" instead of
                    // throwing.
                    if(origin == null || !"https".equals(origin.getScheme())
                            || !String.valueOf(ServerConfig.getVcHost()).equalsIgnoreCase(origin.getHost())) {
                        request.deny();
                        return;
                    }
                    // Grants every resource the page asked for.
                    request.grant(request.getResources());
                }

            });
        }

        final String url = String.format("https://%s:%d/page/index.html?roomId=%d&userId=%d&userName=%s(M)&organization=SampleOrg&gc=%s&sc=MT", ServerConfig.getVcHost(), ServerConfig.getVcPort(),
                intentRoomId, userId, Uri.encode(userName), AppPreferences.getInstance(this).getGroupCode());
        webView.loadUrl(url);
    }

    class LocalBinder extends Binder {
        RTCService getService() {
            return RTCService.this;
        }
    }

    /**
     * Returns bindService's result, true when the bind request was accepted. The bind intent
     * carries no extras, so only the start intent delivers room and user to onStartCommand. conn
     * receives the LocalBinder.
     */
    public static boolean startRtcService(Context context, int roomId, int userId, String userName, ServiceConnection conn) {
        Intent intent = new Intent(context, RTCService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("RID", roomId);
        intent.putExtra("UID", userId);
        intent.putExtra("UNAME", userName);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        return context.bindService(new Intent(context, RTCService.class), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * If clients are still bound, the service keeps running until they unbind.
     */
    public static void stopRtcService(Context context) {
        context.stopService(new Intent(context, RTCService.class));
    }
}
