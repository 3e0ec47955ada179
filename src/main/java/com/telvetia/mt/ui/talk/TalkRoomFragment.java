/*
 * Shows one chat room's messages in a ListView backed by a ConversationAdapter. Rows are paged in
 * from the local database through a LoaderManager loader that starts with the newest 50 rows and
 * prepends older pages as the user scrolls to the top. Every page and every live message passes
 * through buildDateSeparators, which inserts date rows by comparing against lastDeliveryTime, so
 * rows must be fed in time order. Server events reaching onServerEvent are filtered by room and
 * then become uiHandler messages or UI-thread runnables that add, update or remove rows, rerun a
 * keyword search, or clear the list and restart loader 0. The paging counters are static and
 * shared with the static SearchLoader, so every full reload zeroes them, clears the adapter and
 * restarts the loader, and for roomType 30 a Timer task together with refreshMessageState drops
 * expired rows and reschedules itself.
 */
package com.telvetia.mt.ui.talk;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.config.TalkFactory;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvetia.mt.core.lib.task.AsyncResult;
import com.telvetia.mt.AppState;
import com.telvetia.mt.util.ActivityUtil;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.WideCharConverter;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.talk.MessageBody;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base for the room screen. Nothing in this class assigns listView, adapter,
 * backgroundView or the search buttons, so they must be set before initViews, applyTheme or a
 * search runs. setLoadMoreVisible and reloadData are empty hooks that a concrete screen can
 * override.
 */
public abstract class TalkRoomFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<AsyncResult<List<TalkMessage>>> {
    /**
     * The mode is applied to the adapter once, in initViews: DELETE turns on check mode, RETRIEVE
     * turns on forward mode, and NORMAL changes neither.
     */
    protected enum ListMode {
        NORMAL, DELETE, RETRIEVE
    }

    protected static final String TAG = TalkRoomFragment.class.getSimpleName();
    /**
     * NONE is the starting requestType. The WHAT_ codes are the message kinds that uiHandler's
     * switch dispatches on.
     */
    protected static final int NONE = 0x000;
    protected static final int WHAT_ADDITION = 0x002;
    protected static final int WHAT_DELETE = 0x003;
    protected static final int WHAT_SEARCH = 0x004;
    protected static final int WHAT_UPDATE_LIST = 0x005;
    /**
     * Rows per loader call. totalPages is ceil(totalCount / 50), so 120 messages give 3 pages and
     * 100 give exactly 2.
     */
    protected static final int PAGE_SIZE = 50;
    /**
     * These four paging fields are static, so every instance and the static SearchLoader read and
     * write the same values, the loader doing so on its background thread. Each full reload resets
     * them to 0, 1, 1 and 0 before restarting the loader.
     */
    protected static int totalCount = 0;
    protected static int totalPages = 1;
    protected static int currentPage = 1;
    /**
     * Start index passed to the database for the page just read, counted from the oldest row. Zero
     * means no page has been read yet, and -1 makes the loader return a null result.
     */
    protected static int loadOffset = 0;
    /**
     * Set from the room in onCreate and reset to 0 in onDestroy, so with two screens alive the one
     * created last wins.
     */
    protected static int currentRoomId = 0;
    /**
     * Raised on event 1049895 just before a reload, and lowered again in onCreate and in
     * onLoadFinished.
     */
    protected static boolean isLogoutPending = false;
    protected TalkFactory talkFactory;
    protected ErrorHandler errorHandler;
    protected TalkRoom roomInfo;
    protected UserProfile currentUser;
    protected DisplayImageOptions thumbOptions;
    protected DisplayImageOptions previewOptions;
    protected ImageView backgroundView;
    protected ImageView scrollDownButton;
    protected RelativeLayout previewLayout;
    protected ImageView profileImage;
    protected TextView contentText;
    protected Button searchNextButton;
    protected Button searchPrevButton;
    /**
     * Both are read from the IS_TIMESET and EXPIRE_TIME arguments in onCreate.
     */
    protected boolean isTimeSet = false;
    protected int expireTime = 0;
    /**
     * A single Timer thread runs TimeSetTimerTask. onDestroy cancels it, and a cancelled Timer
     * accepts no further schedule calls.
     */
    private Timer timer = new Timer();
    /**
     * Non-null while a task is scheduled. startTimeSetTimer schedules only when this is null, so
     * refreshMessageState nulls it first in order to reschedule.
     */
    protected TimeSetTimerTask timeSetTask;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected ConversationAdapter adapter = null;
    protected ListView listView = null;
    /**
     * True after the preview bar is tapped or the list reaches its last row. showLastMessage sets
     * it back to false.
     */
    protected boolean previewHidden = false;
    /**
     * Message rows counted as loaded: it grows by each page's size and by live additions, and
     * shrinks on deletion and expiry, clamped at 0. Reaching 0 after a removal triggers a full
     * reload.
     */
    protected int pendingCount = 0;
    /**
     * Timestamp of the last row passed to buildDateSeparators. Zero makes the next call start with
     * a fresh date row.
     */
    protected long lastDeliveryTime = 0;
    /**
     * When true, resetPaging rereads the room from the database, but only for rooms with
     * unreadCount 2 and at most one member.
     */
    protected boolean reloadRoomInfo = false;
    protected ListMode listMode = ListMode.NORMAL;
    protected boolean autoScroll = true;
    /**
     * markMessagesRead does its work only when this is already true. Its first call after a reset
     * just sets it.
     */
    private boolean readPending = false;
    /**
     * True from each restartLoader until onLoadFinished runs. While true, markMessagesRead only
     * arms itself.
     */
    protected boolean isReloading = false;
    /**
     * Recomputed on every onScroll. WHAT_ADDITION uses it to decide between showing the preview
     * bar and scrolling down.
     */
    protected boolean isAtBottom = false;
    protected boolean isMyTalk = false;
    /**
     * This flag and the three pending fields below are checked in this order at the end of
     * onLoadFinished. The first one set causes a 1049893 post carrying requestType.
     */
    protected boolean pendingScrollToLatest = false;
    protected int requestType = NONE;
    protected List<Integer> pendingIds = null;
    protected AttachFile pendingMessage = null;
    protected AttachFile pendingFile = null;
    /**
     * Pixel offset captured before an older page is requested and handed to setSelectionFromTop
     * once the page is prepended. A positive value also stops doSearch from jumping to a hit.
     */
    private int scrollOffset = 0;
    private int scrollBalloonIndex = 0;
    protected int calcScrolledPosition = 0;
    /**
     * Gate for the scroll-to-top page request. It is lowered when a page is requested and raised
     * again in the pre-draw listener's finally block.
     */
    private boolean scrollEnabled = true;
    /**
     * True searches each row's text chosen by its size and type. False matches the keyword only
     * against the sender name of status 100 rows.
     */
    protected boolean isMessageSearch = true;
    protected boolean isSearching = false;
    protected String searchKeyword = "";
    /**
     * Hits kept in adapter order, which runs oldest to newest, so the last index is the newest
     * hit.
     */
    protected ArrayList<TalkMessage> searchResults = null;
    /**
     * Position of the current hit in searchResults. -1 means no hit is selected yet.
     */
    protected int searchIndex = -1;
    /**
     * talkId of the current hit, kept so its index can be found again after older rows shift the
     * list.
     */
    protected int searchTargetId = 0;
    /**
     * These are constant variables, and updateSearchButtons uses them as case labels. Dropping
     * final breaks that switch. bothSearchButtons enables both buttons, noSearchButtons disables both, prevSearchButtonOnly
     * leaves only previous, and nextSearchButtonOnly only next.
     */
    protected final int bothSearchButtons = 0;
    protected final int noSearchButtons = 1;
    protected final int prevSearchButtonOnly = 2;
    protected final int nextSearchButtonOnly = 3;
    /**
     * scrollToOrigin looks for scrollTargetId and falls back to originMessageId. Both are reset to
     * 0 once it finishes without paging.
     */
    protected int originMessageId = 0;
    protected int scrollTargetId = 0;

    /**
     * A one-shot task run on the Timer thread after the delay given by startTimeSetTimer.
     * refreshMessageState re-posts itself to the main thread.
     */
    protected class TimeSetTimerTask extends TimerTask {
        public TimeSetTimerTask() {
            Logger.info(TAG, "--------- TimerTaskForTimeSet() Contructor Call !! -----------");
        }

