/*
 * Shows a paged list of talk messages from all rooms, filtered to all, sent or received, and opens
 * the matching room when an item is tapped. loadMessages fetches up to PAGE_SIZE messages from the
 * lastMessage cursor on a BackgroundTask, converts them with toTimelineItems and appends them to
 * timelineItems, the list the adapter shares. A scroll listener asks for the next page near the
 * end of the list. Server events insert new messages at the top, remove items by room or talk id,
 * or call reloadMessages, which bumps loadGeneration so that loads started before the reset are
 * discarded. The filter title view is inflated once and handed to the host activity through
 * ActionItem.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.TimelineItem;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.talk.adapter.TimelineAdapter;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.WrapContentLinearLayoutManager;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkTimelineFragment2 extends BaseFragment implements Toggleable {
    private static final String TAG = TalkTimelineFragment2.class.getSimpleName();
    /**
     * Rows requested per fetch. A fetch that still has no rows after duplicate removal sets
     * noMoreData, which stops paging until reloadMessages clears it.
     */
    private static final int PAGE_SIZE = 30;
    private TimelineAdapter adapter;
    /**
     * The adapter is built on this same list object, so every add, remove or clear here must be
     * followed by a matching adapter notify call.
     */
    private List<TimelineItem> timelineItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private View titleLayout;
    private TextView titleText, subTitleText;
    /**
     * Reads the TimelineItem stored in the row's view tag and opens the talk room screen with that
     * room, its my-talk flag and the tapped message's talk id as FIND_MESSAGE_TID.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimelineItem item = (TimelineItem) v.getTag();

            Intent intent = new Intent().setClassName(activity, "com.telvetia.mt.ui.talk.TalkConversationActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_MYTALK", item.room.isMyTalkRoom());
            intent.putExtra("ROOM_INFO", item.room);
            intent.putExtra("FIND_MESSAGE_TID", item.message.talkId);
            startActivity(intent);

            boolean isInTalkRoomSwitch = getParentFragment() instanceof TalkRoomSwitchFragment;
        }
    };
    /**
     * Puts a server-pushed message at the top only if it passes the current filter. RECEIVE keeps
     * status 100, or status 300 from a sender other than myUserId. SEND keeps status 200, or
     * status 300 from myUserId. ALL keeps everything.
     */
    private void prependNewMessage(final TalkMessage message) {
        if (filter == TimelineFilter.RECEIVE) {
            if (!(message.status == 100 || (message.status == 300 && message.senderId != BaseFragment.myUserId)))
                return;
        }

        if (filter == TimelineFilter.SEND) {
            if (!(message.status == 200 || (message.status == 300 && message.senderId == BaseFragment.myUserId)))
                return;
        }

        // Conversion runs in the task because toTimelineItems reads rooms and members from the
        // database. If the message is dropped there (room missing, roomType 30, or a meeting enter
        // or leave message), the result is empty and nothing is inserted.
        new BackgroundTask().setTask(new BackgroundTask.Task<List<TimelineItem>>() {
            @Override
            public List<TimelineItem> call() {
                List<TalkMessage> messageList = Collections.singletonList(message);
                return toTimelineItems(messageList);
            }
        }).execute(new BackgroundTask.ResultCallback<List<TimelineItem>>() {
            @Override
            public void onResult(List<TimelineItem> result) {
                if (result != null && result.size() > 0) {
                    timelineItems.addAll(0, result);
                    // The position is read after addAll but before the insert notification, so it
                    // still describes the old layout. A value of 0 means the top row was fully
                    // visible, and only then is the list scrolled to reveal the new row; otherwise
                    // the reader's position is left alone.
                    int firstvisibleItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int newSize = result.size();
                    boolean scrollTotop = firstvisibleItemPos == 0;

                    adapter.notifyItemRangeInserted(0, newSize);

                    if (scrollTotop) {
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                }
            }
        });
    }
    /**
     * Builds one TimelineItem per message that passes the filters. Rooms are fetched once per
     * seqNo within a call through the SparseArray cache, so a page of 30 messages from two rooms
     * does two room reads. The room-loading DbException is printed and that message is skipped.
     */
    private List<TimelineItem> toTimelineItems(final List<TalkMessage> messageList) {
        List<TimelineItem> timelineItems = new ArrayList<>();
        String lang = getResources().getConfiguration().locale.getLanguage();
        SparseArray<TalkRoom> cache = new SparseArray<>();

        for (TalkMessage message : messageList) {
            if (message.size == 99 && message.talkInfo != null) {
                if ("TYPE_MEETING_ENTER".equals(message.talkInfo.getType()) || "TYPE_MEETING_LEAVE".equals(message.talkInfo.getType()))
                    continue;
            }

            TimelineItem item = new TimelineItem();
            item.message = message;
            // The long timestamp is passed as a string, formatted with the current locale's
            // language and the am/pm resources.
            item.timeText = DateUtils.getDisplayTime("" +message.timestamp, getResources().getString(R.string.am), getResources().getString(R.string.pm), lang);

            TalkRoom room = cache.get(message.seqNo);
            if (room == null) {
                try {
                    room = TalkDAOFactory.getRoomInfo2(getContext(), message.seqNo, myUserId);
                    cache.put(message.seqNo, room);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            if (room == null || room.roomType == 30)
                continue;
            // The message's fields are written onto the room before updateDisplayText is called,
            // and the item takes lastMessage and displayText from the room after that call.
            room.contentType = message.type;
            room.content = message.message;
            room.meetingFlag = message.status;
            room.messageLimit = message.size;
            room.displayText = message.displayText;
            room.updateDisplayText(getContext());


            item.lastMessage = room.lastMessage;
            item.content = room.displayText;
            item.room = room;

            // Display text is capped at 200 characters; for example, a 250-character text keeps
            // its first 200.
            if (item.content != null && item.content.length() > 200) {
                item.content = item.content.substring(0, 200);
            }

            try {
                // Any type other than 0, 1, 2 or 9 is marked special. For type 4 with one of the
                // listed talkInfo types, the sender's member info is loaded into message.file. An
                // exception here is swallowed, so the item is still added.
                short type = item.message.type;
                if (type != 2 && type != 1 && type != 0 && type != 9) {
                    item.special = true;
                }
                if(type == 4){
                    if(item.message.talkInfo != null){
                        if("TALK_DEL".equals(item.message.talkInfo.getType()) || "TALK_DEL_MGR".equals(item.message.talkInfo.getType()) ||
                                "INVITE".equals(item.message.talkInfo.getType()) || "LEAVE".equals(item.message.talkInfo.getType()) ||
                                "TYPE_MEMBER_OUT".equals(item.message.talkInfo.getType())){
                            message.file = TalkDAOFactory.getMemberInfo(getContext(), item.message.senderId);
                        }
                    }
                }
            } catch (Exception e) {
            }

            timelineItems.add(item);
        }

        return timelineItems;
    }

    /**
     * Set when a page comes back empty; cleared only by reloadMessages.
     */
    private boolean noMoreData = false;
    /**
     * Keeps the scroll listener from starting a second fetch while one is in flight. It is cleared
     * in the result callback of the current generation.
     */
    private boolean loading = false;
    /**
     * Paging cursor holding the last message of the most recent non-empty page; null requests the
     * first page with timestamp -1.
     */
    private TalkMessage lastMessage = null;
    /**
     * Incremented by reloadMessages. Each load captures the value at its start and drops its
     * result if the value has changed since, so an old page never lands in a reset list.
     */
    private volatile int loadGeneration = 0;
    /**
     * A page fetched from the cursor's timestamp can begin with the cursor message itself, so
     * matching messages are removed from the front. The scan stops at the first different
     * timestamp. Example: the cursor is (ts 500, id 7) and the page is [(500,7),(500,8),(480,3)];
     * (500,7) is removed, (500,8) is kept, and the scan stops at 480.
     */
    private void removeDuplicateMessages(List<TalkMessage> messageList, TalkMessage lastMessage) {
        if (lastMessage == null)
            return;

        List<TalkMessage> duplicateTalks = new ArrayList<>();
        for (TalkMessage newTalk : messageList) {
            if (lastMessage.timestamp == newTalk.timestamp) {
                if (newTalk.talkId == lastMessage.talkId)
                    duplicateTalks.add(newTalk);
            } else {
                break;
            }
        }

        messageList.removeAll(duplicateTalks);
    }
    private void loadMessages() {
        loading = true;
        final int generation = loadGeneration;

        new BackgroundTask().setTask(new BackgroundTask.Task<List<TimelineItem>>() {
            @Override
            public List<TimelineItem> call() {
                try {
                    // The filter is mapped to a status for the query: -1 for ALL, 200 for SEND,
                    // 100 for RECEIVE.
                    int type = -1;
                    if (filter == TimelineFilter.SEND) {
                        type = 200;
                    } else if (filter == TimelineFilter.RECEIVE) {
                        type = 100;
                    }

                    List<TalkMessage> list = TalkDAOFactory.getModifiedRoomMessagesByType(BaseFragment.myUserId, getContext(), lastMessage != null ? lastMessage.timestamp : -1L, type, PAGE_SIZE);
                    removeDuplicateMessages(list, lastMessage);
                    // Holds the same lock as reloadMessages, so a reset between the fetch and this
                    // point makes the page be discarded before it can move the cursor or set
                    // noMoreData.
                    synchronized (TalkTimelineFragment2.this) {
                        if (generation != loadGeneration)
                            return null;
                        if(list.size() == 0){
                            noMoreData = true;
                        }
                        if (!noMoreData) {
                            lastMessage = list.get(list.size() - 1);
                        }
                    }
                   for(TalkMessage msg : list){
                        Logger.d(TAG,"[TIMELINE]message" + msg.message);
                   }

                    List<TimelineItem> filteredList = toTimelineItems(list);

                    return filteredList;
                } catch (DbException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).execute(new BackgroundTask.ResultCallback<List<TimelineItem>>() {
            @Override
            public void onResult(List<TimelineItem> result) {
                // A stale callback returns without touching loading, because the newer load owns
                // that flag. A null result after a DbException still clears loading, so scrolling
                // can trigger a retry.
                if (generation != loadGeneration)
                    return;
                loading = false;
                if (result != null)
                    timelineItems.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * The generation is bumped and the cursor is reset under the lock before anything else, so any
     * running load sees the change. The removal count is taken before clear(), and then the first
     * page is fetched again.
     */
    private void reloadMessages() {
        synchronized (this) {
            loadGeneration++;
            noMoreData = false;
            lastMessage = null;
        }
        adapter.notifyItemRangeRemoved(0, timelineItems.size());
        timelineItems.clear();
        loadMessages();
    }
    private void removeMessagesByIds(final int[] ids) {
        // The task does no work; the removal happens in the result callback instead of directly
        // inside onServerEvent. Each item whose talkId appears in ids is dropped, and the adapter
        // is refreshed only if something was removed.
        new BackgroundTask().setTask(new BackgroundTask.Task<Integer>() {
            @Override
            public Integer call() {
                return 0;
            }
        }).execute(new BackgroundTask.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer unused) {
                List<TimelineItem> dupList = new ArrayList<>();
                for (TimelineItem item : timelineItems) {
                    for (int id : ids) {
                        if (item.message.talkId == id) {
                            dupList.add(item);
                            break;
                        }
                    }
                }

                timelineItems.removeAll(dupList);
                if (dupList.size() > 0)
                    adapter.notifyDataSetChanged();
            }
        });
    }
    private void removeMessagesByRoom(final int roomId) {
        // Follows the same pattern as removeMessagesByIds, but matches items whose message seqNo
        // equals the room id.
        new BackgroundTask().setTask(new BackgroundTask.Task<Integer>() {
            @Override
            public Integer call() {
                return 0;
            }
        }).execute(new BackgroundTask.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer unused) {
                List<TimelineItem> dupList = new ArrayList<>();
                for (TimelineItem item : timelineItems) {
                    if (item.message.seqNo == roomId) {
                        dupList.add(item);
                    }
                }

                timelineItems.removeAll(dupList);
                if (dupList.size() > 0)
                    adapter.notifyDataSetChanged();
            }
        });
    }
    private void showFilterDialog() {
        String[] items = {getString(R.string.tab_timeline_all), getString(R.string.tab_timeline_send), getString(R.string.tab_timeline_recv)};

        // Positions follow the order of items: 0 is ALL, 1 is SEND, 2 is RECEIVE, and -1 is
        // ignored. Picking the filter that is already active does nothing. Any other choice
        // reloads from the first page and updates the subtitle.
        dialogManager.showSelectionListWithListener(items, false, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int position, Object object) {
                if (position == -1)
                    return;

                TimelineFilter filter = TimelineFilter.ALL;
                if (position == 0) {
                    filter = TimelineFilter.ALL;
                } else if (position == 1) {
                    filter = TimelineFilter.SEND;
                } else if (position == 2) {
                    filter = TimelineFilter.RECEIVE;
                }

                if (filter != TalkTimelineFragment2.this.filter) {
                    TalkTimelineFragment2.this.filter = filter;
                    reloadMessages();
                    updateTitleText();
                }
            }
        }, null, activity.getResources().getString(R.string.cancel), null);
    }
    /**
     * Read by loadMessages inside its background task and by prependNewMessage. refreshTimeline
     * resets it to ALL.
     */
    private TimelineFilter filter = TimelineFilter.ALL;
    private void updateTitleLayout() {
        Logger.d(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());

        // The title is pushed only when the host implements ActionItem, any parent fragment is
        // visible to the user, and this fragment is both visible and added.
        if (getActivity() instanceof ActionItem) {
            if (getParentFragment() != null && getParentFragment().getUserVisibleHint() == false)
                return;

            if (getUserVisibleHint() && isAdded()) {
                ActionItem actionItem = (ActionItem) getActivity();

                // Inflated once and reused, so the cancel listener is attached only once. The
                // cancel button asks a TalkRoomSwitchFragment parent to show its list tab and does
                // nothing under any other parent.
                if (titleLayout == null) {
                    titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.title_timeline_layout, null);

                    titleText = (TextView) titleLayout.findViewById(R.id.tv_title);
                    subTitleText = (TextView) titleLayout.findViewById(R.id.tv_sub_title);
                    titleLayout.findViewById(R.id.talk_timeline_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getParentFragment() == null) return;
                            if (getParentFragment() instanceof TalkRoomSwitchFragment)
                                ((TalkRoomSwitchFragment) getParentFragment()).showListTab(true);
                        }
                    });
                }
                actionItem.onItemClick(titleLayout);
                updateTitleText();
            }
        }
    }
    /**
     * Events 4 and 1049879 prepend the message in arg2. 1049888 and 1049873 remove the room given
     * in roomId, and 1049889 removes the talk ids in arg2. 524326 and 524301 reload. Any
     * exception, e.g. an unexpected arg2 type, is logged and dropped.
     */
    @Override
    public void onServerEvent(int event, int roomId, int talkId, Object arg1, Object arg2) {
        // The base class sees every event before this fragment's handling.
        super.onServerEvent(event, roomId, talkId, arg1, arg2);

        try {
            switch (event) {
                case 4: {
                    TalkMessage message = (TalkMessage) arg2;
                    prependNewMessage(message);
                }
                break;
                case 1049888:
                case 1049873: {
                    removeMessagesByRoom(roomId);
                }
                break;
                case 1049889: {
                    int ids[] = (int[]) arg2;
                    removeMessagesByIds(ids);
                }
                break;
                case 1049879: {
                    TalkMessage message = (TalkMessage) arg2;
                    prependNewMessage(message);
                }
                break;
                case 524326:
                    // Reloads are posted to the UI thread because they clear the list and notify
                    // the adapter. If getActivity() is null, the NullPointerException is caught
                    // below and printed.
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            reloadMessages();
                        }
                    });
                    break;
                case 524301:
                    getActivity().runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            reloadMessages();
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the view exists and the filter is not ALL: it resets the filter to ALL,
     * reloads and updates the title. When the filter is already ALL, nothing is reloaded.
     */
    public void refreshTimeline() {
        Logger.d(TAG, "initRefreshMessageList getView is " + ((getView() == null) ? "null" : "not null"));
        if(getView() != null) {
            if (filter != TimelineFilter.ALL) {
                filter = TimelineFilter.ALL;

                reloadMessages();
                updateTitleText();
            }
        }
    }

    /**
     * titleText and subTitleText exist only after updateTitleLayout has inflated titleLayout, so
     * this must not run before that.
     */
    public void updateTitleText() {
        titleText.setText(R.string.tab_timeline);

        switch (filter) {
            case ALL:
                subTitleText.setText(getString(R.string.tab_timeline_all));
                break;
            case SEND:
                subTitleText.setText(getString(R.string.tab_timeline_send));
                break;
            case RECEIVE:
                subTitleText.setText(getString(R.string.tab_timeline_recv));
                break;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter dialog opens only while the fragment is both user-visible and
                // visible.
                if(getUserVisibleHint() && isVisible()) {
                    showFilterDialog();
                }
            }
        };

        titleText.setOnClickListener(listener);
        subTitleText.setOnClickListener(listener);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        // Retaining the instance keeps timelineItems, the cursor and the filter across
        // configuration changes, while the view, adapter and listener are rebuilt here.
        // onViewCreated then loads only if the kept list is empty.
        setRetainInstance(true);

        updateTitleLayout();

        View view = inflater.inflate(R.layout.talk_timeline_fragment, container, false);

        adapter = new TimelineAdapter(getContext(), timelineItems, itemClickListener);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstCompletlyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int firstvisibleItemPos = layoutManager.findFirstVisibleItemPosition();
                int lastCompletlyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();

                Logger.d(TAG, "FCP : " + firstCompletlyVisibleItemPosition + ", FP :" + firstvisibleItemPos + ", LCP : " + lastCompletlyVisibleItemPosition + ", LP : " + lastVisibleItemPos + ", list count : " + adapter.getItemCount());

                // load the next page when the last visible item nears the end of the list
                if (lastVisibleItemPos >= adapter.getItemCount() - 11 && loading == false && noMoreData == false) {
                    // For example, with 30 items loaded the next page starts once position 19 or
                    // later is visible.
                    loadMessages();
                }
            }
        });

        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView");
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach");
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated : " + savedInstanceState);

        // A retained or already filled list is shown as is, without another fetch.
        if (timelineItems == null || timelineItems.isEmpty()) {
            loadMessages();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " + isAdded());
        updateTitleLayout();
    }
    @Override
    public boolean isActive() {
        ((TalkRoomSwitchFragment) getParentFragment()).showListTab(true);
        return true;
    }
    public enum TimelineFilter {
        ALL, SEND, RECEIVE
    }
    /**
     * Fetches the next page from the current cursor and appends it. Unlike reloadMessages, it
     * clears neither the cursor nor the list.
     */
    protected void onRefresh() {
        loadMessages();
    }
}
