/*
 * Sends the read request "PPTALK003" for one room and a list of messages, each given by its sender
 * id and talkId, and posts this requester to the result handler when the reply arrives. Nothing is
 * parsed from a successful reply. The retry counter changes only through increaseRetryCount, so a
 * caller that resends after a failure can bound its attempts with getRetryCount.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.f.inbox.TalkItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

/**
 * PPTALK003 : 채팅메시지 읽음 요청 전문
 * roomId 와 읽음 처리할 메시지(발신자, talkId) 목록을 보낸다.
 */
public class PPTALK003Requester extends TALKTasRequester {
    private static final String TAG = "PPTALK003Requester";

    /**
     * 읽음 처리를 할 방 아이디
     */
    private int mRoomId = 0;
    
    /**
     * 읽음 처리를 할 채팅 메시지 목록
     */
    private ArrayList<TalkItem> mTalkList = null;  

    /**
     * 전송 실패 후 다시 보낸 횟수
     */
    private int mRetryCount = 0;
    
    /**
     * @param roomId 채팅 방 아이디
     * @param talkList 읽음 처리를 할 채팅 메시지 목록
     */
    public PPTALK003Requester(Context context, int roomId, ArrayList<TalkItem> talkList, Handler resultHandler) {
        super(context, resultHandler);
        
        mMessageId = "PPTALK003";
        mRoomId = roomId;
        mTalkList = talkList;
    }
    
    public int getRoomId() {
        return mRoomId;
    }
    
    public ArrayList<TalkItem> getTalkList() {
        return mTalkList;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void increaseRetryCount() {
        mRetryCount++;
    }
    
    @Override
    protected TasBean makeBody() {        
        
        TasBean body = new TasBean();

        Collection<TasBean> dataList = new ArrayList<TasBean>();
        
        // The list must not be null; an empty list sends an empty talkList.
        for (TalkItem talkItem : mTalkList) {
            TasBean data = new TasBean();
            data.setValue("senderUserIdnfr", talkItem.senderId);
            data.setValue("talkId", talkItem.talkId);
            Logger.debug(TAG, "senderUserIdnfr : " + talkItem.senderId);
            Logger.debug(TAG, "talkId : " + talkItem.talkId);
            dataList.add(data);            
        }        
                
        body.setValue("roomId", mRoomId);
        body.setValue("talkList", dataList);
        
        return body;
    }
    
    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);
        
        if (isSuccess()) {
            Logger.debug(TAG, "Message Read DATA SUCCESS");
        } else {
            // An error message already present is kept; the default text fills it only when it is
            // empty.
            if (StringUtils2.isEmpty(mErrorMsg)) {
                mErrorMsg = mContext.getResources().getString(R.string.error_PPTALK003);
            }
            Logger.info(TAG, "Message Read DATA Failure ==> responseBody status : " + getStatus());
        }   
        
        // 결과 리턴
        if (mResultHandler != null) {
            // Posted on success and on failure alike with what 12323, so the receiver checks
            // isSuccess and can decide on a resend from getRetryCount.
            Message msg = mResultHandler.obtainMessage(12323, this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.info(TAG, "mResultHandler is NULL");
        }
    }
}