        @Override
        public void run() {
            Logger.info(TAG, "TimeSet TimerTaskForTimeSet run()");
            refreshMessageState();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. When
     * that is the main thread, the runOnUiThread calls inside it run at once instead of being
     * queued.
     */
    protected final Handler uiHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message message) {
            // Until onCreate has a room, every message is dropped.
            if (roomInfo == null) return;

            switch (message.what) {
                case WHAT_ADDITION:
                    do {
                        TalkMessage messageInfo =  (TalkMessage) message.obj;

                        // seqNo carries the room id here. A row for another room passes only when
                        // its seqNo is -1 and its targetIds or topicName equals this room's
                        // memberIds. For example, seqNo 7 in room 12 is dropped.
                        if (messageInfo.seqNo != roomInfo.roomId) {
                            Logger.log(TAG, "WHAT_ADDITION, messageInfo.roomId : " + messageInfo.seqNo + ", mRoomInfo.roomId : " + roomInfo.roomId);
                            Logger.log(TAG, "WHAT_ADDITION, messageInfo.statusMemberIds : " + messageInfo.targetIds
                                    + ", messageInfo.receiverIds : " + messageInfo.topicName +
                                    ", mRoomInfo.memberIds : " + roomInfo.memberIds);

                            if (messageInfo.seqNo != -1) return;
                            if ((messageInfo.targetIds == null || !messageInfo.targetIds.equals(roomInfo.memberIds))
                                    && (messageInfo.topicName == null || !messageInfo.topicName.equals(roomInfo.memberIds))) {
                                return;
                            }
                        }

                        Logger.log(TAG, "WHAT_ADDITION, message : " + messageInfo.message +
                                ", messageType : " + messageInfo.type +
                                ", mainType : " + messageInfo.status +
                                ", deliveryTime : " + messageInfo.timestamp);

                        // With no counted rows, the load-more control is hidden before the first
                        // live row lands.
                        if (pendingCount <= 0) {
                            setLoadMoreVisible(false);
                        }

                        // Run on the main thread, this removal happens at once, so a trailing
                        // status 400 row is gone before the new row is appended.
                        removeLastVolatileItem();

                        if (adapter == null) return;
                        // The separators must be built before addItem, because buildDateSeparators
                        // compares against and then overwrites lastDeliveryTime.
                        adapter.addItems(buildDateSeparators(messageInfo));

                        // The message follows its date separators at the end, as a sent one does.
                        adapter.addItem(messageInfo);

                        // Reruns an active keyword search so that the new row can become a hit.
                        // Without a keyword it does nothing.
                        sendListUpdate(false, false, null);

                        pendingCount++;
                        // A status 100 row arriving while the user is scrolled up shows the
                        // preview bar instead of jumping. Every other case scrolls to the bottom.
                        if (!isAtBottom && messageInfo.status == 100) {
                            showLastMessage(messageInfo);
                        } else {
                            scrollToBottom();
                        }
                    } while(false);
                    break;
                // arg1 is the adapter position, or negative to locate the row by the talkId in
                // arg2. The database delete runs before the list changes.
                case WHAT_DELETE:
                    try {
                        final int position = message.arg1;
                        final int messageId = message.arg2;

                        if(activity == null) return;

                        TalkDAOFactory.removeRoomMessages(context, messageId, myUserId);
                        // With a negative position, only the first row whose talkId matches is
                        // removed.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (position < 0) {
                                    for (int x = 0; x < adapter.getCount(); x++) {
                                        if (adapter.getItem(x).talkId == messageId) {
                                            adapter.removeItemAt(x);
                                            break;
                                        }
                                    }
                                } else {
                                    adapter.removeItemAt(position);
                                }
                            }
                        });

                        // Clamped so that repeated deletes cannot push the count below zero.
                        pendingCount--;
                        if(pendingCount <= 0) {
                            pendingCount = 0;
                        }

