/*
 * Requests the details of one chat room by its id and merges the reply into the caller's TalkRoom
 * and two member lists. makeBody sends only the room id. onReceive copies room-level fields onto
 * mRoomInfo and turns each addressList entry into a UserProfile. It keeps the signed-in user apart
 * from the others, sorts the others by id and rebuilds memberIds from them. On success or failure
 * the requester itself is posted to the result handler as what 12296, so the receiver reads the
 * results through the getters after onReceive has run.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class PPROOM002Requester extends  TALKTasRequester {

	private static final String TAG = PPROOM002Requester.class.getSimpleName();
	
	/**
	 * Members other than the signed-in user, in ascending id order once onReceive finishes. The
	 * list is never cleared, so a second response on the same instance appends to it.
	 */
	private ArrayList<UserProfile> mResMemberList = new ArrayList<UserProfile>();
	/**
	 * Stays null unless an addressList entry carries the signed-in user's id.
	 */
	private UserProfile myAddress = null;
	
	
	private TalkRoom mRoomInfo;
	private TalkMessage mMessageInfo; 
	private boolean mIsListChangeOrder;
	/**
	 * Holds one placeholder OrganizationInfo at index 0, created in the constructor; onReceive
	 * adds the same UserProfile objects that go into mResMemberList to its members.
	 */
	private ArrayList<OrganizationInfo> mOrganizationList;
	
	public PPROOM002Requester(Context context, TalkRoom roomInfo, TalkMessage messageInfo, boolean isChangeListViewOrder, Handler resultHandler)
	{
		super(context, resultHandler);
		mMessageId = "PPROOM002";
		mRoomInfo = roomInfo;
		mMessageInfo = messageInfo;
		mIsListChangeOrder = isChangeListViewOrder;
		mOrganizationList = new ArrayList<OrganizationInfo>();
		mOrganizationList.add(new OrganizationInfo());
	}

	public TalkMessage getMessageInfo()
	{
		return mMessageInfo;
	}
	
	/**
	 * 본인정보를 반환한다.
	 */
	public UserProfile getMyAddress() {	return myAddress; }
	
	public ArrayList<OrganizationInfo> getOrganizationList() {	return mOrganizationList;	}
	
	public ArrayList<UserProfile> getResMemberList() {	return mResMemberList;	}
	/**
	 * For room types 10 and 30 and for the user's own room, messageCount is set to 0 before
	 * returning. The value onReceive wrote there from roomLeader is replaced each time this getter
	 * is called.
	 */
	public TalkRoom getRoomInfo() 
	{
		if (mRoomInfo.roomType == 10
				|| mRoomInfo.roomType == 30
				|| mRoomInfo.isMyTalkRoom())
		{
			mRoomInfo.messageCount = 0;
		}
		return mRoomInfo;
	}
	
	public boolean isListChangeOrder() {
		return mIsListChangeOrder;
	}

	@Override
	protected TasBean makeBody() {
		TasBean bean = new TasBean();
		bean.setValue("roomId", mRoomInfo.roomId);
		return bean;
	}

	@Override
	public void onReceive(TasResponse response) {
		super.onReceive(response);

		if (isSuccess()) {
			try {
				// The room fields are reused as holders: lastMessage gets the room name,
				// messageCount the leader id and unreadCount the member type, which later decides
				// the attachment step.
				mRoomInfo.lastMessage = response.getBody().getValue("roomName", String.class); 	// Group Name
				mRoomInfo.messageCount = response.getBody().getValue("roomLeader", Integer.class); 		// Group Leader Id
				mRoomInfo.roomType = response.getBody().getValue("roomType", Short.class);		//Room Type
				mRoomInfo.unreadCount = response.getBody().getValue("memberType", Short.class);	// 멤버 타입

				// For timed rooms the top-level extJsonStr is converted with StringUtils2.toInt
				// and stored as the alarm expire time.
				if (mRoomInfo.roomType == TalkRoom.ROOM_TYPE_TIMED)
				{
					int alarmOpt = StringUtils2.toInt(response.getBody().getValue("extJsonStr", String.class));
					mRoomInfo.alarmOption.setExpireTime(alarmOpt);
				}
				
				// A missing or empty list marks the request as failed, but the sorting and
				// memberIds steps after this block still run.
				Collection<TasBean> addressList = response.getBody().getValue("addressList", Collection.class); 

	            UserProfile member; 
	            if (addressList != null && addressList.size() > 0) {
	            	// One Gson instance serves every item in the loop.
	            	com.google.gson.Gson gson = new com.google.gson.Gson();
	                for (TasBean item : addressList) {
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
	                    
	                    member.setChecked(false);
	                    
	                    // mResExtJsonStrBody and mExtJsonBody are inherited fields overwritten per
	                    // item. When extJsonStr is empty the parse is skipped, and the status,
	                    // video, attendance and nickname setters do not run, so those keep their
	                    // UserProfile defaults.
	                    mResExtJsonStrBody = item.getValue("extJsonStr", String.class);

	                    Logger.debug(TAG, "mResExtJsonStrBody : "+mResExtJsonStrBody);
						if (!StringUtils2.isEmpty(mResExtJsonStrBody)) {
							
							mExtJsonBody = gson.fromJson(mResExtJsonStrBody, ExtJsonBody.class);
							
							// getPcStat and getMoStat are called only after mExtJsonBody has been
							// assigned for this item.
							member.setPcStatus(StringUtils2.toInt(getPcStat()));
							member.setMoStatus(StringUtils2.toInt(getMoStat()));
							
							
							member.setVideoFlag(mExtJsonBody.videoYn);
							member.setAttendance(mExtJsonBody.attendance);
							member.setNickname(mExtJsonBody.nickname);
						}
	                    
	                    // The signed-in user goes only into myAddress; every other member goes
	                    // into both mResMemberList and the single organization group.
	                    if (mPreferences.getUserIdNfr() == item.getValue("id", Integer.class)) { 
	                    	myAddress = member;
	                    } else { 
	                    	mResMemberList.add(member); 
							mOrganizationList.get(0).members.add(member);
							Logger.debug(TAG, "id : "+member.getId()+
		                    		", company : "+member.getCompany()+
		                    		", parentName : "+member.getParentName() +
		                    		", name : "+member.getName()+
		                    		", isFavorite : "+member.isFavorite()+
		                    		", duty : "+member.getDuty()+
		                    		", pcStat : "+member.getPcStatus()+
		                    		", moStat : "+member.getMoStatus()
		                    		);
	                    }
	                }
	            } else {
	            	Logger.error(TAG, "Address data list is null");
	            	mErrorMsg = mContext.getString(R.string.error_PPROOM002);
	            	mIsSuccess = false;
	            }

				// Sorts ascending by id using mCompare.
				Collections.sort(mResMemberList, mCompare);
				// memberIds is rebuilt from scratch as a comma-separated list with no trailing
				// comma, e.g. sorted ids 3 and 7 give "3,7"; an empty member list leaves it empty.
				mRoomInfo.memberIds = "";
				for(int index=0; index<mResMemberList.size(); index++)
				{
					member = (UserProfile)mResMemberList.get(index);
					if (index == 0)
						mRoomInfo.memberIds += member.getId();
					else
						mRoomInfo.memberIds += ("," + member.getId());
					
					Logger.debug(TAG, "member.Id:" +member.getId()+ ", member.name:" +member.getName()+ ", member.office:" 
							+member.getOffice()+ ", member.mobile:" + member.getMobile() + ", member.email:" + member.getEmail());
				}
				
				// When the reply's memberType (held in unreadCount) is 0 and other members exist,
				// the lowest-id member becomes the room's attachment. It also becomes the
				// message's file when a message was given with status 200.
				if (mRoomInfo.unreadCount == 0 && !mResMemberList.isEmpty())
				{
					UserProfile file = mResMemberList.get(0);
					if (mMessageInfo != null && mMessageInfo.status == 200)
					{
						mMessageInfo.file = file;
					}
					
					mRoomInfo.attachment = file;
				}
				
			} catch (Exception e) {
				mErrorMsg = mContext.getString(R.string.error_PPROOM002);
            	mIsSuccess = false;
            	if (Logger.isDebug()) {
					e.printStackTrace();
				}
				else {
					Logger.error(TAG, e.getMessage());
				}
			}
		} else {
			// An error text already set by the base class is kept; only a blank one is replaced.
			if (StringUtils2.isEmpty(mErrorMsg)) {
            	mErrorMsg = mContext.getString(R.string.error_PPROOM002);
			}
			Logger.error(TAG, "Chatting Room Info. Failure ==> responseBody status : " +getStatus());
		}
		
		// Posted on success and failure alike; without a handler the result is only logged as an
		// error.
		if (mResultHandler != null) {
			mResultHandler.sendMessage(mResultHandler.obtainMessage(12296, this));
		}
		else {
			Logger.error(TAG, "mResultHandler is NULL");
		}
	}

	/**
	 * Orders profiles by ascending id.
	 */
	private Comparator<UserProfile> mCompare = new Comparator<UserProfile>() {
		@Override
		public int compare(UserProfile lhs, UserProfile rhs) {
			return lhs.getId() > rhs.getId() ? 1 : -1;
		}
	};
}
