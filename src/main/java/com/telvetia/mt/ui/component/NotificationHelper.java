/*
 * Builds and posts the app's notifications through one lazily created instance holding the
 * context, preferences and NotificationManager. showNotificationWithWakeLock and
 * showNotificationSilently both feed showNotification, which reads the intent's extras, picks a
 * title by talk type, records the last notified id in preferences, works out sound and vibration
 * from settings and the do-not-disturb window, then finds or creates a matching channel before
 * posting. The do-not-disturb notice uses its own fixed channel and stays ongoing. The cancel
 * methods clear fixed ids and reset the matching saved id in preferences.
 */
package com.telvetia.mt.ui.component;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.telvetia.mt.AppState;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.ui.settings.SettingsAlarmDoNotDisturbActivity;
import com.wemeets.meettalk.yura.R;

import java.util.List;

/**
 * 대화, 쪽지, 프로젝트 알림을 생성하고 취소하는 클래스
 */

public class NotificationHelper {
    private static final String DEFAULT_CODE = "kka";
    /**
     * Title placed on a throwaway notification in setup so detectTextColor can find the TextView
     * that renders the title.
     */
    private static final String SAMPLE_TEXT = "SOME_SAMPLE_TEXT";
    private static final String TAG = "c";
    /**
     * Created on the first getInstance call; the context passed then is kept for every later call.
     */
    private static NotificationHelper instance;
    private Context context;
    private AppPreferences prefs = null;
    /**
     * Null until setup succeeds or falls back; a non-null value makes later setup calls return at
     * once.
     */
    private Integer textColor = null;
    private NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        prefs = AppPreferences.getInstance(context);
    }

    public void setup() {
        if (textColor != null) {
            return;
        }
        try {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(SAMPLE_TEXT);
            builder.setTicker("Utest");
            builder.setContentIntent(null);

            Notification notification = builder.getNotification();

            ViewGroup group = new LinearLayout(context);
            // Inflates the sample notification's content view into a detached LinearLayout so its
            // TextViews can be inspected without posting anything.
            ViewGroup notificationLayout = (ViewGroup) notification.contentView.apply(context, group);
            detectTextColor(notificationLayout);
            group.removeAllViews();
        } catch (Exception ignored) {
            // Any failure while building or inflating the sample leaves android.R.color.white as
            // the stored value.
            textColor = android.R.color.white;
        }
    }

    /**
     * After a reboot the do-not-disturb notice is posted again while the setting is on.
     */
    public static void onBootCompleted(Context context) {
        NotificationHelper helper = getInstance(context);
        if (StringUtils2.isTrue(helper.prefs.getDoNotDisturb())) {
            helper.showDoNotDisturbNotice();
        }
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    private void showNotification(Intent notificationIntent, boolean withSound, int notificationID) {
        String ringtoneFile = prefs.getAlarmSelectFile();
        // Points at a raw resource in this package named by the alarm file preference, and is used
        // both as the channel sound and the builder sound.
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + ringtoneFile);
        PendingIntent pendingIntent;

        // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there; the current time as request code gives each notification its own PendingIntent
        // instead of reusing an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        TalkRoom talkRoom = notificationIntent.getParcelableExtra("ROOM_INFO");
        String senderInfo = notificationIntent.getStringExtra("SENDER_INFO");
        String talkMessage = notificationIntent.getStringExtra("MESSAGE");
        // A missing TALK_TYPE extra defaults to 4097, which falls to the final else branch and the
        // general talk title.
        int talkType = notificationIntent.getIntExtra("TALK_TYPE", 4097);
        String title;
        // Each branch both chooses the title and saves which room, letter thread or project reply
        // was last notified: 4099 and 4098 save the room id with schedule or album titles, 4100
        // saves LETTER_ID, 4101 saves PROJECT_REPLY_ID (as text, -1 when absent), anything else
        // saves the room id.
        if (talkType == 4099) {
            prefs.setLastNotiRoomId(talkRoom.roomId);
            title = context.getResources().getString(R.string.talk_schedule_title);
        } else if (talkType == 4098) {
            prefs.setLastNotiRoomId(talkRoom.roomId);
            title = context.getResources().getString(R.string.talk_album_title);
        } else if (talkType == 4100) {
            prefs.setLastNotiThreadId(notificationIntent.getStringExtra("LETTER_ID"));
            title = context.getResources().getString(R.string.letter);
        } else if (talkType == 4101) {
            prefs.setLastNotiReplyId("" + notificationIntent.getIntExtra("PROJECT_REPLY_ID", -1));
            title = context.getResources().getString(R.string.project);
        } else {
            prefs.setLastNotiRoomId(talkRoom.roomId);
            title = context.getResources().getString(R.string.noti_talk_title);
        }

        // 프로젝트의 알림일 경우엔 처리 안함
        if (talkType != 4101) {
            // A room of type 30 always shows the fixed timeset text; otherwise the real message
            // shows only when preview is on and it is non-empty, else the generic talk text
            // replaces it.
            if (talkRoom != null && talkRoom.roomType == 30) {
                talkMessage = context.getResources().getString(R.string.toast_timeset_message);
            } else if (StringUtils2.isTrue(prefs.getMessagePreview())) {
                if (StringUtils2.isEmpty(talkMessage)) {
                    talkMessage = context.getResources().getString(R.string.toast_talk_message);
                }
            } else {  // 메시지 미리 보기 여부 설정 값에서 FALSE 일경우
                talkMessage = context.getResources().getString(R.string.toast_talk_message);
            }
        }

        // 방해금지가 설정되어 있을 경우, 기본 알림 발생 여부(소리, 진동)의 기본값이 False가 되도록 함
        // 방해금지 설정 여부 확인
        boolean isDoNotDisturb;
        boolean isSound;
        boolean isVibrate;
        String currentTime = DateUtils.getCurrentTime("HHmmss");

        // Do-not-disturb applies only when the setting is on and the current HHmmss time falls
        // inside the saved start and end, for example 230000 to 070000 with the clock at 013000 if
        // DateUtils.isBetween handles the wrap past midnight.
        isDoNotDisturb = (StringUtils2.isTrue(prefs.getDoNotDisturb()) && DateUtils.isBetween(currentTime, prefs.getDoNotDisturbStart(), prefs.getDoNotDisturbEnd(), "HHmmss"));
        if (withSound) {
            // Sound needs the ringtone setting on, no active do-not-disturb, and either the
            // talking-ringtone setting on or AppState.isReady false; vibration needs only the
            // vibrate setting and no do-not-disturb.
            isSound = StringUtils2.isTrue(prefs.getRingtone()) && !isDoNotDisturb && (StringUtils2.isTrue(prefs.getTalkingRingtoneAlarm()) || !AppState.isReady);
            isVibrate = StringUtils2.isTrue(prefs.getVibratorAlarm()) && !isDoNotDisturb;
        } else {
            isSound = false;
            isVibrate = false;
        }

        // A millisecond timestamp gives a fresh id for any channel created below, so a new channel
        // never collides with one just deleted.
        String channelId = DateUtils.getNowString("yyyyMMddHHmmssSSS");
        String channelName = context.getResources().getString(R.string.noti_channel_vibrate);
        if (!isVibrate) {
            channelName = context.getResources().getString(R.string.noti_channel_no_vibrate);
        }
        // Notification id 4099 uses the letter channel names, so letter notifications get channels
        // separate from talk ones.
        if (notificationID == 4099) {
            channelName = context.getResources().getString(R.string.letter_channel_vibrate);
            if (!isVibrate) {
                channelName = context.getResources().getString(R.string.letter_channel_no_vibrate);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
            NotificationChannel selectedChannel = null;
            if (channelList != null) {
                for (NotificationChannel channel : channelList) {
                    // Channels are matched by name; within that name, one whose vibration, sound
                    // path and importance all equal the wanted settings is reused and every other
                    // is deleted, because a channel's sound and vibration cannot be changed after
                    // creation.
                    if (channel.getName().equals(channelName)) {
                        Uri channelSound = channel.getSound();
                        boolean channelVibrate = channel.shouldVibrate();
                        Logger.debug(TAG, "Channel name" + channel.getName());
                        // 진동, 소리, 중요도 설정이 모두 일치하는 채널만 재사용하고 나머지는 삭제
                        if (isVibrate == channelVibrate
                                && (!isSound || (channelSound != null && soundUri.getPath().equalsIgnoreCase(channelSound.getPath())))
                                && (isSound || channelSound == null)
                                && (!isDoNotDisturb || channel.getImportance() == NotificationManager.IMPORTANCE_DEFAULT)
                                && (isDoNotDisturb || channel.getImportance() == NotificationManager.IMPORTANCE_HIGH)) {
                            selectedChannel = channel;
                        } else {
                            Logger.debug(TAG, "Channel Delete!!!");
                            Logger.debug(TAG, "isVibrate=$isVibrate, channelVibrate=$channelVibrate");
                            Logger.debug(TAG, "isSound=$isSound, path=" + soundUri.getPath());
                            Logger.debug(TAG, "channelSound=$channelSound, channelSound=" + (channelSound != null ? channelSound.getPath() : "null"));
                            Logger.debug(TAG, "isDoNotDisturb=$isDoNotDisturb, importance=" + (channel.getImportance() == NotificationManager.IMPORTANCE_HIGH ? "HIGH" : "DEF"));
                            notificationManager.deleteNotificationChannel(channel.getId());
                        }
                    }
                }

                // When no existing channel matches, a new one is made with DEFAULT importance
                // during do-not-disturb and HIGH otherwise, which is exactly what the matching
                // test above checks for next time.
                if (selectedChannel == null) {
                    selectedChannel = new NotificationChannel(channelId, channelName, (isDoNotDisturb) ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_HIGH);
                    if (isSound) {
                        selectedChannel.setSound(soundUri, new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                    } else {
                        selectedChannel.setSound(null, null);
                    }
                    if (isVibrate) {
                        // The pattern is delay then alternating on and off: wait 1s, vibrate 1s,
                        // pause 1s; the single 0 entry with vibration disabled means no vibration.
                        selectedChannel.setVibrationPattern(new long[]{1000, 1000, 1000});
                        selectedChannel.enableVibration(true);
                    } else {
                        selectedChannel.setVibrationPattern(new long[]{0});
                        selectedChannel.enableVibration(false);
                    }
                    notificationManager.createNotificationChannel(selectedChannel);
                }
                // Below Android 8 this point is not reached and the timestamp id is passed to the
                // builder unused by the system.
                channelId = selectedChannel.getId();
            }
        }
        // The converted Spannable is used both as the collapsed text and as the expanded big text.
        Spannable spanTalkMsg = TalkMessageUtil.Companion.convertTalkNotifySpannable(context, talkMessage);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title);
        // The unread badge count defaults to 1 when UNREAD_COUNT is absent.
        builder.setNumber(notificationIntent.getIntExtra("UNREAD_COUNT", 1));
        builder.setTicker(title);
        builder.setContentText(spanTalkMsg);
        builder.setSmallIcon(R.drawable.appstatus);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        // Builder sound and vibration mirror the channel settings; they take effect on systems
        // without channels, where the channel is not used.
        if (isSound) {
            builder.setSound(soundUri);
        }
        if (isVibrate) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            builder.setVibrate(new long[]{1000, 1000, 1000});
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setVibrate(new long[]{0});
        }

        // The expanded view shows the sender info as its title while the collapsed view keeps the
        // type-based title.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.setBigContentTitle(senderInfo);
        bigTextStyle.bigText(spanTalkMsg);

        Notification notification = bigTextStyle.build();
        // 기존 알림 삭제
        notificationManager.cancel(notificationID);
        // The old notification with the same id is cancelled first, so the new one is posted as a
        // fresh alert rather than a silent update.
        notificationManager.notify(notificationID, notification);
    }

    // 방해 금지 기능 출력
    private void showDoNotDisturbNotification(Intent notificationIntent, int id, String title, String message) {
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE with a time-based request code gives the notice a PendingIntent that
        // cannot be altered by the receiver.
        pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        // Recreating a channel with an existing id only updates its name, so this fixed id keeps
        // one silent, non-vibrating channel for the notice.
        String channelId = "do_not_disturb";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title);
        builder.setTicker(title);
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.appstatus);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon));
        builder.setContentIntent(pendingIntent);
        // Ongoing and not auto-cancelled, so the notice stays until cancelled by id.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        Notification notification = new NotificationCompat.BigTextStyle(builder).bigText(message + " \n").build();

        notificationManager.cancel(id);
        notificationManager.notify(id, notification);
    }

    /**
     * Walks children in order and stops at the first TextView showing SAMPLE_TEXT, storing its
     * default color and returning true.
     */
    private boolean detectTextColor(ViewGroup viewGroup) {
        int children = viewGroup.getChildCount();
        for (int i = 0; i < children; i++) {
            if (viewGroup.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) viewGroup.getChildAt(i);

                if (SAMPLE_TEXT.equals(textView.getText().toString())) {
                    textColor = textView.getTextColors().getDefaultColor();

                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getMetrics(metrics);

                    return true;
                }
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                // Returns the result of the first nested ViewGroup it meets, so siblings after
                // that group are not searched even when the branch finds nothing.
                return detectTextColor((ViewGroup) viewGroup.getChildAt(i));
            }
        }

        return false;
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * Letter notifications are posted and cancelled under id 4099; clearing the saved thread id
     * keeps preferences in step with the shade.
     */
    public void cancelLetterNotification() {
        notificationManager.cancel(4099);
        prefs.setLastNotiThreadId("");
    }

    public void cancelProjectReplyNotification() {
        Logger.info(TAG, "cancelNotificationProjectReply");
        notificationManager.cancel(4100);
        prefs.setLastNotiReplyId("");
    }

    public void cancelTalkNotification() {
        notificationManager.cancel(4097);
        // -1 marks that no room notification is outstanding.
        prefs.setLastNotiRoomId(-1);
    }

    public int getSavedRoomId() {
        return prefs.getLastNotiRoomId();
    }

    public String getSavedLetterId() {
        return prefs.getLastNotiThreadId();
    }

    public void showDoNotDisturbNotice() {
        String title = context.getResources().getString(R.string.do_not_disturb_setting);
        // Start and end are stored as HHmmss and shown as am/pm hours and minutes, for example "aa
        // hh:mm" turning 230000 into an evening 11:00.
        String summary = String.format("%s ~ %s",
                DateUtils.convertFormat(prefs.getDoNotDisturbStart(), "HHmmss", "aa hh:mm"),
                DateUtils.convertFormat(prefs.getDoNotDisturbEnd(), "HHmmss", "aa hh:mm")
        );
        Intent notifyIntent = new Intent(context, SettingsAlarmDoNotDisturbActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The notice always uses id 4098.
        showDoNotDisturbNotification(notifyIntent, 4098, title, summary);
    }

    /**
     * A null intent is logged and ignored; otherwise the notification is posted with sound allowed
     * and the screen is woken.
     */
    public void showNotificationWithWakeLock(Intent notificationIntent, int notificationID) {
        if (notificationIntent == null) {
            Logger.debug(TAG, "intent is NULL");
            return;
        }

        showNotification(notificationIntent, true, notificationID);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and
        // ON_AFTER_RELEASE keeps it lit a little after release.
        PowerManager.WakeLock mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TMT Solution");
        // The timeout releases the lock by itself after 8000 ms, so no explicit release call is
        // needed.
        mWakeLock.acquire(8000);
    }

    /**
     * Same path as the wake-lock variant but with sound and vibration forced off and no screen
     * wake.
     */
    public void showNotificationSilently(Intent notificationIntent, int notificationID) {
        showNotification(notificationIntent, false, notificationID);
    }
}
