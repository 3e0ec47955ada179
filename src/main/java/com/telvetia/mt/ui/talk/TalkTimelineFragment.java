/*
 * Shows talk messages as a newest-first timeline in a RecyclerView, loaded one page at a time, and
 * keeps that list in step with server events. loadMessages fetches a page older than oldestMessage
 * on a background task, drops repeats at the page edge, turns messages into TimelineItem rows with
 * toTalkItems, and appends them in its result callback. The scroll listener asks for the next page
 * near the end of the list until reachedEnd is set. onServerEvent routes events to addNewMessage
 * (insert at top), the two remove methods, or reloadMessages, which resets paging. loading and
 * reloadPending make a reload wait for any page still in flight.
 */
package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.TimelineItem;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.talk.adapter.MeetingTimelineAdapter;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.WrapContentLinearLayoutManager;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkTimelineFragment extends BaseFragment implements Toggleable {
    private static final String TAG      = TalkTimelineFragment.class.getSimpleName();
    /**
     * Limit passed to the DAO for each page; a page shorter than this does not end paging, only an
     * empty one does.
     */
    private static final int    PAGE_SIZE   = 10;

    private MeetingTimelineAdapter  adapter;
    private List<TimelineItem>      items   = new ArrayList<>();    //adapter 용 아이템리스트
    private TalkMessage             oldestMessage = null;   // 마지막으로 읽은 페이지의 가장 예전 메시지. 일관된 시점에서 페이지단위로 log를 얻기 위함
    private boolean                 reachedEnd = false;     // 메시지로그의 마지막에 도달했는가를 표시
    /**
     * Set when a page load starts and cleared in its callback; the scroll listener and
     * reloadMessages both check it so they do not start a second fetch while one is pending.
     */
    private boolean                 loading = false;
    private boolean                 reloadPending = false;  // 로드 중에 요청된 reload 를 로드 완료 후 수행하기 위함
    /**
     * Held so addNewMessage can read the scroll position and scroll back to the top.
     */
    private RecyclerView            recyclerView;

    /**
     * Works like loadMessages' conversion but for a single message, inserting the result at
     * position 0 because the list is newest first.
     */
    private void addNewMessage(TalkMessage message) {
        // 이벤트타입이 50, 51 이외의 것은 무시.
        if (message.size != 50 && message.size != 51) return;
        // 모임 시작 알림은 무시.
        if (message.size == 51 && "TYPE_MEETING_START".equals(message.talkInfo.getType())) return;

        // 메시지데이터를 아답터데이터로 변환. 백그라운드에서 처리
        new BackgroundTask().setTask(new BackgroundTask.Task<List<TimelineItem>>() {
            @Override
            public List<TimelineItem> call() {
                return toTalkItems(Collections.singletonList(message));
            }
        }).execute(new BackgroundTask.ResultCallback<List<TimelineItem>>() {
            @Override
            public void onResult(List<TimelineItem> list) {
                if(list != null && list.size() > 0) {
                    items.addAll(0, list);
                    // Read before notifying the adapter, while the layout still shows the old
                    // rows: the list follows the new item only if the user was already at the top,
                    // otherwise the scroll position is kept.
                    boolean isFirst = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
                    adapter.notifyItemRangeInserted(0, list.size());
                    if(isFirst) recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Returns one item per message that survives the filters, in input order; the list may be
     * shorter than the input or empty.
     */
    private List<TimelineItem> toTalkItems(List<TalkMessage> messages) {
        List<TimelineItem> result = new ArrayList<>();
        // Language of the current locale, used with the localized am/pm strings to format each
        // message time.
        String lang = getResources().getConfiguration().locale.getLanguage();
        // Room lookups are cached by seqNo for this call only, so a page of 10 messages from one
        // room reads the room once instead of 10 times.
        SparseArray<TalkRoom> cache = new SparseArray<>();
        for(TalkMessage message : messages) {
            if(message.size == 99) {
                // Meeting 입장/퇴장 메시지는 무시한다.
                if(message.talkInfo != null && ("TYPE_MEETING_ENTER".equals(message.talkInfo.getType()) || "TYPE_MEETING_LEAVE".equals(message.talkInfo.getType())))
                    continue;
            }
            // Meeting start 알림은 무시.
            if(message.size == 51 && "TYPE_MEETING_START".equals(message.talkInfo.getType()))
                continue;

            TimelineItem item = new TimelineItem();

            item.message = message;
            // 메시지 시간 설정
            item.timeText = DateUtils.getDisplayTime(message.timestamp + "", getResources().getString(R.string.am), getResources().getString(R.string.pm), lang);

            TalkRoom room = cache.get(message.seqNo);
            if(room == null) {
                // When the lookup throws, room stays null and is not cached, so the next message
                // with the same seqNo tries again; the item is still added with a null room, and
                // the click listener ignores such items.
                try {
                    room = TalkDAOFactory.getRoomInfo2(getContext(), message.seqNo, myUserId);
                    cache.put(message.seqNo, room);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            item.room = room;

            // 이벤트타입별 알림표시용 텍스트 설정.
            if (message.size == 50) {
                item.title = message.board.title;
                // A status of 200 selects the meeting_reg text; any other status gets
                // meeting_invite.
                item.content = message.status == 200
                        ? this.context.getString(R.string.meeting_reg)
                        : this.context.getString(R.string.meeting_invite);
            } else if (message.size == 51) {
                item.title = message.talkInfo.getTitle();
                item.content = message.displayText;
            }

            result.add(item);
        }

        return result;
    }

    /**
     * Reads the TimelineItem from the clicked view's tag and opens the conversation for its room.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TimelineItem item = (TimelineItem) v.getTag();
            if(item.room == null) return;
            // The target activity is named by class name string, so a rename of that class is not
            // caught at compile time.
            Intent intent = new Intent().setClassName(context, "com.telvetia.mt.ui.talk.TalkConversationActivity");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_MYTALK", item.room.isMyTalkRoom());
            intent.putExtra("ROOM_INFO", item.room);
            // 메시지검색모드로 뜨게 tid 전달
            intent.putExtra("FIND_MESSAGE_TID", item.message.talkId);
            startActivity(intent);
        }
    };

    // 이전 페이지의 마지막 메시지와 같은 시각에 있는 중복 메시지를 제거한다.
    private void removeDuplicates(List<TalkMessage> messages, TalkMessage oldest) {
        // On the first page after a reset there is no previous page, so nothing is removed.
        if(oldest == null) return;

        List<TalkMessage> duplicates = new ArrayList<>();
        for (TalkMessage message : messages) {
            // Only the leading run of messages sharing oldest's timestamp is scanned, since the
            // query by that timestamp can return that message again. Example: oldest at t=1000
            // with talkId 7 and a page of (1000,7), (1000,8), (990,3) removes only the first; the
            // scan stops at 990.
            if(oldest.timestamp != message.timestamp) break;

            if(message.talkId == oldest.talkId) {
                duplicates.add(message);
            }
        }

        // Removal happens after the loop so the list is not changed while it is being iterated.
        messages.removeAll(duplicates);
    }

    private void loadMessages() {
        loading = true;
        new BackgroundTask().setTask(new BackgroundTask.Task<List<TimelineItem>>() {
            @Override
            public List<TimelineItem> call() {
                try {
                    // oldestMessage's timestamp is the cursor; -1 is passed when there is no
                    // previous page, as on the first load or after a reset.
                    List<TalkMessage> messages = TalkDAOFactory.getModifiedRoomMessages(myUserId, getContext(), oldestMessage != null ? oldestMessage.timestamp : -1L, PAGE_SIZE);
                    removeDuplicates(messages, oldestMessage);

                    // Only an empty page sets reachedEnd; otherwise the page's last message
                    // becomes the new cursor, so each page is read as ending with its oldest
                    // message.
                    if(messages.size() == 0) reachedEnd = true;
                    if(!reachedEnd) oldestMessage = messages.get(messages.size() - 1);

                    return toTalkItems(messages);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // On DbException null is returned with reachedEnd and oldestMessage unchanged, so
                // a later scroll retries the same page.
                return null;
            }
        }).execute(new BackgroundTask.ResultCallback<List<TimelineItem>>() {
            @Override
            public void onResult(List<TimelineItem> list) {
                // Cleared in the result callback, including for a failed query (null result).
                loading = false;
                // A reload requested while this page was pending runs now, and this page is dropped.
                if(reloadPending) {
                    reloadPending = false;
                    reloadMessages();
                    return;
                }
                if(list == null) return;
                Logger.debug(TAG, "loadMessageList, list size : " + list.size());
                // Appended at the end because each page is older than everything already shown.
                items.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void reloadMessages() {
        // A page still pending finishes first, and the reload starts from its result callback.
        if(loading) {
            reloadPending = true;
            return;
        }
        // Paging state is reset so the next load starts again from the newest messages.
        reachedEnd = false;
        oldestMessage = null;
        // The removal count is read from items before it is cleared; clearing first would report
        // zero removed rows.
        adapter.notifyItemRangeRemoved(0, items.size());
        items.clear();
        loadMessages();
    }

    /**
     * The background task does no work; it only moves the removal into the result callback.
     */
    private void removeMessagesById(final int[] ids) {
        new BackgroundTask().setTask(new BackgroundTask.Task<Integer>() {
            @Override
            public Integer call() {
                return 0;
            }
        }).execute(new BackgroundTask.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer ignored) {
                // items is read and changed here, on the same thread as the adapter.
                List<TimelineItem> found = new ArrayList<>();
                for(TimelineItem item : items) {
                    for (int id : ids) {
                        // The inner break stops at the first matching id, so an item is collected
                        // once even if ids holds duplicates.
                        if (item.message.talkId == id) {
                            found.add(item);
                            break;
                        }
                    }
                }

                items.removeAll(found);
                int removedCount = found.size();
                if(removedCount > 0) adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes every item whose message seqNo equals talkSeq, in the same callback pattern as
     * removeMessagesById.
     */
    private void removeMessagesByRoom(final int talkSeq) {
        new BackgroundTask().setTask(new BackgroundTask.Task<Integer>() {
            @Override
            public Integer call() {
                return 0;
            }
        }).execute(new BackgroundTask.ResultCallback<Integer>() {
            @Override
            public void onResult(Integer ignored) {
                // items is read and changed here, on the same thread as the adapter.
                List<TimelineItem> found = new ArrayList<>();
                for(TimelineItem item : items) {
                    if (item.message.seqNo == talkSeq) {
                        found.add(item);
                    }
                }

                items.removeAll(found);
                int removedCount = found.size();
                if(removedCount > 0) adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Hands a fresh title view to the activity only when it implements ActionItem, the parent
     * fragment is visible, and this fragment is visible and added; it runs from both onCreateView
     * and setUserVisibleHint.
     */
    private void updateTitleLayout() {
        Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        if(!(getActivity() instanceof ActionItem)) return;

        // 상위프레젠터가 지금 자신을 표시하는중인가?
        if(getParentFragment() != null && !getParentFragment().getUserVisibleHint()) return;

        // 지금 이 프레젠터가 화면에 표시되는중인가?
        if(getUserVisibleHint() && isAdded()) {
            ActionItem titleActionItem = (ActionItem) getActivity();

            // Inflated with no parent, so the root's layout params from the XML are not applied
            // here.
            View title = LayoutInflater.from(getContext()).inflate(R.layout .title_meeting_timeline_layout, null);

            titleActionItem.onItemClick(title);

            // 취소 버튼 클릭 시 목록 탭으로 전환
            title.findViewById(R.id.talk_timeline_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button switches the parent TalkRoomSwitchFragment back to its
                    // list tab.
                    if(getParentFragment() != null && getParentFragment() instanceof TalkRoomSwitchFragment)
                        ((TalkRoomSwitchFragment) getParentFragment()).showListTab(true);
                }
            });
        }
    }

    @Override
    public boolean isActive() {
        ((TalkRoomSwitchFragment) getParentFragment()).showListTab(true);
        return true;
    }

    @Override
    public void onServerEvent( int nEvent, int p1, int p2, Object p3, Object p4 )
    {
        super.onServerEvent(nEvent, p1, p2, p3, p4);
        // p1 : talkroomid
        try {
            // Two codes remove by room using p1, one removes by the id array in p4, two add the
            // message in p4, and one reloads; any exception, such as a failed cast of p4, is
            // caught and printed here.
            switch (nEvent) {
                case 1049888:
                case 1049873: removeMessagesByRoom(p1); break;
                case 4: addNewMessage((TalkMessage) p4); break;
                case 1049889: removeMessagesById((int[]) p4); break;
                case 1049879: addNewMessage((TalkMessage) p4); break;
                case 524301:
                    // reloadMessages changes items and the adapter directly, not inside a
                    // background callback, so it is posted to the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadMessages();
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // 재생성하지 않기 위해 인스턴스를 유지한다.
        setRetainInstance(true);
        updateTitleLayout();

        View root = inflater.inflate(R.layout.talk_timeline_fragment, container, false);

        // The adapter shares the items list itself; because the instance is retained, a recreated
        // view gets a new adapter over items already loaded.
        adapter = new MeetingTimelineAdapter(getContext(), items, itemClickListener);
        recyclerView = root.findViewById(R.id.list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();

                int FCP, FP, LCP, LP;

                FCP = l.findFirstCompletelyVisibleItemPosition();
                FP = l.findFirstVisibleItemPosition();
                LCP = l.findLastCompletelyVisibleItemPosition();
                LP = l.findLastVisibleItemPosition();
                Logger.debug(TAG, "FCP : "+FCP + ", FP :"+ FP + ", LCP : " + LCP + ", LP : " + LP + ", list count : "+ adapter.getItemCount());
                // Loads the next page once the last visible position is within 11 of the end.
                // Example: with 20 items, LP 9 triggers a load (9 >= 9); loading and reachedEnd
                // stop repeated scroll events from starting extra fetches.
                if(LP >= adapter.getItemCount() - 11 && !loading && !reachedEnd) {
                    loadMessages();
                }
            }
        });


        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated : " + savedInstanceState);

        // 화면의 최신상태가 아무것도 없을때 첫 데이터를 로드시킨다.
        if(items == null || items.isEmpty()) {
            loadMessages();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " + isAdded());
        // The title is rebuilt each time visibility changes, so the shown tab owns the activity's
        // title area.
        updateTitleLayout();
    }

    /**
     * Loads the next page from the current cursor, the same call the scroll listener makes.
     */
    protected void onFirstLoad() {
        // 첫 데이터를 로드시킨다.
        loadMessages();
    }
}
