package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.constants.RegIdentifier;
import com.telvetia.mt.core.task.result.AsyncResult;
import com.telvetia.mt.core.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.RoomEventData;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.BottomSheet;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.RoomOption;
import com.wemeets.meettalk.yura.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Talk room screen that applies server events to the room header, the message list and the side
 * menu, and handles emoticon, touch, key and click input.
 */
@SuppressLint({"HandlerLeak"})
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener, EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener, ViewPager.OnPageChangeListener, View.OnKeyListener {
	static final String TAG = TalkRoomFragment2.class.getSimpleName();
	private ImageView bookmarkButton;
	private ImageView attachButton2;
	private ImageView imageButton;
	private EditText searchInput;
	private ImageView lockIcon;

	private LinearLayout noticeLayout;
	private LinearLayout bannerLayout;
	private LinearLayout bottomBar;
	private Uri cameraImageUri;
	boolean sending;
	TalkMessage attachManager;
	private BottomSheet bottomSheet;
	private ConversationAdapter.RowRenderedListener scrollListener;
	View.OnLongClickListener longClickListener;

	private LinearLayout sendButtonLayout;
	private LinearLayout attachLayout;
	TalkSideMenuAdapter attachmentAdapter;

	private View emoticonLayout;
	private EmoticonPagerAdapter emoticonAdapter;
	private ViewPager emoticonPager;
	private boolean isEmoticonOpen;
	private int highlightedMessageId;
	private boolean emoticonVisible;
	private View overlayView;
	private View dividerView;

    @Override
	public void onServerEvent(int status, int resultCode, int singleSeqNo, Object json, Object talkMessage) {
        super.onServerEvent(status, resultCode, singleSeqNo, json, talkMessage);
        if ((this.roomInfo != null)) {
            if ((json instanceof TalkRoom)) {
                TalkRoom room = (TalkRoom) json;
                // The open room was closed on the server. This returns to the main screen on the
                // Talk tab and tears this screen down. A room id of -1 never matches here.
                if ((this.roomInfo.roomId != -1) && (this.roomInfo.roomId == room.roomId) && (this.roomInfo.isOpened) && (!room.isOpened)) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((TalkRoomFragment2.this.getActivity() != null)) {
                                Intent localIntent = new Intent(TalkRoomFragment2.this.context, MainActivity.class);
                                localIntent.addFlags(603979776);
                                localIntent.putExtra("TO_TAB", "Talk");
                                TalkRoomFragment2.this.startActivity(localIntent);
                                // The main activity is started before the cleanup runs.
                                TalkRoomFragment2.this.onDestroyCleanup();
                            }
                        }
                    });
                }
            }
        }
        TalkRoom room;
        if (status == 65633) {
            if ((json instanceof UserProfile)) {
                UserProfile user = (UserProfile) json;
                // Keeps the side menu's favorite state for the member in step with the profile
                // event.
                attachmentAdapter.updateMemberInfo(user.getId(), user.isFavorite(), user.getFavoriteId());
            }

        } else if (status == 4) {
            if (this.roomInfo == null) {
                return;
            }
            if (this.roomInfo.roomId != resultCode) {
                room = (TalkRoom) json;
                TalkMessage message = (TalkMessage) talkMessage;
                // When resultCode is not the current room id, the event goes on only in two cases:
                // the incoming room is a notice room and this screen has room id -999 or is itself
                // a notice room; or the current room id is negative, the incoming unreadCount is 0
                // and isSameRoomOrMember holds. Anything else returns here.
                if (((!room.isNoticeRoom()) || ((this.roomInfo.roomId != -999) && (!this.roomInfo.isNoticeRoom()))) && ((this.roomInfo.roomId >= 0) || (room.unreadCount != 0) || (!isSameRoomOrMember(room, message)))) {
                    return;
                }
            }
        }

        else if (status == 4115) {
            if (this.roomInfo == null) {
                return;
            }
            if (this.currentUser != null) {
                this.attachmentAdapter.updateMemberProfileInfo(this.currentUser.getId(), (String) json);
            }

        } else if (status == 1049906) {
            // A seq of zero or less removes nothing, but pendingCount is still clamped. The rows
            // are removed on the calling thread, and only the refresh is posted. When activity is
            // null the rows are already gone but no refresh is posted.
            long seq = StringUtils2.parseLong((String) json);
            int removed = 0;
            if ((seq > 0L)) {
                removed = this.adapter.removeItemsNotAfter(seq);
            }
            if ((this.activity == null)) {
                return;
            }

            if ((removed > 0)) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                    }
                });
            }
            // pendingCount drops by the number of rows actually removed.
            this.pendingCount -= removed;
            // pendingCount never goes below 0, even when more rows are removed than were pending.
            if ((this.pendingCount <= 0)) {
                this.pendingCount = 0;
            }

        } else if (status == 1049897) {
            if ((this.activity == null)) {
                return;
            }
            final int percent = StringUtils2.parseInt((String) json);
            Logger.debug(TAG, "UIUpdater.TALK_SEND_FILE_PROGRESS, percent : " + percent + "%");
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Searches from the end, where a message that is still uploading usually sits.
                    // The row's position field holds the upload percent, from 0 to 100.
                    int i, l = TalkRoomFragment2.this.adapter.getCount() - 1;
                    for (i = l; i >= 0; i--) {
                        if (TalkRoomFragment2.this.adapter.getItem(i).talkId == singleSeqNo) {
                            TalkRoomFragment2.this.adapter.getItem(i).position = percent;
                            break;
                        }
                    }
                    TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                }

            });
        } else if ((json instanceof TalkRoom)) {
            room = (TalkRoom) json;
            // A MyTalk room of a different type skips the room id check and goes on to dispatch.
            if ((room == null) || (!room.isMyTalkRoom()) || (this.roomInfo.roomType == room.roomType)) {
                if ((this.roomInfo == null) || ((this.roomInfo.roomId != resultCode) && (resultCode >= 0))) {
                    return;
                }
            }
        } else {
            if ((this.roomInfo == null) || ((this.roomInfo.roomId != resultCode) && (resultCode >= 0))) {
                return;
            }
        }

        if (status == 4) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (json != null) {
                        // An opened room relaunches TalkConversationActivity with the new room
                        // info. Any other room only refreshes the title.
                        if (((TalkRoomFragment2) TalkRoomFragment2.this).roomInfo.isOpened) {
                            ((TalkRoomFragment2) TalkRoomFragment2.this).roomInfo = (TalkRoom) json;
                            Intent localIntent = new Intent(TalkRoomFragment2.this.requireContext(), TalkConversationActivity.class);
                            localIntent.putExtra("IS_MYTALK", TalkRoomFragment2.this.roomInfo.isMyTalkRoom());
                            localIntent.putExtra("ROOM_INFO", TalkRoomFragment2.this.roomInfo);
                            TalkRoomFragment2.this.startActivity(localIntent);
                        } else {
                            ((TalkRoomFragment2) TalkRoomFragment2.this).roomInfo = (TalkRoom) json;
                            TalkRoomFragment2.this.updateRoomTitle();
                        }
                    }
                }
            });
        } else if (status == 1049879) {
            if ((talkMessage == null)) {
                return;
            }
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoom room = (TalkRoom) json;
                    // A MyTalk room whose type differs from this screen only shows a toast. The
                    // row and the room info stay unchanged.
                    if ((room.isMyTalkRoom()) && (TalkRoomFragment2.this.roomInfo.roomType != room.roomType)) {
                        Toast toast = new Toast(TalkRoomFragment2.this.context);
                        toast.setView(((LayoutInflater) TalkRoomFragment2.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_mytalk_toast, null));
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    Logger.info(TAG, "TALK_SEND_COMPLETE, CURR RID : " + TalkRoomFragment2.this.roomInfo.roomId);
                    Logger.info(TAG, "TALK_SEND_COMPLETE, SEND RID : " + room.roomId);
                    Logger.info(TAG, "TALK_SEND_COMPLETE, REQ RID : " + resultCode);
                    // A negative current room id has no server id yet, so any room is accepted. A
                    // room that already has an id ignores completions for other rooms.
                    if ((TalkRoomFragment2.this.roomInfo.roomId > -1) && (TalkRoomFragment2.this.roomInfo.roomId != room.roomId)) {
                        return;
                    }
                    TalkRoomFragment2.this.roomInfo = (TalkRoom) json;
                    Logger.info(TAG, "* removeVolatilityMessage() : UIUpdater.TALK_SEND_COMPLETE");

                    TalkRoomFragment2.this.updateRoomTitle();

                    // A negative resultCode means the send was requested for a room without a
                    // server id. The rows of this screen are moved from getLocalRoomId() to the
                    // new roomId in the database, and every row except the one just sent gets the
                    // new id in seqNo.
                    if ((resultCode < 0) && (TalkRoomFragment2.this.roomInfo.roomId != -999)) {
                        try {
                            int size = TalkRoomFragment2.this.adapter.getCount();
                            int[] resList = new int[size];
                            for (int i = 0; i < TalkRoomFragment2.this.adapter.getCount(); i++)
                                resList[i] = TalkRoomFragment2.this.adapter.getItem(i).talkId;

                            TalkDAOFactory.modifyRoomId2(TalkRoomFragment2.this.context, TalkRoomFragment2.this.roomInfo.roomId, resList, TalkRoomFragment2.getLocalRoomId());
                            for (int i = 0; i < TalkRoomFragment2.this.adapter.getCount(); i++)
                                if (TalkRoomFragment2.this.adapter.getItem(i).talkId != singleSeqNo) {
                                    TalkRoomFragment2.this.adapter.getItem(i).seqNo = TalkRoomFragment2.this.roomInfo.roomId;
                                }
                            TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            if (Logger.isDebugMode()) e.printStackTrace();
                            else {
                                Logger.info(TAG, e.getMessage());
                            }
                        }
                        // Only unreadCount 0 or 2 subscribes to the room topic. With roomId 42 the
                        // topic is "m-talk/silvy/42".
                        if ((TalkRoomFragment2.this.roomInfo.unreadCount == 0) || (TalkRoomFragment2.this.roomInfo.unreadCount == 2)) {
                            String topic = "m-talk/silvy/" + String.valueOf(TalkRoomFragment2.this.roomInfo.roomId);
                            net.igenius.mqttservice.c_2.j(TalkRoomFragment2.this.context, true, topic);
                        }
                    }
                    // The load-more row is hidden only when nothing is pending.
                    if (TalkRoomFragment2.this.pendingCount <= 0) TalkRoomFragment2.this.setLoadMoreVisible(false);
                    TalkMessage message = (TalkMessage) talkMessage;
                    ArrayList<TalkMessage> dateList = new ArrayList<>();
                    // When date separator rows are returned, the placeholder row for singleSeqNo
                    // is removed and the separators are appended, then the message, so the
                    // separators come before it at the end of the list. Otherwise the placeholder
                    // is replaced in place and keeps its position.
                    dateList = TalkRoomFragment2.this.buildDateSeparators(message);
                    if ((dateList.size() > 0)) {
                        for (int i = TalkRoomFragment2.this.adapter.getCount() - 1; i >= 0; i--) {
                            if (TalkRoomFragment2.this.adapter.getItem(i).talkId == singleSeqNo) {
                                TalkRoomFragment2.this.adapter.removeItemAt(i);
                                break;
                            }
                        }

                        for (int i = 0; i < dateList.size(); i++) {
                            TalkRoomFragment2.this.adapter.addItem(dateList.get(i));
                        }
                        TalkRoomFragment2.this.adapter.addItem(message);
                    } else {
                        for (int i = TalkRoomFragment2.this.adapter.getCount() - 1; i >= 0; i--) {
                            if (TalkRoomFragment2.this.adapter.getItem(i).talkId == singleSeqNo) {
                                TalkRoomFragment2.this.adapter.setItemAt(i, message);
                                break;
                            }
                        }
                        TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                    }
                    TalkRoomFragment2.this.sendListUpdate(false, false, null);
                    TalkRoomFragment2.this.sending = false;
                }
            });
            // Runs on the calling thread right after the post, so it may run before the UI
            // runnable has finished.
            startTimeSetTimer();
        } else if (status == 1049877) {
            // sending is cleared before the null checks, so a failed send always lets a new send
            // start, even when there is nothing to show.
            this.sending = false;
            if ((talkMessage == null)) {
                return;
            }
            if ((this.activity == null)) {
                return;
            }
            TalkMessage message = (TalkMessage) talkMessage;
            this.activity.runOnUiThread(new UpdateMessageRunnable(this, json, message, singleSeqNo));

        } else if (status == 1049878) {
            // sending is cleared before the null checks, so a new send can always start after this
            // event.
            this.sending = false;
            if ((talkMessage == null)) {
                return;
            }
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoom room = (TalkRoom) json;
                    // The normal path only copies viewMode onto the matching row. lastDeliveryTime
                    // is set only while it is still 0, so the first delivery time is kept.
                    if (!((room.isMyTalkRoom()) && (TalkRoomFragment2.this.roomInfo.roomType != room.roomType))) {
                        TalkRoomFragment2.this.roomInfo = (TalkRoom) json;
                        TalkRoomFragment2.this.updateRoomTitle();

                        for (int i = 0; i < TalkRoomFragment2.this.adapter.getCount(); i++) {
                            if (TalkRoomFragment2.this.adapter.getItem(i).talkId == singleSeqNo) {
                                TalkRoomFragment2.this.adapter.getItem(i).viewMode = ((TalkMessage) talkMessage).viewMode;
                                TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                                if (TalkRoomFragment2.this.lastDeliveryTime == 0L)
                                    TalkRoomFragment2.this.lastDeliveryTime = ((TalkMessage) talkMessage).timestamp;
                                return;
                            }
                        }
                        return;
                    }
                    try {
                        TalkDAOFactory.removeRoom2(TalkRoomFragment2.this.context, -1, 50, 50);
                    } catch (DbException e) {
                        if (Logger.isDebugMode()) e.printStackTrace();
                        else
                            Logger.info(TAG, e.getMessage());
                    }
                }
            });
            // Shown from the calling thread on every 1049878 event that gets this far, separately
            // from the posted row update.
            this.dialogManager.showAlert(this.context.getResources().getString(R.string.network_error_not_available), this.context.getResources().getString(R.string.confirm));

        } else if (status == 1049881) {
            if ((this.activity == null)) {
                return;
            }
            this.roomInfo = ((TalkRoom) json);
            Logger.info(TAG, "* removeVolatilityMessage() : UIUpdater.TALK_NOTICE_UPDATE");

            // Volatile rows are removed on the calling thread before the notice refresh is posted.
            removeVolatileItems(true);
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment2.this.updateNotice(false);
                }
            });

        } else if (status == 1049888) {
            // talkMessage must carry an Integer here. With 0, the read-update broadcast and the
            // cleanup wait until the dialog is dismissed. Any other value does both at once.
            int ret = (Integer) talkMessage;
            if (ret == 0) {
                this.dialogManager.showAlertWithDismiss(this.context.getResources().getString(R.string.talk_room_close_room_dialog), this.context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent localIntent = new Intent(TalkRoomFragment2.this.context, MTBroadcastReceiver.class);
                        localIntent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        localIntent.putExtra("ROOM_ID", TalkRoomFragment2.this.roomInfo.roomId);
                        TalkRoomFragment2.this.context.sendBroadcast(localIntent);

                        TalkRoomFragment2.this.onDestroyCleanup();
                    }
                });
            } else {
                Intent localIntent = new Intent(this.context, MTBroadcastReceiver.class);
                localIntent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                localIntent.putExtra("ROOM_ID", this.roomInfo.roomId);
                this.context.sendBroadcast(localIntent);

                onDestroyCleanup();
            }

        } else if (status == 1049875) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (json != null) {
                        TalkRoomFragment2.this.roomInfo = (TalkRoom) json;
                        // Writes the new room back into the arguments, so later reads of
                        // "ROOM_INFO" see the current room and not the one the screen opened with.
                        TalkRoomFragment2.this.getArguments().putParcelable("ROOM_INFO", TalkRoomFragment2.this.roomInfo);

                        TalkRoomFragment2.this.updateRoomTitle();
                        // Only room type 30 switches the list to stack from the bottom.
                        if (TalkRoomFragment2.this.roomInfo.roomType == 30) TalkRoomFragment2.this.updateStackFromBottom();
                        TalkRoomFragment2.this.attachmentAdapter.updateMemberList(TalkRoomFragment2.this.currentUser, TalkRoomFragment2.this.roomInfo);
                    }
                }
            });
        } else if (status == 1049876) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (json != null) {
                        TalkRoom room = (TalkRoom) json;
                        if ((!room.isMyTalkRoom()) || (TalkRoomFragment2.this.roomInfo.roomType == room.roomType)) {
                            TalkRoomFragment2.this.roomInfo = (TalkRoom) json;
                            TalkRoomFragment2.this.updateRoomTitle();
                        }

                    }

                }

            });
        } else if (status == 1049893) {
            if ((this.activity == null)) {
                return;
            }
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // At most one pending action runs per event, in this priority: the queued id
                    // list, a single forward, then the attachment, then the recording.
                    if (TalkRoomFragment2.this.pendingIds != null)
                        TalkRoomFragment2.this.flushDeleteQueue();
                    else if (singleSeqNo != 0)
                        TalkRoomFragment2.this.forwardTalk(singleSeqNo, false);
                    else if (TalkRoomFragment2.this.pendingMessage != null)
                        TalkRoomFragment2.this.sendPendingAttachment();
                    else if (TalkRoomFragment2.this.pendingFile != null)
                        TalkRoomFragment2.this.sendPendingRecord();
                }
            });
        } else if (status == 4115) {
            if ((this.roomInfo.notice != null) && (this.roomInfo.notice.getRegIdentifier() == RegIdentifier.USER)) {
                String avatarUrl = (String) json;
                this.roomInfo.notice.setPhotoUrl(avatarUrl);
                if (!StringUtils2.isEmpty(avatarUrl))
                    this.talkManager.k(avatarUrl, this.lockIcon, this.thumbOptions);
                else
                    this.lockIcon.setImageResource(R.drawable.thumb_room_default);
            }
        } else if (status == 524302) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != resultCode)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean value = (Boolean) talkMessage;
                    // Returns early when the value is unchanged, so a repeated event does not
                    // touch the views.
                    if (TalkRoomFragment2.this.roomInfo.isFavorite == value) return;
                    TalkRoomFragment2.this.roomInfo.isFavorite = value;
                    TalkRoomFragment2.this.setEmoticonVisible(value);
                }
            });
        } else if (status == 524308) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != resultCode)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The value comes from singleSeqNo, not from json, for this status.
                    TalkRoomFragment2.this.roomInfo.sortOrder = singleSeqNo;
                    TalkRoomFragment2.this.updateSendLock();
                }
            });
        } else if (status == 524309) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != resultCode)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean value = (Boolean) talkMessage;
                    // Returns early when the value is unchanged. The stored isNew value picks the
                    // ROOM_FAVORITE option shown in the side menu.
                    if (TalkRoomFragment2.this.roomInfo.isNew == value) return;
                    TalkRoomFragment2.this.roomInfo.isNew = value;
                    TalkRoomFragment2.this.attachmentAdapter.updateRoomFavorite(value ? RoomOption.ROOM_FAVORITE_ON : RoomOption.ROOM_FAVORITE_OFF);
                }
            });
        } else if (status == 524310) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != resultCode)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkBookmarkDto dto = (TalkBookmarkDto) json;
                    TalkMessage message = TalkRoomFragment2.this.adapter.findItemById(dto.getTalkId());
                    if (message != null) {
                        message.resultCode = dto.getResultCode();
                        TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (status == 524311) {
            if ((this.roomInfo == null) || (this.roomInfo.roomId != resultCode)) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RoomEventData dto = (RoomEventData) json;
                    // Ids with no row on screen are skipped. The list is refreshed once, after
                    // every found row has been marked -1.
                    for (Integer id : dto.getTalkIds()) {
                        TalkMessage message = TalkRoomFragment2.this.adapter.findItemBySequence(id);
                        if (message != null) {
                            message.resultCode = -1;
                        }
                    }
                    TalkRoomFragment2.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }


    // Synchronized, and pendingMessage is cleared after sending, so two calls from different
    // threads send the attachment once.
    public synchronized void sendPendingAttachment() {
        if (this.pendingMessage != null) {
            AttachFile attachFile = new AttachFile();
            attachFile.setContentType(this.pendingMessage.getContentType());
            attachFile.setFilePath(this.pendingMessage.getPath());
            attachFile.setOriginFileName(FileUtils2.getFileName(this.pendingMessage.getPath()));
            attachFile.setLocalFilePath(this.pendingMessage.getPath());
            attachFile.attachStatus = this.pendingMessage.attachStatus;
            sendMessage(20, null, attachFile);
            this.pendingMessage = null;
        }
    }


    // Same pattern as sendPendingAttachment, but it keeps the file id and the stored file name and
    // sends with type 999.
    public synchronized void sendPendingRecord() {
        if (this.pendingFile != null) {
            AttachFile attachFile = new AttachFile();
            attachFile.setFileId(this.pendingFile.getFileId());
            attachFile.setContentType(this.pendingFile.getContentType());
            attachFile.setFilePath(this.pendingFile.getPath());
            attachFile.setOriginFileName(this.pendingFile.getFileName());
            attachFile.setLocalFilePath(this.pendingFile.getPath());
            attachFile.attachStatus = this.pendingFile.attachStatus;
            sendMessage(999, null, attachFile);
            this.pendingFile = null;
        }
    }


    // A MyTalk room forwards ids one at a time. Other rooms forward the whole list in one call.
    // The list is emptied, not set to null, and an empty list does nothing here.
    public synchronized void flushDeleteQueue() {
        if ((this.pendingIds != null) && (this.pendingIds.size() > 0)) {
            if (this.isMyTalk) {
                for (int id : this.pendingIds) {
                    forwardToMyTalk(id);
                }
            } else {
                forwardTalkList(this.pendingIds, false);
            }
            this.pendingIds.clear();
        }
    }


    // The title and notice are refreshed only when the base class reports that paging was actually
    // reset.
    @Override
    protected boolean resetPaging() {
        boolean result = super.resetPaging();
        if (result) {
            updateRoomTitle();
            updateNotice(false);
        }
        return result;
    }


    @Override
    public void onDataLoaded(Loader<AsyncResult<List<TalkMessage>>> loader, AsyncResult<List<TalkMessage>> result) {
        super.onDataLoaded(loader, result);
        // The row listener is attached 500 ms later, after the loaded rows have had time to
        // render.
        if (this.highlightedMessageId != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment2.this.adapter.setRowRenderedListener(TalkRoomFragment2.this.scrollListener);
                }
            }, 500L);
        }

        // "FIND_MESSAGE_TID" is used once. It is set back to -1 right away, so later reloads do
        // not scroll to the same message again.
        int tid = getArguments() == null ? -1 : getArguments().getInt("FIND_MESSAGE_TID", -1);
        if (tid != -1) {
            getArguments().putInt("FIND_MESSAGE_TID", -1);
            // Final copy so the delayed runnable can capture the id.
            final int targetId = tid;
            // new Handler() posts to the looper of the thread that delivered the data. The list
            // update waits 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment2.this.scrollTargetId = targetId;
                    TalkRoomFragment2.this.sendUpdateList(true);
                }
            }, 500L);
        }
    }
}
