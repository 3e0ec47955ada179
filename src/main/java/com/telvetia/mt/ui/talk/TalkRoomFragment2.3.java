package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.framework.media.image.data.ImageData;
import com.telvetia.mt.common.framework.media.image.store.ImageLoader;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.viewpagerindicator.CirclePageIndicator;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.component.contact.EmoticonItem;
import com.telvetia.mt.ui.component.contact.EmoticonManager;
import com.telvetia.mt.ui.component.contact.ItemType;
import com.telvetia.mt.ui.component.emoticon.ChatAddTab;
import com.telvetia.mt.ui.facetalk.FaceTalkActivity;
import com.telvetia.mt.ui.meeting.RTCRootActivity;
import com.telvetia.mt.ui.notice.RoomNoticeActivity;
import com.telvetia.mt.ui.organization.OrganizationTreeActivity;
import com.telvetia.mt.ui.schedule.NScheduleMainActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonPagerAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.OfflineInboxFileListActivity;
import com.telvetia.mt.ui.talk.menu.RoomOption;
import com.telvetia.mt.ui.talk.menu.TalkMenuItem;
import com.telvetia.mt.ui.talk.schedule.ScheduleMainActivity;
import com.telvetia.mt.ui.todo.TodoMainActivity;
import com.telvetia.mt.ui.vote.VoteMainActivity;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;
import java.io.File;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment
        implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener, ViewPager.OnPageChangeListener,
        View.OnKeyListener,
        EmoticonGridAdapter.ItemClickListener,
        EmoticonStickerTabView.OnTabSelectedListener {

    static final String TAG = TalkRoomFragment2.class.getSimpleName();

    private EmoticonPagerAdapter emoticonAdapter;
    private BottomSheetView bottomSheet;

    private LinearLayout replyLayout;
    private TextView replyFromText;
    private TextView replyContent;
    private View emoticonLayout;
    private View emoticonPanel;
    private ImageView emoticonButton2;
    CustomEditText messageInput;
    private ImageView sendButton2;
    private ViewPager emoticonPager;
    private RelativeLayout headerLayout;
    private LinearLayout bottomBar;
    private RelativeLayout editModeLayout;
    private ImageButton attachButton;
    private EditText searchInput;
    private TextView titleText2;
    private RoundedImageView avatarImage;
    private ImageButton closeButton;
    private ScrollView chatScroll;
    private TextView noticeText;
    private LinearLayout noticeLayout;
    private ViewGroup bottomLayout;
    private LinearLayout bannerLayout;
    private ImageView headerImage;
    private RelativeLayout headerImageLayout;
    private View footerView;

    View approvalBar;
    private ConversationAdapter.RowRenderedListener scrollListener;
    private int emoticonTabIndex2;
    /**
     * 0 means the keyboard height for this orientation has not been measured yet.
     */
    private int landscapeKeyboardHeight;
    private int portraitKeyboardHeight;
    private TextView initRoomTitle;
    private int currentPage2;
    /**
     * Holds the message being replied to. It is set by showReply.
     */
    TalkMessage attachManager;
    EmoticonItem fileSelector;
    /**
     * True only during the 400 ms panel-to-keyboard transition in hideEmoticonPanel.
     */
    private boolean isInputLocked;
    /**
     * While true, leaving the room is refused and management screens receive it as IS_SENDING.
     */
    boolean sending;


    private void toggleInputMode(boolean search) {
        // The flag is inverted: passing false enters search mode and passing true leaves it.
        isSearching = !search;
        adapter.setSearchActive(isSearching);
        if (isSearching) {
            hideAllPanels();
            headerLayout.setVisibility(View.GONE);
            editModeLayout.setVisibility(View.VISIBLE);
            searchInput.setText("");
            searchInput.requestFocus();
            updateSearchButtons(1);
            ((InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            // The input bar is hidden while searching, and the soft keyboard is forced up for the
            // search field.
            bottomLayout.setVisibility(View.GONE);
        } else {
            searchKeyword = "";
            searchIndex = -1;
            searchTargetId = 0;
            adapter.setScrollTargetId(0);
            adapter.setSearchKeyword(searchKeyword);
            hideAllPanels();
            headerLayout.setVisibility(View.VISIBLE);
            editModeLayout.setVisibility(View.GONE);
            // Room type 3 keeps the input bar hidden when leaving search.
            if (roomInfo.roomType == 3) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        if (roomInfo.notice != null) {
            // The tag is read back as a Boolean and unboxed, so an unset tag is first given false
            // to avoid unboxing null.
            if (noticeText.getTag() == null) {
                noticeText.setTag(false);
            }
            // Notice visibility depends on isSearching, so it is re-evaluated after every mode
            // switch.
            this.updateNotice((Boolean) noticeText.getTag());
        }
    }

    private void setupInputEditor() {
        if (messageInput != null) {
            // Tablets show at most 3 input lines and other devices at most 6.
            if (isTablet(context)) {
                messageInput.setMaxLines(3);
            } else {
                messageInput.setMaxLines(6);
            }
        }
    }

    final void showReply(boolean isShow, TalkMessage replyObject) {
        // This is stored on both paths, so closing stores the object that was passed in.
        this.attachManager = replyObject;
        if (isShow) {
            ImageView replyThumbnail = (ImageView) getView().findViewById(R.id.reply_thumbnail);
            // The thumbnail is hidden by default. Only an image reply (content type 0) shows it.
            replyThumbnail.setVisibility(View.GONE);
            replyLayout.setVisibility(View.VISIBLE);
            // replyObject is dereferenced here, so it must not be null when isShow is true.
            replyFromText.setText(replyObject.file.getSubtitle() + " " + replyObject.file.getTdvUseYn());
            String attachedFileName = replyObject.message;
            int type = replyObject.size;
            // The reply preview text depends on the message type. Type 50 uses the first board
            // attachment's name, so that list must not be empty. Type 51 uses displayText, and
            // type 20 uses a label chosen by content type.
            if (type == 50) {
                attachedFileName = replyObject.board.attachFiles
                        .get(0)
                        .getOriginFileName();
            } else if (type == 51) {
                attachedFileName = replyObject.displayText;
            } else if (type == 20 && replyObject != null) {
                switch (replyObject.user.getContentType()) {
                    case 0:
                        attachedFileName = getString(R.string.reply_image);
                        replyThumbnail.setVisibility(View.VISIBLE);
                        replyThumbnail.setTag(replyObject.user.getOriginThumb());
                        talkManager.loadImage(
                                replyObject.user.getOriginThumb(),
                                replyThumbnail,
                                thumbnailOptions);
                        break;
                    case 1:
                        attachedFileName = getString(R.string.reply_video);
                        break;
                    case 2:
                        attachedFileName = getString(R.string.reply_sound);
                        break;
                    default:
                        attachedFileName = replyObject.user.getOriginFileName();
                        break;
                }
            }

            // Previews are capped at 100 characters. A 250-character name shows its first 100
            // characters, and null passes through unchanged.
            String maxCharFileName = (attachedFileName == null || attachedFileName.length() <= 100)
                    ? attachedFileName
                    : attachedFileName.substring(0, 100);
            replyContent.setText(TalkMessageUtil.Companion.convertTalkSpannable(
                    requireContext(),
                    2,
                    WideCharConverter.toWideString(maxCharFileName),
                    null,
                    null));
            attachButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            // Any attached image and file selection are dropped, so a reply is never sent together
            // with a pending attachment.
            clearReply();
            messageInput.setHint(R.string.talk_reply_input_hint);
            // Focus and panel closing are deferred by 200 ms, so they run after the visibility
            // changes above.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    messageInput.requestFocus();
                    hideAllPanels();
                }
            }, 200);
        } else {
            replyLayout.setVisibility(View.GONE);
            replyFromText.setText("");
            replyContent.setText("");
            attachButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            messageInput.setHint(R.string.talk_room_message_input_hint_message);
            // Closing the reply also discards any text already typed.
            messageInput.setText("");
        }

        setButtonsVisible(isShow);
    }


    private void refreshEmoticons() {
        CirclePageIndicator pageIndicator = (CirclePageIndicator) emoticonPanel.findViewById(R.id.emoticons_indicator);
        boolean isTablet = isTablet(context);
        ChatAddTab category = EmoticonManager.getInstance().getVisibleCategories().get(emoticonTabIndex2);

        List<EmoticonItem> list = category.getItems();

        int height = 0;
        // An empty recent-items category shows the placeholder and returns. The pager keeps
        // whatever adapter it already had.
        if (category.getType() == ItemType.RECORD && list.size() <= 0) {
            emoticonPanel.findViewById(R.id.norecently_layout).setVisibility(View.VISIBLE);
            return;
        } else {
            emoticonPanel.findViewById(R.id.norecently_layout).setVisibility(View.GONE);
        }

        // A keyboard height of 0 means it has not been measured for this orientation yet, so an
        // estimate is used instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = landscapeKeyboardHeight;
            if (landscapeKeyboardHeight == 0) {
                height = getLandscapeKeyboardHeight();
            }
        } else {
            height = portraitKeyboardHeight;
            if (portraitKeyboardHeight == 0) {
                height = getPortraitKeyboardHeight();
            }
        }
        emoticonPager.setCurrentItem(currentPage2);
        emoticonAdapter = new EmoticonPagerAdapter(activity, category, height, isTablet, this);

        emoticonPager.setAdapter(emoticonAdapter);

        // The indicator is shown only when there is more than one page. INVISIBLE keeps its space
        // in the layout.
        if (emoticonAdapter.getCount() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setViewPager(emoticonPager, currentPage2);
        } else {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        // Page changes are reported through the indicator to this fragment's OnPageChangeListener.
        pageIndicator.setOnPageChangeListener(this);
    }


    private void showEmoticonPanel() {
        // The window stops resizing before the keyboard is hidden, so the panel can take the
        // keyboard's space without the chat list jumping.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        messageInput.hideKeyboard();
        emoticonPanel.setVisibility(View.VISIBLE);
        initEmoticonPager();
    }


    private void handleMenuAction(RoomOption item) {
        boolean value = true;
        switch (item) {
            case ROOM_EXIT: {
                // Leaving the room is refused while a send is in progress.
                if (sending) {
                    Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only these room ids get a confirmation dialog. Any other id cleans up and
                // returns without broadcasting an exit.
                if (roomInfo.roomId >= 0 || roomInfo.roomId == -999) {
                    String message = context.getResources()
                            .getString(R.string.talk_exit_dialog_message);
                    String expatiationMessage = context.getResources()
                            .getString(R.string.talk_exit_dialog_expatiation_message);

                    // When messageCount equals the session type, the dialog uses the delete
                    // wording instead of the exit wording.
                    if (roomInfo.messageCount == BaseFragment.sessionType) {
                        message = context.getResources()
                                .getString(R.string.talk_delete_dialog_message);
                        expatiationMessage =
                                context.getResources()
                                        .getString(R.string.talk_exit_dialog_expatiation_message);
                    }

                    dialogManager
                            .showConfirmDialog(message, expatiationMessage,
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // The exit is carried out by the broadcast receiver
                                            // with the exit protocol flag set. This fragment only
                                            // cleans itself up afterwards.
                                            Intent intent = new Intent(context,
                                                    MTBroadcastReceiver.class);
                                            intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION");
                                            intent.putExtra("ROOM_INFO", roomInfo);
                                            intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
                                            context.sendBroadcast(intent);
                                            onDestroyCleanup();
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                } else {
                    onDestroyCleanup();
                    return;
                }

                break;
            }
            case ROOM_MGR:
            case ROOM_MGR_HOST: {
                Intent intent =
                        new Intent(context, TalkConversationManagementActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                if (item == RoomOption.ROOM_MGR_HOST) {
                    intent.putExtra("IS_HOST", value);
                } else {
                    intent.putExtra("IS_HOST", false);
                }
                intent.putExtra("IS_SENDING", sending);
                // Request code 5128 identifies this screen's result when it returns.
                this.startActivityForResult(intent, 5128);
                break;
            }
            case ROOM_INFO: {
                // Room type 200 does not open the member list. Instead it sends a PROJT0005
                // request with call type 1. SCHEDULE uses call type 2 for the same room type.
                if (roomInfo.roomType != 200) {
                    Intent intent =
                            new Intent(context, TalkRoomMembersActivity.class);
                    intent.putExtra("ROOM_INFO", roomInfo);
                    startActivity(intent);
                } else {
                    dialogManager.setProgressVisible(false);
                    PROJT0005Requester requester =
                            new PROJT0005Requester(this.context, 0, errorHandler);
                    requester.callType(1);
                    requester.setRoomId(roomInfo.roomId);
                    requester.makeTasRequest();
                    sendRequest(requester);
                }
                break;
            }
            case FILE_BOX: {
                Intent intent = new Intent(context, OfflineInboxFileListActivity.class);
                intent.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent);
                break;
            }
            case SCHEDULE: {
                if (AppConfig.useNewSchedule) {
                    if (roomInfo.roomType == 200) {
                        PROJT0005Requester requester =
                                new PROJT0005Requester(context, 0, errorHandler);
                        requester.callType(2);
                        requester.setRoomId(roomInfo.roomId);
                        requester.makeTasRequest();
                        sendRequest(requester);
                    } else {
                        Intent intent = new Intent(context, NScheduleMainActivity.class);
                        intent.putExtra("roomId", roomInfo.roomId);
                        startActivity(intent);
                    }
                } else {
                    Intent schedule = new Intent(context, ScheduleMainActivity.class);
                    schedule.putExtra("SCHEDULE_ENTRY_TYPE", (short) 2);
                    schedule.putExtra("ROOM_INFO", roomInfo);
                    startActivity(schedule);
                }
                break;
            }
            case ALARM_ON:
            case ALARM_OFF: {
                try {
                    // value ends up as the new state. Alarm on becomes false and alarm off becomes
                    // true.
                    if (roomInfo.alarmOption.isAlarmOn()) {
                        value = false;
                    }
                    // The in-memory option changes before the database write. If the write throws,
                    // it keeps the new value, and no event or toast follows.
                    roomInfo.alarmOption.setAlarmOn(value);
                    TalkDAOFactory.updateRoomOption(context,
                            roomInfo,
                            roomInfo.roomId,
                            BaseFragment.sessionType);
                    EventBus.post(1049875,
                            roomInfo.roomId,
                            0,
                            roomInfo,
                            null);
                    if (value) {
                        Toast.makeText(context, R.string.talk_room_alarm_on_comment,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,
                                R.string.talk_room_alarm_off_comment,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                } catch (DbException e) {
                    e.printStackTrace();
                    Logger.logError(TAG, e.getMessage());
                }
                break;
            }
            case ADD_MEMBER: {
                Intent intent = new Intent(context, OrganizationTreeActivity.class);
                intent.putExtra("EXTRA_CALL_TYPE", 2);
                // IS_INITIALIZATION is true only when unreadCount is 0.
                if (roomInfo.unreadCount == 0) {
                    intent.putExtra("IS_INITIALIZATION", value);
                } else {
                    intent.putExtra("IS_INITIALIZATION", false);
                }
                intent.putExtra("USERIDNFR_LIST", roomInfo.getMemberIds());
                intent.putExtra("ROOM_INFO", roomInfo);

                this.startActivity(intent);
                break;
            }
            case VIDEO_CONFERENCE: {
                Intent intent = new Intent(getContext(), RTCRootActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("A", 2);
                intent.putExtra("RID", roomInfo.roomId);
                startActivity(intent);
                break;
            }
            case TIME_MACHINE: {
                String runTitle = getString(R.string.time_machine_run);
                String exp = getString(R.string.time_machine_exp);
                SpannableStringBuilder builder = new SpannableStringBuilder(runTitle + exp);
                // Only the explanation after the title is coloured. For a title of 5 characters,
                // the span runs from index 5 to the end.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.meettalk_main_color)),
                        runTitle.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialogManager.showDialog(
                        builder,
                        new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                // The time machine runs when the dialog is dismissed.
                                processTimeMachine();
                            }
                        }
                );
                break;
            }
            case FACE_TALK:
                Intent intent = new Intent(getContext(), FaceTalkActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


                // This starts an outgoing call that is not yet established.
                intent.putExtra("ESTABLISH", false);
                intent.putExtra("OUTGOING", true);

                intent.putExtra("RID", roomInfo.roomId);
                startActivity(intent);
                break;
            case SEND_LOCK_ON:
            case SEND_LOCK_OFF:
                PPROOM010Requester requester = new PPROOM010Requester(
                        getContext(), errorHandler,
                        roomInfo,
                        item == RoomOption.SEND_LOCK_ON ? 1 : 0,
                        roomInfo.isNew ? 1 : 0);
                requester.makeTasRequest();
                sendRequest(requester);
                break;

            case ROOM_NAME:
                Intent intent1 = new Intent(context, TalkRoomTitleModifyActivity.class);
                intent1.putExtra("ROOM_INFO", roomInfo);
                startActivity(intent1);
                break;
            case NOTICE:
                RoomNoticeActivity.startWithRoom(getActivity(), roomInfo);

                break;
            case ROOM_FAVORITE_ON:
            case ROOM_FAVORITE_OFF:
                // 룸 즐겨찾기 처리 요청
                requester = new PPROOM010Requester(getContext(), errorHandler,
                        roomInfo,
                        roomInfo.isFavorite ? 1 : 0,
                        item == RoomOption.ROOM_FAVORITE_ON ? 0 : 1);
                requester.makeTasRequest();
                sendRequest(requester);
                break;
            case BOOKMARK:
                startActivity(new Intent(requireActivity(), TalkBookmarkListActivity.class)
                        .putExtra("ROOM_INFO", roomInfo));
                break;
            case VOTE:
                startActivity(new Intent(requireActivity(), VoteMainActivity.class)
                        .putExtra("roomId", roomInfo.roomId)
                        .putExtra("roomTitle", roomInfo.roomTitle));

                break;
            case TODO:
                startActivity(new Intent(requireActivity(), TodoMainActivity.class)
                        .putExtra("roomId", roomInfo.roomId)
                        .putExtra("memberType", roomInfo.unreadCount)
                );
                break;
            default:
                break;
        }
    }

    private void showEmoticons() {
        // Same as showEmoticonPanel, but the keyboard is left as it is.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        emoticonPanel.setVisibility(View.VISIBLE);
        initEmoticonPager();
    }


    final void showMessageMenu(TalkMessage message) {
        final List<TalkMenuItem> items =
                TalkMenuItem.buildMenu(roomInfo, message, true, BaseFragment.sessionType);
        // Labels are built in the same order as items, so a list position maps straight back to
        // its menu item.
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = getString(items.get(i).labelRes);
        }

        // An empty menu opens no dialog.
        if (names.length == 0) {
            return;
        }

        dialogManager.showListDialog(
                names,
                false,
                new ListDialog.ItemCallback() {
                    @Override
                    public void onItemSelected(View view, int position, Object extra) {
                        // A position of -1 is ignored.
                        if (position == -1) {
                            return;
                        }

                        switch (items.get(position)) {
                            case READ_MEMBER:
                                openReadMembers(message);
                                break;
                            case DELETE: {
                                startTalkDeleteActivity(roomInfo, message);
                                break;
                            }
                            case RETRIEVE: {
                                startTalkRetrieveActivity(roomInfo);
                                break;
                            }
                            case REPLY:
                                showReply(true, message);
                                break;
                            default:
                                break;
                        }
                    }
                },
                getString(R.string.talk_room_delivery_popup_title),
                getString(R.string.cancel),
                null);
    }


    /**
     * Removes the attached-image preview and drops fileSelector, then recomputes the send button
     * state.
     */
    final void clearReply() {
        headerImageLayout.setVisibility(View.GONE);
        headerImage.setImageDrawable(null);
        fileSelector = null;
        updateSendButton();
    }


    final void updateNotice(boolean usingFolding) {
        // This can be reached after the fragment is detached. Views and resources are not touched
        // then.
        if (!isAdded() || activity == null) {
            return;
        }

        RoomNotice notice = roomInfo.notice;
        if (notice != null && !notice.isFolding()) {
            // The notice shows only when it is not folded, its message is not blank and search is
            // off. A folded notice shows the room image instead.
            if (notice != null && !StringUtils2.isBlank(notice.getMessage()) && !isSearching) {
                avatarImage.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);


                // The tag is set to the opposite of usingFolding. Reading it back and passing it
                // in therefore switches between the two-line layout and the expanded layout with
                // an 80 dp scroll area.
                if (!usingFolding) {
                    ((LinearLayout.LayoutParams) chatScroll.getLayoutParams()).height =
                            ViewGroup.LayoutParams.WRAP_CONTENT;
                    noticeText.setMaxLines(2);
                    noticeText.setTag(true);
                    bannerLayout.setVisibility(View.GONE);
                    getView().findViewById(R.id.btn_noti_open)
                            .setBackgroundResource(R.drawable.btn_notice_arrow_down);
                    refreshRoomNotice();
                } else {
                    ((LinearLayout.LayoutParams) chatScroll.getLayoutParams()).height =
                            AppInfo.dpToPx(context, 80);
                    noticeText.setMaxLines(1000);  // 최대 라인 수를 큰 값으로 설정
                    noticeText.setTag(false);
                    bannerLayout.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.btn_noti_open)
                            .setBackgroundResource(R.drawable.btn_notice_arrow_up);
                }
            } else {
                avatarImage.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
            }
        } else {
            loadRoomImage();
        }
    }


    final void copyToClipboard(Context context, String message) {
        ((ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", message));
    }

    private void hideEmoticonPanel() {
        messageInput.showKeyboard();
        if (emoticonPanel.getVisibility() == View.VISIBLE) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            // While the emoticon panel is still showing, the window keeps ADJUST_NOTHING, so the
            // keyboard slides in over the panel instead of resizing the chat list twice.
            // isInputLocked stays true for the 400 ms until the swap finishes.
            isInputLocked = true;
            messageInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 400 ms the keyboard has taken the panel's place, so the window goes
                    // back to resizing for the keyboard, the panel is removed and input is
                    // unlocked.
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    emoticonPanel.setVisibility(View.GONE);
                    isInputLocked = false;
                }
            }, 400);
        } else {
            // With no panel open there is nothing to swap with, so resize mode is restored at
            // once.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    private String saveImageFromUri(Uri uri) {
        // An image that cannot be loaded yields an empty string.
        String filePath = "";
        ImageData imageData = ImageLoader.create(context.getContentResolver(), uri, 1).load(uri);

        if (imageData != null) {
            Bitmap bm = imageData.getBitmap(1440, 16777216);
            File found = new File(imageData.getPath());

            File exportDir = new File(AppConfig.Defaults.StoragePaths.tempDir);
            String fileName = found.getName();
            // Only the last extension is stripped. "archive.tar.gz" becomes "archive.tar", while
            // "photo" and "photo." stay as they are. ".nomedia" becomes an empty base name.
            if (fileName.split("\\.").length > 1) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            // pick the first numbered file name that does not exist yet
            String path;
            int count = 0;
            do {
                // Numbering starts at 1. If photo-1.jpg and photo-2.jpg exist, photo-3.jpg is
                // chosen.
                count++;
                path = exportDir.toString() + '/' + fileName + '-' + count + ".jpg";
            } while ((new File(path)).exists());

            // The output is always written as JPEG, whatever the source format was.
            try {
                ImageLoader.save(
                        imageData.getTitle(),
                        exportDir.toString(),
                        fileName + '-' + count + ".jpg",
                        bm,
                        null,
                        new int[1]);
            } catch (Exception e) {
                Logger.logWarning(TAG, "store image fail, continue anyway", e);
            }

            // The path is returned even when saving failed, so a caller may get a path with no
            // file behind it.
            filePath = exportDir.toString() + '/' + fileName + '-' + count + ".jpg";
        }

        return filePath;
    }

}
