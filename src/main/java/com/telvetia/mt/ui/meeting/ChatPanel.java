/*
 * Runs the collapsible chat panel of a meeting: a full message list and a one-line preview of the
 * latest message. load fetches the room's messages after chatInfo on a background task, fills the
 * adapter, and only then registers on the EventBus. Server events for this room then add a message
 * (type 4) or delete messages (type 1049889). Each change is posted to messageList, so adapter
 * edits run on the UI thread. unregisterEvents sets a flag so that a load finishing later does not
 * register again.
 */
package com.telvetia.mt.ui.meeting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.utils.BackgroundTask;
import com.wemeets.meettalk.yura.R;

import java.util.Collections;
import java.util.List;

public class ChatPanel implements EventListener {
    private static final String TAG = "a";

    private Context context;
    private View view;
    private TalkMessage chatInfo;
    private RecyclerView messageList;
    private TalkRoom room;
    private ChatAdapter adapter;
    /**
     * Preview row bound through the same bindItem as the list, so it formats messages the same way
     * but is cut to one line with an ellipsis.
     */
    private ChatAdapter.ViewHolder singleMessageHolder;
    /**
     * Set by unregisterEvents and checked when load's result arrives, so a panel released before
     * loading finishes never registers for events.
     */
    private volatile boolean eventsReleased;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_open:
                    showOpen();
                    break;

                case R.id.btn_open_close:
                    showClose();
                    break;
            }
        }
    };

    /**
     * chatInfo and its file must be non-null, since setup reads the file id for the adapter.
     */
    public ChatPanel(Context context, View view, TalkRoom roomInfo, TalkMessage chatInfo) {
        this.context = context;
        this.view = view;
        this.room = roomInfo;
        this.chatInfo = chatInfo;

        setup();
    }

    private void setup() {
        view.findViewById(R.id.btn_open).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_open_close).setOnClickListener(clickListener);

        singleMessageHolder = new ChatAdapter.ViewHolder(view.findViewById(R.id.layout_single_message));
        singleMessageHolder.messageView.setMaxLines(1);
        singleMessageHolder.messageView.setEllipsize(TextUtils.TruncateAt.END);
        singleMessageHolder.messageView.setText("");
        singleMessageHolder.senderView.setText("");

        adapter = new ChatAdapter(context, chatInfo.file.getId());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stack-from-end puts adapter index 0, the newest message, at the
        // bottom and fills the list upward from there.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        messageList = (RecyclerView) view.findViewById(R.id.listview);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        // The panel starts collapsed; the buttons then switch between the open and closed layouts.
        showClose();
        resizeList();
    }

    private void showOpen() {
        view.findViewById(R.id.layout_open).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_close).setVisibility(View.GONE);
    }

    public void showClose() {
        view.findViewById(R.id.layout_open).setVisibility(View.GONE);
        view.findViewById(R.id.layout_close).setVisibility(View.VISIBLE);
    }

    private void showLastMessage(TalkMessage message) {
        adapter.bindItem(singleMessageHolder, message);
    }

    @Override
    public void onServerEvent(final int eventType, final int roomId, final int param, final Object param2, final Object data) {
        try {
            if(eventType == 4) {
                // Events for another room are dropped, and so are all events when no room is set.
                if (room == null || room.roomId != roomId) {
                    Logger.debug(TAG, "");
                    return;
                }

                messageList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Measured before the insert, since a new item could make the list
                        // scrollable and the check would then no longer reflect where the user
                        // was.
                        boolean isLastMessage = !messageList.canScrollVertically(1);

                        TalkMessage message = (TalkMessage)data;
                        adapter.addFirstItem(message);

                        showLastMessage(message);

                        // Follow the newest message only while the list is already at the bottom
                        if(isLastMessage) {
                            // Posted again so the scroll runs after the layout pass that
                            // notifyDataSetChanged triggers.
                            messageList.post(new Runnable() {
                                @Override
                                public void run() {
                                    messageList.scrollToPosition(0);
                                }
                            });
                        }
                    }
                });

                // A read broadcast for the room goes out at once for each incoming message, before
                // the posted insert has run.
                Intent intent = new Intent(context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_ACTION");
                intent.putExtra("ROOM_INFO", room);
                context.sendBroadcast(intent);
            } else if(eventType == 1049889) {
                if (room == null || room.roomId != roomId) {
                    Logger.debug(TAG, "");
                    return;
                }

                messageList.post(new Runnable() {
                    @Override
                    public void run() {
                        // For this event type the payload is an array of talk ids to remove.
                        int[] talkIds = (int[])data;
                        adapter.removeMessages(talkIds);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "update, Exception", e);
        }
    }

    public boolean isOpen() {
        return view.findViewById(R.id.layout_open).getVisibility() == View.VISIBLE;
    }

    /**
     * Uses chatInfo's timestamp and talkId as the lower bound and the preference user id; a
     * DbException yields null, which adds nothing but still lets registration proceed.
     */
    public void load() {
        eventsReleased = false;
        new BackgroundTask<List<TalkMessage>>().runInBackground(new BackgroundTask.Task<List<TalkMessage>>() {
            @Override
            public List<TalkMessage> call() {
                try {
                    AppPreferences pref = AppPreferences.getInstance(context);
                    return TalkDAOFactory.getMessageListAfter(context, room.roomId, chatInfo.timestamp, chatInfo.talkId, pref.getUserIdNfr());
                } catch (DbException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }).then(new BackgroundTask.ResultCallback<List<TalkMessage>>() {
            @Override
            public void onResult(List<TalkMessage> result) {
                if (result != null) {
                    // After reversing, the element at index 0 becomes adapter position 0 and is
                    // also bound to the preview.
                    Collections.reverse(result);
                    adapter.addAllFirst(result);

                    if(result.size() > 0) {
                        showLastMessage(result.get(0));
                    }
                }
                // Registration waits until the loaded messages are in place, so live events add on
                // top of them; it is skipped if unregisterEvents ran in the meantime.
                if (!eventsReleased) {
                    EventBus.getInstance().register(ChatPanel.this);
                }
                messageList.scrollToPosition(0);
            }
        });
    }

    public void unregisterEvents() {
        eventsReleased = true;
        EventBus.getInstance().unregister(this);
    }

    public void resizeList() {
        ViewGroup.LayoutParams layoutParams = messageList.getLayoutParams();
        final int oriHeight = layoutParams.height;
        // Half the screen height minus 50dp: on a 2000-pixel screen where 50dp is 150 pixels, the
        // height becomes 850.
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels / 2 - DisplayUtils.dpToPx(context, 50);
        messageList.setLayoutParams(layoutParams);

        // Scrolls only when the list shrank, for example 1000 to 850 gives scrollBy(0, 150); a
        // negative MATCH_PARENT or WRAP_CONTENT value is never larger, so no scroll happens then.
        if (oriHeight > layoutParams.height) {
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    messageList.scrollBy(0, oriHeight - layoutParams.height);
                }
            });
        }
    }
}
