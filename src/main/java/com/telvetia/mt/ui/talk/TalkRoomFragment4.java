/*
 * Shows the rooms of myUserId in a list, loads them on a background thread through RoomListLoader,
 * and keeps the rows in step with the server events passed to onServerEvent. Most list changes
 * follow one pattern: clear the adapter, show the loading footer, and restart loader 0.
 * onLoadFinished then filters by the search keyword, drops inbox-only room types, and either fills
 * the adapter or shows an empty view. The static totalNum, isSearchMode and searchKeyword are
 * shared between the fragment and the loader. Long presses open a room menu, and check and delete
 * modes switch the adapter and title icons between browsing and editing.
 */
package com.telvetia.mt.ui.talk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.telvetia.mt.AppState;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringMatcher;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.talk.ColorItem;
import com.telvetia.mt.model.talk.RoomNotice;
import com.telvetia.mt.model.talk.RoomOption;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPROOM010Requester;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.organization.OrganizationCheckActivity;
import com.telvetia.mt.ui.talk.adapter.RoomListAdapter;
import com.telvetia.mt.ui.talk.menu.RoomEditOption;
import com.telvetia.mt.ui.talk.schedule.ScheduleEditorActivity;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class TalkRoomFragment4 extends BaseFragment implements LoaderManager.LoaderCallbacks<List<TalkRoom>>,
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnTouchListener, Toggleable {

    /**
     * Every loader call here uses id 0. onLoadFinished destroys the loader through this name,
     * while the other calls pass the literal 0.
     */
    private static final int DEFAULT_LOADER_ID = 0;

    /**
     * Also used by FavoriteResponseHandler and the loader as their log tag.
     */
    static final String TAG = TalkRoomFragment4.class.getSimpleName();
    /**
     * Room count written by the background loader, decremented by removeRoomInfo, and compared
     * with 0 to decide when the empty view shows. onDestroy resets it to 0. Being static, it is
     * shared by every instance of this fragment.
     */
    private static int totalNum = 0;
    /**
     * Static search flag that RoomListLoader reads when it queries the room list, so the next load
     * after a change uses the new mode. startSearch sets it, and resetSearch and clearSearch clear
     * it.
     */
    protected static boolean isSearchMode = false;
    /**
     * Text captured when a search starts or resets. onLoadFinished filters rows by it only when it
     * has at least minSearchLength characters.
     */
    private static String searchKeyword = "";
    /**
     * Minimum text length that starts a search. With 2, typing "a" only shows the clear button,
     * and typing "ab" starts the search.
     */
    private static int minSearchLength = 2;

    protected View noSearchLayout;
    private ListView listView = null;
    protected View footerView;
    protected View commonEmptyLayout;
    protected View mainTabEmptyLayout;
    /**
     * Created in onCreateView. Server events check it for null or an empty list before touching
     * rows.
     */
    private RoomListAdapter adapter = null;

    /**
     * Shared image loader handed to the adapter. onDestroy stops it unless the instance state was
     * saved.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView colorIcon = null;
    private ImageView plusIcon = null;
    private ImageView deleteIcon = null;
    private CustomEditText searchEditText;
    private Button searchClearButton;

    /**
     * True unless the fragment was created with arguments. When false, the long-press menu, the
     * title icon states and the edit-mode resets in event handlers are all skipped.
     */
    private boolean isEditable = true;
    /**
     * Selection mode flag. It is also passed to RoomListLoader when the loader is built, where,
     * together with debugFlagU, it filters rows.
     */
    private boolean isCheckMode = false;
    private boolean isDeleteMode = false;
    /**
     * Set in onSaveInstanceState. onDestroy stops the image loader only while it is still false.
     */
    private boolean isStateSaved;
    /**
     * True while a list dialog from this fragment is open. isActive uses it to consume one back
     * press.
     */
    private boolean isMenuShowing = false;
    /**
     * Defaults to -1, can be replaced from the arguments, and is handed to
     * adapter.setPendingSelection.
     */
    private short roomSelectType = -1;
    private boolean isResponseMode;
    private DisplayImageOptions imageOptions;

    /**
     * Room the color picker works on. The inbox header also sets it to placeholder rooms with ids
     * 999 or -888. setCheckMode resets it to null, so menus set it right before calling
     * showColorPicker.
     */
    TalkRoom selectedRoom;

    /**
     * Null until onCreateView. reloadData checks it before touching the search box.
     */
    private View searchLayout = null;
    /**
     * When true, a header row is added to the list, rooms of type 3 and 30 are dropped from loaded
     * data, and click positions are shifted by the header count.
     */
    private boolean showInboxHeader;
    private View titleView;
    /**
     * Holds the header from createInboxHeader. It is set back to null when a search removes the
     * header.
     */
    private View inboxHeaderView = null;

    /**
     * Room passed in the arguments. Exit and delete-fail events for its id finish the activity or
     * show a toast, and it is forwarded to OrganizationCheckActivity as ROOM_INFO.
     */
    private TalkRoom roomArg;

    /**
     * Installs FavoriteResponseHandler as the fragment's handler. showRoomMenu hands this.handler
     * to PPROOM010Requester, so favorite replies come back to it.
     */
    public TalkRoomFragment4() {
        this.handler = new FavoriteResponseHandler(this);
    }

    // Lets classes outside the fragment's hierarchy post events.
    static void postEvent(int eventId, int roomId, int subEventId, Object data, Object extra) {
        EventBus.post(eventId, roomId, subEventId, data, extra);
    }

    /**
     * Builds the title bar once and reuses it on later calls, and every icon's click goes to
     * onClick. The bar is handed to the host activity only when the host implements ActionItem,
     * this fragment is visible and added, and any parent fragment is also visible. It is called
     * from onCreateView and from setUserVisibleHint.
     */
    private void updateTitleLayout() {
        Logger.info(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        if (getActivity() instanceof ActionItem) {
            if (this.titleView == null) {
                this.titleView = LayoutInflater.from(getContext()).inflate(R.layout.title_room_layout, null);
                this.colorIcon = (ImageView) this.titleView.findViewById(R.id.talk_color_icon);
                this.colorIcon.setOnClickListener(this);
                this.plusIcon = (ImageView) this.titleView.findViewById(R.id.talk_plus_icon);
                this.plusIcon.setOnClickListener(this);
                this.deleteIcon = (ImageView) this.titleView.findViewById(R.id.talk_delete_icon);
                this.deleteIcon.setOnClickListener(this);
                this.titleView.findViewById(R.id.talk_timeline).setOnClickListener(this);
                this.titleView.findViewById(R.id.talk_meeting_timeline).setOnClickListener(this);
                // setVisibility(8) is View.GONE. The talk timeline button shows only when
                // debugFlagI is set, and the meeting timeline button is always hidden.
                if (!AppConfig.debugFlagI) {
                    this.titleView.findViewById(R.id.talk_timeline).setVisibility(8);
                }
                this.titleView.findViewById(R.id.talk_meeting_timeline).setVisibility(8);
                this.deleteIcon.setVisibility(View.VISIBLE);
            }
            if (getUserVisibleHint() && isAdded()) {
                ActionItem activity = (ActionItem) getActivity();
                if (getParentFragment() != null && !getParentFragment().getUserVisibleHint()) {
                    return;
                }
                activity.onItemClick(this.titleView);
            }
        }
    }

    @Override
    public void onServerEvent(int eventId, int roomId, int subEventId, Object data, Object extra) {
        super.onServerEvent(eventId, roomId, subEventId, data, extra);
        // data is read as a TalkRoom. A listed room at position 0 is updated in place. A listed
        // room further down is replaced by a fresh copy from getRoomInfo2: it keeps its position
        // when isHidden is set, and otherwise moves to just before the unpinned rows. An unlisted
        // room reloads the list in search mode, or is inserted before the unpinned rows otherwise.
        // An empty adapter resets the modes and reloads.
        if (eventId == 1049876) {
            if (this.adapter == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the UI thread because the fragment may no longer be added by
                    // the time this runs. A null data skips the event entirely.
                    if (TalkRoomFragment4.this.adapter != null && TalkRoomFragment4.this.isAdded() && data != null) {
                        try {
                            if (TalkRoomFragment4.this.adapter.getCount() > 0) {
                                int i;
                                boolean hasRoomId = false;
                                int roomPosition = 0;
                                for (i = 0; i < TalkRoomFragment4.this.adapter.getCount(); i++) {
                                    if (TalkRoomFragment4.this.adapter.getItem(i).roomId == roomId) {
                                        hasRoomId = true;
                                        roomPosition = i;
                                        break;
                                    }
                                }
                                if (hasRoomId) {
                                    if (roomPosition == 0) {
                                        TalkRoomFragment4.this.updateRoomInfo(roomId, (TalkRoom) data);
                                    } else {
                                        TalkRoom newRoomInfo;
                                        if (TalkRoomFragment4.this.adapter.getItem(roomPosition).isHidden) {
                                            TalkRoomFragment4.this.adapter.removeItem(roomPosition);
                                            newRoomInfo = TalkDAOFactory.getRoomInfo2(TalkRoomFragment4.this.context, roomId, myUserId);
                                            TalkRoomFragment4.this.adapter.insertItem(roomPosition, newRoomInfo);
                                        } else {
                                            TalkRoomFragment4.this.adapter.removeItem(roomPosition);
                                            newRoomInfo = TalkDAOFactory.getRoomInfo2(TalkRoomFragment4.this.context, roomId, myUserId);
                                            TalkRoomFragment4.this.adapter.insertItemBeforeUnpinned(newRoomInfo);
                                        }
                                    }
                                } else if (TalkRoomFragment4.isSearchMode) {
                                    TalkRoomFragment4.this.adapter.clear();
                                    TalkRoomFragment4.this.setFooterVisible(true);
                                    TalkRoomFragment4.this.getLoaderManager().restartLoader(0, null, TalkRoomFragment4.this);
                                } else {
                                    TalkRoomFragment4.this.adapter.insertItemBeforeUnpinned((TalkRoom) data);
                                }
                            } else {
                                // Calling setCheckMode with the current value keeps the mode but
                                // clears the adapter selection and selectedRoom before the list is
                                // rebuilt from scratch.
                                TalkRoomFragment4.this.setDeleteMode(false);
                                TalkRoomFragment4.this.setCheckMode(TalkRoomFragment4.this.isCheckMode);
                                TalkRoomFragment4.this.adapter.clear();
                                TalkRoomFragment4.this.setFooterVisible(true);
                                TalkRoomFragment4.this.getLoaderManager().restartLoader(0, null, TalkRoomFragment4.this);
                            }
                        } catch (DbException e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.info(TalkRoomFragment4.TAG, e.getMessage());
                            }
                        }
                    }
                }
            });
        } else if (eventId == 1049875) {
            // Acts only while rows are shown. If the adapter emptied before the Runnable ran, or
            // search mode is on, the list is reloaded. Otherwise updateRoomInfo copies the fields
            // of data onto the matching row.
            if (this.adapter == null || this.adapter.getCount() <= 0) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TalkRoomFragment4.this.adapter.getCount() <= 0) {
                        TalkRoomFragment4.this.setDeleteMode(false);
                        TalkRoomFragment4.this.setCheckMode(TalkRoomFragment4.this.isCheckMode);
                        TalkRoomFragment4.this.adapter.clear();
                        TalkRoomFragment4.this.setFooterVisible(true);
                        TalkRoomFragment4.this.getLoaderManager().restartLoader(0, null, TalkRoomFragment4.this);
                    } else if (TalkRoomFragment4.isSearchMode) {
                        TalkRoomFragment4.this.adapter.clear();
                        TalkRoomFragment4.this.setFooterVisible(true);
                        TalkRoomFragment4.this.getLoaderManager().restartLoader(0, null, TalkRoomFragment4.this);
                    } else {
                        TalkRoomFragment4.this.updateRoomInfo(roomId, (TalkRoom) data);
                    }
                }
            });
        } else if (eventId == 1049873) {
            // If the event's room is the one from the fragment's arguments, the host activity is
            // finished. Otherwise, search mode reloads the list and sends the read-update
            // broadcast itself. Normal mode removes the row through removeRoomInfo, which sends
            // the same broadcast.
            if (this.roomArg != null && this.roomArg.roomId == roomId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkRoomFragment4.this.getActivity().finish();
                    }
                });
            } else {
                if (this.adapter == null || this.adapter.getCount() <= 0) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TalkRoomFragment4.isSearchMode) {
                            TalkRoomFragment4.this.adapter.clear();
                            TalkRoomFragment4.this.setFooterVisible(true);
                            TalkRoomFragment4.this.getLoaderManager().restartLoader(0, null, TalkRoomFragment4.this);
                            Intent intent = new Intent(TalkRoomFragment4.this.context, MTBroadcastReceiver.class);
                            intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                            intent.putExtra("ROOM_ID", roomId);
                            TalkRoomFragment4.this.context.sendBroadcast(intent);
                            return;
                        }
                        TalkRoomFragment4.this.removeRoomInfo(roomId);
                    }
                });
            }
        } else if (eventId == 1049872) {
            if (this.adapter == null || this.adapter.getCount() <= 0) {
                return;
            }
            // extra is read as an Integer. A value of 0 clears unreadMessageCount on every row.
            // Any other value sets the matching row's count to data, also an Integer. A roomId of
            // 0 or below is only logged.
            if (((Integer) extra).intValue() == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < TalkRoomFragment4.this.adapter.getCount(); i++) {
                            TalkRoomFragment4.this.adapter.getItem(i).unreadMessageCount = 0;
                            TalkRoomFragment4.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (roomId <= 0) {
                Logger.info("TALK_READ_UPDATE", "roomSeq is zero");
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < TalkRoomFragment4.this.adapter.getCount(); i++) {
                            if (TalkRoomFragment4.this.adapter.getItem(i).roomId == roomId) {
                                TalkRoomFragment4.this.adapter.getItem(i).unreadMessageCount = ((Integer) data).intValue();
                                TalkRoomFragment4.this.adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                });
            }
        } else if (eventId == 1049888) {
            // With no rows, only the read-update broadcast is sent. Otherwise the row is removed
            // on the UI thread. A toast then shows its lastMessage cut to 10 characters when a row
            // was found, AppState.isReady is false and the host tab's label is "Talk". For
            // example, a 14-character lastMessage shows its first 10.
            if (this.adapter == null || this.adapter.getCount() <= 0) {
                Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
                intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
                intent.putExtra("ROOM_ID", roomId);
                this.context.sendBroadcast(intent);
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TalkRoomFragment4.this.getActivity() != null
                            && TalkRoomFragment4.this.getActivity() instanceof ActionItem) {
                        ActionItem tab = (ActionItem) TalkRoomFragment4.this.getActivity();
                        TalkRoom removedItem = TalkRoomFragment4.this.removeRoomInfo(roomId);
                        if (removedItem != null && !AppState.isReady && "Talk".equals(tab.getLabel())) {
                            String name = removedItem.lastMessage;
                            String shownName = !StringUtils2.isEmpty(name) && name.length() > 10 ? name.substring(0, 10) : name;
                            Toast.makeText(TalkRoomFragment4.this.context, String.format(TalkRoomFragment4.this.context.getResources()
                                    .getString(R.string.talk_room_close_room_toast), shownName), 0).show();
                        }
                    }
                }
            });
        } else if (eventId == 1049894) {
            // Acts only in search mode. It ends check and delete mode when the fragment is
            // editable and recounts the rooms from the database. A count of 0 or less shows the
            // empty view with no footer. A positive count leaves search through clearSearch, which
            // reloads the list.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TalkRoomFragment4.isSearchMode) {
                        return;
                    }
                    if (TalkRoomFragment4.this.isEditable) {
                        TalkRoomFragment4.this.setCheckMode(false);
                        TalkRoomFragment4.this.setDeleteMode(false);
                    }
                    try {
                        TalkRoomFragment4.totalNum = TalkDAOFactory.getRoomTotalCountByType(TalkRoomFragment4.this.context,
                                myUserId);
                        if (TalkRoomFragment4.totalNum <= 0) {
                            TalkRoomFragment4.this.updateEmptyView(true);
                            TalkRoomFragment4.this.setFooterVisible(false);
                        } else {
                            TalkRoomFragment4.this.clearSearch();
                        }
                    } catch (DbException e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.info(TalkRoomFragment4.TAG, e.getMessage());
                        }
                    }
                }
            });
        } else if (eventId == 458752) {
            // Runs on the calling thread and only recounts. A count of 0 or less shows the empty
            // view, and a positive count leaves the list as it is. If the count query fails, the
            // previous totalNum decides.
            if (this.isEditable) {
                setCheckMode(false);
                setDeleteMode(false);
            }
            try {
                totalNum = TalkDAOFactory.getRoomTotalCountByType(this.context, myUserId);
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.info(TAG, e.getMessage());
                }
            }
            if (totalNum <= 0) {
                updateEmptyView(true);
            }
        } else if (eventId == 4115) {
            // Skipped when no rows are shown. A DbException while saving one row is logged, and
            // the loop moves on to the next row.
            if (this.adapter == null || this.adapter.getCount() <= 0) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < TalkRoomFragment4.this.adapter.getCount(); i++) {
                        TalkRoom item = TalkRoomFragment4.this.adapter.getItem(i);
                        RoomNotice notice = item.notice;
                        // Only notices whose user id equals myUserId are renamed. data is the
                        // new name, and each changed room is saved back to the database.
                        if (notice != null && notice.getUserId() == myUserId) {
                            String userName = (String) data;
                            item.notice.setUserName(userName);
                            try {
                                TalkDAOFactory.modifyRoomInfo(TalkRoomFragment4.this.context, item, item.roomId, myUserId);
                            } catch (DbException e) {
                                if (Logger.isDebug()) {
                                    e.printStackTrace();
                                } else {
                                    Logger.info(TalkRoomFragment4.TAG, e.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        } else if (eventId == 1049895) {
            // Works like the search-release path but regardless of search mode. Edit modes end
            // when the fragment is editable and the count is read again. A positive count clears
            // and reloads the list, keeping any search mode and keyword as they are.
            Logger.debug(TAG, "* UIUpdater.TALK_TIMEZONE_REFRESH !!!");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TalkRoomFragment4.this.isEditable) {
                        TalkRoomFragment4.this.setCheckMode(false);
                        TalkRoomFragment4.this.setDeleteMode(false);
                    }
                    try {
                        TalkRoomFragment4.totalNum = TalkDAOFactory.getRoomTotalCountByType(TalkRoomFragment4.this.context,
                                myUserId);
                        if (TalkRoomFragment4.totalNum <= 0) {
                            TalkRoomFragment4.this.updateEmptyView(true);
                            TalkRoomFragment4.this.setFooterVisible(false);
                        } else {
                            TalkRoomFragment4.this.adapter.clear();
                            TalkRoomFragment4.this.setFooterVisible(true);
                            TalkRoomFragment4.this.getLoaderManager().restartLoader(0, null, TalkRoomFragment4.this);
                        }
                    } catch (DbException e) {
                        if (Logger.isDebug()) {
                            e.printStackTrace();
                        } else {
                            Logger.info(TalkRoomFragment4.TAG, e.getMessage());
                        }
                    }
                }
            });
        } else if (eventId == 1049896) {
            if (isSearchMode) {
                Logger.debug(TAG, "* UIUpdater.TALK_ROOM_SEARCHMODE_RELEASE !!!");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TalkRoomFragment4.this.clearSearch();
                    }
                });
            }
        } else if (eventId == 1049874) {
            // The custom toast shows only when the event's room is the one from the arguments.
            // setGravity(16) centers it vertically, and duration 0 is the short length.
            if (this.roomArg != null && this.roomArg.roomId == roomId) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = new Toast(TalkRoomFragment4.this.context);
                        toast.setView(((LayoutInflater) TalkRoomFragment4.this.context.getSystemService("layout_inflater"))
                                .inflate(R.layout.custom_delete_fail_toast, null));
                        toast.setGravity(16, 0, 0);
                        toast.setDuration(0);
                        toast.show();
                    }
                });
            }
        } else if (eventId == 1049906) {
            // Leaves search and reloads whether or not search mode is on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment4.this.clearSearch();
                }
            });
        } else if (eventId == 524302) {
            // extra is read as a Boolean. The flag is written on the calling thread onto the row
            // that findItemById returns, and only the redraw is posted to the UI thread.
            if (this.adapter == null || this.adapter.getCount() <= 0) {
                return;
            }
            this.adapter.findItemById(roomId).isFavorite = (Boolean) extra;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TalkRoomFragment4.this.adapter.notifyDataSetChanged();
                }
            });
        } else if (eventId == 524309) {
            // FavoriteResponseHandler posts this id after it saves a favorite change. A shown list
            // is cleared and reloaded on the calling thread, and an empty list is left for the
            // next load.
            if (this.adapter != null && this.adapter.getCount() > 0) {
                this.adapter.clear();
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    /**
     * Each branch picks a label array by the room's current alarm flag and maps taps by index.
     * Every path sets the menu flag after showing the dialog and clears it again on selection or
     * dismissal.
     */
    private void showRoomLongTabMenu(final int position, final TalkRoom room) {
        String header;
        String[] items;
        // Type-3 rooms offer color, alarm and exit; my-talk rooms offer color and exit. Rooms
        // whose messageCount equals myUserId use RoomMenuCallback, and all others offer rename,
        // color, alarm and exit.
        if (room.roomType == (short) 3) {
            header = room.lastMessage;
            String[] followOnItems = this.context.getResources().getStringArray(R.array.room_receive_only_alarm_on_longtab);
            // The on array is used while the alarm is on and the off array otherwise. One callback
            // reads taps from both by the same indexes, so the two arrays must list the same
            // actions in the same order.
            items = !room.alarmOption.isAlarm()
                    ? this.context.getResources().getStringArray(R.array.room_receive_only_alarm_off_longtab)
                    : followOnItems;
            this.dialogManager.showListDialog(items, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View view, int i, Object item) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                    if (i == 0) {
                        TalkRoomFragment4.this.selectedRoom = room;
                        TalkRoomFragment4.this.showColorPicker();
                    } else if (i == 1) {
                        TalkRoomFragment4.this.toggleAlarm(position, room);
                    } else if (i == 2) {
                        TalkRoomFragment4.this.exitRoom(position, room);
                    }
                }
            }, header, this.context.getResources().getString(R.string.cancel), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                }
            });
            setMenuShowing(true);
        } else if (room.isMyTalkRoom()) {
            header = room.lastMessage;
            items = this.context.getResources().getStringArray(R.array.room_mytalk_longtab);
            this.dialogManager.showListDialog(items, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View view, int i, Object item) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                    if (i == 0) {
                        TalkRoomFragment4.this.selectedRoom = room;
                        TalkRoomFragment4.this.showColorPicker();
                    } else if (i == 1) {
                        TalkRoomFragment4.this.exitRoom(position, room);
                    }
                }
            }, header, this.context.getResources().getString(R.string.cancel), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                }
            });
            setMenuShowing(true);
        } else if (room.messageCount == myUserId) {
            header = room.lastMessage;
            String[] hostonItems = this.context.getResources().getStringArray(R.array.room_host_alarm_on_longtab);
            items = !room.alarmOption.isAlarm()
                    ? this.context.getResources().getStringArray(R.array.room_host_alarm_off_longtab)
                    : hostonItems;
            this.dialogManager.showListDialog(items, false, new RoomMenuCallback(this, room, position), header,
                    this.context.getResources().getString(R.string.cancel), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                }
            });
            setMenuShowing(true);
        } else {
            header = room.lastMessage;
            String[] onItems = this.context.getResources().getStringArray(R.array.room_alarm_on_longtab);
            items = !room.alarmOption.isAlarm()
                    ? this.context.getResources().getStringArray(R.array.room_alarm_off_longtab)
                    : onItems;
            this.dialogManager.showListDialog(items, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View view, int i, Object item) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                    if (i == 0) {
                        Intent intent = new Intent(TalkRoomFragment4.this.context, TalkRoomTitleModifyActivity.class);
                        intent.putExtra("ROOM_INFO", room);
                        TalkRoomFragment4.this.startActivity(intent);
                    } else if (i == 1) {
                        TalkRoomFragment4.this.selectedRoom = room;
                        TalkRoomFragment4.this.showColorPicker();
                    } else if (i == 2) {
                        TalkRoomFragment4.this.toggleAlarm(position, room);
                    } else if (i == 3) {
                        TalkRoomFragment4.this.exitRoom(position, room);
                    }
                }
            }, header, this.context.getResources().getString(R.string.cancel), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                }
            });
            setMenuShowing(true);
        }
    }

    /**
     * Copies the fields of newInfo onto the listed row with id roomSeq, so the row object in the
     * adapter stays the same instance. The unread count is first read from the database into
     * newInfo, and if that read fails, the count already in newInfo is used. A null newInfo or an
     * unlisted id changes nothing. The loop advances p only on a mismatch and returns after the
     * first match.
     */
    private void updateRoomInfo(int roomSeq, TalkRoom newInfo) {
        if (newInfo == null) {
            return;
        }
        try {
            newInfo.unreadMessageCount = TalkDAOFactory.getUnReadCountMessageByRoom(this.context, roomSeq, myUserId);
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.info(TAG, e.getMessage());
            }
        }
        int p = 0;
        while (p < this.adapter.getCount()) {
            if (this.adapter.getItem(p).roomId != roomSeq) {
                p++;
            } else {
                this.adapter.getItem(p).roomId = newInfo.roomId;
                this.adapter.getItem(p).ownerId = newInfo.ownerId;
                this.adapter.getItem(p).state = newInfo.state;
                this.adapter.getItem(p).roomType = newInfo.roomType;
                this.adapter.getItem(p).unreadCount = newInfo.unreadCount;
                this.adapter.getItem(p).lastMessage = newInfo.lastMessage;
                this.adapter.getItem(p).messageCount = newInfo.messageCount;
                this.adapter.getItem(p).senderName = newInfo.senderName;
                this.adapter.getItem(p).sequence = newInfo.sequence;
                this.adapter.getItem(p).memberIds = newInfo.memberIds;
                this.adapter.getItem(p).attachment = newInfo.attachment;
                this.adapter.getItem(p).alarmOption = newInfo.alarmOption;
                this.adapter.getItem(p).notice = newInfo.notice;
                this.adapter.getItem(p).lastTime = newInfo.lastTime;
                this.adapter.getItem(p).messageType = newInfo.messageType;
                // When newInfo.messageLimit is 99, the row keeps its own content, display text,
                // meeting flag, limit, content type, update time and time text. Any other limit
                // copies these too.
                if (newInfo.messageLimit != 99) {
                    this.adapter.getItem(p).content = newInfo.content;
                    this.adapter.getItem(p).displayText = newInfo.displayText;
                    this.adapter.getItem(p).meetingFlag = newInfo.meetingFlag;
                    this.adapter.getItem(p).messageLimit = newInfo.messageLimit;
                    this.adapter.getItem(p).contentType = newInfo.contentType;
                    this.adapter.getItem(p).updateTime = newInfo.updateTime;
                    this.adapter.getItem(p).timeText = newInfo.timeText;
                }
                this.adapter.getItem(p).unreadMessageCount = newInfo.unreadMessageCount;
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * IS_TIMESET tells the two new-room choices of the plus menu apart. roomArg, which may be
     * null, is forwarded as ROOM_INFO.
     */
    private void openOrganizationCheck(boolean isTimeSet) {
        Intent intent = new Intent(this.context, OrganizationCheckActivity.class);
        intent.putExtra("IS_TIMESET", isTimeSet);
        intent.putExtra("ROOM_INFO", this.roomArg);
        startActivity(intent);
    }

    /**
     * Opens the conversation screen with IS_MYTALK set and no ROOM_INFO extra.
     */
    private void openMyTalk() {
        Intent myTalkIntent = new Intent(this.context, TalkConversationActivity.class);
        myTalkIntent.setFlags(335544320);
        myTalkIntent.putExtra("IS_MYTALK", true);
        startActivity(myTalkIntent);
    }

    /**
     * Builds the option list and the label array in the same order, so the index the dialog
     * reports maps straight back to a RoomEditOption. Each toggle shows the action opposite to the
     * current state: ALARM_OFF when the alarm is on, PIN_UNREG when isHidden is set,
     * ROOM_FAVORITE_OFF when isNew is set. A type-3 room gets five options, a my-talk room four,
     * and any other room six.
     */
    private void showRoomMenu(final int position, final TalkRoom room) {
        String title = room.lastMessage;
        final List<RoomEditOption> options = new ArrayList<>();
        if (room.roomType == (short) 3) {
            options.add(RoomEditOption.COLOR_MODIFY);
            options.add(room.alarmOption.isAlarm() ? RoomEditOption.ALARM_OFF : RoomEditOption.ALARM_ON);
            options.add(room.isHidden ? RoomEditOption.PIN_UNREG : RoomEditOption.PIN_REG);
            options.add(room.isNew ? RoomEditOption.ROOM_FAVORITE_OFF : RoomEditOption.ROOM_FAVORITE_ON);
            options.add(RoomEditOption.EXIT);
        } else if (room.isMyTalkRoom()) {
            options.add(RoomEditOption.COLOR_MODIFY);
            options.add(room.isHidden ? RoomEditOption.PIN_UNREG : RoomEditOption.PIN_REG);
            options.add(room.isNew ? RoomEditOption.ROOM_FAVORITE_OFF : RoomEditOption.ROOM_FAVORITE_ON);
            options.add(RoomEditOption.EXIT);
        } else {
            options.add(RoomEditOption.NAME_MODIFY);
            options.add(RoomEditOption.COLOR_MODIFY);
            options.add(room.alarmOption.isAlarm() ? RoomEditOption.ALARM_OFF : RoomEditOption.ALARM_ON);
            options.add(room.isHidden ? RoomEditOption.PIN_UNREG : RoomEditOption.PIN_REG);
            options.add(room.isNew ? RoomEditOption.ROOM_FAVORITE_OFF : RoomEditOption.ROOM_FAVORITE_ON);
            // Rooms whose messageCount equals myUserId get DELETE in the last slot; all others
            // get EXIT.
            options.add(room.messageCount == myUserId ? RoomEditOption.DELETE : RoomEditOption.EXIT);
        }
        final String[] items = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            items[i] = getString(options.get(i).textRes);
        }
        this.dialogManager.showListDialog(items, false, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int which, Object item) {
                TalkRoomFragment4.this.setMenuShowing(false);
                // An index of -1 maps to no option and would fail in options.get, so it is
                // ignored.
                if (which == -1) {
                    return;
                }

                switch (options.get(which)) {
                    case NAME_MODIFY: {
                        Intent intent = new Intent(TalkRoomFragment4.this.context, TalkRoomTitleModifyActivity.class);
                        intent.putExtra("ROOM_INFO", room);
                        TalkRoomFragment4.this.startActivity(intent);
                        break;
                    }
                    case COLOR_MODIFY:
                        TalkRoomFragment4.this.selectedRoom = room;
                        TalkRoomFragment4.this.showColorPicker();
                        break;
                    case ALARM_ON:
                    case ALARM_OFF:
                        TalkRoomFragment4.this.toggleAlarm(position, room);
                        break;
                    case PIN_REG:
                    case PIN_UNREG:
                        TalkRoomFragment4.this.togglePin(room);
                        break;
                    case EXIT:
                        TalkRoomFragment4.this.exitRoom(position, room);
                        break;
                    case ROOM_FAVORITE_ON:
                    case ROOM_FAVORITE_OFF: {
                        // The request carries the room's current isFavorite as 1 or 0 and the
                        // wanted state, 1 for ROOM_FAVORITE_ON and 0 for ROOM_FAVORITE_OFF. For
                        // example, a room with isFavorite false choosing ROOM_FAVORITE_ON sends 0
                        // and 1. The reply goes to this.handler, the FavoriteResponseHandler set
                        // in the constructor.
                        TALKTasRequester requester = new PPROOM010Requester(TalkRoomFragment4.this.requireContext(),
                                TalkRoomFragment4.this.handler, room, room.isFavorite ? 1 : 0,
                                options.get(which) == RoomEditOption.ROOM_FAVORITE_ON ? 1 : 0);
                        requester.makeTasRequest();
                        TalkRoomFragment4.this.sendRequest(requester);
                        break;
                    }
                    default:
                        break;
                }
            }
        }, title, this.context.getResources().getString(R.string.cancel), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TalkRoomFragment4.this.setMenuShowing(false);
            }
        });
        setMenuShowing(true);
    }

    /**
     * Only records the flag and shows or hides nothing. Every menu callback clears it first, and
     * isActive reads it to consume one back press.
     */
    final void setMenuShowing(boolean show) {
        this.isMenuShowing = show;
    }

    private boolean isMenuShowing() {
        return this.isMenuShowing;
    }

    /**
     * Leaves the room by broadcasting to MTBroadcastReceiver with the room and
     * IS_SEND_EXIT_ROOM_PROTOCOL set. The list row is not changed here.
     */
    final void exitRoom(int position, TalkRoom room) {
        Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.TALK_ROOM_EXIT_ACTION");
        intent.putExtra("ROOM_INFO", room);
        intent.putExtra("IS_SEND_EXIT_ROOM_PROTOCOL", true);
        this.context.sendBroadcast(intent);
    }

    /**
     * Flips the alarm flag on the room object and saves the room. It then copies the room onto the
     * listed row through updateRoomInfo and shows the toast for the new state. A DbException is
     * logged and skips the row update and the toast.
     */
    final void toggleAlarm(int position, TalkRoom room) {
        try {
            boolean newValue = !room.alarmOption.isAlarm();
            room.alarmOption.setAlarm(newValue);
            TalkDAOFactory.modifyRoomInfo(this.context, room, room.roomId, myUserId);
            updateRoomInfo(room.roomId, room);
            if (newValue) {
                Toast.makeText(this.context, R.string.talk_room_alarm_on_comment, 0).show();
            } else {
                Toast.makeText(this.context, R.string.talk_room_alarm_off_comment, 0).show();
            }
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.info(TAG, e.getMessage());
            }
        }
    }

    /**
     * Saves the inverse of isHidden as the pin state, then clears and reloads the whole list so
     * the row appears in its new place. Any exception is logged, and the list is left as it was.
     */
    private void togglePin(TalkRoom room) {
        try {
            TalkDAOFactory.modifyRoomPin(this.context, room, !room.isHidden);
            this.adapter.clear();
            setFooterVisible(true);
            getLoaderManager().restartLoader(0, null, this);
        } catch (Exception e2) {
            if (Logger.isDebug()) {
                e2.printStackTrace();
            } else {
                Logger.info(TAG, e2.getMessage());
            }
        }
    }

    /**
     * Tidies the room with id -999 before each load. Without a last message it is removed. With a
     * last message it is removed only when getRoomInfoByMembers finds a room for the empty member
     * string. When no -999 room exists, removeRoom2 runs instead. A DbException stops the check
     * and is logged.
     */
    private void checkRoomInfo() {
        try {
            if (TalkDAOFactory.getRoomInfo2(this.context, -999, myUserId) != null) {
                if (TalkDAOFactory.getLastMessageInfo(this.context, -999, myUserId) == null) {
                    TalkDAOFactory.removeRoom(this.context, -999, myUserId);
                } else {
                    TalkRoom roomInfo = TalkDAOFactory.getRoomInfoByMembers(this.context, "", 0, 50, 50, myUserId);
                    if (roomInfo != null) {
                        TalkDAOFactory.removeRoom(this.context, -999, myUserId);
                    }
                }
            } else {
                TalkDAOFactory.removeRoom2(this.context, -1, 50, 50);
            }
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.info(TAG, e.getMessage());
            }
        }
    }

    /**
     * Removes the first row with the given id and decrements totalNum for it. When totalNum drops
     * to 0 or below, for example from 1 to 0, the count is reread from the database. A count still
     * at 0 shows the empty view and, when editable, ends check and delete mode. A positive count
     * clears and reloads the list. The read-update broadcast is sent whether or not a row was
     * found, and the removed row or null is returned.
     */
    private TalkRoom removeRoomInfo(int roomId) {
        TalkRoom removedItem = null;
        for (int i = 0; i < this.adapter.getCount(); i++) {
            if (this.adapter.getItem(i).roomId == roomId) {
                removedItem = this.adapter.getItem(i);
                this.adapter.removeItem(i);
                totalNum--;
                break;
            }
        }

        Logger.debug(TAG, "+ removeRoomInfo : roomId = " + roomId + ", mAdapter.getCount() = " + this.adapter.getCount() + ", mTotalNum = " + totalNum);
        if (totalNum <= 0) {
            try {
                totalNum = TalkDAOFactory.getRoomTotalCountByType(this.context, myUserId);
                Logger.debug(TAG, "+ removeRoomInfo. count reloaded : mTotalNum = " + totalNum);
                if (totalNum <= 0) {
                    if (this.isEditable) {
                        setCheckMode(false);
                        setDeleteMode(false);
                    }
                    updateEmptyView(true);
                    setFooterVisible(false);
                } else {
                    this.adapter.clear();
                    setFooterVisible(true);
                    getLoaderManager().restartLoader(0, null, this);
                }
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.info(TAG, e.getMessage());
                }
            }

        }
        Intent intent = new Intent(this.context, MTBroadcastReceiver.class);
        intent.setAction("com.wemeets.meettalk.yura.action.TALK_MESSAGE_READ_UPDATE_ACTION");
        intent.putExtra("ROOM_ID", roomId);
        this.context.sendBroadcast(intent);
        return removedItem;
    }

    /**
     * True only when getRoomInfoByType with 50 and 50 returns a room whose id is not -999. A
     * DbException counts as false, so the plus menu then offers the my-talk choice.
     */
    private boolean hasMyTalkRoom() {
        try {
            TalkRoom room = TalkDAOFactory.getRoomInfoByType(this.context, 50, 50, myUserId);

            return room != null && room.roomId != -999;
        } catch (DbException e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.info(TAG, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Both isSearchMode and searchKeyword are set before restartLoader, because the loader reads
     * the mode and onLoadFinished filters by the keyword.
     */
    private void startSearch() {
        isSearchMode = true;
        searchKeyword = this.searchEditText.getText().toString();
        this.adapter.clear();
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Runs when the search text becomes empty. It leaves search mode, stores the empty text as the
     * keyword, hides the clear button and reloads the full list with the loading footer.
     */
    private void resetSearch() {
        isSearchMode = false;
        searchKeyword = this.searchEditText.getText().toString();
        this.adapter.clear();
        this.searchClearButton.setVisibility(View.INVISIBLE);
        setFooterVisible(true);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<List<TalkRoom>> onCreateLoader(int id, Bundle bundle) {
        // Because onLoadFinished destroys the loader, each later initLoader or restartLoader
        // builds a new one here with the isCheckMode value of that moment.
        return new RoomListLoader(this.appContext, this.isCheckMode);
    }

    @Override
    public void onLoadFinished(Loader<List<TalkRoom>> loader, List<TalkRoom> data) {
        // Destroying the loader on delivery makes the next initLoader or restartLoader start a
        // fresh load instead of redelivering this list.
        getLoaderManager().destroyLoader(DEFAULT_LOADER_ID);
        // Filtering applies only in search mode with a keyword of at least minSearchLength
        // characters. Each row is matched on its lowercase lastMessage, or on the localized
        // my-talk label for my-talk rooms, and a null key drops the row. totalNum becomes the
        // match count, so 3 matches out of 20 rows makes it 3. A null or empty list skips
        // filtering.
        if (isSearchMode && !StringUtils2.isEmpty(searchKeyword) && searchKeyword.length() >= minSearchLength) {
            List<TalkRoom> tempDataList = new ArrayList<>();
            if (data != null && data.size() > 0) {
                for (TalkRoom item : data) {
                    String key = item.lastMessage;
                    if (item.isMyTalkRoom()) {
                        key = this.context.getString(R.string.talk_room_type_mytalk_conversation_content).toString();
                    } else if (StringUtils2.isEmpty(item.memberIds)) {
                        short roomType = item.roomType;
                    }
                    if (key != null && StringMatcher.matches(key.toLowerCase(), searchKeyword.toLowerCase())) {
                        tempDataList.add(item);
                    }
                }
                totalNum = tempDataList.size();
                data = tempDataList;
            }
        }
        // With the inbox header shown, rooms of type 3 and 30 are removed from both the list and
        // totalNum.
        if (this.showInboxHeader) {
            List<TalkRoom> removeList = new ArrayList<>();
            for (TalkRoom room : data) {
                if (room.roomType == (short) 3) {
                    removeList.add(room);
                } else if (room.roomType == 30) {
                    removeList.add(room);
                }
            }
            data.removeAll(removeList);
            totalNum -= removeList.size();
        }
        // Outside search, the count is read again from the database. A count of 0 or no delivered
        // rows shows the empty view, and a positive count with delivered rows starts the load again.
        if (totalNum <= 0 || data == null || data.size() <= 0) {
            try {
                if (!isSearchMode) {
                    totalNum = TalkDAOFactory.getRoomTotalCountByType(this.context, myUserId);
                }
                if (totalNum <= 0 || data == null || data.size() <= 0) {
                    if (!(isSearchMode || !this.isEditable)) {
                        setCheckMode(false);
                        setDeleteMode(false);
                    }
                    updateEmptyView(true);
                    setFooterVisible(false);
                    return;
                }
                this.adapter.clear();
                setFooterVisible(true);
                getLoaderManager().restartLoader(0, null, this);
                return;
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.info(TAG, e.getMessage());
                }
                return;
            }
        }
        // Rows are appended to whatever the adapter already holds. Most callers clear the adapter
        // before restarting the loader, so a load usually starts from an empty list.
        updateEmptyView(false);
        setFooterVisible(false);
        this.adapter.addItems(data);
    }

    @Override
    public void onLoaderReset(Loader<List<TalkRoom>> loader) {
    }

    /**
     * Starts the first load once the host activity exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadData();
    }

    /**
     * checkRoomInfo runs before the load so its database changes show in the loaded list. Setting
     * the search text to empty goes through searchTextWatcher, which calls resetSearch and
     * restarts the loader. searchLayout is non-null only after onCreateView.
     */
    @Override
    protected void reloadData() {
        checkRoomInfo();
        getLoaderManager().initLoader(0, null, this);
        if (this.searchLayout != null) {
            this.searchEditText.setText("");
            this.searchEditText.clearFocus();
        }
    }

    /**
     * The delete icon toggles delete mode. The two timeline buttons ask a TalkRoomSwitchFragment
     * parent to switch tabs. The plus icon and the empty-view button open the new-room menu. The
     * color icon enters check mode unless delete mode is on. The clear button leaves search.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.talk_delete_icon) {
            if (this.adapter.isDeleteMode()) {
                setDeleteMode(false);
            } else {
                setDeleteMode(true);
            }
        } else if (v.getId() == R.id.talk_timeline) {
            if (getParentFragment() != null && (getParentFragment() instanceof TalkRoomSwitchFragment)) {
                ((TalkRoomSwitchFragment) getParentFragment()).showTalkTab(true);
            }
        } else if (v.getId() == R.id.talk_meeting_timeline) {
            if (getParentFragment() != null && (getParentFragment() instanceof TalkRoomSwitchFragment)) {
                ((TalkRoomSwitchFragment) getParentFragment()).showMemberTab(true);
            }
        } else if (v.getId() == R.id.talk_plus_icon || v.getId() == R.id.empty_btn) {
            // The new-room menu lists the my-talk choice only when no my-talk room exists, and a
            // third entry only when debugFlagV is set. finalIsMyTalk decides the index mapping.
            // Without a my-talk room, index 0 opens my-talk, 1 opens OrganizationCheckActivity
            // with IS_TIMESET false, and 2 opens it with IS_TIMESET true.
            hideKeyboard();
            String title = this.context.getResources().getString(R.string.talk_room_type_general_conversation_title);
            boolean isMyTalk = hasMyTalkRoom();
            String[] itemsInSecret;
            if (AppConfig.debugFlagV) {
                if (isMyTalk) {
                    itemsInSecret = new String[]{this.context.getResources().getString(R.string.talk_room_type_general_conversation_content), this.context.getResources().getString(R.string.talk_room_type_security_conversation_content)};
                } else {
                    itemsInSecret = new String[]{this.context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content), this.context.getResources().getString(R.string.talk_room_type_general_conversation_content), this.context.getResources().getString(R.string.talk_room_type_security_conversation_content)};
                }
            } else if (isMyTalk) {
                itemsInSecret = new String[]{this.context.getResources().getString(R.string.talk_room_type_general_conversation_content)};
            } else {
                itemsInSecret = new String[]{this.context.getResources().getString(R.string.talk_room_type_mytalk_conversation_content), this.context.getResources().getString(R.string.talk_room_type_general_conversation_content)};
            }
            final boolean finalIsMyTalk = isMyTalk;
            this.dialogManager.showListDialog(itemsInSecret, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View view, int i, Object item) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                    if (finalIsMyTalk) {
                        if (i == 0) {
                            TalkRoomFragment4.this.openOrganizationCheck(false);
                        } else if (i == 1) {
                            TalkRoomFragment4.this.openOrganizationCheck(true);
                        }
                    } else if (i == 0) {
                        TalkRoomFragment4.this.openMyTalk();
                    } else if (i == 1) {
                        TalkRoomFragment4.this.openOrganizationCheck(false);
                    } else if (i == 2) {
                        TalkRoomFragment4.this.openOrganizationCheck(true);
                    }
                }
            }, title, this.context.getResources().getString(R.string.cancel), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TalkRoomFragment4.this.setMenuShowing(false);
                }
            });
            setMenuShowing(true);
        } else if (v.getId() == R.id.talk_color_icon) {
            if (!this.adapter.isDeleteMode()) {
                setCheckMode(true);
                // Rows are made uncheckable along with entering check mode. setCheckMode(false)
                // makes them checkable again.
                this.adapter.setCheckable(false);
            }
        } else if (v.getId() == R.id.search_clear_btn) {
            clearSearch();
        }
    }

    public TalkRoom getSelectedRoom() {
        return this.selectedRoom;
    }

    /**
     * Needs the view to exist, because searchEditText is set in onCreateView.
     */
    public void hideKeyboard() {
        this.searchEditText.hideKeyboard();
    }

    /**
     * Any arguments bundle makes the fragment non-editable. The check mode, select type and room
     * then come from the bundle, defaulting to false, -1 and null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.isEditable = false;
            this.isCheckMode = getArguments().getBoolean("IS_CHECK_MODE", false);
            this.roomSelectType = getArguments().getShort("ROOM_SELECT_TYPE", (short) -1);
            this.roomArg = (TalkRoom) getArguments().getParcelable("ROOM_INFO");
        }
    }

    /**
     * Resets the shared totalNum to 0. The image loader is stopped only when the instance state
     * was never saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        totalNum = 0;
        if (!this.isStateSaved) {
            this.imageLoader.stop();
        }
    }

    /**
     * Marks that state was saved, so onDestroy leaves the shared image loader running.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.isStateSaved = true;
    }

    /**
     * Builds the view and the adapter and returns the inflated layout. The adapter receives the
     * current mode flags, so a fragment opened in check mode starts with selection on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        updateTitleLayout();
        View fragmentView = inflater.inflate(R.layout.talk_room_fragment, container, false);
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_default).showImageForEmptyUri(R.drawable.thumb_list_default).showImageOnFail(R.drawable.thumb_list_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        this.noSearchLayout = fragmentView.findViewById(R.id.no_search_layout);
        this.searchLayout = fragmentView.findViewById(R.id.search_layout);
        this.searchLayout.setVisibility(View.GONE);
        this.searchEditText = (CustomEditText) fragmentView.findViewById(R.id.search_text);
        // IME option 6 is the Done action, and the editor listener below answers it by hiding the
        // keyboard.
        this.searchEditText.setImeOptions(6);
        this.searchEditText.setHint(R.string.talk_room_name_search_hint);
        this.searchEditText.setBackListener(new CustomEditText.OnBackListener() {
            @Override
            public void onBack() {
            }
        });
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case 6:
                        TalkRoomFragment4.this.hideKeyboard();
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.searchClearButton = (Button) fragmentView.findViewById(R.id.search_clear_btn);
        this.searchClearButton.setOnClickListener(this);
        this.searchEditText.addTextChangedListener(this.searchTextWatcher);
        this.searchClearButton.setVisibility(View.INVISIBLE);
        // The footer is inflated with its loading spinner visible and a loading label.
        // setFooterVisible later adds it to the list or removes it.
        this.footerView = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.footerview_loading_layout, null);
        this.footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        ((TextView) this.footerView.findViewById(R.id.label_text)).setText(R.string.loading);
        this.mainTabEmptyLayout = fragmentView.findViewById(R.id.main_tab_empty_layout);
        fragmentView.findViewById(R.id.empty_btn).setOnClickListener(this);
        this.commonEmptyLayout = fragmentView.findViewById(R.id.common_empty_layout);
        setFooterVisible(true);
        setMenuShowing(false);
        this.adapter = new RoomListAdapter(this.appContext, this.imageLoader, this.imageOptions, this.itemClickListener);
        this.adapter.setSelectMode(this.isCheckMode);
        this.adapter.setDeleteMode(this.isDeleteMode);
        // Rows are checkable only when the inbox header is not shown.
        this.adapter.setCheckable(!this.showInboxHeader);
        this.adapter.setPendingSelection(this.roomSelectType);
        this.adapter.setCheckBoxHidden(this.isResponseMode);
        this.listView = (ListView) fragmentView.findViewById(R.id.listview);
        // The footer is added here directly, because the setFooterVisible call above found
        // listView still null and did nothing.
        this.listView.addFooterView(this.footerView, null, false);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnTouchListener(this);
        // The long-press menu is registered only for editable fragments. updateEditControls later
        // removes and restores it as modes change.
        if (this.isEditable) {
            this.listView.setOnItemLongClickListener(this);
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setDivider(null);
        if (this.showInboxHeader) {
            this.listView.addHeaderView(createInboxHeader());
        }

        return fragmentView;
    }

    /**
     * Both branches clear the adapter selection and selectedRoom. Turning the mode on hides the
     * keyboard, and turning it off makes rows checkable again. updateEditControls then refreshes
     * the title icons and the long-press listener.
     */
    private void setCheckMode(boolean isCheckMode) {
        this.isCheckMode = isCheckMode;
        if (isCheckMode) {
            hideKeyboard();
            this.adapter.setSelectMode(this.isCheckMode);
            this.adapter.setSelectedRoomId(-1);
        } else {
            this.adapter.setSelectMode(isCheckMode);
            this.adapter.setSelectedRoomId(-1);
            this.adapter.setCheckable(true);
        }
        this.selectedRoom = null;
        updateEditControls();
    }

    /**
     * Passes the flag to the adapter and hides the keyboard when entering the mode.
     * updateEditControls then refreshes the title icons.
     */
    private void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            hideKeyboard();
            this.adapter.setDeleteMode(this.isDeleteMode);
        } else {
            this.adapter.setDeleteMode(isDeleteMode);
        }
        updateEditControls();
    }

    /**
     * With isEmpty true, the list is hidden and one empty layout is shown. An editable fragment
     * outside search shows the main-tab layout, a non-editable one the common layout, and search
     * mode the no-result layout with the search bar kept visible. Editable fragments also disable
     * the delete and color icons. With isEmpty false, the list and search bar show, every empty
     * layout hides, and an editable fragment enables its three icons only outside delete and
     * select mode.
     */
    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            if (isSearchMode) {
                this.searchLayout.setVisibility(View.VISIBLE);
            } else {
                this.searchLayout.setVisibility(View.GONE);
            }
            this.listView.setVisibility(View.GONE);
            if (this.isEditable) {
                if (!isSearchMode) {
                    this.mainTabEmptyLayout.setVisibility(View.VISIBLE);
                    this.commonEmptyLayout.setVisibility(View.GONE);
                    this.plusIcon.setEnabled(true);
                } else {
                    this.noSearchLayout.setVisibility(View.VISIBLE);
                }
                this.deleteIcon.setEnabled(false);
                this.colorIcon.setEnabled(false);
            } else if (!isSearchMode) {
                this.mainTabEmptyLayout.setVisibility(View.GONE);
                this.commonEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                this.noSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.searchLayout.setVisibility(View.VISIBLE);
            if (this.isEditable) {
                if (!this.adapter.isDeleteMode() && !this.adapter.isSelectMode()) {
                    this.plusIcon.setEnabled(true);
                    this.deleteIcon.setEnabled(true);
                    this.colorIcon.setEnabled(true);
                } else {
                    this.plusIcon.setEnabled(false);
                    this.deleteIcon.setEnabled(false);
                    this.colorIcon.setEnabled(false);
                }
            }
            this.listView.setVisibility(View.VISIBLE);
            this.mainTabEmptyLayout.setVisibility(View.GONE);
            this.commonEmptyLayout.setVisibility(View.GONE);
            this.noSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most one footer: it is added only when the list has none and removed only when it
     * has exactly one. Repeated calls with the same value therefore change nothing. Before
     * onCreateView sets listView, calls do nothing.
     */
    private void setFooterVisible(boolean isVisible) {
        if (isVisible) {
            if (this.listView != null && this.listView.getFooterViewsCount() == 0) {
                this.footerView.setVisibility(View.VISIBLE);
                this.listView.addFooterView(this.footerView);
            }
            return;
        }
        if (this.listView != null && this.listView.getFooterViewsCount() == 1) {
            this.footerView.setVisibility(View.GONE);
            this.listView.removeFooterView(this.footerView);
        }
    }

    /**
     * Applies only to editable fragments. Check or delete mode removes the long-press listener and
     * disables all three title icons, and leaving both modes restores them.
     */
    private void updateEditControls() {
        if (this.isEditable) {
            if (this.isCheckMode || this.isDeleteMode) {
                this.listView.setOnItemLongClickListener(null);
                this.deleteIcon.setEnabled(false);
                this.plusIcon.setEnabled(false);
                this.colorIcon.setEnabled(false);
                return;
            }

            this.listView.setOnItemLongClickListener(this);
            this.deleteIcon.setEnabled(true);
            this.plusIcon.setEnabled(true);
            this.colorIcon.setEnabled(true);
        }
    }

    /**
     * Opens the color dialog for selectedRoom. Choosing the RGB_FFFFFFFF color clears the color
     * flag, and any other color sets it. The chosen resource is saved to the database and copied
     * onto the listed row. A null choice, a save, a failed save and a cancel all end with check
     * mode off, which also clears selectedRoom.
     */
    final void showColorPicker() {
        new ColorSelectDialog(this.appContext, this.selectedRoom) {
            @Override
            protected void onColorConfirmed(TalkRoom room, ColorItem colorItem) {
                if (colorItem == null) {
                    TalkRoomFragment4.this.setCheckMode(false);
                    return;
                }
                try {
                    RoomOption alarmOption = room.alarmOption;
                    if (colorItem.getColorResId() == R.color.RGB_FFFFFFFF) {
                        alarmOption.setColor(false);
                    } else {
                        alarmOption.setColor(true);
                    }
                    alarmOption.setColorResource(colorItem.getColorResId());
                    room.alarmOption = alarmOption;
                    TalkDAOFactory.modifyRoomInfo(TalkRoomFragment4.this.context, room, room.roomId, myUserId);
                    TalkRoomFragment4.this.updateRoomInfo(room.roomId, room);
                } catch (DbException e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    } else {
                        Logger.info(TalkRoomFragment4.TAG, e.getMessage());
                    }
                } finally {
                    TalkRoomFragment4.this.setCheckMode(false);
                }
            }

            @Override
            protected void onColorCancelled() {
                TalkRoomFragment4.this.setCheckMode(false);
            }
        }.show();
    }

    /**
     * In response mode, the chosen room is added to the launching intent, returned with result -1,
     * which is RESULT_OK, and the activity finishes. Otherwise, with TALK_TID 0 and neither
     * TALK_TIDS nor TALK_FILE present, the next screen is ScheduleEditorActivity with the entry
     * type, defaulting to 1. Any of those extras present opens TalkConversationActivity instead.
     * Both screens receive the forwarded extras and the room, and this activity finishes.
     */
    private void selectRoom(TalkRoom room) {
        Intent intent = getActivity().getIntent();
        if (intent.getBooleanExtra("IS_RESPONSE_MODE", false)) {
            intent.putExtra("ROOM_INFO", room);
            getActivity().setResult(-1, intent);
            getActivity().finish();
            return;
        }
        boolean isInitialization = intent.getBooleanExtra("IS_INITIALIZATION", true);
        int talkTid = intent.getIntExtra("TALK_TID", 0);
        short scheduleEntryType = intent.getShortExtra("SCHEDULE_ENTRY_TYPE", (short) 1);
        Intent nextIntent;
        if (talkTid == 0 && !getActivity().getIntent().hasExtra("TALK_TIDS")
                && !getActivity().getIntent().hasExtra("TALK_FILE")) {
            nextIntent = new Intent(this.context, ScheduleEditorActivity.class);
            nextIntent.putExtra("SCHEDULE_ENTRY_TYPE", scheduleEntryType);
        } else {
            nextIntent = new Intent(this.context, TalkConversationActivity.class);
        }
        nextIntent.setFlags(335544320);
        nextIntent.putExtra("IS_INITIALIZATION", isInitialization);
        nextIntent.putExtra("TALK_TID", talkTid);
        nextIntent.putIntegerArrayListExtra("TALK_TIDS", getActivity().getIntent().getIntegerArrayListExtra("TALK_TIDS"));
        nextIntent.putExtra("TALK_FILE", (Parcelable) getActivity().getIntent().getParcelableExtra("TALK_FILE"));
        nextIntent.putExtra("ROOM_INFO", room);
        nextIntent.putExtra("IS_MYTALK", room.isMyTalkRoom());
        startActivity(nextIntent);
        getActivity().finish();
    }

    /**
     * With the inbox header shown, positions are shifted by the header count. With one header, the
     * header row maps to -1 and the first room to 0.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.isResponseMode) {
            selectRoom(this.adapter.getItem(this.showInboxHeader ? position - this.listView.getHeaderViewsCount() : position));
        } else if (this.adapter.getCount() <= 0) {
        } else {
            if (this.showInboxHeader) {
                position -= this.listView.getHeaderViewsCount();
                // If the header was unchecked, the adapter selection is cleared first, and then
                // the header checkbox is toggled. When it ends up checked, selectedRoom becomes a
                // placeholder room with id 999 and event 1049904 is posted.
                if (position == -1) {
                    if (!((CheckBox) view.findViewById(R.id.checkBox)).isChecked()) {
                        this.adapter.setSelectedRoomId(-1);
                    }
                    ((CheckBox) this.inboxHeaderView.findViewById(R.id.checkBox)).setChecked(!((CheckBox) this.inboxHeaderView.findViewById(R.id.checkBox)).isChecked());
                    if (((CheckBox) this.inboxHeaderView.findViewById(R.id.checkBox)).isChecked()) {
                        this.selectedRoom = new TalkRoom();
                        this.selectedRoom.roomId = 999;
                        EventBus.post(1049904, 0, 0, null, null);
                    }
                    return;
                } else if (!((RadioButton) view.findViewById(R.id.checkBox)).isEnabled()) {
                    return;
                } else {
                    ((CheckBox) this.inboxHeaderView.findViewById(R.id.checkBox)).setChecked(false);
                }
            }
            TalkRoom clicked = this.adapter.getItem(position);
            if (clicked == null) {
                return;
            }
            // Tapping the selected row deselects it and posts 1049905, and tapping another row
            // selects it and posts 1049904. Either way the row becomes selectedRoom, and an
            // editable fragment opens the color picker for it. A disabled radio button ignores the
            // tap.
            if (this.isCheckMode) {
                RadioButton cb = (RadioButton) view.findViewById(R.id.checkBox);
                if (cb.isEnabled()) {
                    if (this.adapter.getSelectedRoomId() == clicked.roomId) {
                        cb.setChecked(false);
                        this.adapter.setSelectedRoomId(-1);
                        EventBus.post(1049905, 0, 0, null, null);
                    } else {
                        this.adapter.setSelectedRoomId(clicked.roomId);
                        EventBus.post(1049904, 0, 0, null, null);
                    }
                    this.selectedRoom = clicked;
                    if (this.isEditable) {
                        showColorPicker();
                        return;
                    }
                    return;
                }
                return;
            } else if (this.isDeleteMode) {
                return;
            } else {
                // Search is left before the room opens. The conversation gets a fresh copy of the
                // room from the database, and if that read fails for any reason, the listed row is
                // sent instead.
                if (isSearchMode) {
                    clearSearch();
                }
                try {
                    Intent intent = new Intent(this.context, TalkConversationActivity.class);
                    intent.putExtra("IS_MYTALK", clicked.isMyTalkRoom());
                    intent.putExtra("ROOM_INFO", TalkDAOFactory.getRoomInfo2(getContext(), clicked.roomId, myUserId));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(this.context, TalkConversationActivity.class);
                    intent.putExtra("IS_MYTALK", clicked.isMyTalkRoom());
                    intent.putExtra("ROOM_INFO", clicked);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A null row returns false, so the long press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        TalkRoom item = this.adapter.getItem(position);
        if (item == null) {
            return false;
        }
        showRoomMenu(position, item);
        return true;
    }

    /**
     * Action 0 is the touch-down. A touch on the search box focuses it and shows the keyboard, and
     * a touch on any other view hides the keyboard. Returning false leaves the touch for normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            if (v.getId() == R.id.search_text) {
                this.searchEditText.requestFocus();
                this.searchEditText.showKeyboard();
            } else {
                hideKeyboard();
            }
        }
        return false;
    }

    /**
     * Each visibility change reapplies the title bar through updateTitleLayout.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " + isAdded());
        updateTitleLayout();
    }

    /**
     * Back-key handler that returns true when it used the press. In order, it tries to dismiss an
     * open dialog, clear focused search text longer than 2 characters, leave delete mode, leave
     * select mode, clear the search text, and finally clear the menu flag. For example, focused
     * text "abc" is cleared, while "ab" falls through to the later steps. Leaving delete or select
     * mode also leaves search.
     */
    @Override
    public boolean isActive() {
        Logger.info(TAG, "onKey ROOM");
        if (this.dialogManager.isShowing()) {
            this.dialogManager.dismiss();
            return true;
        } else if (this.searchEditText.getText().length() > 2 && this.searchEditText.isFocused()) {
            this.searchEditText.setText("");
            this.searchEditText.clearFocus();
            return true;
        } else if (this.isEditable && this.adapter.isDeleteMode()) {
            setDeleteMode(false);
            if (isSearchMode) {
                clearSearch();
            }
            return true;
        } else if (this.isEditable && this.adapter.isSelectMode()) {
            setCheckMode(false);
            if (isSearchMode) {
                clearSearch();
            }
            return true;
        } else if (isSearchMode) {
            this.searchEditText.setText("");
            return true;
        } else if (!isMenuShowing()) {
            return false;
        } else {
            setMenuShowing(false);
            return true;
        }
    }

    public void setSelectedRoom(TalkRoom selectedRoom) {
        this.selectedRoom = selectedRoom;
    }

    /**
     * Handles taps on views inside a row. Only the delete button acts.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TalkRoomFragment4.this.hideKeyboard();
            if (TalkRoomFragment4.this.adapter.getCount() <= 0) {
                return;
            }
            // The tag must hold the row's Integer position. A position at or past the end of the
            // list is ignored.
            int position = (Integer) view.getTag();
            if (position >= TalkRoomFragment4.this.adapter.getCount()) {
                return;
            }
            TalkRoom room = TalkRoomFragment4.this.adapter.getItem(position);
            if (room == null) {
                return;
            }
            if (view.getId() == R.id.delete_button) {
                // Rooms whose messageCount equals myUserId show a confirm dialog before
                // exitRoom; all other rooms exit at once.
                if (room.messageCount == myUserId) {
                    TalkRoomFragment4.this.dialogManager.showConfirmDialog(
                            TalkRoomFragment4.this.context.getResources().getString(R.string.talk_delete_dialog_message),
                            TalkRoomFragment4.this.context.getResources().getString(R.string.talk_exit_dialog_expatiation_message),
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    TalkRoomFragment4.this.exitRoom(position, room);
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                } else {
                    TalkRoomFragment4.this.exitRoom(position, room);
                }
            }
        }
    };

    /**
     * Only afterTextChanged acts. Any text shows the clear button, and minSearchLength or more
     * characters start a search and remove the inbox header. Empty text resets search and puts the
     * header back when it is enabled and missing. A single character neither starts nor ends a
     * search.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TalkRoomFragment4.this.searchEditText.getText().length() > 0) {
                TalkRoomFragment4.this.searchClearButton.setVisibility(0);
                if (TalkRoomFragment4.this.searchEditText.getText().length() >= TalkRoomFragment4.minSearchLength) {
                    TalkRoomFragment4.this.startSearch();
                    if (TalkRoomFragment4.this.inboxHeaderView != null) {
                        TalkRoomFragment4.this.listView.removeHeaderView(TalkRoomFragment4.this.inboxHeaderView);
                        TalkRoomFragment4.this.inboxHeaderView = null;
                    }
                }
            } else {
                TalkRoomFragment4.this.resetSearch();
                if (TalkRoomFragment4.this.showInboxHeader && TalkRoomFragment4.this.listView.getHeaderViewsCount() == 0) {
                    TalkRoomFragment4.this.listView.addHeaderView(TalkRoomFragment4.this.createInboxHeader());
                }
            }
        }
    };

    /**
     * Search mode is turned off before the text is cleared. The watcher's resetSearch, which
     * setText("") triggers, therefore runs with the mode already off, and the list is then cleared
     * and reloaded.
     */
    private void clearSearch() {
        isSearchMode = false;
        hideKeyboard();
        this.searchEditText.setText("");
        this.searchClearButton.setVisibility(View.INVISIBLE);
        this.adapter.clear();
        setFooterVisible(true);
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Inflates a new header on every call and keeps it in inboxHeaderView so a search can remove
     * it. Tapping it selects a placeholder room with id -888 through selectRoom.
     */
    private View createInboxHeader() {
        this.inboxHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.inbox_all_listitem, null, false);
        this.inboxHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TalkRoomFragment4.this.selectedRoom = new TalkRoom();
                TalkRoomFragment4.this.selectedRoom.roomId = -888;
                TalkRoomFragment4.this.selectRoom(TalkRoomFragment4.this.selectedRoom);
            }
        });
        return this.inboxHeaderView;
    }

    /**
     * Loads the room list on a background thread and caches the last result so that starting again
     * redelivers it. filterHidden is the fragment's check mode when the loader was built. A
     * DbException yields a null list. publishRooms is an empty hook called for lists that are
     * being replaced or dropped.
     */
    private static class RoomListLoader extends AsyncTaskLoader<List<TalkRoom>> {
        List<TalkRoom> loadedRooms;
        Context context;
        boolean filterHidden;

        public RoomListLoader(Context context, boolean isFilter) {
            super(context);
            this.context = context;
            this.filterHidden = isFilter;
        }

        /**
         * A list arriving after reset goes straight to publishRooms. Otherwise the new list
         * becomes the cache, it is delivered only while the loader is started, and the list it
         * replaced is passed to publishRooms.
         */
        @Override
        public void deliverResult(List<TalkRoom> apps) {
            if (isReset() && apps != null) {
                publishRooms(apps);
            }
            List<TalkRoom> oldRooms = this.loadedRooms;
            this.loadedRooms = apps;
            if (isStarted()) {
                super.deliverResult(apps);
            }
            if (oldRooms != null) {
                publishRooms(oldRooms);
            }
        }

        @Override
        public List<TalkRoom> loadInBackground() {
            List<TalkRoom> rooms = null;
            try {
                // totalNum is written from the background thread before the list is read. With
                // debugFlagU and filterHidden, only rows whose sortOrder is 1 are kept, and the
                // count drops by the removed rows, so 20 rooms with 5 removed leaves 15.
                TalkRoomFragment4.totalNum = TalkDAOFactory.getRoomTotalCountByType(this.context, myUserId);
                rooms = TalkDAOFactory.getRoomList2(this.context, myUserId, TalkRoomFragment4.isSearchMode);
                List<TalkRoom> removeList = new ArrayList<>();
                if (AppConfig.debugFlagU && this.filterHidden && rooms != null) {
                    for (TalkRoom room : rooms) {
                        if (room.sortOrder != 1) {
                            removeList.add(room);
                        }
                    }
                    TalkRoomFragment4.totalNum -= removeList.size();
                    rooms.removeAll(removeList);
                }
            } catch (DbException e) {
                if (Logger.isDebug()) {
                    e.printStackTrace();
                } else {
                    Logger.info(TalkRoomFragment4.TAG, e.getMessage());
                }
            }
            return rooms;
        }

        @Override
        public void onCanceled(List<TalkRoom> apps) {
            super.onCanceled(apps);
            publishRooms(apps);
        }

        /**
         * Stops any running load and drops the cached list, so the next start loads from the
         * database.
         */
        @Override
        protected void onReset() {
            super.onReset();
            onStopLoading();
            if (this.loadedRooms != null) {
                publishRooms(this.loadedRooms);
                this.loadedRooms = null;
            }
        }

        /**
         * A cached list is redelivered at once. A new load runs when the content was flagged as
         * changed or nothing is cached yet.
         */
        @Override
        protected void onStartLoading() {
            if (this.loadedRooms != null) {
                deliverResult(this.loadedRooms);
            }
            if (takeContentChanged() || this.loadedRooms == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        protected void publishRooms(List<TalkRoom> rooms) {
        }
    }
}
