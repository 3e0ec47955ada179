package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.CallStateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringMatcher;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.MentionSpan;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.RoomInfo;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI001Requester;
import com.telvetia.mt.protocol.notice.PPNOTI004Requester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPBOOK001Requester;
import com.telvetia.mt.protocol.talk.PPROOM006Requester;
import com.telvetia.mt.protocol.talk.PPROOM011Requester;
import com.telvetia.mt.service.TalkSyncManager;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lint's Handler leak warning is suppressed for this class.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener,
        View.OnKeyListener {
    static final String TAG = TalkRoomFragment2.class.getSimpleName();
    private LinearLayout conversationLayout;
    CustomEditText messageInput;
    private LinearLayout sendButtonLayout;
    private View emoticonPanel;

    private EmoticonPagerAdapter emoticonAdapter;
    private int landscapeBarHeight;
    private BottomSheetView bottomSheet;

    // region View 및 데이터 결합
    private TextView titleText2;
    private TextView sendButton;
    private ImageView headerImage;
    private ImageView emoticonButton2;
    private ImageView attachButton2;
    private ImageView sendButton2;
    private LinearLayout noticeLayout;
    private TextView noticeNameText;
    private RelativeLayout bottomLayout2;

    String customTitle;
    private boolean isAtBottom2;
    // endregion

    // region 멤버 변수
    private ExecutorService backgroundExecutor = Executors.newFixedThreadPool(1);
    private ConversationAdapter.RowRenderedListener scrollListener;

    EmoticonItem fileSelector;
    boolean sending; // 대화 보내기 Process 실행여부
    // endregion

    private RoomInfo getRoomInfo() {
        return roomInfo;
    }


    /* 등록된 Keyboard Height 를 불러옴. Height 를 찾을 수 없는 경우 기본 값 사용 */
    private int getLandscapeKeyboardHeight() {
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            return p.getInt("KEY_KEYBOARD_HEIGHT_LAND", (int)getResources().getDimension(R.dimen.keyboard_landscape_height));
        } else {
            return (int)getResources().getDimension(R.dimen.keyboard_landscape_height);
        }
    }

    /* 등록된 Keyboard Height 를 불러옴. Height 를 찾을 수 없는 경우 기본 값 사용 */
    private int getPortraitKeyboardHeight() {
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            return p.getInt("KEY_KEYBOARD_HEIGHT_PORT", (int)getResources().getDimension(R.dimen.keyboard_height_1280));
        } else {
            return (int)getResources().getDimension(R.dimen.keyboard_height_1280);
        }
    }

    private void updateRoomFromMessage(RoomInfo room, TalkMessage message){
        try {
            // remove msg
            TalkDAOFactory.removeMessage2(context, message.talkId, sessionType);
            // The event carries the removed id both on its own and as a one-element array.
            int[] talkIds = new int[1];
            talkIds[0] = message.talkId;
            EventBus.post(1049889, room.roomId, message.talkId, room, talkIds);
            // 마지막 채팅 정보를 얻어서 메시지 갱신
            TalkMessage lastChattingMessage = TalkDAOFactory.getLastMessageInfo2(context, roomInfo.roomId, sessionType);
            // After the delete, the room summary is rebuilt from the newest remaining message. If
            // none remain, the content and display text are cleared.
            if (lastChattingMessage != null) {
                roomInfo.content = lastChattingMessage.message;
                roomInfo.meetingFlag = lastChattingMessage.status;
                roomInfo.messageLimit = lastChattingMessage.size;
                roomInfo.contentType = lastChattingMessage.type;
                roomInfo.updateDisplayText(context);
            } else {
                roomInfo.content = "";
                roomInfo.displayText = "";
            }
            EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, lastChattingMessage);
            // 리스트 갱신
            sendListUpdate(false,false, null);
        } catch (DbException e) {
            if(Logger.isDebugMode()){
                e.printStackTrace();
            } else{
                Logger.log(TAG, e.getMessage());
            }
        }
    }

    final void startTalkDeleteActivity(RoomInfo room, TalkMessage message) {
        Logger.log(TAG, "longTabMessageDeleteConfirm getFirstVisiblePosition : " + listView.getFirstVisiblePosition() + ", total size : " + adapter.getCount());
        int yPos = 0;
        // Scans at most ten rows from the first visible one and stops before the adapter's last
        // index. If the message is not found in that range, yPos stays 0 and the delete screen
        // gets an offset of 0.
        for (int position = listView.getFirstVisiblePosition(); position < listView.getFirstVisiblePosition() + 10 && position < adapter.getCount() - 1; position ++) {
            if (adapter.getItem(position).talkId == message.talkId) {
                // Row views are looked up by the same adapter position as getItem, so the two
                // lists must stay index-aligned.
                ViewGroup item = (ViewGroup) adapter.getRowViews().get(position);
                yPos = item.getBottom();
                break;
            }
        }

        Intent intent = new Intent(context, TalkConversationDeleteActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("TALK_TID", message.talkId);
        intent.putExtra("LIST_START_NUM", loadOffset);
        intent.putExtra("LIST_TOTAL_NUM", totalCount);
        intent.putExtra("LIST_TOTAL_PAGE", totalPages);
        intent.putExtra("LIST_PAGE", currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", yPos);

        startActivity(intent);
    }


    final void startTalkRetrieveActivity(RoomInfo room) {
        TalkMessage talkMessage = adapter.getItem(listView.getFirstVisiblePosition());
        // Assumes the list is not empty and that a row view exists for the first visible position.
        // It reads the item and its bottom edge from the same index.
        int yPos = ((ViewGroup) adapter.getRowViews().get(listView.getFirstVisiblePosition())).getBottom();

        Intent intent = new Intent(context, TalkConversationRetrieveActivity.class);
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("TALK_TID", talkMessage.talkId);
        intent.putExtra("LIST_START_NUM", loadOffset);
        intent.putExtra("LIST_TOTAL_NUM", totalCount);
        intent.putExtra("LIST_TOTAL_PAGE", totalPages);
        intent.putExtra("LIST_PAGE", currentPage);
        intent.putExtra("LIST_ITEM_OFFSET", yPos);

        startActivity(intent);
    }

    private void callPhone (String phoneNumber) {
        // CALL_PHONE must be granted before ACTION_CALL. Denial is ignored silently.
        requestPermission(Manifest.permission.CALL_PHONE, new PermissionCallback() {
            @Override
            public void onDenied() {

            }

            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    final void showNoticeRegisterDialog(RoomInfo room, TalkMessage message) {
        dialogManager.showConfirmDialog(context.getResources().getString(R.string.talk_room_notice_dialog_title_message),
                getString(AppConfig.noticeEnabled ? R.string.notice_reg : R.string.talk_room_notice_dialog_content_message),
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Confirming sends PPNOTI001 when notices are enabled and PPROOM006
                        // otherwise. Cancelling does nothing.
                        if (AppConfig.noticeEnabled) {
                            TALKTasRequester refer = new PPNOTI001Requester(context, room.roomId, message.talkId, message.message, errorHandler);
                            refer.makeTasRequest();
                            sendRequest(refer);
                        } else {
                            TALKTasRequester refer = new PPROOM006Requester(context, room, message.message, errorHandler);
                            refer.makeTasRequest();
                            sendRequest(refer);
                        }

                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

    }


    /**
     * 이모티콘, 스티커파일 선택 후 Bottom에 선택된 파일 아이콘을 표시하는 메소드.
     */
    private void onStickerSelected(EmoticonItem selected) {
        bottomLayout2.setVisibility(View.VISIBLE);
        // The chosen item's icon replaces the attach button background, and the selection is kept
        // in fileSelector.
        attachButton2.setBackgroundResource(selected.getIconResId());
        fileSelector = selected;

        // The attachment bar is now visible, which enables sending even with empty input.
        updateSendButton();
    }

    /**
     * 멘션 항목 입력이 필요한 경우 멘션 항목이 추가 될 위치를 정해서 Bottom Sheet 를 보여줌
     */
    private void showMentionSuggestions() {
        // Mention suggestions are skipped entirely when roomInfo.unreadCount is 0.
        if(roomInfo.unreadCount==0) return;
        String sentence = messageInput.getText().toString();
        int cursor = messageInput.getSelectionStart();

        MentionSpan mention = parseMention(sentence, cursor);

        // With no mention at the cursor, the sheet is closed rather than left showing stale
        // results.
        if(mention == null) {
            bottomSheet.dismiss();
            return;
        }

        String ids[] = roomInfo.getMemberIds();
        if(ids==null) return;
        List<UserProfile> member = new ArrayList<>();

        for(String id : ids) {
            try {
                // The member whose id equals sessionType is left out of the suggestions.
                if (Integer.parseInt(id) != sessionType) {
                    UserProfile user = TalkDAOFactory.getMessageInfo2(getContext(), Integer.parseInt(id));
                    // An empty keyword lists every remaining member. Otherwise only names matching
                    // the keyword are kept.
                    if(mention.getKeyword().equals("")){
                        member.add(user);
                    }else if (StringMatcher.matches(user.getName(), mention.getKeyword())) {
                        member.add(user);
                    }

                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // The sheet is shown only when at least one member matched. Otherwise any open sheet is
        // closed.
        if(member.size()>0)
            bottomSheet.show(member, mention);
        else
            bottomSheet.dismiss();
    }

    /**
     * 채팅방의 동기화 작업을 실행함.
     */
    private void processTimeMachine () {
        dialogManager.showProgress();

        new BackgroundTask()
                .setTask(new BackgroundTask.Task() {
                    @Override
                    public Object doInBackground() {
                        TalkSyncManager syncManager = new TalkSyncManager(getActivity());
                        // A failure shows an alert, and dismissing it calls processTimeMachine
                        // again. The sync is retried each time the alert closes, until it
                        // succeeds.
                        syncManager.sync(roomInfo, new ResultCallback<Integer>() {
                            @Override
                            public void onFail(final int s) {
                                Logger.log(TAG, "processTimeMachine, onFail = " + s);
                                // Sync callbacks may arrive off the main thread, so the dialog and
                                // toast work is moved to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogManager.dismissProgress();
                                        String alertMessage = getString(R.string.time_machine_fail) + "(" + s + ")";
                                        dialogManager.showAlert(alertMessage, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                processTimeMachine();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(final Integer result) {
                                Logger.log(TAG, "processTimeMachine, onSuccess");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogManager.dismissProgress();
                                        // 0 reopens the conversation and posts an event. 1 means
                                        // nothing was synced. Any other result only dismisses the
                                        // progress.
                                        if (result == 0) { // 성공
                                            Toast toast = new Toast(context);
                                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View layout = inflater.inflate(R.layout.custom_mytalk_toast, null);
                                            TextView tv_message = (TextView) layout.findViewById(R.id.tv_message);
                                            tv_message.setText(R.string.time_machine_complete);
                                            toast.setView(layout);
                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                            toast.setDuration(Toast.LENGTH_SHORT);
                                            toast.show();
                                            Intent intent = new Intent(context, TalkConversationActivity.class);
                                            intent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
                                            intent.putExtra("ROOM_INFO", roomInfo);
                                            intent.putExtra("ROOM_REQ_NOTICE",true);
                                            startActivity(intent);
                                            EventBus.post(524301, 0, 0,null,null);

                                        } else if (result == 1) { // 0건
                                            dialogManager.showMessage(getString(R.string.time_machine_empty), getString(R.string.confirm));
                                        }
                                    }
                                });
                            }
                        });
                        return null;
                    }
                })
                .execute();
    }

    /**
     * 메시지 항목에서 북마크 지정 호출
     */
    final void requestBookmark(TalkMessage message) {
        // A progress dialog is shown before the bookmark request goes out.
        dialogManager.showProgressDialog(false);
        TALKTasRequester refer = new PPBOOK001Requester(requireContext(), errorHandler, message);
        refer.makeTasRequest();
        sendRequest(refer);
    }

    private void requestNoticeList(){
        TALKTasRequester refer = new PPNOTI004Requester(context, roomInfo.roomId, errorHandler);
        refer.makeTasRequest();
        sendRequest(refer);
    }

    private void requestAddressInfo() {
        // Address details are fetched only for an unreadCount 0 room whose attachment has neither
        // a mobile nor an office number.
        if (roomInfo.unreadCount == 0 && roomInfo.attachment != null) {
            if (TextUtils.isEmpty(roomInfo.attachment.getMobile())
                    && TextUtils.isEmpty(roomInfo.attachment.getOffice())) {
                TALKTasRequester requester = new PPADDR002Requester(context, roomInfo.attachment.getId(), errorHandler);
                requester.makeTasRequest();
                sendRequest(requester);
            }
        }
    }

    private void requestRoomInfo () {
        dialogManager.showProgress();
        TALKTasRequester refer = new PPROOM011Requester(requireContext(), roomInfo, customTitle,
                dateSeparatorFactory.getRequestParam(), errorHandler);
        refer.makeTasRequest();
        sendRequest(refer);
    }

    private void retryTalk (final int pos, final TalkMessage message) {
        Logger.log(TAG, "retryTalk call");
        // sending is shared with sendMessageList, so only one send or retry runs at a time. A
        // second tap only shows a toast.
        if(sending){
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            return;
        }
        sending = true;

        new BackgroundTask()
                .setTask(new BackgroundTask.Task<Pair<TalkMessage, String>>() {
                    @Override
                    public Pair<TalkMessage, String> doInBackground() {
                        try {
                            // On success the second value is null. On failure the first is null
                            // and the second holds the exception message.
                            return Pair.create(dateSeparatorFactory.createResendMessage(roomInfo, currentUser, message), null);
                        }catch(Exception e) {
                            e.printStackTrace();
                            return Pair.create(null, e.getMessage());
                        }
                    }
                })
                .execute(new BackgroundTask.ResultCallback<Pair<TalkMessage, String>>() {
                    @Override
                    public void onResult(Pair<TalkMessage, String> result) {
                        // A null first value means createResendMessage threw. The exception text
                        // is shown, and sending is cleared so a later send or retry is not
                        // blocked.
                        if(result.first==null) {
                            Toast.makeText(getContext(), result.second, Toast.LENGTH_SHORT).show();
                            sending = false;
                            return;
                        }
                        // The failed row at pos is removed and pendingCount lowered before the
                        // rebuilt message is posted with what = 2. The new copy then replaces the
                        // old row instead of appearing beside it.
                        adapter.removeItemAt(pos);
                        pendingCount--;
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = result.first;
                        uiHandler.sendMessage(msg);
                        sending = false;
                    }
                });
            }

    /**
     * 필요한 경우 채팅방의 마지막 메시지 정보를 갱신한 뒤 이벤트를 보냄
     */
    final void notifyMessageSelected(boolean bookmark, RoomInfo room, TalkMessage message) {
        if (bookmark) {

            try {
                TalkMessage lastTalkMessage = TalkDAOFactory.getLastMessageInfo2(context, room.roomId, sessionType);
                // The summary is refreshed only when the newest message is not the selected one.
                if (lastTalkMessage != null && lastTalkMessage.talkId != message.talkId) {
                    room.content = lastTalkMessage.message;
                    room.meetingFlag = lastTalkMessage.status;
                    room.messageLimit = lastTalkMessage.size;
                    room.contentType = lastTalkMessage.type;
                    room.updateDisplayText(context);
                }

                // For a newest message of type 8 that has a user, the file name is also copied
                // before the display text is rebuilt.
                if (lastTalkMessage != null && lastTalkMessage.type == 8 && lastTalkMessage.user != null) {
                    room.fileName = lastTalkMessage.user.getOriginFileName();
                    room.updateDisplayText(context);
                }


            } catch (DbException e) {
                if(Logger.isDebugMode()){
                    e.printStackTrace();
                } else{
                    Logger.log(TAG, e.getMessage());
                }
            }

        }
        EventBus.post(1049876, room.roomId, message.talkId, room, message);
    }

    /**
     * Landscape 모드의 키보드 높이를 저장하는 Method.
     */
    private void saveLandscapeKeyboardHeight(int height) {
        // Nothing is saved when the fragment is detached. apply() writes asynchronously.
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            p.edit().putInt("KEY_KEYBOARD_HEIGHT_LAND", height).apply();
        }
    }

    /**
     * Portrait 모드의 키보드 높이를 저장하는 Method.
     */
    private void savePortraitKeyboardHeight(int height) {
        if (getActivity() != null) {
            SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);
            p.edit().putInt("KEY_KEYBOARD_HEIGHT_PORT", height).apply();
        }
    }

    /**
     * 입력 내용과 전화 가능 여부에 따라 전송 버튼 (<code>sendButtonLayout</code>)을 전송 또는 전화 걸기로 갱신
     */
    final void updateSendButton() {
        // isAtBottom2 false selects call mode. That needs unreadCount 0, a non-null call state, a
        // mobile or office number, empty input and a hidden attachment bar.
        if (roomInfo.unreadCount == 0) {
            // A missing attachment counts as having no numbers, so the room falls back to send
            // mode.
            String mobile = roomInfo.attachment == null ? "" : roomInfo.attachment.getMobile();
            String office = roomInfo.attachment == null ? "" : roomInfo.attachment.getOffice();

            if (CallStateUtils.getCallState(context) != null && (!StringUtils2.isEmpty(mobile) || !StringUtils2.isEmpty(office))) {
                if (StringUtils2.isEmpty(messageInput.getText().toString()) && bottomLayout2.getVisibility() != View.VISIBLE) {
                    isAtBottom2 = false;
                } else {
                    isAtBottom2 = true;
                }
            } else {
                isAtBottom2 = true;
            }
        } else {
            isAtBottom2 = true;
        }

        if (isAtBottom2) {
            sendButton.setText(context.getResources().getString(R.string.talk_room_send_btn_message));
            sendButton.setBackgroundResource(0);

            // In send mode the button is enabled only when there is text or a selected sticker or
            // file. In call mode it is always enabled.
            if ((!StringUtils2.isEmpty(messageInput.getText().toString())) || (bottomLayout2.getVisibility() == View.VISIBLE)) {
                sendButtonLayout.setEnabled(true);
            } else {
                sendButtonLayout.setEnabled(false);
            }
        } else {
            sendButton.setText("");
            sendButton.setBackgroundResource(R.drawable.btn_call_p);
            sendButtonLayout.setEnabled(true);
        }
    }

    /**
     * Removes the layout listener, cancels the pending timer task, posts the stop event and
     * finishes the parent activity.
     */
    private void onDestroyCleanup() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the
        // earlier-named method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            conversationLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            conversationLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // The task is read into a local, cancelled, then the field is nulled so it is not
        // cancelled twice.
        TimerTask task = timeSetTask;
        if (task != null) {
            task.cancel();
            timeSetTask = null;
        }

        if (talkManager != null) {
            talkManager.release();
        }

        EventBus.post(1049896, 0, 0, null, null);

        // The activity is finished only after the listener, timer, talk manager and stop event are
        // handled.
        activity.finish();
    }

    private void sendMessage(int type, String content, AttachFile attach) {
        List<AttachFile> attachments = null;
        if (attach != null) {
            // A single attachment becomes an immutable one-item list. A null attachment passes a
            // null list instead of an empty one.
            attachments = Collections.singletonList(attach);
        }
        sendMessageList(type, content, attachments);
    }

    private void applyInputHeight(int targetHeight) {
        Logger.log(TAG, "changeEmoticonHeight, height : " + targetHeight);

        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) emoticonPanel.getLayoutParams();
        // Zero or negative heights are ignored, and an unchanged height skips the layout pass.
        if (targetHeight > 0 && params.height != targetHeight) {
            params.height = targetHeight;
            emoticonPanel.setLayoutParams(params);
        }

    }

    /**
     * 메시지 전송 handling 메소드.
     */
    private void sendMessageList(final int msgType, final String content, final List<AttachFile> attachments) {
        Logger.log(TAG, "sendMessage CALL");
        // Same single-flight guard as retryTalk. The flag is set here before the task is queued.
        if (sending) {
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            return;
        }
        sending = true;
        backgroundExecutor.execute(new MessageSendTask(this, msgType, content, attachments));
    }
}
