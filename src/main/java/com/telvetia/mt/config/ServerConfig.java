/*
 * Static access to the app's server endpoints and the start-up of its chat connections, backed by
 * ServerPreferences. The getters read saved hosts and ports; push, talk, TDS, file and MQTT hosts
 * go through host(), so an empty saved value becomes a built-in default, while the VC host is
 * returned as saved. setServerInfo and the VC setters write the same preferences back. start()
 * uses the talk host and port to set up two socket clients and then the protocol client; the
 * getters only return meaningful values once initSettings has handed the Application to
 * ServerPreferences.
 */
package com.telvetia.mt.config;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.connection.TasClient;
import com.telvetia.mt.connection.TasClient2;
import com.telvetia.mt.net.tas.module.ProtocolConfig;
import com.telvetia.mt.net.tas.module.ProtocolHolder;
import com.telvetia.mt.preferences.ServerPreferences;
import com.telvetia.mt.protocol.TSProtocol;

public class ServerConfig {
	private static final String TAG = "b";
	public final static int DEFAULT_VALUE = 0;

	public final static int PUSH_PORT = 14000;
	public final static int TALK_PORT = 15000;
	public final static int TDS_PORT = 25000;
    public final static int FILE_PORT = 9092;
    public final static int MQTT_PORT = 1887;

	/**
	 * Hosts and ports come from the server settings (ServerInfoActivity); a host never saved there
	 * falls back to the default server.
	 */
	public static String getPushHost() {
		return host(ServerPreferences.getPushServerIp());
	}
	public static int getPushPort() {
		return ServerPreferences.getPushServerPort();
	}
	public static String getTalkHost() {
		return host(ServerPreferences.getTalkServerIp());
	}
	public static int getTalkPort() {
		return ServerPreferences.getTalkServerPort();
	}
	public static String getTdsHost() {
		return host(ServerPreferences.getTdsServerIp());
	}
	public static int getTdsPort() {
		return ServerPreferences.getTdsServerPort();
	}
	/**
	 * Both null and "" count as empty for TextUtils.isEmpty, so a cleared setting behaves the same
	 * as one never saved. Any non-empty string, even whitespace, is returned unchanged.
	 */
	private static String host(String saved) {
		return TextUtils.isEmpty(saved) ? "messenger.example" : saved;
	}
    /**
     * Unlike the other hosts, this is not passed through host(), so an empty saved VC host stays
     * empty.
     */
    public static String getVcHost() {
        return ServerPreferences.getVcIp();
    }
    public static int getVcPort() {
        return ServerPreferences.getVcPort();
    }

    /**
     * Call this before any getter or setter here, since all of them delegate to ServerPreferences.
     */
    public static void initSettings(Application application) {
        ServerPreferences.init(application);
    }

    /**
     * Returns false only when the talk host is empty; otherwise it performs the whole start
     * sequence and returns true. The legacy clients are reset and given the talk endpoint before
     * TSProtocol and ProtocolHolder are set up, and the ProtocolHolder client is started last.
     */
    public static boolean start() {
		if (TextUtils.isEmpty(ServerConfig.getTalkHost())) {
			return false;
		}

		// 소켓 커넥션 초기화
		TasClient2.reset();
		// reset() comes before getInstance().init(...) so the init call applies to a fresh
		// instance rather than one left from an earlier start().
		TasClient2.getInstance().init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());
		TasClient.reset();
		TasClient.getInstance().init(ServerConfig.getTalkHost(), ServerConfig.getTalkPort());

		// 소켓 프로토콜 초기화
		TSProtocol.Companion.init(TMTApplication.appContext);
		// initialize() runs before getInstance(), so start() is called on the client set up here.
		ProtocolHolder.Companion.initialize();
		// The three numeric arguments evaluate to 100000, 5000 and 600000; the host and port are
		// the same talk endpoint given to both socket clients.
		ProtocolHolder.TasClient.getInstance().start(TMTApplication.appContext,
				new ProtocolConfig(ServerConfig.getTalkHost(), ServerConfig.getTalkPort(),
						100 * 1000, 5 * 1000, 10 * 60 * 1000, "tmt-protocol.xml",
						new ProtocolConfig.SslConfig("TLS", "X509", "KEYSTORE_PASSWORD", "BKS", "mas.bks", false)));
		return true;
	}

	@SuppressLint("DefaultLocale")
	public static String getFileUrl() {
		return "http://" + host(ServerPreferences.getFileServerIp()) + ":" + ServerPreferences.getFileServerPort();
	}

	@SuppressLint("DefaultLocale")
	public static String getMqttUrl() {
		return "tcp://" + host(ServerPreferences.getMqttServerIp()) + ":" + ServerPreferences.getMqttServerPort();
	}

	public static void logServerInfo() {
        // Writes a single log entry of six lines; file and MQTT appear as full URLs, the others as
        // host:port.
        Logger.info(TAG, "-- Server Info --\n" +
                "TALK : " + ServerConfig.getTalkHost() + ":" + ServerConfig.getTalkPort() + "\n" +
                "PUSH : " + ServerConfig.getPushHost() + ":" + ServerConfig.getPushPort() + "\n" +
                "FILE : " + ServerConfig.getFileUrl() + "\n" +
                "MQTT : " + ServerConfig.getMqttUrl() + "\n" +
                "TDS : " + ServerConfig.getTdsHost() + ":" + ServerConfig.getTdsPort() + "\n" +
                "VC : " + ServerConfig.getVcHost() + ":" + ServerConfig.getVcPort());
    }

	/**
	 * Writes all five host/port pairs in one call; VC values are set separately through setVcHost
	 * and setVcPort. Passing an empty host makes the matching getter fall back to the default
	 * host.
	 */
	public static void setServerInfo(
			String talkHost, int talkPort, String pushHost, int pushPort,
			String fileHost, int filePort, String mqttHost, int mqttPort,
			String tdsHost, int tdsPort) {
		ServerPreferences.setTalkServerIp(talkHost);
		ServerPreferences.setTalkServerPort(talkPort);
		ServerPreferences.setPushServerIp(pushHost);
		ServerPreferences.setPushServerPort(pushPort);
		ServerPreferences.setFileServerIp(fileHost);
		ServerPreferences.setFileServerPort(filePort);
		ServerPreferences.setMqttServerIp(mqttHost);
		ServerPreferences.setMqttServerPort(mqttPort);
		ServerPreferences.setTdsServerIp(tdsHost);
		ServerPreferences.setTdsServerPort(tdsPort);
	}

    public static void setVcHost(String host) {
        ServerPreferences.setVcIp(host);
    }

    public static void setVcPort(int port) {
        ServerPreferences.setVcPort(port);
	}
}
