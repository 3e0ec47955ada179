/*
 * Fetches the user's chat room list and turns each room in the reply into a ChatRoomParcel with
 * its members. A caller may call isAll to attach an isAll flag through mReqExtJsonStrH; makeBody
 * itself sends an empty body. On success onReceive copies roomIdAll from mExtJson and fills
 * mRoomInfoList room by room, and any parsing exception marks the whole call as failed. The
 * requester is then posted to the result handler, which reads the results through the two getters.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.ChatRoomParcel;
import com.telvetia.mt.f.inbox.RoomMemberDto;
import com.telvetia.mt.protocol.AbstractListenerRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class PPROOM000Requester extends AbstractListenerRequester<PPROOM000Requester> {
    private static final String TAG = PPROOM000Requester.class.getSimpleName();
    /**
     * Null until a successful reply is handled. From then on it is a list, which is empty when the
     * reply has no rooms.
     */
    private ArrayList<ChatRoomParcel> mRoomInfoList = null;
    private List<Integer> roomIdAll = new ArrayList<>();

    public PPROOM000Requester(Context context, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPROOM000";
    }

    public List<Integer> getRoomIdAll() {
        return roomIdAll;
    }

    public ArrayList<ChatRoomParcel> getRoomInfoList() {
        return mRoomInfoList;
    }

    /**
     * Only a true argument has an effect: it sets mReqExtJsonStrH to the Gson form of the map,
     * {"isAll":1}. With false, the header string is left as it was.
     */
    public void isAll(boolean isAll) {
        int i = 0;
        if (isAll) {
            i = 1;
        }
        if (isAll) {
            HashMap<String, Integer> tempMap = new HashMap<>();
            tempMap.put("isAll", Integer.valueOf(i));
            mReqExtJsonStrH = new Gson().toJson(tempMap);
        }
    }

    @Override
    protected TasBean makeBody() {
        return new TasBean();
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);
        if (isSuccess()) {
            try {
                // Replaces the list set at construction with the value carried by mExtJson, before
                // the room list is read.
                this.roomIdAll = this.mExtJson.roomIdAll;
                // The list is created before parsing. If a later room throws, the rooms already
                // added stay in it while the call is marked failed.
                this.mRoomInfoList = new ArrayList<>();
                Collection<TasBean> roomList = response.getBody().getValue("roomList", Collection.class);
                if (roomList == null || roomList.size() <= 0) {
                    Logger.e(TAG, "RoomInfo list is null");
                } else {
                    for (TasBean collBean : roomList) {
                        ChatRoomParcel roomInfo = new ChatRoomParcel();
                        // Each numeric value is unboxed, so a room missing roomId, badgeCnt,
                        // roomLeader, roomType or any other numeric field throws and fails the
                        // whole call. Reply fields land in ChatRoomParcel fields with other names:
                        // badgeCnt goes into kind, roomType into level and memberType into
                        // priority. The log line below prints them under the reply names.
                        roomInfo.roomId = collBean.getValue("roomId", Integer.class).intValue();
                        roomInfo.title = collBean.getValue("roomName", String.class);
                        roomInfo.kind = collBean.getValue("badgeCnt", Integer.class).intValue();
                        roomInfo.status = collBean.getValue("roomLeader", Integer.class).intValue();
                        roomInfo.level = collBean.getValue("roomType", Short.class).shortValue();
                        roomInfo.ownerName = collBean.getValue("roomTitleImgUrl", String.class);
                        roomInfo.priority = collBean.getValue("memberType", Short.class).shortValue();
                        roomInfo.version = collBean.getValue("lastTalkId", Integer.class).intValue();
                        roomInfo.description = collBean.getValue("lastType", String.class);
                        roomInfo.imageUrl = collBean.getValue("lastMsg", String.class);
                        roomInfo.thumbUrl = collBean.getValue("lastMsgDate", String.class);
                        roomInfo.maxUsers = collBean.getValue("lastMsgType", Short.class).shortValue();
                        roomInfo.minUsers = collBean.getValue("lastReadCnt", Short.class).shortValue();
                        roomInfo.createTime = collBean.getValue("lastSenderId", Integer.class).intValue();
                        roomInfo.lastMessage = collBean.getValue("lastSenderName", String.class);
                        roomInfo.lastSender = collBean.getValue("lastSenderPosition", String.class);
                        roomInfo.extra = collBean.getValue("lastSenderPhotoUrl", String.class);
                        roomInfo.lastTime = collBean.getValue("extJsonStr", String.class);
                        // rooms of type 50 carry no badge count
                        if (roomInfo.level == 50) {
                            roomInfo.kind = 0;
                        }
                        Logger.d(TAG, "* roomInfo.roomId:" + roomInfo.roomId + ", roomInfo.roomName:" + roomInfo.title + ", roomInfo.roomType = " + ((int) roomInfo.level) + ", roomInfo.memberType = " + ((int) roomInfo.priority) + ", roomInfo.extJsonStr:" + roomInfo.lastTime);
                        // Every room must carry an addressList, and a null one throws as well.
                        // Members are appended in server order.
                        for (TasBean subBean : (Collection<TasBean>) collBean.getValue("addressList", Collection.class)) {
                            RoomMemberDto memeber = new RoomMemberDto();
                            memeber.userId = subBean.getValue("userIdnfr", Integer.class).intValue();
                            memeber.name = subBean.getValue("name", String.class);
                            memeber.position = subBean.getValue("position", String.class);
                            memeber.pictureUrl = subBean.getValue("pictureUrl", String.class);
                            memeber.extJsonStr = subBean.getValue("extJsonStr", String.class);
                            roomInfo.members.add(memeber);
                            Logger.d(TAG, "--- member.userIdnfr:" + memeber.userId + ", member.name:" + memeber.name + ", member.position:" + memeber.position + ", member.pictureUrl:" + memeber.pictureUrl + ", member.extJsonStr:" + memeber.extJsonStr);
                        }
                        // A room is added only after all of its members have parsed, so a room
                        // never enters the list with only some of its members.
                        this.mRoomInfoList.add(roomInfo);
                    }
                }
            } catch (Exception e) {
                // Unlike the failure branch below, this overwrites any error message already set.
                this.mErrorMsg = this.mContext.getString(R.string.error_PPROOM000);
                this.mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils2.isEmpty(this.mErrorMsg)) {
                this.mErrorMsg = this.mContext.getString(R.string.error_PPROOM000);
            }
            Logger.e(TAG, "RoomInfo List Failure ==> responseBody status : " + getStatus());
        }
        if (this.mResultHandler != null) {
            // Posted with what code 12390 on both paths.
            this.mResultHandler.sendMessage(this.mResultHandler.obtainMessage(12390, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
