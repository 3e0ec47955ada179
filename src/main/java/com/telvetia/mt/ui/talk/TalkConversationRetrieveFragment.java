/*
 * Shows a room's conversation as a checkable list so the user can pick messages and remove them,
 * reusing the list, paging and loader logic inherited from TalkRoomFragment. The trash button
 * confirms the choice, then deleteMessages splits the checked messages into local-only removals
 * and a PPTALK006Requester sent to the server, whose reply RetrieveHandler processes. When the
 * arguments carry a TALK_TID, the first load is replaced by a query from a stored offset, and the
 * list scrolls to that message. Server events for the same room keep the shown items, their view
 * modes and roomInfo up to date.
 */
package com.telvetia.mt.ui.talk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.lib.task.AsyncResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPTALK006Requester;
import com.telvetia.mt.service.ChatBackgroundPrefs.Background;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 대화창 삭제 화면
 *
 * @see com.telvetia.mt.ui.talk.TalkRoomFragment
 */
public class TalkConversationRetrieveFragment extends TalkRoomFragment implements OnClickListener {
    final static String TAG = TalkConversationRetrieveFragment.class.getSimpleName();

    public TalkConversationRetrieveFragment() {
        // Used when paging cannot be reset: closing that message ends the activity with
        // RESULT_CANCELED.
        this.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            }
        };

        // Requests from this screen report to errorHandler, so setting it in the constructor
        // routes every delete reply to RetrieveHandler before any request can be made.
        this.errorHandler = new RetrieveHandler(this);
    }

    /**
     * Starts at 1 and is copied back into currentPage on resume, so returning to the screen keeps
     * the pages already opened.
     */
    private int savedPage = 1;   // onPause 시 현재 페이지 저장용
    private Button deleteButton;
    private ImageButton trashButton;
    /**
     * Talk id to jump to after the first load. 0 means no jump, and onLoadFinished resets it to 0
     * after one use.
     */
    private int moveTid = 0;

    private View titleBar;
    private View titleDivider;
    private View backButton;
    private TextView titleName;

    @Override
    protected Background applyTheme() {
        // A null theme from the base class leaves the title views as inflated. Otherwise each
        // title view takes the theme colour and its light or dark variant, with the light assets
        // going to a dark theme.
        Background theme = super.applyTheme();
        if (theme == null) {
            return null;
        }
        titleBar.setBackgroundResource(theme.getColorRes());
        titleDivider.setBackgroundResource(theme.getColorRes());
        titleName.setTextColor(theme.isDark() ? getResources().getColor(R.color.title_light) : getResources().getColor(R.color.title_dark));
        backButton.setBackgroundResource(theme.isDark() ? R.drawable.icon_chat_back_light : R.drawable.icon_chat_back_dark);
        trashButton.setImageResource(theme.isDark() ? R.drawable.chat_return_light : R.drawable.chat_return_dark);
        return theme;
    }

    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each item view carries its adapter position as its tag. A tag at or past the item
            // count, or a null item, is ignored.
            int position = (int) v.getTag();
            if (position >= adapter.getCount()) {
                return;
            }

            TalkMessage m = adapter.getItem(position);
            if (m == null) {
                return;
            }
            Logger.debug(TAG, "mClickListener ==> position:" + position + ", tid:" + m.talkId);
            Logger.debug(TAG, "mClickListener ==> mAdapter.size():" + adapter.getCount());
            if (v.getId() == R.id.more_layout) {
                // The load-more row hides itself, moves to the next page and restarts loader 0,
                // whose result comes back through onLoadFinished.
                setLoadMoreVisible(false);
                currentPage++;
                getLoaderManager().restartLoader(0, null, TalkConversationRetrieveFragment.this);
                Logger.debug(TAG, "mClickListener more_layout click getLoaderManager().restartLoader Call");
            } else if (v.getId() == R.id.receive_delete_button
                    || v.getId() == R.id.send_delete_button
                    || v.getId() == R.id.receive_delete_button_sticker
                    || v.getId() == R.id.send_delete_button_sticker
                    || v.getId() == R.id.receive_update_time
                    || v.getId() == R.id.send_update_time
                    || v.getId() == R.id.unread_count
                    || v.getId() == R.id.unread_count_sticker
                    || v.getId() == R.id.receive_update_time_sticker
                    || v.getId() == R.id.send_update_time_sticker
                    || v.getId() == R.id.receive_ogt_delete_button
                    || v.getId() == R.id.send_ogt_delete_button
                    || v.getId() == R.id.receive_ogt_update_time
                    || v.getId() == R.id.send_ogt_update_time) {
                // 처리 없음
            } else if (v.getId() == R.id.ogt_unread_count) {
                // 처리 없음
            }
        }
    };

    OnLongClickListener itemLongClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves long presses unconsumed, so no action runs for them on this
            // screen.
            return false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is started only after the base class's own activity-created setup.
        initLoader();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            Intent resultIntent = activity.getIntent();
            // Leaving by the back button returns RESULT_OK with the activity's own intent, unlike
            // the cancel path in the constructor's dismiss listener.
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        } else if (v.getId() == R.id.btn_trash) {
            // The checked messages are held in a final variable so the dialog's dismiss listener
            // can pass this same list to deleteMessages.
            final List<TalkMessage> list = adapter.getCheckedItems();
            if (Logger.isDebug()) {
                for (TalkMessage m : list) {
                    Logger.debug(TAG, "RETRIEVE ITEM : " + m.message);
                }
            }

            // With nothing checked, no dialog appears. Deletion starts from the listener handed to
            // the dialog manager, not from this method.
            if (list.size() > 0) {
                dialogManager.showThreeButtonConfirm(getString(R.string.talk_room_content_retrieve_word), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                deleteMessages(list);
                            }
                        }, getString(R.string.talk_message_retrieve), null, getString(R.string.no));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listMode is switched to RETRIEVE here, before onCreateView builds the adapter.
        this.listMode = ListMode.RETRIEVE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talk_conversation_delete_fragment, container, false);

        titleBar = rootView.findViewById(R.id.title_bar);
        titleDivider = rootView.findViewById(R.id.titleDivider);
        titleName = (TextView) rootView.findViewById(R.id.title_name);
        backButton = rootView.findViewById(R.id.back_btn);

        trashButton = (ImageButton) rootView.findViewById(R.id.btn_trash);
        // The trash button is shown but starts disabled until the check listener below sees at
        // least one checked item; the plain delete button is hidden.
        trashButton.setVisibility(View.VISIBLE);

        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);

        TextView textView = (TextView) rootView.findViewById(R.id.title_name);
        textView.setText(R.string.talk_room_content_retrieve);

        rootView.findViewById(R.id.back_btn).setOnClickListener(this);
        rootView.findViewById(R.id.btn_trash).setOnClickListener(this);
        rootView.findViewById(R.id.btn_trash).setEnabled(false);
        backgroundView = (ImageView) rootView.findViewById(R.id.chatroom_bg);

        // applyTheme must run after the title views are found, because it sets their backgrounds
        // and colours.
        applyTheme();

        adapter = new ConversationAdapter(activity, dialogManager, roomInfo, imageLoader, thumbOptions, previewOptions, itemClickListener, itemLongClickListener, contactActionListener);

        adapter.setCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkView, boolean isChecked) {
                // Re-evaluated on every check change. For example, unchecking the only checked
                // item disables the button again.
                getView().findViewById(R.id.btn_trash).setEnabled(adapter.getCheckedItems().size() > 0);
            }
        });

        listView = (ListView) rootView.findViewById(R.id.listview);
        // initViews from the base class finishes wiring the root view, and its return value is
        // what the fragment shows.
        return initViews(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        savedPage = currentPage;
        Logger.debug(TAG, "TalkConversationRetrieveFragment : onPause call !!!, mCurrentPage = " + savedPage);
        Logger.error(TAG, "^^^^^ TalkConversationRetrieveFragment : onPause call !!!, this = " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(TAG, "^^^^^ TalkConversationRetrieveFragment : onResume call !!!, this = " + this);
        // A pending logout skips the restore, leaving currentPage as the base class set it.
        if (!isLogoutPending) {
            currentPage = savedPage;
        }

        Logger.debug(TAG, "TalkConversationRetrieveFragment : onResume call !!!, mCurrentPage = " + savedPage);
    }

    protected void initLoader() {
        // 페이징 reset 실패 시 알럿창
        if (!resetPaging()) {
            // If paging cannot be reset, the talk_room_nothing message is shown, closing it
            // finishes the activity through dismissListener, and the loader is never started.
            this.dialogManager.showMessageWithOptions(this.context.getResources().getString(R.string.talk_room_nothing),
                    this.context.getResources().getString(R.string.confirm),
                    this.dismissListener);
            return;
        }

        // 이동할 Talk ID가 지정된 경우
        if ((moveTid = getArguments().getInt("TALK_TID", 0)) != 0) {
            loadOffset = -1;
        }

        getLoaderManager().initLoader(0, null, this);
        Logger.debug(TAG, "init getLoaderManager().initLoader Call");
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<List<TalkMessage>>> loader, AsyncResult<List<TalkMessage>> data) {
        // 이동할 Talk이 없는 경우 기존 기능 수행
        if (moveTid == 0) {
            Logger.error(TAG, "onLoadFinished, moveTid : " + moveTid);
            // Without a jump target, the loader's data goes to the base class unchanged.
            super.onLoadFinished(loader, data);
        } else {

            final Bundle bundle = getArguments();
            try {
                // The remaining paging state comes from the arguments. The offset read here is the
                // pixel distance from the list top used for the scroll below.
                final int listOffsetY = bundle.getInt("LIST_ITEM_OFFSET", 0);

                loadOffset = bundle.getInt("LIST_START_NUM", 0);
                totalCount = bundle.getInt("LIST_TOTAL_NUM", 0);
                totalPages = bundle.getInt("LIST_TOTAL_PAGE", 0);
                currentPage = bundle.getInt("LIST_PAGE", 0);

                // The argument's total count is overwritten with the current count from the
                // database. Messages are then read with loadOffset and that count, and this result
                // is passed on instead of the loader's own data.
                totalCount = TalkDAOFactory.getTotalCountMessage(context, roomInfo.roomId, BaseFragment.myUserId);
                AsyncResult<List<TalkMessage>> newData = new AsyncResult<>();
                newData.setResult(TalkDAOFactory.getMessageList(context, roomInfo.roomId, loadOffset, totalCount, BaseFragment.myUserId));

                super.onLoadFinished(loader, newData);

                boolean isFound = false;
                // position ends as the matching item's index plus one; a match at index 2 gives 3.
                int position = 0;

                for (TalkMessage item : adapter.getItems()) {
                    ++position; // Count 특징상 시작이 0이 아니라 1부터 시작
                    if (item.talkId == moveTid) {
                        isFound = true;
                        break;
                    }
                }

                if (isFound) {
                    final int _pos = position;
                    final ViewTreeObserver vto = listView.getViewTreeObserver();
                    // The scroll waits for the next pre-draw, when the list has laid out the new
                    // items. The listener removes itself so it runs once, and returning false
                    // cancels that drawing pass so the list is first drawn at the new position.
                    vto.addOnPreDrawListener(new OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            Logger.debug(TAG, "OnPreDrawListener Call. SSS");
                            listView.getViewTreeObserver().removeOnPreDrawListener(this);
                            listView.setSelectionFromTop(_pos, listOffsetY);
                            listView.setVisibility(View.VISIBLE);
                            return false;
                        }
                    });
                }

                // Cleared so later loads, such as load-more pages, take the normal path above.
                moveTid = 0;
            } catch (Exception e) {
                // Any failure here is only printed. If it happens before the reset above, moveTid
                // keeps its value.
                e.printStackTrace();
            }
        }
    }

    private void deleteMessages(List<TalkMessage> list) {
        // Checked messages are grouped by viewMode: 204 is dropped with a toast, 203 is deleted
        // only from the local database, and any other value goes to the server. For example, modes
        // 204, 203 and 0 give one toast, one local removal and a server request carrying one tid.
        List<TalkMessage> sending = new ArrayList<>();
        for (TalkMessage m : list) {
            // 전송 중
            if (m.viewMode == 204) {
                sending.add(m);
            }
        }

        if (sending.size() > 0) {
            Toast.makeText(context, R.string.talk_sending_process, Toast.LENGTH_SHORT).show();
            // Removing from the parameter changes the same list object the caller captured.
            list.removeAll(sending);
        }

        List<TalkMessage> fails = new ArrayList<>();
        for (TalkMessage message : list) {
            // 전송 실패
            if (message.viewMode == 203) {
                fails.add(message);
            }
        }

        if (fails.size() > 0) {
            list.removeAll(fails);
        }

        // The loading dialog opens before any work. It is closed below only when nothing goes to
        // the server; otherwise RetrieveHandler closes it after the reply.
        dialogManager.showLoading();

        if (fails.size() > 0) {
            int[] tids = new int[fails.size()];
            for (int i = 0; i < tids.length; i++) {
                tids[i] = fails.get(i).talkId;
            }

            try {
                TalkDAOFactory.removeMessages(context, tids, BaseFragment.myUserId);
                // The event carries the first local tid as its talk id and the whole array as its
                // payload.
                EventBus.post(1049889, roomInfo.roomId, tids[0], roomInfo, tids);

                // The preview is rebuilt as in RetrieveHandler, except that displayText is left to
                // updateDisplayText when a message remains.
                TalkMessage lastTalkMessage = TalkDAOFactory.getLastMessageInfo(context, roomInfo.roomId, BaseFragment.myUserId);
                if (lastTalkMessage != null) {
                    roomInfo.content = lastTalkMessage.message;
                    roomInfo.meetingFlag = lastTalkMessage.status;
                    roomInfo.messageLimit = lastTalkMessage.size;
                    roomInfo.contentType = lastTalkMessage.type;
                    roomInfo.updateDisplayText(context);
                } else {
                    roomInfo.content = "";
                    roomInfo.displayText = "";
                }

                EventBus.post(1049875, roomInfo.roomId, 0, roomInfo, lastTalkMessage);
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        if (list.size() > 0) {
            int[] tids = new int[list.size()];
            for (int i = 0; i < tids.length; i++) {
                tids[i] = list.get(i).talkId;
            }
            // Built with errorHandler, and RetrieveHandler reads PPTALK006Requester replies under
            // what 12325.
            TALKTasRequester requester = new PPTALK006Requester(context, roomInfo.roomId, tids, errorHandler);
            requester.makeTasRequest();
            sendRequest(requester);
        } else {
            dialogManager.dismissLoading();
        }

        // 삭제 리스트 초기화
        adapter.getCheckedItems().clear();
    }

    @Override
    public void onServerEvent(int event, final int roomId, final int talkId, final Object room, final Object payload) {
        // The base class handles each event first; this screen then reacts only to events for its
        // own room.
        super.onServerEvent(event, roomId, talkId, room, payload);

        if (roomInfo == null || roomInfo.roomId != roomId) {
            return;
        }

        if (event == 1049879) {
            if (payload == null) {
                return;
            }

            if (activity == null) {
                return;
            }

            // Adapter and room changes run on the UI thread. startTimeSetTimer below is called on
            // the event's thread, possibly before this runnable runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfo = (TalkRoom) room;
                    updateRoomTitle();
                    // roomId equalled the old roomInfo.roomId, so a negative value means the shown
                    // messages sat under a negative room id until this event's room replaced it.
                    // Their rows are moved to the new id, and every item except the event's own
                    // talk gets that id as seqNo.
                    if (roomId < 0) {
                        try {
                            int[] tids = new int[adapter.getCount()];
                            for (int i = 0; i < adapter.getCount(); i++) {
                                tids[i] = adapter.getItem(i).talkId;
                            }
                            TalkDAOFactory.modifyRoomId(context, roomInfo.roomId, tids, BaseFragment.myUserId);
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (adapter.getItem(i).talkId != talkId) {
                                    adapter.getItem(i).seqNo = roomInfo.roomId;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (DbException e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.error(TAG, e.getMessage());
                            }
                        }
                    }

                    // Any copy of the event's message already in the list is removed by talk id
                    // before the new one is added.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TalkMessage tm = adapter.getItem(i);
                        if (tm.talkId == talkId) {
                            adapter.removeItemAt(i);
                            break;
                        }
                    }

                    if (pendingCount <= 0) {
                        setLoadMoreVisible(false);
                    }

                    TalkMessage target = (TalkMessage) payload;
                    List<TalkMessage> separators = new ArrayList<>();
                    // Date separators for the new message are added first. A message with size 20
                    // is then inserted in sorted position, and any other message is appended.
                    separators = buildDateSeparators(target);

                    for (int i = 0; i < separators.size(); i++) {
                        adapter.addItem(separators.get(i));
                    }

                    if (target.size == 20) {
                        adapter.addItemSorted(target);
                    } else {
                        adapter.addItem(target);
                    }
                }
            });
            startTimeSetTimer();
        } else if (event == 1049877) {
            if (payload == null) {
                return;
            }

            if (activity == null) {
                return;
            }
            final TalkMessage item = (TalkMessage) payload;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfo = (TalkRoom) room;
                    updateRoomTitle();
                    // Only the matching item's view mode changes. lastDeliveryTime is set by the
                    // first such event and kept afterwards.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TalkMessage tm = adapter.getItem(i);
                        if (tm.talkId != talkId) {
                            continue;
                        }
                        tm.viewMode = item.viewMode;
                        adapter.notifyDataSetChanged();

                        if (lastDeliveryTime == 0) {
                            lastDeliveryTime = item.timestamp;
                        }
                        break;
                    }
                }
            });
        } else if (event == 1049878) {
            if (payload == null) {
                return;
            }

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    roomInfo = (TalkRoom) room;
                    updateRoomTitle();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        TalkMessage tm = adapter.getItem(i);
                        if (tm.talkId != talkId) {
                            continue;
                        }
                        tm.viewMode = ((TalkMessage) payload).viewMode;
                        adapter.notifyDataSetChanged();

                        if (lastDeliveryTime == 0) {
                            lastDeliveryTime = ((TalkMessage) payload).timestamp;
                        }
                        break;
                    }
                }
            });
            // Unlike the item update, the network error message is shown directly on the thread
            // that delivered the event.
            dialogManager.showMessage(context.getResources().getString(R.string.network_error_not_available),
                    context.getResources().getString(R.string.confirm));
        } else if (event == 1049888) {
            if (activity == null) {
                return;
            }
            // This event ends the screen whenever an activity is attached, without setting a
            // result.
            activity.finish();
        }
    }

}
