/*
 * Receives the reply to the favorite request sent from the room menu of TalkRoomFragment4. On
 * success it saves the new favorite state to the database and posts event 524309, which
 * onServerEvent answers by clearing and reloading the list. On failure it shows an alert with the
 * reply's status code.
 */
package com.telvetia.mt.ui.talk;

import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.wemeets.meettalk.yura.R;

class FavoriteResponseHandler extends BaseFragment.MessageHandler {
    final TalkRoomFragment4 fragment;

    FavoriteResponseHandler(TalkRoomFragment4 n) {
        // MessageHandler is an inner class of BaseFragment, so the fragment is passed as the
        // enclosing instance.
        n.super();
        this.fragment = n;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only message 12470 is handled here, and obj must then be a PPROOM010Requester.
        // isFavorite() returns 1 for a favorite room. A DbException while saving is logged, and no
        // event is posted.
        if (msg.what == 12470) {
            PPROOM010Requester requester = (PPROOM010Requester) msg.obj;
            if (requester.isSuccess()) {
                try {
                    boolean isFavorite;
                    TalkDAOFactory.modifyRoomFavorite(this.fragment.context, requester.getRoomInfo(), requester.isFavorite() == 1);
                    int type = 524309;
                    int roomId = requester.getRoomInfo().roomId;
                    int sequence = 0;
                    TalkRoom roomInfo = requester.getRoomInfo();
                    if (requester.isFavorite() == 1) {
                        isFavorite = true;
                    } else {
                        isFavorite = false;
                    }
                    TalkRoomFragment4.postEvent(type, roomId, sequence, roomInfo, isFavorite);
                    return;
                } catch (DbException e) {
                    Logger.error(TalkRoomFragment4.TAG, "Exception", e);
                    return;
                }
            }
            this.fragment.dialogManager.showAlertDialog(this.fragment.getString(R.string.error_result_code, Integer.valueOf(requester.getStatus())), this.fragment.getString(R.string.confirm), new ErrorDismissListener(this));
        }
    }
}
