/*
 * Tells the server which messages in a room have been read. It sends the room id and one
 * senderUserIdnfr and talkId pair for each TalkItem in the list given to the constructor. The
 * reply carries no data that this code uses. onReceive only supplies a default error text on
 * failure and posts what code 12320 with this requester to the result handler.
 */
package com.telvetia.mt.protocol.talk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.btb.meap.mas.tas.bean.TasBean;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.f.inbox.TalkItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.wemeets.meettalk.yura.R;

import com.btb.meap.mas.tas.client.message.TasResponse;

import java.util.ArrayList;
import java.util.Collection;

public class WPTALK003Requester extends TALKTasRequester {

    private static final String TAG = WPTALK003Requester.class.getSimpleName();

    private int mRoomId = 0;
    /**
     * Kept by reference, not copied; it must be non-null when makeBody runs, and an empty list
     * sends an empty talkList.
     */
    private ArrayList<TalkItem> mTalkList = null;

    public WPTALK003Requester(Context context, int roomId, ArrayList<TalkItem> talkList, Handler handler) {
        super(context, handler);
        this.mMessageId = "WPTALK003";
        this.mRoomId = roomId;
        this.mTalkList = talkList;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public ArrayList<TalkItem> getTalkList() {
        return mTalkList;
    }

    @Override
    protected TasBean makeBody() {

        TasBean body = new TasBean();

        Collection<TasBean> val = new ArrayList<TasBean>();
        // Each item becomes its own nested TasBean, added in list order.
        for (TalkItem talkItem : mTalkList) {
            TasBean talkItemBean = new TasBean();
            talkItemBean.setValue("senderUserIdnfr", talkItem.senderId);
            talkItemBean.setValue("talkId", talkItem.talkId);

            Logger.debug(TAG, "senderUserIdnfr : " + talkItem.senderId);
            Logger.debug(TAG, "talkId : " + talkItem.talkId);
            val.add(talkItemBean);

        }
        body.setValue("roomId", mRoomId);
        body.setValue("talkList", val);

        return body;
    }

    @Override
    public void onReceive(TasResponse tasResponse) {
        super.onReceive(tasResponse);

        if (isSuccess()) {
            // SUCCESS
            Logger.debug(TAG, "Message Read DATA SUCCESS");
        } else {
            // FAILURE
            if (StringUtils2.isEmpty(mErrorMsg)) {
                // An error message already set is kept; the WPTALK003 text fills in only when
                // StringUtils2.isEmpty reports it empty.
                mErrorMsg = mContext.getResources().getString(R.string.error_WPTALK003);
            }

            Logger.error(TAG, "Message Read DATA Failure ==> responseBody status : " + getStatus());
        }

        // Sent on both outcomes; the receiver can use getRoomId and getTalkList to tell which
        // messages the result covers.
        if (mResultHandler != null) {
            Message msg;
            msg = mResultHandler.obtainMessage(12320, WPTALK003Requester.this);
            mResultHandler.sendMessage(msg);
        } else {
            Logger.error(TAG, "mResultHandler is NULL");
        }
    }
}
