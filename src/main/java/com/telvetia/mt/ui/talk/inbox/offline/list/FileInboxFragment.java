/*
 * Shows media attachments grouped under date headers, in an adapter that getAdapter creates on
 * first use; the list state and helpers (items, inboxLoader, dateFormat, listener and others) come
 * from OfflineFileListFragment. onItemUpdated puts each new message at the front of its date group
 * and of the flat items list, then refreshes the adapter on the UI thread. A tap on a cell opens
 * OfflineInboxFileViewerActivity at the cell's index in that flat list. getMessages returns the
 * selected AttachFile values. notifyDataSetChanged reads the adapter field directly, so getAdapter
 * must have run before it is called.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.ui.talk.menu.TalkMenuAction;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineDocAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileInboxFragment extends OfflineFileListFragment {

    private final static String TAG = FileInboxFragment.class.getSimpleName();

    /**
     * Null until getAdapter first runs, which creates the adapter and hands it the two click
     * listeners below.
     */
    private OfflineDocAdapter adapter;

    /**
     * Handles taps on a file row, which the adapter built in getAdapter wires up with this
     * listener.
     */
    private View.OnClickListener fileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In selection mode a tap never opens the viewer; it only calls listener.refreshView
            // and returns.
            if (getAdapter().isSelectionMode()) {
                listener.refreshView();
                return;
            }

            // When AppPreferences does not permit downloads, a tap does nothing at all.
            if (!AppPreferences.getInstance().isDownloadPermitted())
                return;

            // The total for this group and file type is read before the tapped row is checked and
            // is passed to the viewer as the item count.
            int itemCount = inboxLoader.countIn(groupId, fileType);

            // The row view carries its view holder as its tag; a holder with no bound item ends
            // the tap here.
            OfflineDocAdapter.DocChildViewHolder vh = (OfflineDocAdapter.DocChildViewHolder) v.getTag();
            if (vh.getItem() == null) {
                return;
            }

            // Finds the tapped item's index in the flat items list by reference (==), not equals.
            // For example, if it is the third element the position is 2; if no element matches,
            // the loop ends with async_position equal to items.size().
            Iterator<ListItem> it = items.iterator();
            int async_position = 0;
            while (it.hasNext()) {
                ListItem o = it.next();
                if (o == vh.getItem())
                    break;
                async_position++;
            }

            // The viewer gets the inbox type, group, file type, position, total count and the
            // item's tid; the last flag is passed as false.
            Intent intent = OfflineInboxFileViewerActivity.createIntent(getContext()
                    , inboxType
                    , groupId
                    , fileType
                    , async_position
                    , itemCount
                    , vh.getItem().value.getTid()
                    , false);

            startActivity(intent);
        }
    };

    /**
     * The deletion is passed as the dialog's dismiss listener, so deleteItems runs when the
     * confirm dialog is dismissed. The single tid is wrapped in a list because deleteItems takes a
     * list.
     */
    private void showDeleteConfirm(final AttachFile attachFile) {
        dialogManager.showConfirm(getString(R.string.inbox_delete), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ArrayList<Integer> messages = new ArrayList<>();
                messages.add(attachFile.getTid());
                deleteItems(messages);
            }
        });
    }

    /**
     * Shows the per-file action menu; the tapped view's tag holds the AttachFile it acts on.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AttachFile attachFile = (AttachFile) v.getTag();
            final List<TalkMenuAction> actions = new ArrayList<>();
            // MY_TALK is offered only when the listener is not selectable, so the menu has five
            // entries or four. Positions index into actions, not fixed slots: position 0 is
            // MY_TALK in the first case and MESSAGE_VIEW in the second.
            if (!listener.isSelectable()) {
                actions.add(TalkMenuAction.MY_TALK);
            }
            actions.add(TalkMenuAction.MESSAGE_VIEW);
            actions.add(TalkMenuAction.FORWARD_MEMBER);
            actions.add(TalkMenuAction.FORWARD_ROOM);
            actions.add(TalkMenuAction.DELETE);

            // Labels are built in the same order as actions, so the position the dialog reports
            // selects both the label and the action.
            String[] items = new String[actions.size()];
            for (int i = 0; i < actions.size(); i++) {
                items[i] = getString(actions.get(i).textRes);
            }

            dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View v, int position, Object extra) {
                    // A position of -1 from the dialog is ignored.
                    if (position == -1) return;

                    // The forward calls take a list of tids, so the single tid is wrapped here.
                    final ArrayList<Integer> tids = new ArrayList<>();
                    tids.add(attachFile.getTid());
                    switch (actions.get(position)) {
                        case MY_TALK:
                            inboxManager.shareToMyTalk(attachFile.getTid());
                            break;
                        case MESSAGE_VIEW:
                            inboxManager.viewMessage(groupId, attachFile.getTid());
                            break;
                        case FORWARD_MEMBER:
                            inboxManager.forwardMembers(groupId, tids);
                            break;
                        case FORWARD_ROOM:
                            inboxManager.forwardRooms(groupId, tids);
                            break;
                        // Delete asks for confirmation first instead of deleting at once.
                        case DELETE:
                            showDeleteConfirm(attachFile);
                            break;
                        default:
                            // do nothing
                            break;
                    }
                }
            }, getString(R.string.album_photo_edit), context.getResources().getString(R.string.cancel));
        }
    };

    @Override
    public void onServerEvent(int event, int roomId, int talkId, Object data, Object message) {
        // The superclass handler always runs first. Only the one event code below gets extra
        // handling here.
        super.onServerEvent(event, roomId, talkId, data, message);

        switch (event) {
            // Only this event code goes on to addItem, which receives the event's talk id, data
            // and message.
            case 1049879:
                addItem(talkId, data, message);
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * Shows a centred toast when the room in data is the user's own talk room. It does nothing on
     * a null message, a missing activity, no listener, or edit mode. data is cast to TalkRoom
     * unchecked, so this event must deliver a TalkRoom.
     */
    private void addItem(int talkId, final Object data, Object message) {
        if (message == null) return;
        if (activity == null) return;

        // The TalkRoom cast and the toast are both done inside the runnable on the UI thread,
        // because the toast inflates a layout and is shown from there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TalkRoom my = (TalkRoom) data;
                if (my.isMyTalkRoom()) {
                    // The listener and edit-mode checks are made when the runnable runs, not when
                    // it is posted.
                    if (listener == null || listener.isEditMode()) return;
                    Toast toast = new Toast(context);
                    View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_mytalk_toast, null);
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * Accepts only messages whose user part has content type 3 and skips all others. Before the
     * message is listed, the talk id, timestamp and file are copied onto that user object.
     */
    @Override
    protected void onItemUpdated(TalkMessage talkMessage) {
        if (talkMessage.user == null) return;
        if (talkMessage.user.getContentType() != 3)
            return;

        talkMessage.user.setTid(talkMessage.talkId);
        talkMessage.user.setDeliveryTime(talkMessage.timestamp);
        talkMessage.user.setSenderInfo(talkMessage.file);

        String key;
        try {
            // The group key is the timestamp parsed with timestampFormat and then printed with
            // dateFormat; if parsing fails, the message is dropped and nothing is added.
            key = dateFormat.format(timestampFormat.parse(talkMessage.timestamp + ""));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        final List<String> keys = getAdapter().getGroupKeys();
        final LinkedHashMap<String, List<ListItem>> items = getAdapter().getGroupChildrenMap();

        // A date key not seen before goes to the front of the group order; a key that already
        // exists keeps its place.
        if (keys.indexOf(key) == -1) {
            keys.add(0, key);
        }

        if (items.get(key) == null) {
            List<ListItem> children = new ArrayList<>();
            items.put(key, children);
        }

        List<ListItem> children = items.get(key);
        ListItem listItem = new ListItem(talkMessage.user, talkMessage.timestamp + "");
        // The new item goes first in both its date group and the flat items list, so both stay
        // newest-first, and the tap handler's position scan sees it at index 0.
        children.add(0, listItem);
        this.items.add(0, listItem);

        // The lists are changed on the calling thread. Only the empty-state toggle, the adapter
        // refresh and listener.showProgress are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty view is shown only while the adapter has no date groups.
                setEmptyVisible(getAdapter().getGroupCount() <= 0);

                getAdapter().notifyDataSetChanged();
                listener.showProgress();
            }
        });
    }

    /**
     * Creates the adapter once and reuses it; the file-tap and menu listeners are bound only at
     * creation.
     */
    @Override
    protected SelectableAdapter getAdapter() {
        if (adapter == null) {
            adapter = new OfflineDocAdapter(getContext(), fileClickListener, menuClickListener);
        }

        return adapter;
    }

    /**
     * Sets this tab's empty-state icon and text for documents; it needs the fragment's view to
     * exist.
     */
    @Override
    protected void refreshActionBar() {
        final View v = getView();
        ((ImageView) v.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_files);
        ((TextView) v.findViewById(R.id.tv_empty)).setText(R.string.inbox_empty_doc);
    }

    /**
     * Collects the selected items whose value is an AttachFile and skips the rest, in the key
     * order of the selection map.
     */
    @Override
    public List<AttachFile> getMessages() {

        List<AttachFile> messages = new ArrayList<>();
        Map<Integer, ListItem> checkedItems = getAdapter().getSelectedItems();

        for (Integer i : checkedItems.keySet()) {
            if (checkedItems.get(i).value instanceof AttachFile) {
                messages.add((AttachFile) checkedItems.get(i).value);
            }
        }

        return messages;
    }

    /**
     * Uses the field rather than getAdapter, so it needs the adapter to have been created already.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
