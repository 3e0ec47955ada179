/*
 * Decides when the push connection should be opened, re-opened or watched, based on registration,
 * persistent mode and whether the app is in the foreground. Callers must run init first, because
 * it creates the shared PushNetwork and loads preferences that every other method dereferences.
 * start and stop set the started flag, which gates the delayed wakeup runnables. setAppForeground,
 * start and stop each schedule a foreground check on the handler. In non-persistent mode that
 * check connects weakly and runs a three-minute connection timer while the app is in the
 * foreground, and stops the timer otherwise.
 */
package app.push;

import android.content.Context;
import android.os.Handler;

import app.preference.Preferences;
import app.tas.timer.ConnectionTimerTask;
import com.telvetia.pc.core.receiver.NetworkChangeReceiver;
import com.telvetia.mt.util.Logger;

import java.util.Timer;

/**
 * Foreground 상태를 체크하고 App 상황에 따라 Push를 연결하는 것을 결정
 *
 */
public class PushConnectionManager {

    private static final String TAG = "c";

    /**
     * Created eagerly when the class loads, so the no-argument Handler below binds to the Looper
     * of the thread that first touches this class.
     */
    private static PushConnectionManager instance = new PushConnectionManager();

    public static PushConnectionManager getInstance() {
        return instance;
    }

    /**
     * Stays null until init runs.
     */
    private Preferences preferences;

    /**
     * Set by start and cleared by stop; wakeup and wakeupWeakly do nothing while it is false.
     */
    private boolean started = false;
    private Handler handler = new Handler();
    private PushNetwork network;
    private Context context;
    private boolean appForeground = false;

    /**
     * Set to null by cancelTimer and recreated by startTimer, because a cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    private Timer timer = new Timer();

    private Runnable wakeupRunnable = new Runnable() {

        public void run() {

            Logger.info(TAG, "wakeupRunnable, call");
            performWakeup(false);
        }
    };

    private Runnable weakWakeupRunnable = new Runnable() {

        public void run() {

            performWakeup(true);
        }
    };

    /**
     * Runs 2000 ms after a foreground change in non-persistent mode. If registered and in the
     * foreground, it asks for a weak wakeup when disconnected and restarts the periodic timer. In
     * every other case it stops the timer.
     */
    private Runnable foregroundRunnable = new Runnable() {

        public void run() {
            Logger.info(TAG, "foregroundRunnable call, isAppForeground : " + appForeground);

            if (Preferences.getInstance().isRegistration()) {
                if (isAppForeground()) {
                    if (!network.isConnected()) {
                        wakeupWeakly();
                    }

                    startTimer();
                } else {
                    cancelTimer();
                }
            } else {
                cancelTimer();
            }
        }
    };

    private PushConnectionManager() {
    }

    private void scheduleForegroundCheck() {

        // In persistent mode no foreground check is scheduled, so the timer is left alone.
        // Removing the pending callback first collapses rapid calls into one check 2000 ms after
        // the last call.
        if (!preferences.isPersistent()) {
            handler.removeCallbacks(foregroundRunnable);
            handler.postDelayed(foregroundRunnable, 2000);
        }
    }

