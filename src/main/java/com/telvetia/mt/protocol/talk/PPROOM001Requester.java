/*
 * Invites users into an existing talk room and reads back the room's updated details and member
 * addresses. The constructor keeps the TalkRoom and the invite ids. makeBody sends the room id, an
 * empty extJsonStr and one bean per invitee. On success onReceive writes the reply's room values
 * straight into that same TalkRoom object and builds a UserProfile for each returned address other
 * than the current user. It then posts this requester to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class PPROOM001Requester extends TALKTasRequester {
    private static final String TAG = PPROOM001Requester.class.getSimpleName();
    private int mRequestMemberType = 0;
    /**
     * The caller's TalkRoom is changed in place on success. Anyone holding the same object sees
     * the new room type, name and member type.
     */
    private TalkRoom mRoomInfo;
    private String[]                 mReqInviteMemberList = null;    // use userId
    private String                   mResSendDate         = "";
    private ArrayList<UserProfile> mResAddressList = null;

    public PPROOM001Requester(
            Context context, TalkRoom roomInfo, String[] reqInviteMemberList, Handler resultHandler) {
        super(context, resultHandler);
        mMessageId = "PPROOM001";
        mRoomInfo = roomInfo;
        // Captured from unreadCount before the call. getRequestRoomMemberType therefore returns
        // the pre-request value, even after onReceive overwrites unreadCount with the reply's
        // memberType.
        mRequestMemberType = roomInfo.unreadCount;
        mReqInviteMemberList = reqInviteMemberList;
    }

    public String[] getReqInviteMemberList() {
        return mReqInviteMemberList;
    }

    public int getRequestRoomMemberType() {
        return mRequestMemberType;
    }

    public ArrayList<UserProfile> getResAddressList() {
        return mResAddressList;
    }

    public String getResSendDate() {
        return mResSendDate;
    }

    public TalkRoom getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    protected TasBean makeBody() {
        TasBean reqBody = new TasBean();

        // set roomId
        reqBody.setValue("roomId", mRoomInfo.roomId);
        reqBody.setValue("extJsonStr", "");


        Collection<TasBean> memberList = new ArrayList<TasBean>();
        // A null or empty invite array still sends memberList, just empty. Each id string is
        // converted with StringUtils2.toInt and sent with type 0, so "12" becomes {id:12, type:0}.
        if (mReqInviteMemberList != null && mReqInviteMemberList.length > 0) {
            for (String id : mReqInviteMemberList) {
                TasBean tBean = new TasBean();
                tBean.setValue("id", StringUtils2.toInt(id));
                tBean.setValue("type", (short) 0);
                Logger.d(TAG, "id : " + id);
                memberList.add(tBean);
            }
        }
        reqBody.setValue("memberList", memberList);

        return reqBody;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        if (isSuccess()) {
            try {
                // The reply's roomName is stored in lastMessage. A few steps below, memberType is
                // stored in unreadCount, the same field the constructor read.
                mRoomInfo.lastMessage = response.getBody().getValue("roomName", String.class);
                mResSendDate = response.getBody().getValue("sendDate", String.class);
                mRoomInfo.roomType = response.getBody().getValue("roomType", Short.class);
                mRoomInfo.unreadCount = response.getBody().getValue("memberType", Short.class);
                // rooms of type 30 carry their message expire time (minutes) in extJsonStr
                if (mRoomInfo.roomType == TalkRoom.ROOM_TYPE_TIMED) {
                    String extJsonStr = response.getBody().getValue("extJsonStr", String.class);
                    // The whole extJsonStr is read as one integer and stored as the expire time.
                    int lastReadId = StringUtils2.toInt(extJsonStr);
                    mRoomInfo.alarmOption.setExpireTime(lastReadId);
                }
                // Created before the address list is read, so after a successful parse it is never
                // null, though it can be empty. It stays null when the request failed or parsing
                // threw before this point.
                mResAddressList = new ArrayList<UserProfile>();
                Collection<TasBean> resAddressList = response.getBody().getValue("addressList", Collection.class);
                if (resAddressList != null && resAddressList.size() > 0) {
                    Gson gson = new Gson();
                    for (TasBean addressList : resAddressList) {
                        // Skip own data
                        if (mPreferences.getUserIdNfr() != addressList.getValue("id", Integer.class))
                        {
                            UserProfile dto = new UserProfile();
                            dto.setId(addressList.getValue("id", Integer.class));
                            dto.setType(addressList.getValue("type", Short.class));
                            dto.setGroupTotal(addressList.getValue("groupTotal", Integer.class));
                            dto.setCompany(addressList.getValue("company", String.class));
                            dto.setName(addressList.getValue("name", String.class));
                            dto.setDeptName(addressList.getValue("deptName", String.class));
                            dto.setTask(addressList.getValue("task", String.class));
                            dto.setParentName(addressList.getValue("parentName", String.class));
                            dto.setPosition(addressList.getValue("position", String.class));
                            dto.setDuty(addressList.getValue("duty", String.class));
                            dto.setEmail(addressList.getValue("email", String.class));
                            dto.setMobile(addressList.getValue("mobile", String.class));
                            dto.setOffice(addressList.getValue("office", String.class));
                            dto.setHome(addressList.getValue("home", String.class));
                            dto.setPictureUrl(addressList.getValue("pictureUrl", String.class));
                            dto.setFavorite(addressList.getValue("isFavorite", Boolean.class));
                            dto.setInstalled(addressList.getValue("isInstalled", Boolean.class));
                            dto.setFavoriteId(addressList.getValue("favoriteId", Integer.class));

                            // mResExtJsonStrBody and mExtJsonBody are requester fields overwritten
                            // for each address, so after the loop they hold the values of the last
                            // entry processed.
                            mResExtJsonStrBody = addressList.getValue("extJsonStr", String.class);
                            Logger.d(TAG, "mResExtJsonStrBody : " + mResExtJsonStrBody);
                            // When an address carries no extJsonStr, PC status, video flag,
                            // attendance and nickname keep whatever values a new UserProfile
                            // starts with.
                            if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
                                mExtJsonBody = gson.fromJson(mResExtJsonStrBody, TALKTasRequester.ExtJsonBody.class);
                                dto.setPcStatus(StringUtils2.toInt(getPcStat()));
                                dto.setVideoFlag(mExtJsonBody.videoYn);
                                dto.setAttendance(mExtJsonBody.attendance);
                                dto.setNickname(mExtJsonBody.nickname);
                            }

                            mResAddressList.add(dto);
                        }

                    }
                } else {
                    Logger.e(TAG, "Address data list is null");
                }
            } catch (Exception e) {
                // Overwrites any existing error message, unlike the failure branch. It also clears
                // mIsSuccess, so the handler sees a failure even though the server answered
                // successfully.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM001);
                mIsSuccess = false;
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.e(TAG, e.getMessage());
                }
            }
        } else {
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM001);
            }
            Logger.e(TAG, "Room Invite Failure ==> responseBody status : " + getStatus());
        }

        if (mResultHandler != null) {
            // Posted with what code 12295 in every case. The handler reads getRoomInfo,
            // getResAddressList and getResSendDate from this requester.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12295, this));
        } else {
            Logger.e(TAG, "mResultHandler is NULL");
        }
    }
}
