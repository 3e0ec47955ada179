/*
 * Sends a list of member ids for an invitation and turns the returned addressList into
 * UserProfiles grouped under one placeholder organization. makeBody wraps each id string as an
 * entry with that id and type 0. onReceive skips the signed-in user, fills each profile from the
 * reply, and adds it to both resAddressList and the single group that getOrganizationList returns.
 * On success or failure the requester is posted to the result handler as what 12437.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * 초대하기 (그룹정보) (TAS용) 
 */
public class PPROOM007Requester extends TALKTasRequester {

	private static final String TAG = PPROOM007Requester.class.getSimpleName();
	
    /**
     * Id strings to invite; when null or empty, an empty memberList is sent.
     */
    private String[] reqInviteMemberList;
    private ArrayList<UserProfile> resAddressList = null;
	/**
	 * One OrganizationInfo at index 0, created in the constructor and filled by onReceive.
	 */
	private ArrayList<OrganizationInfo> organizationList;
    
	public PPROOM007Requester(Context context, String[] initialMemberList, Handler resultHandler)
	{
		super(context, resultHandler);
		mMessageId = "PPROOM007";
		reqInviteMemberList = initialMemberList;
		organizationList = new ArrayList<OrganizationInfo>();
		organizationList.add(new OrganizationInfo());
	}
	
	public ArrayList<OrganizationInfo> getOrganizationList()
	{
		return organizationList;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
        Collection<TasBean> memberList = new ArrayList<TasBean>();
        TasBean member;
        if (reqInviteMemberList != null && reqInviteMemberList.length > 0) {
	        for (String id : reqInviteMemberList)
	        {
	        	member = new TasBean();
	        	// Each id string goes through StringUtils2.toInt, and type is fixed at 0 for every
	        	// member, e.g. "15" becomes id 15 with type 0.
	        	member.setValue("id", StringUtils2.toInt(id));
	        	member.setValue("type", (short) 0);
	        	memberList.add(member);
	        	Logger.debug(TAG, "id : "+id);
			}
        }
        bean.setValue("memberList", memberList);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
            UserProfile member;
            try {
            	// Replaced with a new list on each response, while the organization group's
            	// members are not cleared and keep accumulating.
            	resAddressList = new ArrayList<UserProfile>();
            	
                Collection<TasBean> addressList = response.getBody().getValue("addressList", Collection.class);

                // An empty or missing list is only logged here and leaves the success flag
                // unchanged, so the receiver sees a successful call with no members.
                if (addressList != null && addressList.size() > 0) {
                	com.google.gson.Gson gson = new com.google.gson.Gson();
                    for (TasBean item : addressList) {
                    	// The signed-in user is left out of both result lists.
                    	if(mPreferences.getUserIdNfr() == item.getValue("id", Integer.class)){
							continue;
						}
                        member = new UserProfile();
                        member.setId(item.getValue("id", Integer.class));
                        member.setType(item.getValue("type", Short.class));
                        member.setGroupTotal(item.getValue("groupTotal", Integer.class));
                        member.setCompany(item.getValue("company", String.class));
                        member.setName(item.getValue("name", String.class));
                        member.setDeptName(item.getValue("deptName", String.class));
                        member.setTask(item.getValue("task", String.class));
                        member.setParentName(item.getValue("parentName", String.class));
                        member.setPosition(item.getValue("position", String.class));
                        member.setDuty(item.getValue("duty", String.class));
                        member.setEmail(item.getValue("email", String.class));
                        member.setMobile(item.getValue("mobile", String.class));
                        member.setOffice(item.getValue("office", String.class));
                        member.setHome(item.getValue("home", String.class));
                        member.setPictureUrl(item.getValue("pictureUrl", String.class));
                        member.setFavorite(item.getValue("isFavorite", Boolean.class));
                        member.setInstalled(item.getValue("isInstalled", Boolean.class));
                        member.setFavoriteId(item.getValue("favoriteId", Integer.class));
                        
                        // The inherited mResExtJsonStrBody and mExtJsonBody are overwritten per
                        // item. With an empty extJsonStr the parse is skipped, and the status,
                        // video, attendance and nickname setters do not run.
                        mResExtJsonStrBody = item.getValue("extJsonStr", String.class);

                        Logger.debug(TAG, "mResExtJsonStrBody : "+mResExtJsonStrBody);
						if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
							
							mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
							
							// Only the PC status is set here; the mobile status keeps its
							// UserProfile default.
							member.setPcStatus(StringUtils2.toInt(getPcStat()));
							
							member.setVideoFlag(mExtJsonBody.videoYn);
							member.setAttendance(mExtJsonBody.attendance);
							member.setNickname(mExtJsonBody.nickname);
						}
						resAddressList.add(member);
						organizationList.get(0).members.add(member);
                    }
                } else {
                	Logger.error(TAG, "Address data list is null");
                }
            } catch (Exception e) {
            	mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM001);
            	mIsSuccess = false;
            	if (Logger.isDebug()) {
					e.printStackTrace();
				}
				else {
					Logger.error(TAG, e.getMessage());
				}
            }
        } else {
        	if (StringUtils2.isEmpty(mErrorMsg)) {
            	mErrorMsg = mContext.getResources().getString(R.string.error_PPROOM001);
			}
			Logger.error(TAG, "Room Invite Failure ==> responseBody status : " +getStatus());
        }
		
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12437, this));
		}
		else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}
	

	/**
	 * Orders profiles by ascending id.
	 */
	private Comparator<UserProfile> mCompare = new Comparator<UserProfile>() {
		public int compare(UserProfile lhs, UserProfile rhs) {
			return lhs.getId() > rhs.getId() ? 1 : -1;
		}
	};

}
