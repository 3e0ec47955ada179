package com.telvetia.mt.core.net;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Base of the TAS socket clients: the server address set by init, the network thread the client
 * works on, and the handler that hears connection check results.
 */
public abstract class BaseClient {
	protected String mIpAddress;
	protected int mPort;
	protected HandlerThread mNetworkThread;
	protected Handler mCheckConnectionResultHandler;
	protected boolean mNetworkAvailable = true;

	/**
	 * Sets the server the next connection goes to.
	 */
	public void init(String ipAddress, int port) {
		mIpAddress = ipAddress;
		mPort = port;
	}

	public void setNetworkAvailable(boolean available) {
		mNetworkAvailable = available;
	}

	/**
	 * Posts a connection check result (0 connected, -1 connect failed, -2 error) as msg.what to the
	 * handler given to the check.
	 */
	protected void sendConnectionCheckResult(int result) {
		if (mCheckConnectionResultHandler != null) {
			mCheckConnectionResultHandler.sendEmptyMessage(result);
		}
	}

	protected abstract void startup();

	public abstract void cleanup();

	public abstract boolean connect(String ip, int port, TasManager.OnConnectListener listener) throws UnknownHostException, IOException;

	public abstract void disconnect();
}
