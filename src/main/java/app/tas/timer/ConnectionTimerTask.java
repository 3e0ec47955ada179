package app.tas.timer;

import app.push.PushNetwork;

import java.util.TimerTask;

/**
 * App이 foreground인 동안 주기적으로 연결을 확인하고, 끊겨 있으면 다시 접속한다.
 */
public class ConnectionTimerTask extends TimerTask {

    private PushNetwork network;

    public ConnectionTimerTask(PushNetwork network) {
        this.network = network;
    }

    @Override
    public void run() {
        if (!network.isConnected() && !network.isConnecting()) {
            network.connect();
        }
    }
}
