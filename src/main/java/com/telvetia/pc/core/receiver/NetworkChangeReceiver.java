/*
 * Watches connectivity and wakes the push connection when a usable network appears. On Lollipop
 * and later, registerNetworkListener installs a NetworkCallback for Wi-Fi, cellular, Ethernet and
 * VPN transports and keeps the networks that are currently up in networkList. On older versions it
 * registers a separate receiver for the connectivity broadcast, and that receiver's onReceive
 * checks the active network. Both paths end in notifyNetworkChanged, which asks
 * PushConnectionManager for a weak wakeup.
 */
package com.telvetia.pc.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import app.push.PushConnectionManager;
import com.telvetia.mt.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Class NetworkChangeReceiver.java
 * <p/>
 *
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Reports whether the active network uses one of the four transports the callback also listens
     * for. From Marshmallow on it reads the capabilities of getActiveNetwork, and a null network
     * or null capabilities gives false. Before Marshmallow it falls back to
     * NetworkInfo.isConnected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network actNw = cm.getActiveNetwork();
            if (actNw != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(actNw);
                boolean isNetwork = false;
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] isNetwork actNw :" + ((nc == null) ? "actNw is null" : nc.toString()));
                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                            nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        isNetwork = true;
                    }
                }
                return isNetwork;
            }
            return false;
        } else {
            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            if (nwInfo != null && nwInfo.isConnected()) {
                Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] isNetwork true :" + nwInfo.getTypeName());
                return true;
            } else {
                return false;
            }
        }

    }


    /**
     * Both detection paths reach the push layer only through here, and they use the weak wakeup
     * rather than the plain wakeup the keep-alive receiver calls.
     */
    private void notifyNetworkChanged() {
        PushConnectionManager.getInstance().wakeupWeakly();
    }

    public void registerNetworkListener(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback captures connectivityManager so that onAvailable can log the
            // capabilities of each new network.
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(final Network network) {
                    super.onAvailable(network);
                    // The list grows by one for each available network, so its size counts the
                    // networks that are up right now.
                    networkList.add(network);
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] onAvailable : " + network + ", networkList : " + networkList.size());
                    NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] network :" + ((nc == null) ? "actNw is null" : nc.toString()));
                    notifyNetworkChanged();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    networkList.remove(network);
                    // After a loss the wakeup fires only if another tracked network is still up.
                    // For example, losing Wi-Fi while cellular remains leaves size 1 and wakes;
                    // losing the last network leaves 0 and does not.
                    if (networkList.size() > 0) {
                        notifyNetworkChanged();
                    }
                    Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] onLost : " + network + ", networkList : " + networkList.size());
                }
            });
        } else {
            // A new receiver instance is registered, not this one. onReceive reads no fields, so
            // which instance handles the broadcast makes no difference.
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    private List<Network> networkList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nothing from the broadcast Intent is read. The current active network is queried
        // instead, and only a connected one triggers the wakeup.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] connect");
            notifyNetworkChanged();
        } else {
            Logger.debug("PARTIAL_SAVE_LOG_TAG", "[NetworkChangeReceiver] not connect");
        }
    }
}