    private void startTimer() {
        // Cancelling first keeps at most one periodic ConnectionTimerTask alive across repeated
        // foreground checks.
        cancelTimer();

        if (timer == null) {
            timer = new Timer();
        }

        // First run after 180000 ms (three minutes), then repeated every 180000 ms.
        timer.schedule(new ConnectionTimerTask(network), 180000, 180000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A weak wakeup only connects when no connection exists. A full wakeup reconnects, unless the
     * link is up and recently active.
     */
    private void performWakeup(boolean isWeakly) {

        if (!Preferences.getInstance().isRegistration()) {
            Logger.info(TAG, "wakeup, isRegistration false");
            return;
        } else {
            Logger.info(TAG, "wakeup, isConnected : " + network.isConnected() + ", " + "isConnecting : " + network.isConnecting() + ", " + "isWeakly : " + isWeakly);
        }

        // Example: an attempt started at t and checked at t+10000 returns early; at t+20000 it
        // proceeds. A connect time of 0 means no attempt, so nothing waits.
        if (!network.isConnected() && network.isConnecting()) { // 연결 시도 후 15초가 지나지 않았으면 대기한다
            long connectAttemptedTime = network.getLastConnectTime();
            if (connectAttemptedTime != 0L && System.currentTimeMillis() - connectAttemptedTime < 15000) {
                return;
            }
        }

        if (isWeakly) {
            if (!network.isConnected()) {
                network.connect();
            }
        } else {
            if (network.isConnected()) {
                long currentTime = System.currentTimeMillis();
                long lastReceivedTime = network.getLastReceiveTime();
                long gapTime = currentTime - lastReceivedTime;
                // Example: connected, with the last response 500 ms ago, so no reconnect. With the
                // last response 5000 ms ago, it falls through to reconnect. A last-receive time of
                // 0 also skips the reconnect.
                if (lastReceivedTime == 0L || (lastReceivedTime != 0L && gapTime < 1000)) {
                    Logger.info(TAG, "wakeup, no wake up, gapTIme : " + gapTime);
                    return;
                }
            }

            // Reached when disconnected, or when connected but quiet for at least 1000 ms; closes
            // the client and then posts a new connect.
            network.reconnect();
        }
    }

    /**
     * 서버와의 연결을 끊는다.
     */
    public void closeNetwork() {

        network.closeConnection();
    }

    /**
     * 서버와의 네트워크 instance를 구한다.
     *
     * @return 네트워크 instance
     */
    public PushNetwork getNetwork() {
        return this.network;
    }

    /**
     * TPC 매니저를 초기화한다.
     *
     * @param context 초기화에 사용할 Context
     */
    public void init(Context context) {

        // The network and its connectivity receiver are created only once. A later init call
        // replaces context and preferences, but network stays built on the first context.
        this.context = context;

        preferences = Preferences.getInstance();

        if (network == null) {
            network = new PushNetwork(context);
            new NetworkChangeReceiver().registerNetworkListener(context);
        }
    }

    /**
     * 현재 foreground 상태를 구한다.
     *
     * @return foreground 상태
     */
    public boolean isAppForeground() {

        return appForeground;
    }

    /**
     * ACK를 전송한다.
     *
     * @param uuid Push UUID
     * @param ackType ACK Type
     */
    public void requestAck(String uuid, int ackType) {
        if (!preferences.isRegistration()) {
            Logger.info(TAG, "requestAck, isRegistration false");
            return;
        }
        network.requestAck(uuid, ackType);
    }

    /**
     * App의 Foreground 상태를 설정하는 함수
     *
     * @param foregroundState foreground 상태
     */
    public void setAppForeground(boolean foregroundState) {
        Logger.info(TAG, "setAppForeground() call");
        // The flag is read when the delayed foreground check runs, so only the last value set
        // within the 2000 ms window counts.
        appForeground = foregroundState;
        scheduleForegroundCheck();
    }

    /**
     * Push 연결을 시작한다.
     */
    public void start() {
        Logger.info(TAG, "start() call");

        if (!preferences.isRegistration()) {
            Logger.info(TAG, "wakeupRunnable, isRegistration false");
            return;
        }

        // Set before connecting so that wakeup calls made during the attempt are accepted.
        started = true;
        scheduleForegroundCheck();
        network.connect();
    }

    /**
     * Push 연결을 중단한다.
     */
    public void stop() {
        Logger.info(TAG, "stop() call");

        if (preferences.isRegistration()) {
            Logger.info(TAG, "wakeupRunnable, isRegistration false");
            return;
        }

        // Only blocks new wakeup calls; a runnable already posted to the handler still runs.
        started = false;
        scheduleForegroundCheck();
        network.stopConnection();
    }

    /**
     * 잠시 후 재접속을 시도한다.
     */
    public void wakeup() {
        Logger.info(TAG, "wakeup() call isStart : " + started);
        if(!started) return;

        // Removing first means several calls within a second produce one wakeup, 1000 ms after the
        // last call.
        handler.removeCallbacks(wakeupRunnable); //중복 실행 방지
        handler.postDelayed(wakeupRunnable, 1000);
    }

    /**
     * 잠시 후 연결되어 있지 않을 때만 접속을 시도한다.
     */
    public void wakeupWeakly() {
        Logger.info(TAG, "wakeupWeakly() call isStart : " + started);
        if(!started) {
            return;
        }

        // Separate from wakeupRunnable, so a pending weak wakeup and a pending full wakeup do not
        // cancel each other.
        handler.removeCallbacks(weakWakeupRunnable);
        handler.postDelayed(weakWakeupRunnable, 1000);
    }
}
