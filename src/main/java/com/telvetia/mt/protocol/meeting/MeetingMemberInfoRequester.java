/*
 * Fetches the member list of a meeting room under message id MEETING05 and turns it into
 * organization-tree data. setParams stores the room and meeting ids, which makeBody sends as plain
 * bean values rather than as an IN_JSON string. On a successful reply, onReceive walks the
 * addressList. Each entry's extJsonStr goes into enterInfoMap by member id, and each member other
 * than the signed-in user becomes a UserProfile under the first OrganizationInfo. A non-self
 * member flagged as host is kept in hostUser. When a result handler is set, the requester is then
 * posted to it with what code 12449.
 */
package com.telvetia.mt.protocol.meeting;

import com.telvetia.mt.protocol.AbstractListenerRequester;
import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.google.gson.Gson;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 회의실 사용자 정보 조회 오청 클래스
 * </pre>
 *
 */
public class MeetingMemberInfoRequester extends AbstractListenerRequester<MeetingMemberInfoRequester> {

    private static final String TAG = "MeetingMemberInfoRequester";

    private int roomId;
    private int meetingId;

    /**
     * Keyed by member id and created once in the constructor, never cleared, so a second reply
     * adds to or overwrites entries from the first.
     */
    private Map<Integer, MeetingExtJsonBody> enterInfoMap;
    /**
     * Stays null when no listed member other than the signed-in user has isHost set to 1.
     */
    private UserProfile hostUser;

    private ArrayList<OrganizationInfo> mOrganizationList;

    public MeetingMemberInfoRequester(Context context, Handler handler) {
        super(context, handler);
        enterInfoMap = new HashMap<Integer, MeetingExtJsonBody>();
        hostUser = null;
        mMessageId = "MEETING05";

        // Starts with one empty OrganizationInfo, so getOrganizationList().get(0) is valid before
        // any reply and after a reply with an empty list.
        mOrganizationList = new ArrayList<OrganizationInfo>();
        mOrganizationList.add(new OrganizationInfo());
    }

    public Map<Integer, MeetingExtJsonBody> getEnterInfoMap() {
        return enterInfoMap;
    }

    public UserProfile getHostUser() {
        return hostUser;
    }

    public ArrayList<OrganizationInfo> getOrganizationList() {
        return mOrganizationList;
    }

    /**
     * 호출할때 넘어온 파라미터값으로 내부 변수값들을 채워준다.
     *
     * @param roomId    채팅방 id
     * @param meetingId 회의 id
     *
     * @return {@link MeetingMemberInfoRequester} instance
     */
    public MeetingMemberInfoRequester setParams(int roomId, int meetingId) {
        this.roomId = roomId;
        this.meetingId = meetingId;
        return this;
    }

    /**
     * 회의실 멤버 정보 요청 파라미터 Body 생성
     */
    @Override
    protected TasBean makeBody() {
        TasBean requestBean = new TasBean();
        requestBean.setValue("roomId", roomId);
        requestBean.setValue("meetingId", meetingId);
        return requestBean;
    }

    @Override
    public void onReceive(TasResponse response) {
        super.onReceive(response);

        // 회의실 멤버 정보 성공
        if (isSuccess()) {
            try {
                Collection<TasBean> list = response.getBody().getValue("addressList", Collection.class);

                // 조직도가 있고, 항목이 1개 이상 있어야 한다.
                if (list != null && list.size() > 0) {

                    // 최초 조직도 데이터 생성
                    mOrganizationList = new ArrayList<OrganizationInfo>();
                    // The list was just replaced, so members from an earlier reply don't stay in
                    // the tree; this empty group receives the current reply's members.
                    mOrganizationList.add(new OrganizationInfo());

                    for (TasBean bean : list) {

                        MeetingExtJsonBody enterBody = new Gson().fromJson(bean.getValue("extJsonStr", String.class), MeetingExtJsonBody.class);
                        // The signed-in user's entry is stored here too, because the skip below
                        // comes after this put.
                        enterInfoMap.put(bean.getValue("id", Integer.class), enterBody);

                        // 내 정보는 제외
                        if (mPreferences.getUserIdNfr() == bean.getValue("id", Integer.class)) {
                            // Because of this skip, the signed-in user is never added to the list
                            // and never becomes hostUser.
                            continue;
                        }

                        UserProfile userProfile = new UserProfile();
                        userProfile.setId(bean.getValue("id", Integer.class));

                        // 회사 조직 타입 설정
                        userProfile.setType(bean.getValue("type", Short.class));
                        userProfile.setGroupTotal(bean.getValue("groupTotal", Integer.class));
                        userProfile.setCompany(bean.getValue("company", String.class));
                        userProfile.setName(bean.getValue("name", String.class));
                        userProfile.setDeptName(bean.getValue("deptName", String.class));
                        userProfile.setTask(bean.getValue("task", String.class));
                        userProfile.setParentName(bean.getValue("parentName", String.class));
                        userProfile.setPosition(bean.getValue("position", String.class));
                        userProfile.setDuty(bean.getValue("duty", String.class));
                        userProfile.setEmail(bean.getValue("email", String.class));
                        userProfile.setMobile(bean.getValue("mobile", String.class));
                        userProfile.setOffice(bean.getValue("office", String.class));
                        userProfile.setHome(bean.getValue("home", String.class));
                        userProfile.setPictureUrl(bean.getValue("pictureUrl", String.class));

                        // 즐겨찾기 설정
                        userProfile.setFavorite(bean.getValue("isFavorite", Boolean.class));
                        userProfile.setInstalled(bean.getValue("isInstalled", Boolean.class));
                        userProfile.setFavoriteId(bean.getValue("favoriteId", Integer.class));

                        // Members are appended in reply order to the single group at index 0.
                        mOrganizationList.get(0).members.add(userProfile);

                        // If several members carry isHost 1, the last one in the list wins.
                        if (enterBody.isHost == 1) {
                            // 호스트 정보 저장
                            hostUser = userProfile;
                        }

                        Logger.debug(TAG, "id : " + userProfile.getId()//
                                + ", company : " + userProfile.getCompany()//
                                + ", parentName : " + userProfile.getParentName()//
                                + ", name : " + userProfile.getName()//
                                + ", isFavorite : " + userProfile.isFavorite()//
                                + ", duty : " + userProfile.getDuty()//
                                + ", extJsonStr : " + bean.getValue("extJsonStr", String.class) //
                        );
                    }
                } else {
                    // An empty or missing list counts as a failure even though the server reported
                    // success, so the handler sees isSuccess false with the PPADDR002 message.
                    Logger.error(TAG, "Address data list is null");
                    mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR002);
                    mIsSuccess = false;
                }
            } catch (Exception e) {
                // Any exception while reading the list fails the whole request, for example a
                // wrong value type or a bad extJsonStr. Profiles added before the error remain in
                // mOrganizationList.
                mErrorMsg = mContext.getResources().getString(R.string.error_PPADDR002);
                mIsSuccess = false;

                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        } else {
            // A message already set from the failed reply is kept; the PPROOM002 text is only a
            // fallback.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getString(R.string.error_PPROOM002);
            }

            Logger.error(TAG, "Chatting Room Info. Failure ==> responseBody status : " + getStatus());
        }

        // 회원 정보 조회 결과 처리 핸들러 호출
        if (mResultHandler != null) {
            // Sent on success and on failure alike, so the receiver must check isSuccess before
            // using the map, the host or the list.
            mResultHandler.sendMessage(mResultHandler.obtainMessage(12449, MeetingMemberInfoRequester.this));
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
