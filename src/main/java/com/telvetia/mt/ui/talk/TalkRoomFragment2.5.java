package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM001Requester;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.utils.FileUtils2;
import com.wemeets.meettalk.yura.R;
import java.util.ArrayList;
import java.util.LinkedHashSet;

@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment implements ViewTreeObserver.OnGlobalLayoutListener
        , EmoticonStickerTabView.OnTabSelectedListener, EmoticonGridAdapter.ItemClickListener
        , View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener
        , ViewPager.OnPageChangeListener, View.OnKeyListener
{
    static final String TAG116 = TalkRoomFragment2.class.getSimpleName();
    
    private TextView emoticonLabel;
    
    CustomEditText messageInput;
    private TextView titleText;
    private TextView titleText2;
    View approvalBar;
    private View emoticonPanel;
    private LinearLayout bottomBar;
    private View emoticonTabs;
    private int currentTabIndex;
    private LinearLayout attachLayout;
    private BottomSheetView bottomSheet;
    
    private String currentText;
    private ImageButton attachButton;
    private ImageButton attachDeniedButton;
    TalkMessage attachManager;
    
    private int currentPage4 = 1;
    private int currentOffset = 0;
    
    
    private RoundedImageView avatarImage;
    private LinearLayout noticeLayout;
    private LinearLayout bannerLayout;
    
    private RelativeLayout bottomLayout2;
    
    private View overlayView;
    private View emoticonLayout;
    
    private LinkedHashSet<String> selectedFileNames = new LinkedHashSet<>();

    private int highlightedMessageId;
    
    private boolean emoticonVisible;
    
    private ConversationAdapter.Item conversationItem;
    
    
    /**
     * Does nothing without a view or when AppConfig.useEmoticon is off. When roomInfo.isFavorite
     * is false, the layout is only hidden, and emoticonVisible keeps its previous value.
     */
    final void setEmoticonVisible(boolean visible)
    {
        if (getView() != null && AppConfig.useEmoticon) {
            if (!roomInfo.isFavorite) {
                if (emoticonVisible) {
                    emoticonLayout.setVisibility(View.GONE);
                    emoticonTabs.setVisibility(View.GONE);
                    attachButton.setEnabled(true);
                }
                return;
            }
            
            emoticonVisible = visible;
            
            if (visible) {
                // Showing the emoticon layout first closes the keyboard and sticker panel and
                // drops input focus, so only one input surface is open at a time.
                hideAllPanels();
                messageInput.clearFocus();
            }
            
            emoticonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            emoticonTabs.setVisibility(visible ? View.VISIBLE : View.GONE);
            
            // The attach button is usable only while the emoticon layout is hidden.
            attachButton.setEnabled(!visible);
        }
    }
    
    
    /**
     * Acts only while the fragment is attached and rootView exists. A notice with a non-empty
     * message is marked folded and saved. A DbException there is only logged, and the visibility
     * changes stay.
     */
    private void loadRoomImage()
    {
        if (isAdded() && rootView != null) {
            // 공지
            RoomNotice notice = roomInfo.notice;
            if (notice != null && !StringUtils2.isEmpty(notice.getMessage())) {
                avatarImage.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                
                try {
                    notice.setFolding(true);
                    TalkDAOFactory.updateRoom(context, roomInfo, roomInfo.roomId, BaseFragment.sessionType);
                } catch (DbException e) {
                    if (Logger.isDebug()) e.printStackTrace();
                    else Logger.info(TAG116, e.getMessage());
                }
            } else {
                avatarImage.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
            }
        }
    }
    
    
    /**
     * ActivityNotFoundException means no installed app can open the file, so an alert is shown
     * instead. Other exceptions propagate.
     */
    private void openAttachment(String filePath)
    {
        try {
            FileUtils2.openFile(this.getContext(), filePath);
        } catch (ActivityNotFoundException e) {
            this.dialogManager.showAlert(context.getResources().getString(R.string.talk_attachment_msg_not_open),
                    context.getResources().getString(R.string.confirm), null
            );
        }
    }
    
    
    final void hideAllPanels()
    {
        messageInput.hideKeyboard();
        emoticonPanel.setVisibility(View.GONE);
    }
    
    
    /**
     * These paging counters are static, so resetting them here affects every instance.
     * currentPage4 and currentOffset copy the values after the reset.
     */
    private void initMyTalkRoom()
    {
        lastDeliveryTime = 0;
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        pendingCount = 0;
        
        currentPage4 = TalkRoomFragment.currentPage;
        currentOffset = TalkRoomFragment.loadOffset;
        
        roomInfo = new TalkRoom();
        // -1 means no room number has been assigned yet, the same as a new room in createRoom.
        roomInfo.roomId = -1;
        roomInfo.lastMessage = context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
        roomInfo.ownerId = BaseFragment.sessionType;
        roomInfo.state = 0;
        roomInfo.roomType = 50; // 나와의 대화방
        roomInfo.unreadCount = 50; // 나와의 대화방
        if (roomInfo.isNotDefaultType()) roomInfo.messageCount = BaseFragment.sessionType;
        roomInfo.memberIds = "";
        
        updateRoomTitle();
        
        updateNotice(false);
    }
    
    
    private void createRoomWithUsers(String[] userIds, ArrayList<UserProfile> userProfiles)
    {
        createRoom(userIds, userProfiles, false);
    }
    
    
    /**
     * Precondition: userProfiles holds at least one entry whenever userIds is non-empty, since
     * get(0) runs without a size check. A null or empty userIds array only shows the
     * talk_room_nothing dialog.
     */
    @SuppressLint("StringFormatMatches")
    private void createRoom(String[] userIds, ArrayList<UserProfile> userProfiles, boolean isSendMessage)
    {
        lastDeliveryTime = 0;
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        pendingCount = 0;
        
        currentPage4 = TalkRoomFragment.currentPage;
        currentOffset = TalkRoomFragment.loadOffset;
        
        if (userIds != null && userIds.length > 0) {
            if (userIds.length > 150) {
                String message = String.format(context.getResources().getString(R.string.talk_limit), 150);
                dialogManager.showDialog(message, context.getResources().getString(R.string.confirm), dismissListener);
            }
            
            int intRoomType = 10;
            // Type 30 is chosen only for a timed room with a positive expireTime. The room option
            // below gets that expire time only for type 30.
            if (isTimeSet && expireTime > 0) intRoomType = 30;
            
            UserProfile profile = userProfiles.get(0);
            int intRoomCreator = 0;
            int intSequence = 0;
            
            // intRoomCreator is 0 for a single user, 1 for a single user whose profile type is 1,
            // and 2 for several users. It is stored in unreadCount, which the branches below test
            // against 0 and 2.
            if (userIds.length == 1) {
                if (profile != null && profile.getType() == 1) {
                    intRoomCreator = 1;
                    intSequence = StringUtils2.toInt(userIds[0]);
                }
            } else {
                intRoomCreator = 2;
            }
            
            // Joins the ids with commas, e.g. {"12","34"} gives "12,34". The same string is the
            // lookup key and memberIds.
            String strUserIds = "";
            for (int ii = 0; ii < userIds.length; ii++) {
                if (ii == 0) strUserIds += userIds[ii];
                else strUserIds = strUserIds + "," + userIds[ii];
            }
            
            try {
                TalkRoom roomInfo = null;
                // Only a plain one-to-one room is looked up for reuse. Every other case builds a
                // new local room.
                if (intRoomCreator == 0 && intRoomType == 10) {
                    // 1:1이면 방 찾기
                    roomInfo = TalkDAOFactory.getRoomInfoByName(context, strUserIds, 0, intRoomType, intRoomCreator, BaseFragment.sessionType);
                    // isOpened is cleared before the event is sent, so receivers get the room
                    // already marked as not open.
                    if (roomInfo != null && roomInfo.isOpened) {
                        TalkDAOFactory.modifyRoomRead(context, roomInfo.roomId, false, BaseFragment.sessionType);
                        
                        // 방이 열려 있었다면... 이벤트를 전달
                        roomInfo.isOpened = false;
                        EventBus.sendEvent(1049876, roomInfo.roomId, 0, roomInfo, null);
                    }
                }
                
                // 사용자 정보 갱신
                TalkDAOFactory.addMemberList2(context, userProfiles);
                
                // A reused room keeps its stored fields. Everything below applies only to a newly
                // built room.
                if (roomInfo != null) {
                    this.roomInfo = roomInfo;
                } else {
                    // This local shadows the field, but both refer to the same object, so the
                    // assignments below also change this.roomInfo.
                    roomInfo = new TalkRoom();
                    this.roomInfo = roomInfo;
                    roomInfo.roomId = -1;// 아직 새로운 방은 번호가 부여되지 않은 상태...
                    roomInfo.ownerId = BaseFragment.sessionType;
                    roomInfo.state = 0;
                    roomInfo.roomType = (short) intRoomType;
                    roomInfo.unreadCount = intRoomCreator;
                    // Group rooms are given sortOrder -1 only when AppConfig.useGroupSortOrder is
                    // set.
                    if (AppConfig.useGroupSortOrder && intRoomCreator == 2) roomInfo.sortOrder = -1;
                    if (roomInfo.isNotDefaultType()) roomInfo.messageCount = BaseFragment.sessionType;
                    
                    if (profile != null && roomInfo.unreadCount == 0) roomInfo.attachment = profile;
                    roomInfo.memberIds = strUserIds;
                    
                    // 앞순번 재설정
                    roomInfo.sequence = intSequence;
                    
                    // 방 설정
                    roomInfo.alarmOption = new RoomOption();
                    if (roomInfo.roomType == 30) roomInfo.alarmOption.setExpireTime(expireTime);
                    
                    if (roomInfo.unreadCount == 2) {
                        // users 수와 userIDNFRs 수가 같으면 users 명단으로, 다르면 ID로 사용자 정보를 조회해 이름 데이터 수집
                        String listName = "";
                        // Profile names are used only when there is one profile per id. Otherwise
                        // each id is parsed and looked up, and a non-numeric id throws
                        // NumberFormatException, which the DbException handler does not catch.
                        // E.g. names A, B, C give "A, B, C".
                        if (userProfiles.size() == userIds.length) {
                            for (int ii = 0; ii < userProfiles.size(); ii++) {
                                String name = userProfiles.get(ii).getName();
                                if (ii == 0) {
                                    listName += name;
                                } else {
                                    listName = listName + ", " + name;
                                }
                            }
                        } else {
                            for (int ii = 0; ii < userIds.length; ii++) {
                                int sequence = Integer.parseInt(userIds[ii]);
                                UserProfile userProfile = TalkDAOFactory.getMessageInfo2(context, sequence);
                                if (ii == 0) {
                                    listName += userProfile.getName();
                                } else {
                                    listName = listName + ", " + userProfile.getName();
                                }
                            }
                        }
                        roomInfo.lastMessage = listName;
                    }
                }
                
                // Runs only when the room was resolved without a DbException. After a failure
                // neither view update happens.
                updateViews(isSendMessage);
                updateNotice(false);
            } catch (DbException e) {
                if (Logger.isDebug()) e.printStackTrace();
                else Logger.info(TAG116, e.getMessage());
            }
        } else {
            dialogManager.showDialog(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm), dismissListener
            );
        }
    }
    
    
    private boolean isStickerPanelShown()
    {
        return emoticonPanel.getVisibility() == View.VISIBLE;
    }
    
    
    /**
     * Checks in this order: search mode, edit mode with pending items, sticker panel, reply bar.
     * Each of these only closes that state and returns false. Returns true only when leaving for
     * MainActivity.
     */
    public boolean handleBackPress()
    {
        if (isSearching) {
            toggleInputMode(isSearching);
        } else if (adapter.isEditMode() && pendingCount > 0) {
            adapter.setEditMode(false);
            updateRoomTitle();
        } else if (isStickerPanelShown()) {
            hideAllPanels();
        }
        
        //첨부파일 reply 초기화
        else if (attachManager != null) {
            showReply(false, null);
        } else {
            Logger.info(TAG116, "^^^^^ onBackPressed() : this = " + this);
            
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity back to the front and
            // removes the activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("TO_TAB", "Talk");
            intent.putExtra("leaveRoom", roomInfo != null && roomInfo.isOpened);
            startActivity(intent);
            
            onDestroyCleanup();
            
            return true;
        }
        return false;
    }
    
    
    /**
     * Takes the room from the intent extras. Either a notification room is opened directly, or a
     * room is created, reused or joined from the user lists. Paging and the loader are reset
     * whenever the room changes.
     */
    public void handleNewIntent(Intent intent)
    {
        toggleInputMode(true);
        
        isNotification = intent.getBooleanExtra("IS_NOTIFICATION", false);
        isMyTalk = intent.getBooleanExtra("IS_MYTALK", false);
        isTimeSet = intent.getBooleanExtra("IS_TIMESET", false);
        expireTime = intent.getIntExtra("EXPIRE_TIME", 0);
        
        if (isNotification) {
            roomInfo = intent.getParcelableExtra("ROOM_INFO");
            // Computed before resetPaging, from the room just taken from the intent.
            highlightedMessageId = findFirstUnreadIndex();
            
            if (resetPaging()) {
                Logger.debug(TAG116, "onNewIntent() roomId ==> " + roomInfo.roomId);
                
                // While the device is locked, messages are marked read and the read action is sent
                // right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    KeyguardManager keyMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    if (keyMgr.inKeyguardRestrictedInputMode()) {
                        Logger.info(TAG116, "@@@@@ onNewIntent() : checkRemoveMessage, processMessageReadAction");
                        markMessagesRead();
                        sendReadAction();
                    }
                }
                
                TalkRoomFragment.totalCount = 0;
                TalkRoomFragment.totalPages = 1;
                TalkRoomFragment.currentPage = 1;
                TalkRoomFragment.loadOffset = 0;
                lastDeliveryTime = 0;
                
                currentPage4 = TalkRoomFragment.currentPage;
                currentOffset = TalkRoomFragment.loadOffset;
                adapter.clear();
                
                // The adapter and paging are cleared first so the loader starts again from page 1.
                // isReloading makes the forward and pending-send steps below wait.
                getLoaderManager().restartLoader(0, null, this);
                isReloading = true;
                Logger.debug(TAG116, "onNewIntent mIsSingleActivity getLoaderManager().restartLoader CallItem");
            } else {
                dialogManager.showDialog(context.getResources().getString(R.string.talk_room_nothing),
                        context.getResources().getString(R.string.confirm), dismissListener
                );
                return;
            }
        } else {
            boolean hasForwardData;
            
            int tid = intent.getIntExtra("TALK_TID", 0);
            pendingIds = intent.getIntegerArrayListExtra("TALK_TIDS");// 메시지
            
            pendingMessage = intent.getParcelableExtra("TALK_FILE");// 첨부파일 정보
            pendingFile = intent.getParcelableExtra("TALK_FILE_ID");// 첨부파일 정보
            
            // 방 생성
            TalkRoom targetRoom = intent.getParcelableExtra("ROOM_INFO");
            String[] roomUserIds = intent.getStringArrayExtra("USERIDNFR_LIST");
            String[] roomUserIds2 = intent.getStringArrayExtra("TALKING_USERIDNFR_LIST");
            ArrayList<UserProfile> userProfiles = intent.getParcelableArrayListExtra("ADDRESS_LIST");
            
            String[] roomUserNames = intent.getStringArrayExtra("USERNAME_LIST");
            String[] roomUserPositions = intent.getStringArrayExtra("USERPOSITION_LIST");
            String[] roomUserImgs = intent.getStringArrayExtra("USERPICURL_LIST");
            
            int tid2 = intent.getIntExtra("FIND_MESSAGE_TID", -1);
            if (tid2 != -1) {
                getArguments().putInt("FIND_MESSAGE_TID", tid2);
            }
            
            boolean isInitialization = intent.getBooleanExtra("IS_INITIALIZATION", true);
            
            // Any forwarded message id, id list or file counts as forward data, which createRoom
            // receives as isSendMessage.
            if (tid != 0 || (pendingIds != null && pendingIds.size() > 0) || pendingMessage != null || pendingFile != null) {
                hasForwardData = true;
            } else {
                hasForwardData = false;
            }
            
            if (isMyTalk && targetRoom == null) {
                // 방 초기화
                initMyTalkRoom();
                
                // 커서 로더 갱신
                TalkRoomFragment.totalCount = 0;
                TalkRoomFragment.totalPages = 1;
                TalkRoomFragment.currentPage = 1;
                TalkRoomFragment.loadOffset = 0;
                lastDeliveryTime = 0;
                
                currentPage4 = TalkRoomFragment.currentPage;
                currentOffset = TalkRoomFragment.loadOffset;
                adapter.clear();
                
                getLoaderManager().restartLoader(0, null, this);
                isReloading = true;
                Logger.debug(TAG116, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                return;
            } else if ((targetRoom != null) || (roomUserIds != null && roomUserIds.length > 0)) {
                // Without profiles but with a name list, initialization is forced so profiles can
                // be built from the parallel arrays.
                if (targetRoom == null && (userProfiles == null || userProfiles.size() <= 0) && roomUserNames != null && roomUserNames.length > 0) {
                    isInitialization = true;
                }
                
                if (isInitialization) {
                    if (targetRoom == null) {// 신규 방 만들기
                        if (userProfiles == null || userProfiles.size() <= 0) {
                            userProfiles = new ArrayList<>();
                            // Precondition: the name, position and picture arrays are non-null and
                            // at least as long as roomUserIds, because they are indexed in step
                            // with it.
                            for (int ii = 0; ii < roomUserIds.length; ii++) {
                                UserProfile profile = new UserProfile();
                                profile.setId(StringUtils2.toInt(roomUserIds[ii]));
                                profile.setName(roomUserNames[ii]);
                                profile.setPosition(roomUserPositions[ii]);
                                profile.setPictureUrl(roomUserImgs[ii]);
                                
                                userProfiles.add(profile);
                            }
                        }
                        if (userProfiles != null && userProfiles.size() > 0) {
                            createRoom(roomUserIds, userProfiles, hasForwardData);
                        } else {
                            if (imageLoader != null) imageLoader.stop();
                            dialogManager.showDialog(context.getResources().getString(R.string.talk_user_info_fail),
                                    context.getResources().getString(R.string.confirm), dismissListener
                            );
                            return;
                        }
                    } else {// 기존 방 참조
                        // An existing room opened as my-talk is rewritten with my-talk values, and
                        // its notice and unread count are cleared.
                        if (isMyTalk) {
                            targetRoom.notice = null;
                            targetRoom.roomType = 50; // 나와의 대화방
                            targetRoom.unreadCount = 50; // 나와의 대화방
                            targetRoom.memberIds = "";
                            targetRoom.lastMessage = context.getString(R.string.talk_room_type_mytalk_conversation_content).toString();
                            targetRoom.unreadMessageCount = 0;
                            targetRoom.alarmOption = new RoomOption();
                        }
                        roomInfo = targetRoom;
                        
                        if (!resetPaging()) {
                            dialogManager.showDialog(context.getResources().getString(R.string.talk_room_nothing),
                                    context.getResources().getString(R.string.confirm), dismissListener
                            );
                            return;
                        }
                    }
                    
                    // 커서 로더 갱신
                    TalkRoomFragment.totalCount = 0;
                    TalkRoomFragment.totalPages = 1;
                    TalkRoomFragment.currentPage = 1;
                    TalkRoomFragment.loadOffset = 0;
                    lastDeliveryTime = 0;
                    
                    currentPage4 = TalkRoomFragment.currentPage;
                    currentOffset = TalkRoomFragment.loadOffset;
                    adapter.clear();
                    
                    getLoaderManager().restartLoader(0, null, this);
                    isReloading = true;
                    Logger.debug(TAG116, "onNewIntent isInitialization true getLoaderManager().restartLoader CallItem");
                } else {
                    int roomId = roomInfo.roomId;
                    // A room id of zero or below, other than -999, is treated as not yet created.
                    // The two id lists are concatenated, e.g. {"1","2"} and {"3"} give
                    // {"1","2","3"}. roomUserIds2 must be non-null here.
                    if (roomId <= 0 && roomId != -999) {
                        String[] roomUserIds3 = new String[roomUserIds.length + roomUserIds2.length];
                        int index = 0;
                        for (int ii = 0; ii < roomUserIds.length; ii++) {
                            roomUserIds3[index] = roomUserIds[ii];
                            index++;
                        }
                        for (int ii = 0; ii < roomUserIds2.length; ii++) {
                            roomUserIds3[index] = roomUserIds2[ii];
                            index++;
                        }
                        
                        createRoom(roomUserIds3, userProfiles, hasForwardData);
                        
                        // 커서 로더 갱신
                        TalkRoomFragment.totalCount = 0;
                        TalkRoomFragment.totalPages = 1;
                        TalkRoomFragment.currentPage = 1;
                        TalkRoomFragment.loadOffset = 0;
                        lastDeliveryTime = 0;
                        
                        currentPage4 = TalkRoomFragment.currentPage;
                        currentOffset = TalkRoomFragment.loadOffset;
                        adapter.clear();
                        
                        getLoaderManager().restartLoader(0, null, this);
                        isReloading = true;
                        Logger.debug(TAG116, "onNewIntent isInitialization false getLoaderManager().restartLoader CallItem");
                    } else {
                        // 계속 사용중인 방에서 초대시작 시를 막기 위함
                        if (roomInfo.getMemberCount() > 0 && roomUserIds2 == null) return;
                        
                        // An empty array keeps the length sum and copy loops below valid when
                        // there is no second list.
                        if (roomInfo.getMemberCount() == 0 && roomUserIds2 == null)
                            roomUserIds2 = new String[]{};
                        
                        // 방 멤버 정보 갱신
                        TALKTasRequester roomJoinRequester = new PPROOM001Requester(context, roomInfo, roomUserIds, errorHandler);
                        roomJoinRequester.makeTasRequest();
                        sendRequest(roomJoinRequester);
                        
                        String[] roomUserIds3 = new String[roomUserIds.length + roomUserIds2.length];
                        int index = 0;
                        for (int ii = 0; ii < roomUserIds.length; ii++) {
                            roomUserIds3[index] = roomUserIds[ii];
                            index++;
                        }
                        for (int ii = 0; ii < roomUserIds2.length; ii++) {
                            roomUserIds3[index] = roomUserIds2[ii];
                            index++;
                        }
                    }
                }
            } else {
                return;
            }
            
            // My-talk forwards at once. During a reload the forward is stored in requestType with
            // pendingScrollToLatest instead of being sent now.
            if (tid != 0) {
                if (isMyTalk) {
                    forwardTalk(tid, true);
                } else if (isReloading) {
                    pendingScrollToLatest = true;
                    requestType = tid;
                } else {
                    forwardTalk(tid, false);
                }
            }
            
            // Skipped whenever a reload was started above.
            if (!isReloading) {
                // 메시지 전달, 첨부, 레코드 처리
                flushDeleteQueue();
                sendPendingAttachment();
                sendPendingRecord();
            }
            
            // 중복 처리가 되지 않도록 인텐트에 직접 설정한다.
            intent.putIntegerArrayListExtra("TALK_TIDS", null);
            intent.putExtra("TALK_FILE", "");
            intent.putExtra("TALK_FILE_ID", "");
        }
        
        // Only for an assigned room whose unreadCount is 0 or 2. E.g. room 42 gives the topic
        // "m-talk/silvy/42". roomInfo must be non-null on every path that reaches this.
        if (roomInfo.roomId > 0 && (roomInfo.unreadCount == 0 || roomInfo.unreadCount == 2)) {
            String topic = "m-talk/silvy/" + roomInfo.roomId;
            net.igenius.mqttservice.c_2.j(context, true, topic);
        }
        
        // Per-intent state is cleared so file selections and emoticon text do not carry over from
        // the previous room.
        selectedFileNames.clear();
        
        emoticonLabel.setText("");
        attachLayout.setVisibility(View.INVISIBLE);
        
        requestAddressInfo();
        
        setupPlaceholder();
        
        setEmoticonVisible(true);
        
        updateLockState();
        updateSendLock();
        hideEmoticonLayout();
        showReply(false, null);
        
        if (AppConfig.useRoomNotice && intent.getBooleanExtra("ROOM_REQ_NOTICE", false))
            requestNoticeList();
    }
}
