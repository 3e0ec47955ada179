/*
 * Fetches the server configuration and stores the returned endpoints in ServerConfig. makeBody
 * sends a JSON request with type "1". onReceive uses Gson to parse the OUT_JSON reply into the
 * inner Response class and passes its hosts and ports to ServerConfig, then notifies the handler.
 * The talk server address is not part of the reply and is taken again from ServerPreferences, so
 * it stays as it was while the other servers are replaced.
 */
package com.telvetia.mt.protocol.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.config.ServerConfig;
import com.telvetia.mt.preferences.ServerPreferences;
import com.telvetia.mt.protocol.COMMTasRequester;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Meeting Talk Configuration 정보를 조회하는 Request Interface
 */

public class GETCONFIGRequester extends COMMTasRequester {

    private static final String TAG = GETCONFIGRequester.class.getSimpleName();

    /**
     * Set only by a successful onReceive. Gson leaves fields that are missing from the JSON as
     * null, 0 or false.
     */
    private Response responseData;
    public String id = null;
    /**
     * setLoginInfo fills these public fields. makeBody does not read them.
     */
    public String pw = null;

    public GETCONFIGRequester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "GETCONFIG";
    }

    @Override
    protected TasBean makeBody() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");

        TasBean bean = new TasBean();
        // The body carries a single key, IN_JSON, that holds the serialized map, giving
        // {"type":"1"}.
        bean.setValue("IN_JSON", (new Gson()).toJson(map));
        return bean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            Gson gson = new Gson();
            String json = response.getBody().getValue("OUT_JSON", String.class);
            responseData = gson.fromJson(json, Response.class);

            // The talk server IP and port are read back from preferences and passed through
            // unchanged, because setServerInfo sets every server at once.
            String talk_ip = ServerPreferences.getTalkServerIp();
            int talk_port = ServerPreferences.getTalkServerPort();
            // The order of the arguments follows the setServerInfo parameter list: talk, push TAS,
            // public file service, MQTT and TDS, each as host and then port.
            ServerConfig.setServerInfo(talk_ip, talk_port, responseData.PushTasServerIP, responseData.PushTasServerPort, responseData.FileServicePublicIP, responseData.FileServicePublicPort, responseData.MqttIP, responseData.MqttPort, responseData.TdsIP, responseData.TdsPort);

            // The video conference host and port are stored through their own setters rather than
            // setServerInfo.
            ServerConfig.setVcHost(responseData.VideoConferenceIP);
            ServerConfig.setVcPort(responseData.VideoConferencePort);

            ServerConfig.logServerInfo();
        } else {
            // On failure ServerConfig is not touched, so any earlier settings stay in effect.
            Logger.log(TAG, "GETCONFIGRequester ==> responseBody status : " + getStatus());
        }
        if (mResultHandler != null) {
            Message message = mResultHandler.obtainMessage(12450, this);
            mResultHandler.sendMessage(message);
        } else {
            Logger.log(TAG, "mResultHandler is NULL");
        }
    }

    public void setLoginInfo(String id, String pw) {
        this.id = id;
        this.pw = pw;
    }

    public class Response {
        @SerializedName("PushTasServerIP")
        public String PushTasServerIP;

        @SerializedName("PushTasServerPort")
        public int PushTasServerPort;

        @SerializedName("FileServicePublicIP")
        public String FileServicePublicIP;

        @SerializedName("FileServicePublicPort")
        public int FileServicePublicPort;

        @SerializedName("isEnabledFileDownload")
        public boolean isEnabledFileDownload;

        @SerializedName("VideoConferenceIP")
        public String VideoConferenceIP;

        @SerializedName("VideoConferencePort")
        public int VideoConferencePort;

        @SerializedName("isEnabledMcs")
        public boolean isEnabledMcs;

        @SerializedName("MqttIP")
        public String MqttIP;

        @SerializedName("MqttPort")
        public int MqttPort;

        @SerializedName("TdsIP")
        public String TdsIP;

        @SerializedName("TdsPort")
        public int TdsPort;
    }
}
