package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.common.LoginInfo;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.database.EmoticonRecordStore;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.NoticeDto;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.notice.PPNOTI003Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.TalkSideMenuAdapter;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.wemeets.meettalk.yura.R;
import java.util.List;

/**
 * Chat room screen that handles the room's clicks, the emoticon panel and the input area height.
 * The lint suppression covers the anonymous Handler posted from onConfigurationChanged.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnKeyListener {

    static final String TAG116 = TalkRoomFragment2.class.getSimpleName();

    /**
     * When true, the send button sends the typed text. When false, the same button places a phone
     * call to the room's contact.
     */
    private boolean isAtBottom2;
    private boolean isInputLocked;
    private LinearLayout bannerLayout;
    private LinearLayout noticeLayout;
    TalkSideMenuAdapter attachmentAdapter;
    private BottomSheetView bottomSheet;
    private ImageButton attachDeniedButton;
    private View sendBar;
    View approvalBar;
    String customTitle;
    CustomEditText messageInput;
    private ImageView lockIcon;
    private ImageView emoticonButton2;
    private TextView noticeText;
    private TextView titleText2;
    private int highlightedMessageId;
    private ItemPopupMenu conversationHelper;
    private ConversationAdapter.RowRenderedListener scrollListener;
    /**
     * Input height to use in landscape. Zero means fall back to getLandscapeKeyboardHeight().
     */
    private int firstLoadedPosition;
    /**
     * Input height to use in portrait. Zero means fall back to getPortraitKeyboardHeight().
     */
    private int emoticonPosition;
    private View emoticonPanel;
    private ViewPager emoticonPager;
    private TextView emoticonLabel;
    private int emoticonTabIndex2;
    private int currentTabIndex;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setupInputEditor();

        // The emoticon pager is rebuilt 200 ms after the rotation rather than right away. The
        // runnable can fire after the view is gone, so it returns early when rootView is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView == null) {
                    return;
                }

                initEmoticonPager();
            }
        }, 200);

        if (conversationHelper != null && conversationHelper.isShowing()) {
            conversationHelper.refresh();
        }

        // A stored height wins over the default keyboard height. For example, with
        // emoticonPosition 0 in portrait, getPortraitKeyboardHeight() is used instead.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyInputHeight(firstLoadedPosition == 0 ? getLandscapeKeyboardHeight() : firstLoadedPosition);
        } else {
            applyInputHeight(emoticonPosition == 0 ? getPortraitKeyboardHeight() : emoticonPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE lets the layout shrink above the keyboard, and ALWAYS_HIDDEN keeps the
        // keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        highlightedMessageId = findFirstUnreadIndex();
        // Set when the room was opened from a notification. The device and session must then be
        // checked before anything else runs.
        reloadRoomInfo = getArguments().getBoolean("IS_NOTIFICATION", false);
        if (reloadRoomInfo) {
            // If any registration field is missing or the session or version is not positive, the
            // user is logged out. The return also skips setHasOptionsMenu and the emoticon tab
            // selection below.
            if (!deviceUtil.isRegistered() || StringUtils2.isEmpty(deviceUtil.getUserPhone())
                    || StringUtils2.isEmpty(deviceUtil.getDeviceToken()) || LoginInfo.sessionType <= 0 || deviceUtil.getVersionCode() <= 0) {

                dialogManager.showErrorDialog(context.getResources().getString(R.string.error_device_logout),
                        context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                context.sendBroadcast(intent);

                                onDestroyCleanup();
                            }
                        });
                return;
            } else {
                // On a locked screen (API 21 and up), messages are checked for removal and a read
                // action is sent from here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (myKM.inKeyguardRestrictedInputMode()) {
                        Logger.d(TAG116, "@@@@@ onCreate() : checkRemoveMessage, processMessageReadAction");
                        checkRemoveMessage();
                        sendReadAction();
                    }
                }
            }
        }

        setHasOptionsMenu(true);

        try {
            // When the record store has an entry, the first tab is used. Otherwise the first
            // EMOTICON category is chosen.
            if (EmoticonRecordStore.getInstance().hasRecord(null)) {
                emoticonTabIndex2 = 0;
                return;
            }

            List<ChatAddTab> tabList = EmoticonManager.getInstance().getVisibleCategories();
            // If no category is of type EMOTICON, emoticonTabIndex2 keeps its current value.
            for (int i = 0; i < tabList.size(); i++) {
                if (tabList.get(i).getItemType() == ItemType.EMOTICON) {
                    emoticonTabIndex2 = i;
                    break;
                }
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.d(TAG116, e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_bookmark) {
            startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class)
                    .putExtra("ROOM_INFO", roomInfo));
        } else if (view.getId() == R.id.btn_lock) {
            setEmoticonVisible(false);
        } else if (view.getId() == R.id.btn_room_approval) {
            requestRoomInfo();
        } else if (view.getId() == R.id.btn_room_name_modify) {
            Intent intent = new Intent(context, TalkRoomTitleModifyActivity.class);
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("IS_INIT_ROOM_NAME", true);
            intent.putExtra("INIT_ROOM_NAME", customTitle);
            // The request code 4865 marks this result when it returns to onActivityResult.
            startActivityForResult(intent, 4865);
        } else if (view.getId() == R.id.btn_move_unread_message) {
            view.setVisibility(View.GONE);
            // The jump to the first unread message happens once. Clearing the id means the next
            // list update does not scroll there again.
            scrollTargetId = highlightedMessageId;
            highlightedMessageId = 0;

            sendUpdateList(true);
        } else if (view.getId() == R.id.conversation_layout) {
            hideAllPanels();
        } else if (view.getId() == R.id.back_button) {
            // Panels are closed before the back handling so none stays open over the next screen.
            hideAllPanels();
            handleBackPress();

        } else if (view.getId() == R.id.back_search_button) {
            toggleInputMode(isSearching);
        } else if (view.getId() == R.id.emoticonBtn) {
            if (isInputLocked) {
                return;
            }

            // The emoticon button switches from keyboard to panel, closes the panel if it is open,
            // and otherwise shows emoticons.
            if (messageInput.isKeyboardShown()) {
                showEmoticonPanel();
            } else if (emoticonPanel.getVisibility() == View.VISIBLE) {
                hideEmoticonPanel();
            } else {
                showEmoticons();
            }

        } else if (view.getId() == R.id.menu_icon) {
            // With debugFlagU set, the attachment sheet opens only for rooms whose sortOrder is 1.
            if (AppConfig.debugFlagU && roomInfo.sortOrder != 1) {
                return;
            }

            attachmentAdapter.updateMenu(LoginInfo.sessionType);
            attachmentAdapter.showOrHide();
            bottomSheet.show();

        } else if (view.getId() == R.id.manage_icon) {
            toggleInputMode(isSearching);
        } else if (view.getId() == R.id.btn_message_add) {
            hideAllPanels();

            conversationHelper.setItems(AttachOption.getAvailableItems());
            conversationHelper.refresh();
            conversationHelper.show();
        } else if (view.getId() == R.id.btn_reply_cancel) {
            showReply(false, null);
        } else if (view.getId() == R.id.send_btn_text_layout) {
            if (isAtBottom2) {
                sendMessage(10, getInputText(), null);
                setEmoticonVisible(true);
            } else {
                final String mobile = roomInfo.attachment.getPhone();
                final String tel = roomInfo.attachment.getTelephone();
                // With both numbers present, the user picks one from a list. Otherwise the
                // landline is preferred and the mobile number is the fallback.
                if (StringUtils2.isEmpty(mobile) == false && StringUtils2.isEmpty(tel) == false) {
                    final String popupTitle = getString(R.string.popup_call);
                    final String[] phones = {mobile, tel};
                    dialogManager.showListDialog(phones, false, new ListDialog.ItemCallback() {
                        @Override
                        public void onItemSelected(View itemView, int itemPosition, Object tag) {
                            // -1 means no item was chosen
                            if (itemPosition == -1) {
                                return;
                            }

                            callPhone(phones[itemPosition]);
                        }
                    }, popupTitle, context.getResources().getString(R.string.cancel));
                } else {
                    callPhone(StringUtils2.isEmpty(tel) == false ? tel : mobile);
                }
            }

        } else if (view.getId() == R.id.sticker_cancel) {
            clearReply();
        } else if (view.getId() == R.id.btn_noti_open) {
            updateNotice((Boolean) noticeText.getTag());
        } else if (view.getId() == R.id.notice_content_layout) {
            if (AppConfig.debugFlagL) {
                RoomNoticeActivity.startWithNotice(getActivity(), roomInfo,
                        NoticeDto.fromRoom(context, roomInfo.notice, roomInfo.roomId, 1));
            } else {
                updateNotice((Boolean) noticeText.getTag());
            }
        } else if (view.getId() == R.id.notice_no_open_button) {
            if (AppConfig.debugFlagL) {
                // Only when the notice's org talk id equals LoginInfo.sessionType is deletion
                // offered. Other users just refresh the room info.
                if (roomInfo.notice.getOrgTalkId() == LoginInfo.sessionType) {
                    dialogManager.showConfirmDialog(getString(R.string.notice_delete_1), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Deletes the room notice on the server
                            TALKTasRequester work = new PPNOTI003Requester(context, roomInfo.roomId,
                                    roomInfo.notice.getNoticeId(), 1, errorHandler);
                            work.makeTasRequest();
                            sendRequest(work);
                        }
                    });
                } else {
                    updateRoomInfo();
                }
            } else {
                updateRoomInfo();
            }
        } else if (view.getId() == R.id.btn_notice_hide) {
            try {
                RoomNotice notice = roomInfo.notice;
                if (notice != null) {
                    // The notice is marked unfolded in memory before it is saved. A DbException is
                    // only logged, and the notice area is still collapsed below.
                    notice.setFolding(false);
                    TalkDAOFactory.modifyNoticeVisibility(context, roomInfo, roomInfo.roomId, LoginInfo.sessionType);
                }
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.d(TAG116, e.getMessage());
                }
            }

            updateNotice(false);
        } else if (view.getId() == R.id.notice_hide_button) {
            loadRoomImage();
        } else if (view.getId() == R.id.below_btn) {
            if (searchResults == null || searchResults.size() == 0) {
                return;
            }
            // Moving past the last result parks searchIndex at size, one beyond the end. For
            // example, with 5 results and index 4, the index becomes 5, "next" is disabled, and a
            // later "previous" brings it back to 4.
            if (++searchIndex >= searchResults.size()) {
                searchIndex = searchResults.size();
                searchNextButton.setEnabled(false);
                Toast.makeText(context, R.string.search_no_result, Toast.LENGTH_SHORT).show();
            } else {
                searchTargetId = searchResults.get(searchIndex).talkId;
                scrollToMessage(searchTargetId, true);
                searchPrevButton.setEnabled(true);
            }
        } else if (view.getId() == R.id.above_btn) {
            if (searchResults == null || searchResults.size() == 0) {
                return;
            }
            // Going below the first result loads another page while currentPage < totalPages.
            // Otherwise searchIndex stays at -1 and "previous" is disabled.
            if (--searchIndex < 0) {
                if (currentPage < totalPages) {
                    searchIndex = 0;
                    loadNextSearchPage();
                } else {
                    searchPrevButton.setEnabled(false);
                    Toast.makeText(context, R.string.search_no_result, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Clamps an index left past the end by the "next" branch so get() stays in range.
                if (searchIndex >= searchResults.size()) {
                    searchIndex = searchResults.size() - 1;
                }
                searchTargetId = searchResults.get(searchIndex).talkId;
                scrollToMessage(searchTargetId, true);
                searchNextButton.setEnabled(true);
            }
        } else if (view.getId() == R.id.title_name) {
            // Opened rooms do not react to a title tap.
            if (roomInfo.isOpened) {
                return;
            }

            short roomType = roomInfo.roomType;
            // Room type 200 sends a PROJT0005 request with callType 1 instead of opening the
            // member list.
            if (roomType == 200) {
                dialogManager.setProgressVisible(false);
                PROJT0005Requester work = new PROJT0005Requester(context, 0, errorHandler);
                work.callType(1);
                work.setRoomId(roomInfo.roomId);
                work.makeTasRequest();
                sendRequest(work);
            } else if (roomType == 50
                    || roomType == 999
                    || roomType == 3) {
                // 이 방들은 멤버 정보를 표시하지 않도록 한다.
            } else {
                Intent intent = new Intent(context, TalkRoomMembersActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent);
            }
        }
    }
}