                        // The last counted row is gone, so the list is cleared and loader 0
                        // restarts. Because totalCount is now 0, the loader queries the total
                        // again.
                        if(pendingCount == 0) {
                            if(activity == null) return;
                            resetPaging();
                            TalkRoomFragment.totalCount = 0;
                            TalkRoomFragment.totalPages = 1;
                            TalkRoomFragment.currentPage = 1;
                            TalkRoomFragment.loadOffset = 0;
                            lastDeliveryTime = 0;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.clearItems();
                                }
                            });
                            getLoaderManager().restartLoader(0, null, TalkRoomFragment.this);
                            isReloading = true;
                            Logger.info(TAG, "mHandler WHAT_DELETE getLoaderManager().restartLoader Call");
                        }

                        // The room summary is refreshed from the newest remaining row and then
                        // announced through the 1049875 post and the read-update broadcast.
                        TalkMessage info = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, myUserId);
                        if(info != null) {
                            roomInfo.content = info.message;
                            roomInfo.meetingFlag = info.status;
                            roomInfo.messageLimit = info.size;
                            roomInfo.contentType = info.type;
                            roomInfo.updateTime = info.timestamp;
                            roomInfo.updateDisplayText(context);
                            roomInfo.updateTimeText(context);
                        }

                        EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, info);

                        Intent intent = new Intent(context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                        intent.putExtra("ROOM_ID", roomInfo.roomId);
                        context.sendBroadcast(intent);
                    } catch (Exception e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.log(TAG, e.getMessage());
                        }
                    }
                    break;
                // arg1 flags a fresh search, arg2 is passed on as doSearch's stack flag, and obj
                // is the page just loaded or null.
                case WHAT_SEARCH:
                    boolean isNewer = message.arg1 != 0;
                    boolean isStackFromBottom = message.arg2 != 0;
                    List list = (List) message.obj;
                    if(activity == null) return;
                    // The loading dialog goes up here, and doSearch dismisses it when hits exist
                    // or when no older page is left.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!dialogManager.isLoadingShowing()) {
                                dialogManager.showLoading();
                            }
                            doSearch(isNewer, isStackFromBottom, list);
                        }
                    });
                    break;
                // arg1 is forwarded as the visibility for setLoadMoreVisible. sendUpdateList is
                // what builds this message.
                case WHAT_UPDATE_LIST:
                    boolean isStatusChanged = message.arg1 != 0;

                    if(activity == null) return;

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setLoadMoreVisible(isStatusChanged);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Passes the current time, as the digits of yyyyMMddHHmmssSSS read as a long, to
     * updateSendFailMessageStatus and returns its answer. A DbException yields false.
     * refreshMessageState treats true as a reason to reload.
     */
    private boolean isTimeSetExpired() {
        boolean result = false;
        try {
            long deliveryTime = StringUtils2.toLong(DateUtils.now("yyyyMMddHHmmssSSS"));
            result = TalkDAOFactory.updateSendFailMessageStatus(context, deliveryTime, myUserId);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.log(TAG, e.getMessage());
            }
        }

        return result;
    }

    /**
     * Refills searchResults from the list in list order and returns the hit count. searchResults
     * must already exist, which doSearch ensures.
     */
    private int applySearchFilter(List<TalkMessage> list) {
        if (searchResults != null) searchResults.clear();
        for (TalkMessage item : list) {
            String searchTarget;

            // check for search-type.
            if (isMessageSearch) {
                // displayText is the default target, and the size value below picks a replacement
                // or an addition for particular row kinds.
                searchTarget = item.displayText;

                // Rows with status 300, 1000 or 1001 never become hits in text search.
                if (item.status != 300
                        && item.status != 1000
                        && item.status != 1001) {
                    String attachNames = "";
                    // For size 20, type 8 searches the attached file's original name, and types 5
                    // to 7 get an empty target that matches no non-empty keyword.
                    if (item.size == 20) {
                        if (item.type == 8) {
                            if (item.user != null) searchTarget = item.user.getOriginFileName();
                        } else if (item.type == 5
                                || item.type == 6
                                || item.type == 7) {
                            searchTarget = "";
                        }
                    } else if (item.size == 40) {
                        if (item.priority > 0) {
                            try {
                                ArrayList<AttachFile> list2 = TalkDAOFactory.getAttachListPerMessageList(context, item.talkId, item.size);
                                if (list2 != null) {
                                    for (AttachFile info : list2)
                                        attachNames += info.getOriginFileName();
                                }
                            } catch (DbException e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.log(TAG, e.getMessage());
                                }
                            }
                            searchTarget += attachNames;
                        }
                    } else if (item.size == 50) {
                        searchTarget = StringUtils2.nullToEmpty(item.board.title);
                        for (Object file : item.board.documents) {
                            searchTarget += ((AttachFile) file).getOriginFileName();
                        }
                    } else if (item.size == 51) {
                        if ("TYPE_MEETING_START".equals(item.talkInfo.getType())
                                || "TYPE_MEETING_CLOSE".equals(item.talkInfo.getType())) {
                            searchTarget = StringUtils2.nullToEmpty(item.talkInfo.getDate());
                        }
                    } else if (item.size == 52) {
                        searchTarget = item.talkInfo.getCreatorName() + " ";
                        searchTarget += item.talkInfo.getTitle() + " ";
                        searchTarget += item.talkInfo.getDate() + " ";
                        searchTarget += item.talkInfo.getReason() + " ";
                        searchTarget += item.talkInfo.getEndDate() + " ";
                    } else if (item.size == 53) {
                        searchTarget = item.talkInfo.getProjectTitle();
                    } else if (item.size == 54) {
                        searchTarget = item.talkInfo.getVoteTitle();
                        if (item.talkInfo.getItemList() != null) {
                            for (Object itemString : item.talkInfo.getItemList())
                                searchTarget += (String) itemString + " ";
                        }
                    } else if (item.size != 55 && item.type == 1) {
                        searchTarget = "";
                    }

                    // Case-insensitive substring test: keyword "Plan" matches "project plan".
                    if (searchTarget.toLowerCase().indexOf(searchKeyword.toLowerCase()) > -1) {
                        Logger.log(TAG, "***** "
                                + "added searchTarget = " + searchTarget
                                + ", mainType = " + item.status
                                + ", subType = " + item.size
                                + ", messageType = " + item.type);

                        searchResults.add(item);
                    }
                }
            } else {
                // Sender search matches the keyword against file.getName() of status 100 rows
                // only.
                if (item.status == 100) {
                    searchTarget = item.file.getName();
                    if (searchTarget.toLowerCase().indexOf(searchKeyword.toLowerCase()) > -1) {
                        Logger.log(TAG, "***** "
                                + "added sender searchTarget = " + searchTarget
                                + ", mainType = " + item.status
                                + ", subType = " + item.size
                                + ", messageType = " + item.type);

                        searchResults.add(item);
                    }
                }
            }
        }

        // doSearch ignores this return value and reads searchResults.size() itself.
        return searchResults.size();
    }

    /**
     * Filters the whole adapter, places the cursor on a hit, sets the navigation buttons and jumps
     * to the hit. With no hits it pulls older pages until a hit appears or the pages run out.
     */
    private void doSearch(boolean isNewer, boolean isStackFromBottom, List<TalkMessage> addedList) {
        Logger.log(TAG, "* doSearchWorking : ...");

        if(searchResults == null) {
            searchResults = new ArrayList<>();
        }

        // A fresh search drops the old cursor, so the newest hit is chosen below.
        if (isNewer) {
            searchIndex = -1;
            searchTargetId = 0;
            scrollOffset = 0;
        }

        Logger.log(TAG, "* doSearchWorking : mAdapter is not null !!!");
        // Count before refiltering, compared later to decide whether another page is needed.
        int previousResultSize = searchResults.size();
        applySearchFilter(adapter.getItems());
        if (searchResults.size() > 0) {
            dialogManager.dismissLoading();
            // Starts at the newest hit. With 3 hits the index becomes 2, and only the previous
            // button is enabled.
            if (searchIndex < 0) {
                searchIndex = searchResults.size() - 1;
                searchTargetId = searchResults.get(searchIndex).talkId;
            } else {
                // Prepending older rows shifts positions, so the cursor is found again by talkId.
                // For example, a hit at index 2 moves to index 5 after three older hits arrive.
                if (searchTargetId != 0) {
                    int index = -1;
                    for (TalkMessage item : searchResults) {
                        index++;
                        if (searchTargetId == item.talkId) {
                            searchIndex = index;
                            break;
                        }
                    }
                }
            }

            // At the newest hit only previous is enabled. Otherwise both buttons are enabled, and
            // a negative index enables only next.
            if (searchIndex < 0) {
                updateSearchButtons(nextSearchButtonOnly);
            } else if (searchIndex == searchResults.size() - 1) {
                updateSearchButtons(prevSearchButtonOnly);
            } else {
                updateSearchButtons(bothSearchButtons);
            }
        } else {
            updateSearchButtons(noSearchButtons);
            // No hit yet but older pages remain: the next page is requested and the loading dialog
            // stays up. Its arrival calls sendListUpdate, which runs doSearch again.
            if(currentPage < totalPages) {
                loadNextSearchPage();
                return;
            }
            dialogManager.dismissLoading();
            Toast.makeText(context, R.string.search_no_result, Toast.LENGTH_SHORT).show();
            updateSearchButtons(noSearchButtons);

            // Clearing the keyword ends the search, so later sendListUpdate calls do nothing.
            searchIndex = -1;
            searchTargetId = 0;
            searchKeyword = "";
        }

        // Passes the mode and keyword to the adapter, which receives them even after a failed
        // search has reset the keyword.
        adapter.setSearchHighlight(isMessageSearch);
        adapter.setSearchKeyword(searchKeyword);
        // The jump is skipped while a page-load offset is waiting to be restored.
        if (scrollOffset <= 0) scrollToMessage(searchTargetId, isStackFromBottom);

        // After a page load, the hit count is compared with the count before this pass. When it
        // did not grow, for example 4 before and 4 after, one more older page is requested.
        if (addedList != null) {
            Logger.log(TAG, "* doSearchWorking : addedList is not null !!!");
            int size = previousResultSize;
            int searchResultSize = searchResults.size();

            if (scrollOffset <= 0 && size == searchResultSize && currentPage < totalPages) {
                loadNextSearchPage();
            }
        }
    }

    /**
     * Returns 0 when no room screen is alive, because onDestroy resets the id.
     */
    public static int getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Drops expired or trimmed rows and reloads the list when that leaves it empty or the database
     * reports expiry. A negative room id other than -999 does nothing. A call from the Timer
     * thread via TimeSetTimerTask or any other background thread is re-posted to the UI thread.
     */
    private void refreshMessageState() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A fragment that has been detached by the time the post runs is skipped.
                    if (isAdded()) refreshMessageState();
                }
            });
            return;
        }
        // This local shadows the field. The field is updated only through this.isReloading further
        // down.
        boolean isReloading = false;
        int removedCount = 0;
        long removedPointInfo = 0;
        TalkMessage info = null;

        if (roomInfo.roomId < 0 && roomInfo.roomId != -999) {
            return;
        } else {
            // For roomType 30 the pending task is cancelled and nulled so that startTimeSetTimer
            // below can schedule the next expiry.
            if (roomInfo.roomType == 30) {
                if (timeSetTask != null) {
                    timeSetTask.cancel();
                    timeSetTask = null;
                }
                long lastMessageTimeSetTime = 0;
                try {
                    // The returned time bounds the removal: adapter rows older than it are
                    // dropped. A return of 0, or a DbException, removes nothing.
                    lastMessageTimeSetTime = TalkDAOFactory.removeExpireTimeMessage(context, roomInfo);
                } catch (DbException e1) {
                    if (Logger.isDebug()) {
                        e1.printStackTrace();
                    } else {
                        Logger.log(TAG, e1.getMessage());
                    }
                }
                if (lastMessageTimeSetTime > 0) {
                    removedCount = adapter.removeItemsOlderThan(lastMessageTimeSetTime);
                }
                // Only a removal triggers the redraw, the search rerun and, through the local
                // flag, the reload check.
                if (removedCount > 0) {
                    if(activity == null) return;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    isReloading = true;
                    sendListUpdate(false, false, null);
                }

                // Reschedules for the next expiry. A remaining time of 0 re-enters this method at
                // once.
                startTimeSetTimer();

                // With no expire time set, a room-info request is broadcast with an empty
                // TalkMessage.
                if (roomInfo.alarmOption.getExpireTime() == 0) {
                    Intent broadcast = new Intent(context, MTBroadcastReceiver.class);
                    broadcast.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
                    broadcast.putExtra("ROOM_INFO", roomInfo);
                    broadcast.putExtra("TALK_INFO", new TalkMessage());
                    broadcast.putExtra("IS_LIST_CHANGE_ORDER", false);
                    context.sendBroadcast(broadcast);
                }
            } else {
                // Other rooms trim only when AppState.controller exists with maxLength above 0.
                // Rows at or before the returned point leave the adapter.
                if (AppState.controller != null && AppState.controller.maxLength > 0) {
                    try {
                        removedPointInfo = TalkDAOFactory.removeTermMessage(context);
                    } catch (DbException e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.log(TAG, e.getMessage());
                        }
                    }
                    if (removedPointInfo > 0) {
                        removedCount = adapter.removeItemsNotAfter(removedPointInfo);
                    }
                    if(activity == null) return;
                    if (removedCount > 0) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                        isReloading = true;
                        sendListUpdate(false, false, null);
                    }
                }
            }
        }

        // The count drops by the removed rows and is clamped. With 3 counted and 5 removed it
        // becomes 0, so the reload below fires.
        pendingCount = pendingCount - removedCount;
        if(pendingCount <= 0) {
            pendingCount = 0;
        }

        boolean noMessage = isTimeSetExpired();

        // A reload follows when removals emptied the count or the database call reported true.
        if ((pendingCount == 0 && isReloading) || noMessage) {
            if(activity == null) return;

            TalkRoomFragment.totalCount = 0;
            TalkRoomFragment.totalPages = 1;
            TalkRoomFragment.currentPage = 1;
            TalkRoomFragment.loadOffset = 0;
            lastDeliveryTime = 0;
            // Clearing and restarting share one runnable, so the loader's page cannot land before
            // the clear.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.clearItems();
                    getLoaderManager().restartLoader(0, null, TalkRoomFragment.this);
                }
            });
            this.isReloading = true;
            Logger.info(TAG, "removed or modified Message... getLoaderManager().restartLoader Call");
        }

        // The room summary follows the newest stored row, and its content becomes empty when no
        // row is left.
        try {
            info = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, myUserId);
            if(info != null) {
                roomInfo.meetingFlag = info.status;
                roomInfo.messageLimit = info.size;
                roomInfo.contentType = info.type;
                roomInfo.content = info.message;
                roomInfo.updateTime = info.timestamp;
                roomInfo.updateDisplayText(context);
                roomInfo.updateTimeText(context);
            } else {
                roomInfo.content = "";
                roomInfo.updateDisplayText(context);
            }
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.log(TAG, e.getMessage());
            }
        }

        // Room-list listeners are notified only when this pass removed rows.
        if (isReloading) {
            EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, info);

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
            intent.putExtra("ROOM_ID", roomInfo.roomId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Builds the preview bar's text from the row type. Types 0, 2 and unknown types go through
     * convertTalkSpannable with mode 3 after wide-character conversion.
     */
    private void setLastMessageText(TalkMessage item) {
        CharSequence contentTextValue = "";
        switch (item.type) {
            case 0:
                contentTextValue = TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 3, WideCharConverter.toWideString(item.message), contactActionListener, null);
                break;
            // Types 1 and 2 prefix the sticker label, and type 2 also converts the joined text.
            case 1:
                contentTextValue = getResources().getString(R.string.talk_room_last_message_sticker) + item.message;
                break;
            case 2:
                contentTextValue = getResources().getString(R.string.talk_room_last_message_sticker) + item.message;
                contentTextValue = TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 3, WideCharConverter.toWideString(contentTextValue.toString()), contactActionListener, null);
                break;
            case 3:
                contentTextValue = getResources().getString(R.string.talk_type_image) + item.message;
                break;
            case 5:
                contentTextValue = getResources().getString(R.string.talk_type_image);
                break;
            case 6:
                contentTextValue = getResources().getString(R.string.talk_type_video);
                break;
            case 7:
                contentTextValue = getResources().getString(R.string.talk_type_audio);
                break;
            case 8:
                contentTextValue = getResources().getString(R.string.talk_type_doc);
                break;
            case 10:
                contentTextValue = String.format(getResources().getString(R.string.meeting_reg_who), item.file.getDisplayName());
                break;
            case 4:
                // Type 4 parses the message as MessageBody JSON, and a kind not listed below
                // leaves the text empty.
                MessageBody messageBody = new Gson().fromJson(item.message, MessageBody.class);
                if ("TYPE_MEETING_START".equals(messageBody.getType())
                        || "TYPE_MEETING_CLOSE".equals(messageBody.getType())) {
                    contentTextValue = item.displayText;
                } else if ("SCHEDULE_REG".equals(messageBody.getType())) {
                    // Dates of length 8 or more are formatted with the talk_month_day pattern and
                    // then placed into the template with the title. Shorter dates leave the
                    // preview empty.
                    if (messageBody.getDate().length() == 8) {
                        contentTextValue = DateUtils.formatDate(messageBody.getDate(), getResources().getString(R.string.talk_month_day));
                    } else if (messageBody.getDate().length() > 8) {
                        contentTextValue = DateUtils.formatDate(messageBody.getDate(), getResources().getString(R.string.talk_month_day));
                    }

                    if (messageBody.getDate().length() >= 8) {
                        contentTextValue = String.format(getResources().getString(R.string.talk_schedule_add_message), messageBody.getTitle(), contentTextValue);
                    }
                } else if ("SCHEDULE_MOD".equals(messageBody.getType())) {
                    if (messageBody.getDate().length() == 8) {
                        contentTextValue = DateUtils.formatDate(messageBody.getDate(), getResources().getString(R.string.talk_month_day));
                    } else if (messageBody.getDate().length() > 8) {
                        contentTextValue = DateUtils.formatDate(messageBody.getDate(), getResources().getString(R.string.talk_month_day));
                    }

                    if (messageBody.getDate().length() >= 8) {
                        contentTextValue = String.format(getResources().getString(R.string.talk_schedule_modify_message), messageBody.getTitle(), contentTextValue);
                    }
                } else if ("TALK_TODO_REG".equals(messageBody.getType())
                        || "TALK_TODO_SHARE".equals(messageBody.getType())
                        || "TALK_TODO_MOD".equals(messageBody.getType())
                        || "TALK_TODO_DELETE".equals(messageBody.getType())
                        || "TALK_TODO_ALARM".equals(messageBody.getType())
                        || "TALK_PROJECT_REG".equals(messageBody.getType())
                        || "TALK_PROJECT_REG_TOPIC".equals(messageBody.getType())
                        || "TALK_PROJECT_CHANGE_NAME".equals(messageBody.getType())
                        || "TALK_PROJECT_CHANGE_HOST".equals(messageBody.getType())
                        || "TALK_PROJECT_CHANGE_DATE".equals(messageBody.getType())
                        || "TALK_PROJECT_CLOSE".equals(messageBody.getType())
                        || "TALK_TOPIC_CHANGE_MANAGER".equals(messageBody.getType())
                        || "TALK_VOTE_REG".equals(messageBody.getType())
                        || "TALK_VOTE_CLOSE".equals(messageBody.getType())
                        || "TALK_N_SCHEDULE_REG".equals(messageBody.getType())
                        || "TALK_N_SCHEDULE_MOD".equals(messageBody.getType())
                        || "TALK_N_SCHEDULE_ALARM".equals(messageBody.getType())
                        || "TALK_N_SCHEDULE_DELETE".equals(messageBody.getType())) {
                    contentTextValue = item.displayText;
                } else if ("ALBUM_REG".equals(messageBody.getType())) {
                    // Subtitle 0 replaces the title with the album_all_box string before
                    // formatting.
                    messageBody.setTitle((messageBody.getSubtitle() == 0)
                            ? getResources().getString(R.string.album_all_box).toString()
                            : messageBody.getTitle());
                    contentTextValue = String.format(getResources().getString(R.string.talk_album_add_message), messageBody.getTitle());
                }
                break;
            default:
                contentTextValue = TalkMessageUtil.Companion.convertTalkSpannable(requireContext(), 3, WideCharConverter.toWideString(item.message), contactActionListener, null);
                break;
        }
        contentText.setText(contentTextValue);
    }

    /**
     * Each of the expire times 10, 30, 120 and 360 picks its own label. Any other value formats
     * the template with an empty label.
     */
    private String getTimeSetText() {
        String timeSetTime = "";
        RoomOption alarm = roomInfo.alarmOption;

        if (alarm.getExpireTime() == 10) {
            timeSetTime = context.getResources().getString(R.string.talk_room_timeset_menu_ten_minutes);
        } else if (alarm.getExpireTime() == 30) {
            timeSetTime = context.getResources().getString(R.string.talk_room_timeset_menu_thirty_minutes);
        } else if (alarm.getExpireTime() == 120) {
            timeSetTime = context.getResources().getString(R.string.talk_room_timeset_menu_two_hours);
        } else if (alarm.getExpireTime() == 360) {
            timeSetTime = context.getResources().getString(R.string.talk_room_timeset_menu_six_hours);
        }
        return String.format(context.getResources().getString(R.string.talk_room_list_timeset_last_message), timeSetTime);
    }

    /**
     * Ignores the id and bundle. Because onLoadFinished destroys loader 0, every restart builds a
     * new SearchLoader for the current room id.
     */
    @Override
    public Loader<AsyncResult<List<TalkMessage>>> onCreateLoader(int i, Bundle bundle) {
        return new SearchLoader(activity, roomInfo.roomId);
    }

    /**
     * Returns the rows to insert before messageInfo and records its timestamp, so calls must come
     * in the order the rows will appear.
     */
    protected ArrayList<TalkMessage> buildDateSeparators(TalkMessage messageInfo) {
        ArrayList<TalkMessage> itemList = new ArrayList<>();

        // First row: for roomType 30 with an empty adapter, a timeset notice dated now comes
        // first, then a date row for the message.
        if(lastDeliveryTime == 0) {
            if(roomInfo.roomType == 30 && adapter.getCount() <= 0){
                itemList.add(talkFactory.createDeliveryDateTalk(StringUtils2.toLong(DateUtils.now("yyyyMMddHHmmssSSS")), getTimeSetText()));
            }
            itemList.add(talkFactory.createDeliveryDateTalk(messageInfo.timestamp, null));
        } else {
            // Later rows get a date row only when their timestamp is non-zero and
            // DateUtils.isSameTime says it differs from the previous row's. Two rows on the same
            // day get none.
            if (messageInfo.timestamp != 0 && !DateUtils.isSameTime(messageInfo.timestamp + "", lastDeliveryTime + "")) {
                itemList.add(talkFactory.createDeliveryDateTalk(messageInfo.timestamp, null));
            }
        }

        // A row with timestamp 0 sets this back to 0, so the next row takes the first-row branch
        // again.
        lastDeliveryTime = messageInfo.timestamp;
        return itemList;
    }

    /**
     * Needs two calls: the first, or any call during a reload, only sets readPending. The next
     * call sends the read data and runs refreshMessageState.
     */
    protected void markMessagesRead() {
        if (isReloading || !readPending) {
            readPending = true;
            return;
        }

        // Only roomType 30 broadcasts the read action with the unread list loaded from the
        // database. An empty list is sent when the query fails.
        if (roomInfo.roomType == 30) {
            ArrayList<TalkMessage> uList = new ArrayList<>();
            try {
                uList = TalkDAOFactory.getUnReadMessageListToRoom(context, roomInfo.roomId, myUserId);
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.log(TAG, e.getMessage());
                }
            }

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_ACTION");
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putParcelableArrayListExtra("TALK_UNREAD_LIST", uList);
            context.sendBroadcast(intent);
        }
        refreshMessageState();
        readPending = false;
    }

    /**
     * Status 200 compares the two rooms' memberIds. Status 100 compares this room's memberIds with
     * the other room's attachment id as text. Any other status yields false.
     */
    protected boolean isSameRoomOrMember(TalkRoom room, TalkMessage message) {
        boolean result = false;
        if (message.status == 200) {
            result = roomInfo.memberIds.equals(room.memberIds);
        } else if (message.status == 100) {
            result = roomInfo.memberIds.equals(room.attachment.getId() + "" );
        }
        return result;
    }

    /**
     * Does nothing on the last page. Otherwise it stops scroll paging and advances currentPage
     * before the restart, so the loader reads the next older page.
     */
    protected void loadNextSearchPage() {
        if (currentPage < totalPages) {
            scrollEnabled = false;
            currentPage += 1;
            Logger.log(TAG, "***** doRequestNextPageForSearch() "
                    + ": mPage / mTotalPage = " + currentPage + " / " + totalPages);
            getLoaderManager().restartLoader(0, null, TalkRoomFragment.this);
        }
    }

    /**
     * Filters an event by room, then handles it. Most branches move their work to the UI thread
     * through runOnUiThread.
     */
    @Override
    public void onServerEvent(int event, final int roomId, final int talkId, final Object arg1, final Object arg2) {
        super.onServerEvent(event, roomId, talkId, arg1, arg2);

        if (roomInfo == null) return;

        // Event 393216 is handled for any room: it shows the logout dialog and broadcasts the
        // logout action.
        if (event == 393216) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.reg_device_change_logout),
                    context.getResources().getString(R.string.confirm),
                    dismissListener);
            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
            context.sendBroadcast(intent);
            return;
        }

        // Event 1049895 reloads the list and still falls through to the room filter below.
        if (event == 1049895) {
            if (activity == null) return;
            isLogoutPending = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadList();
                }
            });
        }

        // Event 4 for another room returns early when the existing notice-room test fails, or it
        // is accepted when this screen's id is negative, the event room's unreadCount is 0 and
        // isSameRoomOrMember agrees.
        if (event == 4) {
            if (!isAdded()) return;
            if (roomInfo.roomId != roomId) {
                TalkRoom r = (TalkRoom) arg1;
                TalkMessage item = (TalkMessage) arg2;

                // a notice room event is accepted by the receive room or another notice room
                if (!r.isNoticeRoom() || (roomInfo.roomId != -999 && !roomInfo.isNoticeRoom())) {
                    if (!(roomInfo.roomId < 0 && r.unreadCount == 0 && isSameRoomOrMember(r, item))) return;
                }
            }
        } else {
            // Every other event needs an attached fragment and the same room id.
            if (!isAdded() || roomInfo.roomId != roomId) return;
        }
        switch (event) {
            case 4:
                if(arg2 == null) return;
                final TalkMessage newItem = (TalkMessage) arg2;
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkRoom r = (TalkRoom) arg1;
                        // A -999 screen that receives a notice-room row takes that room as its own
                        // and reloads.
                        if (roomInfo.roomId == -999 && r.isNoticeRoom()) {
                            roomInfo = r;
                            reloadList();
                        } else {
                            Logger.log(TAG, "* removeVolatilityLastMessage() : UIUpdater.NEW_TALK");
                            if (activity == null) return;

                            KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                            Logger.log(TAG, "UIUpdater.NEW_TALK");

                            Logger.log(TAG, "AppState.isReady ==> " + AppState.isReady);
                            Logger.log(TAG, "!mActivity.isFinishing() ==> " + !activity.isFinishing());
                            Logger.log(TAG, "!ActivityUtil.isBackgroundState(mContext) ==> " + !ActivityUtil.isBackgroundState(context));
                            Logger.log(TAG, "!manager.inKeyguardRestrictedInputMode() ==> " + !manager.inKeyguardRestrictedInputMode());
                            // The read broadcast goes out only when the app is in the foreground,
                            // unlocked, not finishing and ready, and the row's seqNo is not -999.
                            if (!(ActivityUtil.isBackgroundState(context) || manager.inKeyguardRestrictedInputMode() || activity.isFinishing()
                                    || !AppState.isReady
                                    || newItem.seqNo == -999)) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_ACTION");
                                intent.putExtra("ROOM_INFO", roomInfo);
                                context.sendBroadcast(intent);
                            }

                            // In my-talk rooms a status 200 row is checked against every adapter
                            // row, so a talkId already shown is skipped.
                            int flag = 0;
                            if (roomInfo.isMyTalkRoom() && newItem.status == 200) {
                                for(int i=adapter.getCount()-1; i>=0; i--){
                                    if (adapter.getItem(i).talkId == talkId) {
                                        flag = 1;
                                        break;
                                    }
                                }
                            }

                            if(flag == 0 && newItem.status == 200) {
                                // only the last ten items are checked for a duplicate
                                int cnt = 0;
                                for(int i=adapter.getCount()-1; i>=0; i--){
                                    if (cnt >= 10) {
                                        break;
                                    }
                                    if (adapter.getItem(i).talkId == talkId) {
                                        flag = 1;
                                        break;
                                    }
                                    cnt++;
                                }
                            }

                            // Rows that are not duplicates go through uiHandler, so they share
                            // WHAT_ADDITION's room check and separator logic.
                            if (flag == 0) {
                                // A size 100 item first removes earlier size 100 rows.
                                if (newItem.size == 100) removeSecretItems();
                                Message message = new Message();
                                message.what = WHAT_ADDITION;
                                message.obj = newItem;
                                if(newItem.size == 100) {
                                    message.arg1 = 1;
                                }
                                uiHandler.sendMessage(message);
                            }
                        }
                    }
                });

                // Called after each event 4, so a roomType 30 timer starts once the first message
                // exists.
                startTimeSetTimer();
                break;
            // Copies targetIds onto each adapter row whose talkId matches. Rows not yet in the
            // adapter are posted again after 1500 ms with retry FALSE. For example, 3 messages
            // with 2 matched repost 1.
            case 1049880:   // TALK_SEND_READ_UPDATE
                if(arg2 == null) return;
                final TalkMessage[] messages = (TalkMessage[]) arg2;
                final Boolean retry = (Boolean) arg1;
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.log(TAG, "TALK_SEND_READ_UPDATE, size : " + ((messages != null) ? messages.length : 0) + ", retry : " + retry);
                        // Copied into an ArrayList because the list from Arrays.asList is
                        // fixed-size and remove would throw.
                        List<TalkMessage> uList = new ArrayList<TalkMessage>(Arrays.asList(messages));

                        for (int i = 0; i < adapter.getCount(); i++) {
                            TalkMessage deleteTarget = null;
                            for (TalkMessage item : uList) {
                                if (item == null) continue;
                                if (adapter.getItem(i).talkId == item.talkId) {
                                    adapter.getItem(i).targetIds = item.targetIds;
                                    adapter.notifyDataSetChanged();
                                    deleteTarget = item;
                                    break;
                                }
                            }
                            if (deleteTarget != null) uList.remove(deleteTarget);
                        }

                        if (uList.size() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    TalkMessage[] newMessages = uList.toArray(new TalkMessage[uList.size()]);
                                    EventBus.post(1049880, roomId, 0, Boolean.FALSE, newMessages);
                                }
                            }, 1500);
                        }
                    }
                });
                break;
            // Event 524326 calls the reloadData hook, which is empty here.
            case 524326:    // TALK_GET_LOCAL
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadData();
                    }
                });
                break;
            // Removes every row whose talkId is in the int array and lowers pendingCount once per
            // removed row.
            case 1049889:    // TALK_DELETE_UPDATE
                if(arg2 == null) return;
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] array = (int[])arg2;
                            List<TalkMessage> itemList = new ArrayList<>();
                            for(int x=0; x<adapter.getCount(); x++) {
                                for (int talkId : array) {
                                    if (adapter.getItem(x).talkId == talkId) {
                                        pendingCount--;
                                        itemList.add(adapter.getItem(x));
                                        break;
                                    }
                                }
                            }
                            adapter.getItems().removeAll(itemList);
                            adapter.notifyDataSetChanged();
                            if(pendingCount <= 0) {
                                pendingCount = 0;
                            }

                            // Adds up row heights plus dividers until they pass the list height.
                            // If all rows fit, stacking from the top keeps a short list at the
                            // top.
                            int listHeight = 0;
                            for(int x=0; x<adapter.getCount(); x++){
                                View listItem = adapter.getView(x, null, listView);
                                listItem.measure(0, 0);
                                listHeight += listItem.getMeasuredHeight();
                                listHeight += listView.getDividerHeight();
                                if(listHeight > listView.getHeight()) {
                                    break;
                                }
                            }

                            if (listHeight <= listView.getHeight()) {
                                listView.setStackFromBottom(false);
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.log(TAG, e.getMessage());
                            }
                        }
                    }
                });
                break;
            // Both events close the screen for this room.
            case 1049888:
            case 1049873:   // TALK_ROOM_INFO_DELETE
                if (roomInfo.roomId != roomId) return;

                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        activity.finish();
                    }
                });
                break;
            // arg1 holds an int result. The value 4 shows a dialog, and any other value shows the
            // custom fail toast centred vertically.
            case 1049874:
                if (roomInfo != null && roomInfo.roomId == roomId) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            int resConstant = arg1 != null ? (int)arg1 : 0;
                            if (resConstant == 4) {
                                dialogManager.showMessageWithOptions(context.getString(R.string.project_talk_msg_exit_fail_status4),
                                        context.getString(R.string.confirm), null);
                            } else {
                                Toast toast = new Toast(context);
                                toast.setView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_delete_fail_toast, null));
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });
                }
                break;
            // Copies the updated event onto the first row with the same talkId and logs its
            // fields.
            case 5:
                if(arg2 == null) return;
                final TalkMessage updated = (TalkMessage) arg2;
                if(activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder builder;
                        for(TalkMessage item : adapter.getItems()) {
                            if(updated.talkId == item.talkId) {
                                item.event = updated.event;
                                if(adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                builder = new StringBuilder();
                                builder.append("tid: ").append(item.talkId).append("\n\n");
                                if(item.event != null) {
                                    builder.append("title: ").append(item.event.getTitle()).append("\n\n");
                                    builder.append("description: ").append(item.event.getDescription()).append("\n\n");
                                    builder.append("image: ").append(item.event.getImageUrl()).append("\n\n");
                                    builder.append("url: ").append(item.event.getUrl()).append("\n\n");
                                }
                                Logger.log(TAG, builder.toString());
                                break;
                            }
                        }
                    }

                });
                break;
            // Marks the matching row's file as EXIST with its local path and redraws only when a
            // row changed.
            case 524297: // TALK_GET_FILE
                if (roomInfo == null || (roomId != roomInfo.roomId && roomId != -888)) return;
                boolean isUpdate = false;
                String fileLocalPath = (String) arg1;
                for (TalkMessage item : adapter.getItems()) {
                    if (item.talkId != talkId) continue;
                    if (item.user != null) {
                        item.user.attachStatus = TalkMessage.DownloadStatus.EXIST;
                        item.user.setLocalFilePath(fileLocalPath);
                        isUpdate = true;
                        break;
                    }
                }

                if (!isUpdate) return;
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Routes through uiHandler so that setLoadMoreVisible runs in order with the other list
     * messages.
     */
    protected void sendUpdateList(boolean isStatusChanged) {
        Message message = new Message();
        message.what = WHAT_UPDATE_LIST;
        message.arg1 = (isStatusChanged) ? 1 : 0;
        uiHandler.sendMessage(message);
    }

    /**
     * Does nothing unless a search is active with a non-empty keyword. addedList is the page just
     * loaded, or null for live changes.
     */
    protected void sendListUpdate(boolean isNewer, boolean isStackFromBottom, ArrayList<TalkMessage> addedList) {
        if (isSearching && !StringUtils2.isEmpty(searchKeyword)) {
            Message message = new Message();
            message.what = WHAT_SEARCH;
            message.arg1 = (isNewer) ? 1 : 0;
            message.arg2 = (isStackFromBottom) ? 1 : 0;
            message.obj = addedList;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Codes -9997 and -1 show a connection error, 14600 and 14610 log the device out, and other
     * codes are ignored.
     */
    protected void handleConnectionError(int event) {
        switch (event) {
            case -9997:
            case -1:
                dialogManager.showMessage(context.getResources().getString(R.string.connection_fail),
                        context.getResources().getString(R.string.confirm));
                break;
            // Stored device and user ids are removed before the dialog opens. Dismissing it
            // broadcasts logout and finishes the activity.
            case 14600:
            case 14610:
                userSession.removeDeviceIdNfr();
                userSession.removeUserIdNfr();
                dialogManager.showMessageWithOptions(context.getResources().getString(R.string.error_device_logout),
                        context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                context.sendBroadcast(intent);
                                if(activity == null) return;
                                activity.finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Expects adapter and listView to be set already. It wires the preview bar and the scroll
     * paging, then hides load-more.
     */
    protected View initViews(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (listMode == ListMode.DELETE) {
            adapter.setCheckMode(true);
        } else if (listMode == ListMode.RETRIEVE) {
            adapter.setForwardMode(true);
        }
        previewLayout = (RelativeLayout)view.findViewById(R.id.preview_layout);
        profileImage = (ImageView)view.findViewById(R.id.content_profile_image);
        contentText = (TextView)view.findViewById(R.id.content_text);

        // Tapping the preview hides it for good until the next showLastMessage, and jumps to the
        // newest row.
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                previewHidden = true;
                previewLayout.setVisibility(View.GONE);
                scrollToBottom();
            }
        });

        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView l, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At bottom when the last visible index reaches the end. For example, first 40
                // with 11 visible out of 51 gives 51 ≥ 51, which is true.
                isAtBottom = (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) ? true : false;
                if (isAtBottom && !previewHidden) {
                    previewHidden = true;
                    previewLayout.setVisibility(View.GONE);
                } else {
                    Logger.info(TAG, "* firstVisibleItem = " + firstVisibleItem
                            + ", mPage/mTotalPage = " + currentPage + "/" + totalPages
                            + ", mAdapter.getCount() = " + adapter.getCount()
                            + ", mScrollAvailable = " + scrollEnabled
                            + ", onScroll()");
                    // Reaching the top with rows loaded, paging enabled and pages left requests
                    // the next older page. Paging stays off until the pre-draw restore.
                    if (firstVisibleItem == 0 && scrollEnabled && adapter.getCount() > 0 && currentPage < totalPages) {
                        isReloading = true;
                        scrollEnabled = false;
                        scrollOffset = 0;

                        // With firstVisibleItem 0, child index equals adapter position. Separator
                        // rows add their absolute top, and the first status 200 or 100 row adds
                        // its signed top, then the walk stops.
                        int position = -1;
                        for (TalkMessage item : adapter.getItems()) {
                            position++;
                            if (item.status == 200
                                    || item.status == 100) {
                                View firstVisibleChild = listView.getChildAt(position);
                                scrollOffset += (firstVisibleChild == null ? 0 : firstVisibleChild.getTop());
                                Logger.info(TAG, "break; position = " + position + ", mItemScrollY = " + scrollOffset);
                                break;
                            } else {
                                View firstVisibleChild = listView.getChildAt(position);
                                scrollOffset += (firstVisibleChild == null ? 0 : Math.abs(firstVisibleChild.getTop()));
                            }
                        }
                        currentPage += 1;
                        getLoaderManager().restartLoader(0, null, TalkRoomFragment.this);
                        Logger.info(TAG, "request next page getLoaderManager().restartLoader Call");
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // TRANSCRIPT_MODE_NORMAL scrolls on data changes only when the last row is already
                // visible, which undoes the ALWAYS_SCROLL set by scrollToBottom.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                // State 0 is idle: sticker highlight turns off and the list redraws. Any other
                // state turns it on.
                if (scrollState == 0) {
                    adapter.setStickerHighlight(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setStickerHighlight(true);
                }
            }
        });

        setLoadMoreVisible(false);

        return view;
    }

    /**
     * Returns false and changes nothing without a room. Otherwise it zeroes the paging counters
     * and pendingCount.
     */
    protected boolean resetPaging() {
        if(roomInfo == null) return false;

        lastDeliveryTime = 0;
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        pendingCount = 0;

        // Only with reloadRoomInfo set is the room reread, and a DbException keeps the old room
        // object.
        if(reloadRoomInfo && roomInfo.unreadCount == 2 && roomInfo.getMemberCount() <= 1) {
            try {
                roomInfo = TalkDAOFactory.getRoomInfo2(context, roomInfo.roomId, myUserId);
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.log(TAG, e.getMessage());
                }
            }
        }

        return true;
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<List<TalkMessage>>> loader, AsyncResult<List<TalkMessage>> arg1) {
        // Destroying the loader at once means its cached result is never redelivered, and the next
        // restart builds a new one.
        getLoaderManager().destroyLoader(0);
        isReloading = false;
        isLogoutPending = false;

        Exception exception = arg1.getError();
        // On failure the room info is requested again by broadcast, and a dialog shows using
        // dismissListener.
        if (exception != null) {
            if (Logger.isDebug()) {
                exception.printStackTrace();
            } else {
                Logger.log(TAG, exception.getMessage());
            }

            Intent intent = new Intent(context, MTBroadcastReceiver.class);
            intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_INFO_REQUEST_ACTION");
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.putExtra("TALK_INFO", new TalkMessage());
            intent.putExtra("IS_LIST_CHANGE_ORDER", false);
            context.sendBroadcast(intent);

            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_fail),
                    context.getResources().getString(R.string.confirm),
                    dismissListener);
        } else {
            List<TalkMessage> messageList = arg1.getResult();
            // On a first-page reload over a non-empty list, rows of status 200 or 100 found in
            // getItems are added to the loaded list and counted in totalCount, and separators are
            // rebuilt from scratch.
            if (currentPage == 1 && adapter.getCount() > 0) {
                List<TalkMessage> items = adapter.getItems();
                lastDeliveryTime = 0;
                adapter.clearItems();
                for (TalkMessage item : items) {
                    if (item.status == 200 || item.status == 100) {
                        TalkRoomFragment.totalCount++;
                        messageList.add(item);
                    }
                }
            }

            // A null result, from offset -1 or an unsupported room id, falls to the empty-list
            // branch.
            if ((TalkRoomFragment.totalCount > 0) && (messageList != null && messageList.size() > 0)) {
                pendingCount = pendingCount + messageList.size();
                // roomType 30 lists begin with a timeset notice row, so the row compared with the
                // new page sits at index 1 instead of 0.
                int systemMessageSize = (roomInfo.roomType == 30) ? 1 : 0;
                if(currentPage != 1 && adapter.getCount() > systemMessageSize && adapter.getItem(systemMessageSize) != null) {
                    // 지금 로딩하고 있는 메시지의 마지막과, 이전 리스트의 첫번째항목의 날짜를 비교.
                    if(messageList.get(messageList.size() - 1).timestamp != 0 && adapter.getItem(systemMessageSize).timestamp != 0 &&
                            DateUtils.isSameTime(messageList.get(messageList.size() - 1).timestamp + "", adapter.getItem(systemMessageSize).timestamp + "")){
                        // 같은 날짜면 날짜 seperator을 삭제한다.
                        adapter.removeItemAt(0);
                        if(systemMessageSize == 1) {
                            adapter.removeItemAt(0);
                        }
                    }
                }
                // Reset so the new page opens with its own date row, then each row follows its
                // separators.
                lastDeliveryTime = 0;
                ArrayList<TalkMessage> list = new ArrayList<>();
                for (TalkMessage itemInfo : messageList) {
                    Logger.info(TAG, "* onLoadFinished : itemInfo.roomId        = " + itemInfo.seqNo);
                    Logger.info(TAG, "* onLoadFinished : itemInfo.tid              = " + itemInfo.talkId);
                    Logger.info(TAG, "* onLoadFinished : itemInfo.messageType = " + itemInfo.type);
                    Logger.info(TAG, "* onLoadFinished : itemInfo.message      = " + itemInfo.message);
                    Logger.info(TAG, "* onLoadFinished : itemInfo.deliveryTime  = " + itemInfo.timestamp);
                    list.addAll(buildDateSeparators(itemInfo));
                    list.add(itemInfo);
                }

                // For older pages, a one-shot pre-draw listener restores the view: addedListSize
                // is the new position of the row that was on top before the prepend.
                if(currentPage != 1) {
                    final int addedListSize = list.size();
                    listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            Logger.info(TAG, "OnPreDrawListener Call. mItemScrollY = " + scrollOffset);
                            Logger.info(TAG, "OnPreDrawListener Call. mCalcScrolledPosition = " + calcScrolledPosition);
                            Logger.info(TAG, "OnPreDrawListener Call. addedListSize = " + addedListSize + ", mScrollBalloonIndex = " + scrollBalloonIndex);

                            try {
                                // Clears any pixel scroll before selecting, so that the offset is
                                // measured from a clean state.
                                listView.scrollTo(0, 0);

                                // Outside a search and without a jump target, the offset is always
                                // restored. Otherwise it is restored only when positive, and then
                                // cleared.
                                if ((!isSearching || StringUtils2.isEmpty(searchKeyword)) && scrollTargetId == 0) {
                                    listView.setSelectionFromTop(addedListSize, scrollOffset);
                                } else {
                                    if(scrollOffset > 0) {
                                        listView.setSelectionFromTop(addedListSize, scrollOffset);
                                        scrollOffset = 0;
                                    }

                                    Logger.info(TAG, "OnPreDrawListener Call. ---------> addedListSize = " + addedListSize);
                                }

                                // Removed after the first draw so later layouts are left alone.
                                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                            } catch (Exception e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.log(TAG, e.getMessage());
                                }
                            } finally {
                                // Runs even when the restore throws, so scroll paging never stays
                                // disabled.
                                scrollEnabled = true;
                            }
                            // Returning false cancels this one frame, so the pre-restore position
                            // is never drawn.
                            return false;
                        }
                    });
                }

                // Prepends the rows, reruns an active search against them and shows load-more.
                adapter.prependItems(list);
                sendListUpdate(false, false, list);
                sendUpdateList(true);
                // The newest row's timestamp, so the next live message compares against it.
                lastDeliveryTime = adapter.getItem(adapter.getCount()-1).timestamp;

                // Load-more is hidden once the last page has been read.
                if (totalPages == currentPage) {
                    setLoadMoreVisible(false);
                } else {
                    setLoadMoreVisible(true);
                }
                Logger.log(TAG, "mAdapter.getCount() ==> " + adapter.getCount());
                // Stacking is decided only on the first page, and onConfigurationChanged and event
                // 1049889 revisit it later.
                if(currentPage == 1) {
                    updateStackFromBottom();
                }
                if (scrollDownButton != null && scrollDownButton.getVisibility() != View.VISIBLE) {
                    scrollDownButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Empty result: roomType 30 shows only the timeset notice, and other rooms clear
                // the list. The scroll-down button is hidden.
                listView.setStackFromBottom(false);
                if(roomInfo.roomType == 30) {
                    adapter.addItem(talkFactory.createDeliveryDateTalk(StringUtils2.toLong(DateUtils.now("yyyyMMddHHmmssSSS")), getTimeSetText()));
                    lastDeliveryTime = 0;
                } else {
                    adapter.clearItems();
                    lastDeliveryTime = 0;
                }
                if (scrollDownButton != null && scrollDownButton.getVisibility() != View.GONE) {
                    scrollDownButton.setVisibility(View.GONE);
                }
            }

            // The else-if chain posts 1049893 at most once. Only pendingScrollToLatest is cleared
            // here.
            markMessagesRead();
            if(pendingScrollToLatest) {
                pendingScrollToLatest = false;
                EventBus.post(1049893, roomInfo.roomId, requestType, null, null);
            } else if(pendingIds != null && pendingIds.size() > 0) {
                EventBus.post(1049893, roomInfo.roomId, requestType, null, null);
            } else if(pendingMessage != null) {
                EventBus.post(1049893, roomInfo.roomId, requestType, null, null);
            } else if(pendingFile != null) {
                EventBus.post(1049893, roomInfo.roomId, requestType, null, null);
            }
        }
    }

    /**
     * roomType 30 is skipped, since markMessagesRead sends that room's read action together with
     * its unread list.
     */
    protected void sendReadAction() {
        if(roomInfo.roomType == 30) return;
        Intent intent = new Intent(context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_ACTION");
        intent.putExtra("ROOM_INFO", roomInfo);
        context.sendBroadcast(intent);
    }

    /**
     * Room for rows is the screen minus status bar and title, and also minus the editor unless the
     * roomType is 3 or the adapter is in check or forward mode. Rows are measured until they pass
     * that height.
     */
    protected void updateStackFromBottom() {
        int screenHeight = AppInfo.getScreenHeight(context) - AppInfo.getStatusBarHeight(context);
        int listViewHeight = screenHeight - (int)context.getResources().getDimension(R.dimen.talk_conversation_title_height);
        if(roomInfo.roomType != 3
                && !adapter.isCheckMode() && !adapter.isForwardMode()) {
            listViewHeight -= (int)context.getResources().getDimension(R.dimen.talk_conversation_editor_min_height);
        }
        int listHeight = 0;

        for(int x=0; x<adapter.getCount(); x++){
            View listItem = adapter.getView(x, null, listView);
            listItem.measure(0, 0);
            listHeight += listItem.getMeasuredHeight();
            if(listHeight > listViewHeight) {
                break;
            }
        }

        Logger.info(TAG, "DeviceUtil.getScreenHeight(mContext) ==> " + AppInfo.getScreenHeight(context));
        Logger.info(TAG, "DeviceUtil.getStatusBarHeight(mContext) ==> " + AppInfo.getStatusBarHeight(context));
        Logger.info(TAG, "mainHeight ==> " + screenHeight);
        Logger.info(TAG, "totalHeight ==> " + listHeight);
        Logger.info(TAG, "listViewHeight ==> " + listViewHeight);
        // For example, with 1500 px available and 200 px rows, 8 rows make 1600 > 1500, so the
        // list stacks from the bottom. With 7 rows it stacks from the top.
        if (listHeight <= listViewHeight) {
            listView.setStackFromBottom(false);
        } else {
            listView.setStackFromBottom(true);
        }
    }

    /**
     * Full reload: counters are reset, the clear is posted and the loader restarts. pendingCount
     * is left as it is.
     */
    protected void reloadList() {
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        lastDeliveryTime = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.clearItems();
            }
        });
        getLoaderManager().restartLoader(0, null, this);
        isReloading = true;
    }

    /**
     * Runs only for rooms with unreadCount 0, and removes every size 100 row by index in one
     * adapter call.
     */
    protected void removeSecretItems() {
        if(roomInfo.unreadCount != 0) return;
        if(adapter == null || adapter.getCount() <= 0) return;
        List<Integer> itemList = new ArrayList<>();
        for(int x = 0; x< adapter.getCount(); x++){
            if(adapter.getItem(x).size == 100) {
                itemList.add(x);
            }
        }
        adapter.removeItemsByIndex(itemList);
    }

    /**
     * Only the single trailing row is checked, and it is removed when its status is 400.
     */
    protected void removeLastVolatileItem() {
        if (adapter != null) {
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (roomInfo.unreadCount != 0) return;
                    if (adapter == null || adapter.getCount() <= 0) return;
                    int lastIndex = adapter.getCount() - 1;
                    TalkMessage message = adapter.getItem(lastIndex);
                    if (message != null && message.status == 400) {
                        adapter.removeItemAt(lastIndex);
                    }
                }
            });
        }
    }

    /**
     * Walks from the end and removes at most one status 400 row, the newest. With deleteAll true
     * it runs only when unreadCount is 0.
     */
    protected void removeVolatileItems(boolean deleteAll) {
        if (adapter != null) {
            if(activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deleteAll && roomInfo.unreadCount != 0) return;
                    for (int i = adapter.getCount()-1 ; i>= 0; i--) {
                        TalkMessage item = adapter.getItem(i);
                        if(item!= null && item.status == 400) {
                            adapter.removeItemAt(i);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * ALWAYS_SCROLL keeps later additions pinned. Position getCount() is one past the last index.
     */
    protected void scrollToBottom() {
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setSelection(adapter.getCount());
    }

    /**
     * Jumps to scrollTargetId, loading older pages while it is absent and pages remain. It falls
     * back to originMessageId with a toast when it is not found.
     */
    protected void scrollToOrigin(boolean setTarget) {
        if (scrollTargetId == 0) return;

        boolean isFound = false;

        if (!dialogManager.isLoadingShowing()) {
            dialogManager.showLoading();
        }

        int index = -1;
        for (TalkMessage item : adapter.getItems()) {
            index++;
            if (item.talkId == scrollTargetId) {
                isFound = true;
                break;
            }
        }

        // When a page is requested, the method returns with the loading dialog still up and both
        // ids kept.
        if (!isFound) {
            if (currentPage < totalPages) {
                loadNextSearchPage();
                return;
            }

            dialogManager.dismissLoading();
            index = -1;

            int foundIndex = -1;
            for (TalkMessage item : adapter.getItems()) {
                index++;
                if (item.talkId == originMessageId) {
                    foundIndex = index;
                    break;
                }
            }
            if (foundIndex > -1) {
                listView.setSelectionFromTop(foundIndex, (listView.getHeight() / 2));
            }

            Toast.makeText(context, R.string.talk_not_find_origin_msg, Toast.LENGTH_SHORT).show();
            originMessageId = 0;
            scrollTargetId = 0;
        } else {
            dialogManager.dismissLoading();

            // Disabling transcript mode keeps the centred jump from being overridden by a data
            // change.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            if (setTarget) {
                adapter.setPendingTargetId(scrollTargetId);
            }
            listView.setSelectionFromTop(index, (listView.getHeight() / 2));
            Logger.log(TAG, "* scrollSearchPosition : position = " + index);
            originMessageId = 0;
            scrollTargetId = 0;
        }
    }

    /**
     * Centres the row with messageId in the list. It neither pages nor shows a dialog, and does
     * nothing for id 0 or an absent row.
     */
    protected void scrollToMessage(int messageId, boolean setTarget) {
        if (messageId == 0) return;

        int position = -1;
        int index = -1;
        for (TalkMessage item : adapter.getItems()) {
            index++;
            if (item.talkId == messageId) {
                position = index;
                break;
            }
        }

        if (position > -1) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            if (setTarget) {
                adapter.setScrollTargetId(messageId);
            }
            listView.setSelectionFromTop(position, (listView.getHeight() / 2));
            Logger.log(TAG, "* scrollSearchPosition : position = " + position);
        }
    }

    /**
     * Applies the default background to the view and the adapter and returns it. backgroundView
     * must be set first.
     */
    protected ChatBackgroundPrefs.Background applyTheme() {
        ChatBackgroundPrefs.Background background = ChatBackgroundPrefs.getInstance().getDefaultBackground();
        backgroundView.setBackgroundResource(background.getBgDrawable());
        if (adapter != null) adapter.setTheme(background);
        return background;
    }

    /**
     * Fills roomInfo.content with title text for the adapter. An empty content gets a default
     * chosen by my-talk, unreadCount and attachment, and roomType 50 always shows the my-talk
     * text.
     */
    protected void updateRoomTitle() {
        if (StringUtils2.isEmpty(roomInfo.content)) {
            roomInfo.content = context.getResources().getString(R.string.talk_group_title);
            if (isMyTalk) {
                roomInfo.content = context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
            } else if (roomInfo.unreadCount == 0 && roomInfo.attachment != null) {
                UserProfile profile = roomInfo.attachment;
                roomInfo.content = profile.getName() + " " + profile.getPosition();
            } else if (roomInfo.unreadCount == 2) {
                roomInfo.content = String.format(context.getResources().getString(R.string.talk_group_title));
            }
        } else if(!isMyTalk) {
            if (roomInfo.roomType != 50) {
                if (roomInfo.roomType != 3
                        && StringUtils2.isEmpty(roomInfo.memberIds)
                        && !roomInfo.isDirectRoom()) {
                    roomInfo.content = context.getResources().getString(R.string.talk_member_none).toString();
                }
            } else {
                roomInfo.content = context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
            }
        } else {
            roomInfo.content = context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content).toString();
        }
        adapter.setRoomInfo(roomInfo);
    }

    /**
     * Uses a non-recycled bitmap from the memory cache directly. Otherwise the image loads
     * asynchronously with the room thumbnail as placeholder.
     */
    protected void showLastMessage(final TalkMessage item) {
        previewHidden = false;

        String profileImageUrl = item.file.getPictureUrl();

        if (!StringUtils2.isEmpty(profileImageUrl)) {
            Bitmap bmp = imageLoader.getMemoryCache().get(profileImageUrl);
            if (bmp != null && !bmp.isRecycled()) {
                profileImage.setImageBitmap(bmp);
            } else {
                imageLoader.displayImage(profileImageUrl, profileImage, thumbOptions);
            }
        } else {
            profileImage.setImageResource(R.drawable.thumb_room_default);
        }

        setLastMessageText(item);
        previewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hook with an empty body, called when a page lands and on live or update messages.
     */
    protected void setLoadMoreVisible(boolean visible) {}

    /**
     * An unknown mode leaves both buttons as they were.
     */
    protected void updateSearchButtons(int mode) {
        switch (mode) {
            case bothSearchButtons:
                searchPrevButton.setEnabled(true);
                searchNextButton.setEnabled(true);
                break;
            case noSearchButtons:
                searchPrevButton.setEnabled(false);
                searchNextButton.setEnabled(false);
                break;
            case prevSearchButtonOnly:
                searchPrevButton.setEnabled(true);
                searchNextButton.setEnabled(false);
                break;
            case nextSearchButtonOnly:
                searchPrevButton.setEnabled(false);
                searchNextButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Hook with an empty body, called on event 524326.
     */
    protected void reloadData() {}

    /**
     * Applies only to roomType 30 with a positive id and no task already pending. A remaining time
     * above 0 schedules one task, 0 refreshes now, and -1 only logs.
     */
    protected void startTimeSetTimer() {
        try {
            if (timeSetTask == null) {
                if (roomInfo.roomType == 30 && roomInfo.roomId > 0) {
                    long firstMessageTimeSetTime = TalkDAOFactory.getTimerRemainTime(context, roomInfo, myUserId);
                    Logger.info(TAG, "TimeSet startTimerTask() ==>  firstMessageTimeSetTime = " + firstMessageTimeSetTime);
                    if (firstMessageTimeSetTime > 0) {
                        timeSetTask = new TimeSetTimerTask();
                        timer.schedule(timeSetTask, firstMessageTimeSetTime);
                    }else if(firstMessageTimeSetTime == 0){
                        refreshMessageState();
                    }else if(firstMessageTimeSetTime == -1){
                        Logger.info(TAG, "No First Message Time.");
                    }
                }
            }else {
                Logger.info(TAG, "TimerTaskForTimeSet is Runing");
            }
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Re-measures only when the list currently stacks from the bottom, since rotation changes the
     * available height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView.isStackFromBottom()) {
            updateStackFromBottom();
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<List<TalkMessage>>> arg0) {
    }

    /**
     * Resets the shared paging state and loads the room from saved state or arguments. Without
     * arguments, a dialog shows and roomInfo stays null, so the handlers ignore events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        talkFactory = new TalkFactory(getContext());

        if (getArguments() == null) {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm),
                    dismissListener);
            return;
        }

        try {
            currentUser = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.log(TAG, e.getMessage());
            }
        }

        // Reset here because a previous room screen may have left the static counters advanced.
        TalkRoomFragment.totalCount = 0;
        TalkRoomFragment.totalPages = 1;
        TalkRoomFragment.currentPage = 1;
        TalkRoomFragment.loadOffset = 0;
        TalkRoomFragment.isLogoutPending = false;

        // Saved state wins. If it lacks a room, roomInfo stays null instead of falling back to the
        // arguments.
        if(savedInstanceState != null) {
            Bundle saveBundle = savedInstanceState.getParcelable("ROOM_SAVE_BUNDLE");
            if (saveBundle != null) {
                TalkRoom r = saveBundle.getParcelable("ROOM_INFO_BUNDLE");
                if(r != null) {
                    roomInfo = r;
                }
            }
        } else {
            roomInfo = getArguments().getParcelable("ROOM_INFO");
        }

        if (roomInfo != null) {
            TalkRoomFragment.currentRoomId = roomInfo.roomId;
        }

        isTimeSet = getArguments().getBoolean("IS_TIMESET", false);
        expireTime = getArguments().getInt("EXPIRE_TIME", 0);

        // Thumbnails use the room placeholder for loading, empty and failed states, with memory
        // and disk caching.
        thumbOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_room_default)
                .showImageForEmptyUri(R.drawable.thumb_room_default)
                .showImageOnFail(R.drawable.thumb_room_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Previews decode as RGB_565, 2 bytes per pixel instead of 4 for ARGB_8888, scaled exactly
        // to the view.
        previewOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.preview_img_noimg)
                .showImageForEmptyUri(R.drawable.preview_img_noimg)
                .showImageOnFail(R.drawable.preview_img_noimg)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).build();
    }

    /**
     * Stops the loader and the Timer and clears the shared current room id.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
        timer.cancel();
        TalkRoomFragment.currentRoomId = 0;
        Logger.info(TAG, "onDestroy Call, this = " + this);
    }

    /**
     * With isReady false, event 4 stops sending read broadcasts while the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause Call, this = " + this);

        AppState.isReady = false;
    }

    /**
     * After 200 ms, read processing runs only when the app is in the foreground, the screen is
     * unlocked and AppState.isActive is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppState.isReady = true;
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                    Logger.log(TAG, "onResume(), this = " + this);
                    Logger.log(TAG, "AppState.isActive ==> " + AppState.isActive);
                    Logger.log(TAG, "!ActivityUtil.isBackgroundState(mContext) ==> " + !ActivityUtil.isBackgroundState(context));
                    Logger.log(TAG, "!manager.inKeyguardRestrictedInputMode() ==> " + !manager.inKeyguardRestrictedInputMode());
                    if (!(ActivityUtil.isBackgroundState(context) || manager.inKeyguardRestrictedInputMode() || AppState.isActive)) {
                        Logger.log(TAG, "@@@@@ onResume() : checkRemoveMessage, processMessageReadAction");
                        markMessagesRead();
                        sendReadAction();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, "^^^^^ onStop Call, this = " + this);
    }

    /**
     * Routes each message's what code to handleConnectionError.
     */
    public class ErrorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleConnectionError(msg.what);
        }
    }

    /**
     * Static, so it holds no fragment reference, but it reads and writes the static paging fields.
     * With 120 rows: page 1 passes (70, 50), page 2 (20, 50), and page 3 (0, 20) to
     * getMessageList.
     */
    private static class SearchLoader extends AsyncTaskLoader<AsyncResult<List<TalkMessage>>> {
        private AsyncResult<List<TalkMessage>> cachedResult;
        private Context context;
        private int roomId;

        public SearchLoader(Context context, int roomId) {
            super(context);
            this.context = context;
            this.roomId = roomId;
        }

        protected void onReleaseResources(AsyncResult<List<TalkMessage>> result) {}

        /**
         * After reset a result is dropped. Otherwise it replaces the cache, is delivered while
         * started, and the previous cached result is released.
         */
        @Override
        public void deliverResult(AsyncResult<List<TalkMessage>> result) {
            if (isReset() && result != null) {
                onReleaseResources(result);
                return;
            }

            AsyncResult<List<TalkMessage>> oldApps = cachedResult;
            cachedResult = result;

            if (isStarted()) {
                super.deliverResult(result);
            }

            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        @Override
        public AsyncResult<List<TalkMessage>> loadInBackground() {
            final AsyncResult<List<TalkMessage>> result = new AsyncResult<>();
            // Offset -1 short-circuits with a null result and no error.
            if(loadOffset == -1) {
                result.setResult(null);
                return result;
            }

            ArrayList<TalkMessage> itemList = null;
            // Only positive room ids and -999 query the database. Other ids return a null list.
            if(roomId > 0 || roomId == -999) {
                try {
                    // The total is counted once per reload, while totalCount is still 0, and sets
                    // totalPages from it.
                    int offset = TalkRoomFragment.PAGE_SIZE;
                    if(totalCount <= 0) {
                        totalCount = TalkDAOFactory.getTotalCountMessage(context, roomId, myUserId);
                        TalkRoomFragment.totalPages = (int) Math.ceil(TalkRoomFragment.totalCount / (double)TalkRoomFragment.PAGE_SIZE);
                    }

                    // The first page starts PAGE_SIZE rows before the end. On the last page the
                    // remaining count becomes the length, and the offset drops to 0.
                    if(loadOffset == 0) loadOffset = totalCount - TalkRoomFragment.PAGE_SIZE;
                    else {
                        if(totalPages == currentPage) {
                            offset = loadOffset;
                            loadOffset = 0;
                        } else {
                            loadOffset -= TalkRoomFragment.PAGE_SIZE;
                            offset = TalkRoomFragment.PAGE_SIZE;
                        }
                    }
                    itemList = TalkDAOFactory.getMessageList(context, roomId, loadOffset, offset, myUserId);
                } catch (Exception e) {
                    result.setError(e);
                }
            }

            result.setResult(itemList);
            return result;
        }

        /**
         * A cancelled result goes to the release hook, which is empty.
         */
        @Override
        public void onCanceled(AsyncResult<List<TalkMessage>> result) {
            super.onCanceled(result);
            onReleaseResources(result);
        }

        /**
         * Cancels any running load and drops the cached result.
         */
        @Override
        protected void onReset() {
            super.onReset();
            onStopLoading();

            if (cachedResult != null) {
                onReleaseResources(cachedResult);
                cachedResult = null;
            }
        }

        /**
         * A cached result is handed back first. A new load then runs when takeContentChanged() is
         * true or when nothing is cached.
         */
        @Override
        protected void onStartLoading() {
            if (cachedResult != null) {
                deliverResult(cachedResult);
            }

            if (takeContentChanged() || cachedResult == null) {
                forceLoad();
            }
        }

        /**
         * Cancels an in-flight load. Its result then reaches onCanceled instead of the fragment.
         */
        @Override
        protected void onStopLoading() {
            cancelLoad();
        }
    }
}
