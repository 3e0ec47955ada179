package com.telvetia.meettalk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telvetia.mt.util.ForegroundTracker;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.dto.push.ReadStatusData;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.pc.core.service.PushDispatcher;

import java.util.ArrayList;
import java.util.List;

public class TalkPushHandler extends PushDispatcher {
    private static final String TAG2 = TalkPushHandler.class.getSimpleName();
    Context context2;
    private int userId = 0;
    private Gson gson = new Gson();

    @Override
    protected void onMessage(Intent intent) {
        // Before login, pushes are dropped without calling reportState, so no state is reported
        // for them.
        if (userId <= 0) {
            Logger.warn(TAG2, "Login Not Yet!!!");
            return;
        }
        int pushId = intent.getIntExtra("pushId", -1);
        // A failure while handling is only logged, and the push is still reported as state 2
        // below.
        try {
            handlePushIntent( intent );
        } catch (Exception e) {
            Logger.error ( TAG2, "onMessage Exception", e );
        }
        // 2 = success state
        reportState( pushId, 2, "success" );
    }


    public void onPushData(String data) {
        ReadStatusData messageDto = new Gson().fromJson(data, ReadStatusData.class);
        // A payload without a positive room id or without read entries falls through to the
        // warning below.
        if (messageDto != null && messageDto.rid > 0  && messageDto.readEntries != null && messageDto.readEntries.size() > 0) {
            try {
                TalkMessage[] readMessages;
                Logger.debug(TAG2, "***** Me : " + userId);
                Logger.debug(TAG2, "***** recvUserIdnfr : " + messageDto.recvUserIdnfr);
                List<TalkMessage> list = new ArrayList<>();
                for (ReadStatusData.ReadEntry item : messageDto.readEntries) {
                    List<Integer> ids = item.readerIds;
                    // Only entries whose readers include this user update this user's read ids,
                    // and each such entry sends its own read-update broadcast for the room.
                    if (ids.contains(userId)) {
                        TalkDAOFactory.modifyMessageReadIds(context2, messageDto.rid, new int[]{item.talkId}, userId);
                        Intent intent = new Intent(context2, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        intent.putExtra("ROOM_ID", messageDto.rid);
                        context2.sendBroadcast(intent);
                    }
                    // The read count is updated for every entry, and entries that return null are
                    // left out of the event.
                    TalkMessage message = TalkDAOFactory.modifyReadCount2(context2, item.talkId, messageDto.rid,
                            ids, messageDto.date, userId);
                    if (message != null) {
                        list.add(message);
                    }
                }
                // The event is posted only when at least one message changed.
                if (list.size() > 0) {
                    readMessages = list.toArray(new TalkMessage[0]);
                    postEvent(1049880,  messageDto.rid, 0, Boolean.TRUE, readMessages);
                }
            } catch (DbException e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.warn(TAG2, e.getMessage());
                }
            }
            return;
        }
        Logger.warn(TAG2, "PUSH DATA problem");
    }

    @Override
    protected void onInit() {
        super.onInit();
        Logger.debug(TAG2, "onSessionClose, appState : " + ForegroundTracker.getInstance().getState() + ", stack : " + ForegroundTracker.getInstance().getCreatedCount());
        if (ForegroundTracker.getInstance().getState() == ForegroundTracker.AppState.BACKGROUND) {
            ForegroundTracker.getInstance().getCreatedCount();
        }
    }
}
