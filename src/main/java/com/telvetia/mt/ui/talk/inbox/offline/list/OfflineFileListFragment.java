/*
 * Shows a group's files in an expandable list, grouped by the day each entry was delivered, and
 * loads them 30 at a time from the inbox data source. Scrolling near the end calls loadMore, and
 * after each page a one-shot pre-draw check also calls it when the rows don't fill the screen.
 * Server delete events and user deletions both remove matching entries from the adapter's key list
 * and key-to-children map, which this class edits in place, and then refresh the adapter. The
 * fragment needs arguments holding GROUP_ID and INBOX_TYPE, and a host activity that implements
 * ListActivityCallback. Subclasses supply the adapter, item updates and the action bar refresh.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.InboxHandler;
import com.telvetia.mt.ui.talk.inbox.action.source.DataSource2;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableAdapter;
import com.telvetia.mt.utils.BackgroundTask;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class OfflineFileListFragment extends BaseFragment implements OfflineListContract.ListHost {
    private static final String TAG = OfflineFileListFragment.class.getSimpleName();

    /**
     * Group whose files are listed; onServerEvent compares it with each event's group id.
     */
    protected int groupId;
    /**
     * Value 3 sends paging through loadFiles and loadMembers; any other value is passed to
     * searchList as the file type.
     */
    protected int fileType = 1;
    /**
     * Any inbox type other than TALK marks the list complete after its first page.
     */
    protected InboxCategory inboxType;

    protected InboxHandler inboxManager;
    protected DataSource2 inboxLoader;

    protected OfflineListContract.ListActivityCallback listener;

    /**
     * Formats the day key that names each group; timestampFormat parses the raw 17-digit
     * timestamps (year down to milliseconds) before they are turned into this key.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * loading blocks a second request while one is in flight; lastItem becomes true once no
     * further page is expected, and loadMore then does nothing.
     */
    private boolean loading = false;
    private boolean lastItem = false;
    /**
     * Flat list of every loaded entry across all groups, scanned when a server delete event
     * arrives.
     */
    protected List<ListItem> items = new ArrayList<>();
    /**
     * Ids the user has asked to delete; server delete events skip these ids, so deleteItems
     * removes them instead of the event handler.
     */
    protected List<Integer> deletingIds = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ListActivityCallback.
        listener = (OfflineListContract.ListActivityCallback) activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.inbox_offline_file_list_layout, container, false);

        // getArguments() must be non-null here, or view creation fails with a
        // NullPointerException.
        groupId = getArguments().getInt("GROUP_ID");
        inboxType = (InboxCategory) getArguments().getSerializable("INBOX_TYPE");
        inboxManager = InboxHandler.create(getContext(), inboxType);
        inboxLoader = inboxManager.getDataManager();
        fileType = getArguments().getInt("FILE_TYPE", 1);

        ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.list);

        // Returning true consumes every group click, so tapping a day header never collapses or
        // expands it.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parentView, final View v, int groupPosition, final long id) {
                return true;
            }
        });
        listView.setAdapter((ExpandableListAdapter) getAdapter());
        // The footer is added to the list, so totalItemCount in onScroll counts it as well.
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.empty_footer, null, false);
        listView.addFooterView(loadingView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.debug(TAG, "onScroll, ------------------------------- isLoading : " + loading + ", isLastItem : " + lastItem);
                Logger.debug(TAG, "onScroll, firstVisibleItem : " + firstVisibleItem);
                Logger.debug(TAG, "onScroll, visibleItemCount : " + visibleItemCount);
                Logger.debug(TAG, "onScroll, totalItemCount : " + totalItemCount);
                // Skips the calls made before layout, when nothing is visible yet.
                if (firstVisibleItem == 0 && visibleItemCount == 0)
                    return;
                // Loads the next page once the last visible row is within two rows of the end.
                // With 30 rows in total, rows 20 to 27 visible (20+8=28) do not trigger it, while
                // rows 21 to 28 (21+8=29 > 28) do.
                if ((firstVisibleItem + visibleItemCount) > (totalItemCount - 2)) {
                    loadMore();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, because setEmptyVisible and the success callbacks look views
        // up through getView().
        loadInitial();
    }

    /**
     * Hides the empty state and requests the first page with no cursor. If the request throws
     * synchronously, the empty state is shown instead.
     */
    protected void loadInitial() {
        try {
            setEmptyVisible(false);
            loadMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
            setEmptyVisible(true);
        }
    }

    abstract protected SelectableAdapter getAdapter();

    /**
     * The local lastItem shadows the field: it is the adapter's final entry, and its label is the
     * paging cursor for the next request.
     */
    private void loadMore() {
        if (loading || lastItem) {
            return;
        }
        ListItem lastItem = getAdapter().getLastItem();
        loadMessages(lastItem);
    }

    private void loadMessages(ListItem lastItem) {
        // File type 3 pages through talk messages rather than attachments, but the grouping and
        // paging state are the same.
        if (fileType == 3) {
            loadFiles(lastItem);
            return;
        }

        loading = true;
        // The cursor is the last entry's label, which is its delivery time as a string; the first
        // page uses an empty string.
        String lastValue = (lastItem != null) ? lastItem.label : "";
        inboxLoader.searchList(groupId, fileType, lastValue, 30, new ResultCallback<List<AttachFile>>() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void onSuccess(List<AttachFile> list) {
                // These are the adapter's own collections and are changed in place, so the
                // notifyDataSetChanged below is what makes new rows appear.
                List<String> groupKeys = getAdapter().getGroupKeys();
                LinkedHashMap<String, List<ListItem>> groupChildrenMap = getAdapter().getGroupChildrenMap();

                for (AttachFile item : list) {
                    Logger.debug(TAG, "onSuccess, item : " + item.getOriginFileName() + ", date : " + item.getDeliveryTime());
                    String key = "";
                    try {
                        // The delivery time is turned into a string and parsed as a full
                        // timestamp; an entry that doesn't parse is skipped and joins no group.
                        key = dateFormat.format(timestampFormat.parse(item.getDeliveryTime() + ""));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // New day keys are appended in the order results arrive, so group order
                    // follows the server's order.
                    if (groupKeys.indexOf(key) == -1) {
                        groupKeys.add(key);
                    }
                    if (groupChildrenMap.get(key) == null) {
                        groupChildrenMap.put(key, new ArrayList<ListItem>());
                    }
                    List<ListItem> itemList = groupChildrenMap.get(key);
                    ListItem listItem = new ListItem(item, item.getDeliveryTime() + "");

                    itemList.add(listItem);
                    items.add(listItem);
                }

                // An empty page ends paging. A non-empty page only refreshes the adapter, and the
                // pre-draw check below may then ask for more.
                if (list.size() > 0) {
                    getAdapter().notifyDataSetChanged();
                } else {
                    OfflineFileListFragment.this.lastItem = true;
                }
                if (inboxType != InboxCategory.TALK) {
                    OfflineFileListFragment.this.lastItem = true;
                }
                OfflineFileListFragment.this.loading = false;
                // The paging state has already been reset above, so it stays correct even when the
                // view has been destroyed before the callback.
                if (getView() == null) {
                    return;
                }

                // Only turns the empty state on; loadInitial is where it is turned off.
                if (groupKeys.size() == 0) {
                    setEmptyVisible(true);
                }

                ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.list);
                // If the last row ends above the list's bottom edge, the content doesn't fill the
                // screen, so no scroll can reach the threshold; loadMore is called directly. The
                // listener removes itself so that it runs once per page, and returning false
                // cancels only the current draw pass.
                listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (listView.getChildCount() > 0) {
                            View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                            Logger.debug(TAG, "onPreDraw, last view bottom : " + lastChild.getBottom() + ", listview height : " + listView.getHeight());
                            if (lastChild.getBottom() < listView.getHeight()) {
                                loadMore();
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                OfflineFileListFragment.this.loading = false;
                // Shows the empty state on failure only when nothing has loaded yet; rows already
                // shown stay.
                if (getView() != null && getAdapter().getGroupCount() == 0) {
                    setEmptyVisible(true);
                }
            }
        });
    }

    /**
     * Same flow as loadMessages, but it pages TalkMessage results from loadMembers and groups them
     * by their timestamp field. The formatters are created per callback instead of using the
     * shared fields.
     */
    private void loadFiles(ListItem lastItem) {
        loading = true;
        String lastValue = (lastItem != null) ? lastItem.label + "" : "";
        inboxLoader.loadMembers(groupId, lastValue, 30, new ResultCallback<List<TalkMessage>>() {
            @Override
            public void onSuccess(List<TalkMessage> list) {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                @SuppressLint("SimpleDateFormat") SimpleDateFormat tf = new SimpleDateFormat("yyyyMMddHHmmssSSS");

                List<String> groupKeys = getAdapter().getGroupKeys();
                LinkedHashMap<String, List<ListItem>> groupChildrenMap = getAdapter().getGroupChildrenMap();

                for (TalkMessage item : list) {
                    Logger.debug(TAG, "onSuccess, item : " + item.hostTitle + ", date : " + item.timestamp);
                    String key = "";
                    try {
                        key = df.format(tf.parse(item.timestamp + ""));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (groupKeys.indexOf(key) == -1) {
                        groupKeys.add(key);
                    }
                    if (groupChildrenMap.get(key) == null) {
                        groupChildrenMap.put(key, new ArrayList<ListItem>());
                    }
                    List<ListItem> itemList = groupChildrenMap.get(key);
                    ListItem listItem = new ListItem(item, item.timestamp + "");

                    itemList.add(listItem);
                    items.add(listItem);
                }

                if (list.size() > 0) {
                    getAdapter().notifyDataSetChanged();
                } else {
                    OfflineFileListFragment.this.lastItem = true;
                }
                if (inboxType != InboxCategory.TALK) {
                    OfflineFileListFragment.this.lastItem = true;
                }
                OfflineFileListFragment.this.loading = false;
                if (getView() == null) {
                    return;
                }

                if (groupKeys.size() == 0) {
                    setEmptyVisible(true);
                }

                ExpandableListView listView = (ExpandableListView) getView().findViewById(R.id.list);
                listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (listView.getChildCount() > 0) {
                            View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                            Logger.debug(TAG, "onPreDraw, last view bottom : " + lastChild.getBottom() + ", listview height : " + listView.getHeight());
                            if (lastChild.getBottom() < listView.getHeight()) {
                                loadMore();
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                OfflineFileListFragment.this.loading = false;
                if (getView() != null && getAdapter().getGroupCount() == 0) {
                    setEmptyVisible(true);
                }
            }
        });
    }

    /**
     * Removes, in the background task's result callback, each grouped item whose talk id is in deleteIdList, drops
     * groups left empty, then reports true. Matched ids are removed from deleteIdList, so each id
     * removes only the first matching item and the caller's list is consumed.
     */
    private void removeEntries(final List<Integer> deleteIdList, final ResultCallback<Boolean> callback) {
        BackgroundTask<Boolean> task = new BackgroundTask<Boolean>();
        task.runInBackground(new BackgroundTask.Task<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        }).then(new BackgroundTask.Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                LinkedHashMap<String, List<ListItem>> groupMap = getAdapter().getGroupChildrenMap();
                List<String> removeKeys = new ArrayList<String>();
                // Empty groups are only collected while the key set is iterated and are removed
                // after the loop, because removing them from groupMap inside the loop would break
                // the iteration.
                for (Object key : groupMap.keySet()) {
                    List<ListItem> childList = groupMap.get(key);
                    List<ListItem> removeList = new ArrayList<>();
                    for (ListItem item : childList) {
                        final int talkId;
                        if (item.value instanceof AttachFile) {
                            talkId = ((AttachFile) item.value).getTid();
                        } else if (item.value instanceof TalkMessage) {
                            talkId = ((TalkMessage) item.value).talkId;
                        } else {
                            continue;
                        }
                        // A matched id is collected and removed after the inner loop, not while
                        // iterating deleteIdList. For example, with [5, 7] and an item whose id is
                        // 5, the list becomes [7], and a later item that also has id 5 stays.
                        List<Integer> removedIndex = new ArrayList<>();
                        for (Integer deleteId : deleteIdList) {
                            if (deleteId == talkId) {
                                removeList.add(item);
                                removedIndex.add(deleteId);
                                break;
                            }
                        }
                        deleteIdList.removeAll(removedIndex);
                    }
                    childList.removeAll(removeList);

                    if (childList.size() == 0) {
                        removeKeys.add((String) key);
                    }
                }

                // Keys are removed from both the adapter's key list and its map, so the two stay
                // in step for group lookups.
                getAdapter().getGroupKeys().removeAll(removeKeys);
                for (Object key : removeKeys) {
                    groupMap.remove(key);
                }
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void onServerEvent(int event, int groupId, int param, Object object1, Object object2) {
        super.onServerEvent(event, groupId, param, object1, object2);
        if (event == 1049889) {    // 메시지 삭제 패킷
            // object2 carries the deleted talk ids as an int[]; a wrong type throws, and the catch
            // below handles it.
            if (object2 == null) return;
            if (activity == null) return;

            Logger.debug(TAG, "update, Thread : " + Thread.currentThread().getName());
            try {
                int[] talkIds = (int[]) object2;
                ArrayList<Integer> deleteIndex = new ArrayList<>();
                List<ListItem> deleteList = new ArrayList<>();
                StringBuilder removedNames = new StringBuilder();
                for (ListItem item : items) {
                    final int talkId;
                    if (item.value instanceof AttachFile) {
                        talkId = ((AttachFile) item.value).getTid();
                    } else if (item.value instanceof TalkMessage) {
                        talkId = ((TalkMessage) item.value).talkId;
                    } else {
                        continue;
                    }

                    for (int id : talkIds) {
                        // Ids in deletingIds are skipped here, so the user's own deletions don't
                        // produce a second removal or the toast.
                        if (deletingIds.indexOf(id) == -1 && talkId == id) {
                            deleteIndex.add(talkId);
                            deleteList.add(item);
                            // Only the first matched entry's sender or file name is kept for the
                            // toast message.
                            if (TextUtils.isEmpty(removedNames)) {
                                if (item.value instanceof AttachFile)
                                    removedNames.append(((AttachFile) item.value).getSenderInfo().getName());
                                else
                                    removedNames.append(((TalkMessage) item.value).file.getName());
                            }
                            break;
                        }
                    }
                }

                // The copy is needed because removeEntries removes matched ids from deleteIndex;
                // deleteIds keeps the full set for clearing selections.
                ArrayList<Integer> deleteIds = (ArrayList<Integer>) deleteIndex.clone();
                if (deleteIndex.size() > 0) {
                    removeEntries(deleteIndex, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            items.removeAll(deleteList);
                            getAdapter().removeSelections(deleteIds);
                            getAdapter().notifyDataSetChanged();
                            listener.refreshView();

                            if (getAdapter().getGroupCount() == 0) {
                                setEmptyVisible(true);
                            }

                            // The toast appears only when this page is visible to the user and the
                            // host is not in edit mode.
                            if (getUserVisibleHint() && !listener.isEditMode()) {
                                String message = getString(R.string.talk_delete_message);
                                message = String.format(message, removedNames);
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode) {

                        }
                    });
                }
            } catch (Exception e) {
                if (Logger.isDebugMode()) {
                    e.printStackTrace();
                } else {
                    Logger.debug(TAG, e.getMessage());
                }
            }
        } else if (event == 4) {
            TalkRoom room = (TalkRoom) object1;
            TalkMessage message = (TalkMessage) object2;
            // A group id of -888 in the event matches any group; otherwise the event must be for
            // this fragment's group.
            if (groupId == -888 || this.groupId == groupId) {
                onItemUpdated(message);
            }
        }
    }

    protected abstract void onItemUpdated(TalkMessage item);

    /**
     * Marks the ids as being deleted, then removes from the list only the ids returned by
     * syncRoomInfo, and afterwards clears all selections.
     */
    protected void deleteItems(final List<Integer> selectedIds) {
        deletingIds.addAll(selectedIds);
        inboxManager.syncRoomInfo(groupId, selectedIds, new ResultCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result) {
                removeEntries(result, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        getAdapter().clearSelection();
                        getAdapter().notifyDataSetChanged();

                        if (getAdapter().getGroupCount() == 0) {
                            setEmptyVisible(true);
                        }

                        listener.refreshView();
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    /**
     * Needs a live view, because getView() is used without a null check; every change also
     * refreshes the action bar.
     */
    protected void setEmptyVisible(final boolean visible) {
        getView().findViewById(R.id.layout_empty).setVisibility((visible) ? View.VISIBLE : View.GONE);
        refreshActionBar();
    }

    protected abstract void refreshActionBar();

    @Override
    public List<Integer> getSelectedIds() {
        List<Integer> selectedIds = new ArrayList<>();
        Map<Integer, ListItem> selectedItems = getAdapter().getSelectedItems();
        for (Integer position : selectedItems.keySet()) {
            if (selectedItems.get(position).value instanceof AttachFile) {
                selectedIds.add(((AttachFile) selectedItems.get(position).value).getTid());
            } else if (selectedItems.get(position).value instanceof TalkMessage) {
                selectedIds.add(((TalkMessage) selectedItems.get(position).value).talkId);
            }
        }
        return selectedIds;
    }


    @Override
    public void deleteSelected() {

        List<Integer> deleteIds = getSelectedIds();
        deleteItems(deleteIds);
    }

    @Override
    public int getSelectedCount() {
        return getAdapter().getSelectedCount();
    }

    @Override
    public void clearSelection() {
        getAdapter().clearSelection();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setEditMode(boolean enable) {
        getAdapter().setSelectionMode(enable);
        getAdapter().clearSelection();
        getAdapter().notifyDataSetChanged();
    }

}
