/*
 * A chat room screen in delete mode. It reuses the parent room fragment's list and loader, sets
 * the list mode to DELETE, and offers a trash button for checked messages and a delete-all button.
 * Both delete paths run DAO calls on a new background thread, rewrite the shared roomInfo summary,
 * and post bus events. Afterwards they clear the checked set and hide the loading dialog on the UI
 * thread. Server events for the shown room patch or reorder adapter items. When a target talk id
 * is present, the load reads paging values from the arguments and scrolls the list to that message
 * before it is first drawn.
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.lib.task.AsyncResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class TalkConversationDeleteFragment extends TalkRoomFragment implements View.OnClickListener {
    private static final String logTag = TalkConversationDeleteFragment.class.getSimpleName();

    /**
     * Copy of currentPage taken in onPause; onResume writes it back into currentPage only when
     * isLogoutPending is false.
     */
    private int savedPage = 1;
    private View titleBar, titleDivider;
    private TextView titleName;
    private View backButton;
    private ImageButton trashButton;
    private Button deleteButton;
    /**
     * Talk id to scroll to after loading. When it is 0, onLoadFinished uses the parent's handling;
     * any other value, including the -1 written after a jump, takes the argument-driven reload
     * path.
     */
    private int moveTid = 0;
    /**
     * Both listeners are handed to ConversationAdapter in onCreateView, so they must exist before
     * that method runs.
     */
    View.OnClickListener mClickListener;
    View.OnLongClickListener mLongClickListener;

    public TalkConversationDeleteFragment() {

        // Used by initLoader when resetPaging fails: dismissing the "nothing here" message closes
        // the activity with RESULT_CANCELED.
        dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                activity.setResult(Activity.RESULT_CANCELED);

                activity.finish();
            }
        };

        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each clickable row view carries its adapter position as its tag. A stale tag at
                // or past the count is ignored; with 10 items, tag 10 returns, since valid
                // positions are 0 to 9.
                int position = (Integer) v.getTag();
                if (position >= adapter.getCount()) return;
                TalkMessage message = adapter.getItem(position);
                if (message == null) return;
                Logger.debug(logTag, "mClickListener ==> position:" + position + ", tid:" + message.talkId);
                Logger.debug(logTag, "mClickListener ==> mAdapter.size():" + adapter.getCount());
                // The "more" row is hidden, the page is advanced, and loader 0 is restarted, so
                // onLoadFinished receives the next page; the row is no longer tappable while the
                // reload runs.
                if (v.getId() == R.id.more_layout) {
                    setLoadMoreVisible(false);
                    currentPage++;
                    getLoaderManager().restartLoader(0, null, TalkConversationDeleteFragment.this);
                    Logger.debug(logTag, "mClickListener more_layout click getLoaderManager().restartLoader Call");
                } else if (v.getId() == R.id.receive_delete_button ||
                        v.getId() == R.id.send_delete_button ||
                        v.getId() == R.id.receive_delete_button_sticker ||
                        v.getId() == R.id.send_delete_button_sticker ||
                        v.getId() == R.id.receive_update_time ||
                        v.getId() == R.id.send_update_time ||
                        v.getId() == R.id.unread_count ||
                        v.getId() == R.id.unread_count_sticker ||
                        v.getId() == R.id.receive_update_time_sticker ||
                        v.getId() == R.id.send_update_time_sticker ||
                        v.getId() == R.id.receive_ogt_delete_button ||
                        v.getId() == R.id.send_ogt_delete_button ||
                        v.getId() == R.id.receive_ogt_update_time ||
                        v.getId() == R.id.send_ogt_update_time) {
                    // 삭제 모드에서는 별도 처리 없음
                } else if (v.getId() == R.id.ogt_unread_count) {

                }
            }
        };

        mLongClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it triggers no action of
                // its own in delete mode.
                return false;
            }
        };
    }


    /**
     * Removes entries whose viewMode is 204 from the passed list in place and shows a toast; with
     * 3 checked and 1 such entry, 2 are deleted. If none remain, it returns before the loading
     * dialog appears, so nothing is left to dismiss.
     */
    private void deleteMessages(final List<TalkMessage> messages) {
        List<TalkMessage> failedList = new ArrayList<TalkMessage>();
        for (TalkMessage message : messages) {
            if (message.viewMode == 204) {
                failedList.add(message);
            }
        }
        if (failedList.size() > 0) { //실패시 발송중 메세지는 삭제불가처리.
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT)
                    .show();
            messages.removeAll(failedList);
            if (messages.isEmpty()) return;
        }
        dialogManager.showLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The list is non-empty here because the empty case returned earlier, so tids[0]
                // is valid for the event below.
                int[] tids = new int[messages.size()];
                for (int i = 0; i < tids.length; i++) {
                    tids[i] = messages.get(i).talkId;
                }
                try {
                    TalkDAOFactory.removeMessages(context, tids, myUserId);

                    // UI처리를 위한 이벤트 발생
                    EventBus.post(1049889, roomInfo.roomId, tids[0], roomInfo, tids);

                    // After removal, the newest remaining message becomes the room summary: its
                    // text, status, size and type are copied into roomInfo. With no message left,
                    // the summary text is cleared instead.
                    TalkMessage lastMsg = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, myUserId);
                    if (lastMsg != null) {
                        roomInfo.content = lastMsg.message;
                        roomInfo.meetingFlag = lastMsg.status;
                        roomInfo.messageLimit = lastMsg.size;
                        roomInfo.contentType = lastMsg.type;
                        roomInfo.updateDisplayText(context);
                    } else {
                        roomInfo.content = "";
                        roomInfo.displayText = "";
                    }
                    // The activity may detach while the thread runs, so UI work is posted only
                    // when getActivity still returns one.
                    final Activity act = getActivity();
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                adapter.getCheckedItems().clear();
                                trashButton.setEnabled(false);
                            }
                        });
                    }

                    // 이벤트 발생
                    EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, lastMsg);

                } catch (DbException e) {
                    if (Logger.isDebug()) e.printStackTrace();
                    else Logger.error(logTag, e.getMessage());
                } finally {
                    // Runs whether or not the DAO threw, so the loading dialog started before the
                    // thread is hidden on success and on DbException alike, as long as the
                    // fragment is still attached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialogManager.dismissLoading();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Removes every message and bookmark of the room, then follows the same thread, event and
     * UI-cleanup pattern as deleteMessages.
     */
    private void deleteAllMessages() {
        dialogManager.showLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TalkDAOFactory.removeRoomMessages(context, roomInfo.roomId, myUserId);
                    TalkDAOFactory.removeBookmarkByRoom(context, roomInfo.roomId);


                    // UI처리를 위한 이벤트 발생
                    EventBus.post(524326, roomInfo.roomId, 0, roomInfo, null);

                    // No message can remain after a full delete, so the summary is emptied
                    // directly instead of querying for a last message.
                    roomInfo.content = "";
                    roomInfo.displayText = "";
                    final Activity act = getActivity();
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                adapter.getCheckedItems().clear();
                                trashButton.setEnabled(false);
                            }
                        });
                    }

                    // 이벤트 발생
                    EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, null);

                } catch (DbException e) {
                    if (Logger.isDebug()) e.printStackTrace();
                    else Logger.error(logTag, e.getMessage());
                } finally {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialogManager.dismissLoading();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * The parent handles the event first; this override then acts only when roomInfo is set and
     * the event's roomId matches the shown room.
     */
    @Override
    public void onServerEvent(int type, final int roomId, final int talkId, final Object data, final Object extra) {

        super.onServerEvent(type, roomId, talkId, data, extra);
        if (roomInfo == null) return;
        if (roomInfo.roomId != roomId) return;

        if (type == 1049879) {
            if (extra == null) return;
            if (activity == null) return;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // roomInfo is replaced by the event data inside the UI runnable, so the room
                    // id used below is the one from the event, not the old one.
                    roomInfo = (TalkRoom) data;
                    updateRoomTitle();
                    // A negative event roomId triggers moving every loaded message to the new room
                    // id. For example, with an event id of -3 and data holding room 120, all
                    // adapter talk ids are reassigned to 120 in the database. Then every item
                    // except the event's talkId gets seqNo = 120.
                    if (roomId < 0) {
                        try {
                            int[] ids = new int[adapter.getCount()];

                            for (int i = 0; i < adapter.getCount(); i++) {
                                ids[i] = adapter.getItem(i).talkId;

                            }

                            TalkDAOFactory.modifyRoomId(context, roomInfo.roomId, ids, myUserId);

                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (adapter.getItem(i).talkId != talkId) {
                                    adapter.getItem(i).seqNo = roomInfo.roomId;
                                }

                            }
                            adapter.notifyDataSetChanged();

                        } catch (DbException e) {
                            if (Logger.isDebug()) e.printStackTrace();
                            else Logger.error(logTag, e.getMessage());
                        }
                    }
                    // Removes the first item with the event's talkId. The new message is then
                    // appended after any date separator items built for it, so the message moves
                    // to the end of the list.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).talkId == talkId) {
                            adapter.removeItemAt(i);
                            break;
                        }
                    }
                    // pendingCount at or below zero means nothing is left to page in, so the
                    // "more" row is hidden.
                    if (pendingCount <= 0) setLoadMoreVisible(false);

                    TalkMessage newMsg = (TalkMessage) extra;
                    List<TalkMessage> newDateOffset = new ArrayList<>();
                    newDateOffset = buildDateSeparators(newMsg);
                    for (int i = 0; i < newDateOffset.size(); i++) {
                        adapter.addItem(newDateOffset.get(i));
                    }
                    adapter.addItem(newMsg);
                }
            });
            // Called on the event's thread right after the runnable is posted, without waiting for
            // it to run.
            startTimeSetTimer();
        } else if (type == 1049877) {
            if (extra == null) return;
            if (activity == null) return;

            // Only viewMode is copied onto the matching item. lastDeliveryTime is set from the
            // first such event only, while it is still 0.
            final TalkMessage msg = (TalkMessage) extra;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    roomInfo = (TalkRoom) data;
                    updateRoomTitle();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).talkId == talkId) {
                            adapter.getItem(i).viewMode = msg.viewMode;

                            adapter.notifyDataSetChanged();
                            if (lastDeliveryTime == 0)
                                lastDeliveryTime = msg.timestamp;
                            break;
                        }
                    }
                }
            });
        } else if (type == 1049878) {
            if (extra == null) return;
            if (activity == null) return;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    roomInfo = (TalkRoom) data;
                    updateRoomTitle();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i).talkId == talkId) {
                            adapter.getItem(i).viewMode = ((TalkMessage) extra).viewMode;
                            adapter.notifyDataSetChanged();
                            if (lastDeliveryTime == 0)
                                lastDeliveryTime = ((TalkMessage) extra).timestamp;
                            break;
                        }
                    }
                }
            });
            // Shown directly from the event thread, alongside the posted item update.
            dialogManager.showMessage(context.getResources().getString(R.string.network_error_not_available),
                    context.getResources().getString(R.string.confirm));
        } else if (type == 1049888) {
            // This event type ends the screen outright; no result is set here.
            if (activity == null) return;
            activity.finish();
        }
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<List<TalkMessage>>> loader, AsyncResult<List<TalkMessage>> data) {
        // moveTid is 0 when no jump target was given; the load result is then handed to the parent
        // unchanged.
        if (moveTid == 0) {
            Logger.error(logTag, "onLoadFinished, moveTid : " + moveTid);
            super.onLoadFinished(loader, data);

        } else {
            try {
                // Paging state is restored from the arguments. totalCount is then overwritten by a
                // fresh database count, so the reload below reads that many messages from
                // loadOffset.
                int offsetIndex = getArguments().getInt("LIST_ITEM_OFFSET", 0);
                loadOffset = getArguments().getInt("LIST_START_NUM", 0);
                totalCount = getArguments().getInt("LIST_TOTAL_NUM", 0);
                totalPages = getArguments().getInt("LIST_TOTAL_PAGE", 0);
                currentPage = getArguments().getInt("LIST_PAGE", 0);
                totalCount = TalkDAOFactory.getTotalCountMessage(context, roomInfo.roomId, myUserId);
                AsyncResult<List<TalkMessage>> originalData = new AsyncResult<>();
                // The loader's own result is discarded and replaced by this direct query, which
                // runs on the thread delivering onLoadFinished.
                originalData.setResult(TalkDAOFactory.getMessageList(context, roomInfo.roomId, loadOffset, totalCount, myUserId));
                super.onLoadFinished(loader, originalData);


                // position is incremented before the comparison, so it ends as the index plus one;
                // a match at index 4 leaves position 5.
                int position = 0;
                boolean selected = false;
                for (TalkMessage item : adapter.getItems()) {
                    position++;
                    if (item.talkId == moveTid) {
                        selected = true;
                        break;
                    }
                }
                if (selected) {
                    int targetPosition = position;
                    // Scrolling waits for the pre-draw pass so the list has its items laid out.
                    // The listener removes itself to run once, and returning false cancels that
                    // draw so the first visible frame is already offset by offsetIndex from the
                    // top.
                    listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            Logger.debug(logTag, "OnPreDrawListener Call. SSS");
                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                            listView.setSelectionFromTop(targetPosition, offsetIndex);
                            listView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                }
                // Marks the jump as handled; because -1 is not 0, later loads still take this
                // argument-driven branch.
                moveTid = -1;

            } catch (Exception e) {
                // Any failure, including missing arguments or a DbException, is only printed; the
                // list is left as the parent last set it.
                e.printStackTrace();
            }
        }
    }


    /**
     * The parent returns null when it applies no background, and this method then leaves the title
     * views untouched. It dereferences the title views, so it must run after onCreateView has
     * found them.
     */
    @Override
    protected ChatBackgroundPrefs.Background applyTheme() {
        ChatBackgroundPrefs.Background bg = super.applyTheme();
        if (bg == null) return null;

        titleBar.setBackgroundResource(bg.getColorRes());
        titleDivider.setBackgroundResource(bg.getColorRes());
        titleName.setTextColor(bg.isDark() ? getResources().getColor(R.color.title_light) : getResources().getColor(R.color.title_dark));
        backButton.setBackgroundResource(bg.isDark() ? R.drawable.icon_chat_back_light : R.drawable.icon_chat_back_dark);
        trashButton.setImageResource(bg.isDark() ? R.drawable.chat_delete_light : R.drawable.chat_delete_dark);

        return bg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the TALK_TID read in initLoader replaces the "tid" value
        // read there.
        initLoader();

    }

    @Override
    public void onClick(View v) {
        // Back returns RESULT_OK together with the activity's own launching intent.
        if (v.getId() == R.id.back_btn) {

            Intent data = activity.getIntent();
            activity.setResult(Activity.RESULT_OK, data);

            activity.finish();
        } else if (v.getId() == R.id.btn_trash) {

            // With no checked items nothing happens. Otherwise deleteMessages runs from the
            // dismiss listener passed to the three-button confirm.
            final List<TalkMessage> messages = adapter.getCheckedItems();

            if (Logger.isDebug()) {
                for (TalkMessage msg : messages) {
                    Logger.debug(logTag, "DELETE ITEM : " + msg.message);
                }
            }
            if (messages.size() > 0) {
                dialogManager.showThreeButtonConfirm(getString(R.string.talk_resend_del_btn), new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                deleteMessages(messages);
                            }
                        }, getString(R.string.talk_message_delete), null, getString(R.string.no));
            }
        } else if (v.getId() == R.id.btn_delete_all) {
            // A confirm dialog guards the full delete; deleteAllMessages runs from its dismiss
            // listener.
            dialogManager.showConfirm(getString(R.string.talk_message_del_all_msg),
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            deleteAllMessages();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the views and adapter are created in onCreateView.
        listMode = ListMode.DELETE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.talk_conversation_delete_fragment, container, false);

        titleBar = view.findViewById(R.id.title_bar);
        titleDivider = view.findViewById(R.id.titleDivider);
        titleName = (TextView) view.findViewById(R.id.title_name);
        backButton = view.findViewById(R.id.back_btn);
        trashButton = (ImageButton) view.findViewById(R.id.btn_trash);
        // The trash button replaces the single delete button in this mode.
        trashButton.setVisibility(View.VISIBLE);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);

        Bundle b = getArguments();
        // getArguments must be non-null here, or this line throws.
        moveTid = b.getInt("tid", 0);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.talk_room_content_delete);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_trash).setOnClickListener(this);
        // Starts disabled; the check listener below enables it once at least one item is checked.
        view.findViewById(R.id.btn_trash).setEnabled(false);
        backgroundView = (ImageView) view.findViewById(R.id.chatroom_bg);
        applyTheme();

        // Built before initViews so the parent's setup finds an adapter that already carries this
        // fragment's click listeners.
        adapter = new ConversationAdapter(activity, dialogManager, roomInfo, imageLoader, thumbOptions, previewOptions,
                mClickListener, mLongClickListener, contactActionListener);

        adapter.setCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Re-evaluated on every check change, so unchecking the last item disables the
                // button again.
                getView().findViewById(R.id.btn_trash).setEnabled(adapter.getCheckedItems().size() > 0);
            }
        });
        listView = (ListView) view.findViewById(R.id.listview);


        view.findViewById(R.id.btn_delete_all).setOnClickListener(this);
        // initViews receives the inflated root and supplies the view returned to the framework.
        return initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current page is saved so onResume can restore it. savedPage starts at 1.
        savedPage = currentPage;
        Logger.debug(logTag, "TalkConversationDeleteFragment : onPause call !!!, mCurrentPage = " + savedPage);
        Logger.error(logTag, "^^^^^ TalkConversationDeleteFragment : onPause call !!!, this = " + this);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(logTag, "^^^^^ TalkConversationFragment : onResume call !!!, this = " + this);
        // While a logout is pending, the page is not restored and currentPage keeps its current
        // value.
        if (!isLogoutPending) currentPage = savedPage;
        Logger.debug(logTag, "TalkConversationDeleteFragment : onResume call !!!, mCurrentPage = " + savedPage);
    }

    protected void initLoader() {
        // resetPaging decides whether a load can start; if it fails, the user sees a message whose
        // dismissal closes the activity.
        if (resetPaging()) {
            Bundle b = getArguments();
            moveTid = b.getInt("TALK_TID", 0);
            // A non-zero target sets loadOffset to -1 before the loader starts; onLoadFinished
            // later replaces it with LIST_START_NUM.
            if (moveTid != 0) loadOffset = -1;
            getLoaderManager().initLoader(0, null, this);
            Logger.debug(logTag, "init getLoaderManager().initLoader Call");
        } else {
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_room_nothing),
                    context.getResources().getString(R.string.confirm), dismissListener);
        }
    }
}
