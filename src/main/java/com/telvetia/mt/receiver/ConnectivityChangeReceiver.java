/*
 * Tracks system connectivity-change broadcasts and passes the current network's state on to
 * TasClient2. Each matching broadcast overwrites the stored state, network infos, reason and
 * failover flag, so the getters always return what the latest broadcast carried. Broadcasts with
 * any other action are logged and change nothing.
 */
package com.telvetia.mt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;

import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.util.Logger;

import java.util.HashMap;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
  private static final String TAG = ConnectivityChangeReceiver.class.getSimpleName();
  private Context context;
  /**
   * Keyed by handler, so registering the same handler again replaces its event code instead of
   * adding a second entry.
   */
  private HashMap<Handler, Integer> handlers = new HashMap();
  private NetworkInfo networkInfo;
  private NetworkInfo otherNetworkInfo;
  /**
   * Stays UNKNOWN until the first connectivity broadcast arrives.
   */
  private ConnectivityChangeReceiver.ConnectionState state = ConnectivityChangeReceiver.ConnectionState.UNKNOWN;
  private boolean disconnected;
  private boolean failover;
  private String reason;
  public NetworkInfo getNetworkInfo() {
    return this.networkInfo;
  }

  public NetworkInfo getOtherNetworkInfo() {
    return this.otherNetworkInfo;
  }

  public String getReason() {
    return this.reason;
  }

  public ConnectivityChangeReceiver.ConnectionState getState() {
    return this.state;
  }

  public boolean isFailover() {
    return this.failover;
  }

  public void registerHandler(Handler h, int event) {
    this.handlers.put(h, event);
  }

  public void unregisterHandler(Handler h) {
    this.handlers.remove(h);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // A different action returns early, leaving every stored field as it was.
    if (!action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
      Logger.warn(TAG, "onReceived() called with " + this.state.toString() + " and " + intent);
      return;
    }

    // A broadcast without the noConnectivity extra defaults to false, so it is recorded as
    // CONNECTED.
    boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
    if (noConnectivity) {
      this.state = ConnectivityChangeReceiver.ConnectionState.NOT_CONNECTED;
    } else {
      this.state = ConnectivityChangeReceiver.ConnectionState.CONNECTED;
    }
    // These four values are replaced together on every broadcast. An extra missing from this
    // broadcast clears the earlier value to null or false.
    this.networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
    this.otherNetworkInfo = (NetworkInfo)intent.getParcelableExtra("otherNetwork");
    this.reason = intent.getStringExtra("reason");
    this.failover = intent.getBooleanExtra("isFailover", false);

    Logger.debug(TAG, "onReceive(): mNetworkInfo=" + this.networkInfo + " mOtherNetworkInfo = " + (this.otherNetworkInfo == null ? "[none]" : this.otherNetworkInfo + " noConn=" + noConnectivity) + " mState=" + this.state.toString());

      // Expects the broadcast to carry a networkInfo extra, since it is dereferenced without a
      // null check. Only a network that is both connected and available marks TasClient2
      // available, and a disconnected network marks it unavailable again.
      if (this.networkInfo.isConnected() && this.networkInfo.isAvailable()) {
        Logger.info(TAG, "current network is connected..");
        TasClient2.getInstance().setNetworkAvailable(true);
      } else if (this.networkInfo.isConnectedOrConnecting()) {
        Logger.warn(TAG, "current network is isConnectedOrConnecting..");
      } else {
        // Reached only when the network is neither connected nor connecting.
        if (!this.networkInfo.isConnected()) {
            Logger.error(TAG, "current network is disconnected..so disconnect socket");
            TasClient2.getInstance().setNetworkAvailable(false);
        }
      }
  }

  public static enum ConnectionState {
    UNKNOWN,
    CONNECTED,
    NOT_CONNECTED;
  }

}
