/*
 * Receives the rename reply on the fragment's handler and applies it. Every message first hides
 * the keyboard. A message with what 12306 carrying a successful PPROOM099Requester stores the new
 * name in the fragment's room, saves it through TalkDAOFactory, posts a room event, returns the
 * room with RESULT_OK and finishes the activity. A failed requester shows its error message in a
 * dialog, and any other object is logged.
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.protocol.talk.PPROOM099Requester;
import com.wemeets.meettalk.yura.R;

class TitleModifyHandler extends BaseFragment.MessageHandler {

    private final TalkRoomTitleModifyFragment fragment;

    TitleModifyHandler(TalkRoomTitleModifyFragment fragment) {
        // This qualified super call binds the handler to the fragment as its enclosing instance,
        // which BaseFragment.MessageHandler needs as an inner class.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 방제명 변경 요청
        fragment.inputMethodManager.hideSoftInputFromWindow(fragment.roomNameEdit.getWindowToken(), 0);

        switch (msg.what) {
            case 12306: { // 요청 결과값을 수신
                // A non-requester object is cast to ErrorResult and only logged, so the screen
                // stays open.
                if (!(msg.obj instanceof PPROOM099Requester)) {
                    Logger.error(TalkRoomTitleModifyFragment.TAG, "....Room Name Change requester is error!!!");
                    if (msg.obj != null) {
                        ErrorResult errorResult = (ErrorResult) msg.obj;
                        Logger.error(TalkRoomTitleModifyFragment.TAG, errorResult.getErrorMsg());
                    }
                } else {
                    PPROOM099Requester pRoomReq = ((PPROOM099Requester) msg.obj);

                    if (pRoomReq.isSuccess()) {
                        // Stores the name returned by the requester, not the text in the edit box.
                        fragment.roomInfo.lastMessage = pRoomReq.getRoomName();

                        try {
                            TalkDAOFactory.modifyRoomInfo(fragment.context, fragment.roomInfo, fragment.roomInfo.roomId, TalkRoomTitleModifyFragment.currentSessionType());
                            // 변경된 소식 인자값 지정
                            TalkRoomTitleModifyFragment.notifyRoomEvent(1049875, fragment.roomInfo.roomId, 0, fragment.roomInfo, null);
                        } catch (DbException e) {
                            // A database failure is only logged. The result is still set and the
                            // activity still finishes, so the caller gets the renamed room even
                            // when the local save failed.
                            if (Logger.isDebugMode()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(TalkRoomTitleModifyFragment.TAG, e.getMessage());
                            }
                        }

                        Intent intent = new Intent();
                        intent.putExtra("ROOM_INFO", fragment.roomInfo);
                        fragment.getActivity().setResult(Activity.RESULT_OK, intent);

                        // Close Activity
                        fragment.getActivity().finish();
                    } else {
                        // On failure the screen stays open with the server's error message.
                        fragment.dialogManager.showMessageWithOptions(pRoomReq.getErrorMsg(), fragment.context.getResources().getString(R.string.confirm), fragment.dismissListener);
                    }
                }
            }
            break;

            default:
                break;
        }
    }
}
