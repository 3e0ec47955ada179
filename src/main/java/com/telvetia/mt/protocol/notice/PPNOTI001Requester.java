/*
 * Registers a notice in a chat room under message id PPNOTI001. It sends the room id, the original
 * talk id and the notice text given to the constructor as an IN_JSON string. On success, onReceive
 * builds a RoomNotice from those request values plus the notice id and send date the server
 * returns. It fills the author's name and photo from the local member store, then posts the
 * requester to the result handler with what code 12451.
 */
package com.telvetia.mt.protocol.notice;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * PPNOTI001 공지 등록
 * </pre>
 *
 */
public class PPNOTI001Requester extends TALKTasRequester {

    private static final String TAG = "PPNOTI001Requester";

    private int roomId;
    private int orgTalkId;
    private String content;

    /**
     * Set only after a successful reply; null otherwise.
     */
    private RoomNotice noticeInfo;

    public PPNOTI001Requester(Context context, int roomId, int orgTalkId, String content, Handler handler) {
        super(context, handler);
        mMessageId = "PPNOTI001";

        this.roomId = roomId;
        this.orgTalkId = orgTalkId;
        this.content = content;
    }

    public RoomNotice getNoticeInfo() {
        return noticeInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean requestBean = new TasBean();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roomId", roomId);
        map.put("orgTalkId", orgTalkId);
        map.put("content", content);
        requestBean.setValue("IN_JSON", new Gson().toJson(map));
        return requestBean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            Response responseData = new Gson().fromJson(response.getBody().getValue("OUT_JSON", String.class), Response.class);
            noticeInfo = new RoomNotice();
            noticeInfo.setNoticeId(responseData.noticeId);
            noticeInfo.setOrgTalkId(orgTalkId);
            // The author id comes from the signed-in user's preferences, not from the reply.
            noticeInfo.setRegIdentifier(mPreferences.getUserIdNfr());
            noticeInfo.setMessage(content);
            // The server's sendDate string is converted with the pattern yyyyMMddHHmmssSSS and
            // then read as a long for the registration time.
            noticeInfo.setRegDate(StringUtils2.toLong(DateUtils.convertDate(responseData.sendDate, "yyyyMMddHHmmssSSS")));
            noticeInfo.setFolding(false);
            try {
                UserProfile userProfile = TalkDAOFactory.getMemberInfo(mContext, mPreferences.getUserIdNfr());

                if (userProfile != null) {
                    // The display name joins the member's name and position with one space.
                    noticeInfo.setName(userProfile.getName() + " " + userProfile.getPosition());
                    noticeInfo.setPhotoUrl(userProfile.getPictureUrl());
                }

            } catch (DbException e) {
                // A failed member lookup only leaves the name and photo unset; the notice is still
                // kept and the handler still notified.
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        if (mResultHandler != null) {
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12451, PPNOTI001Requester.this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }

    /**
     * Gson fills these private fields by reflection from the OUT_JSON keys noticeId and sendDate.
     */
    private class Response {
        @SerializedName(value = "noticeId")
        private int noticeId;

        @SerializedName(value = "sendDate")
        private String sendDate;
    }
}
