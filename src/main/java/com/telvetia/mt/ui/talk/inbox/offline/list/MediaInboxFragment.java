/*
 * Shows media attachments grouped under date headers, using a FileListAdapter that getAdapter
 * creates on first use. It accepts the messages the file tab rejects: those whose user part does
 * not have content type 3. A tap opens OfflineInboxFileViewerActivity at the item's index in the
 * flat items list. getMessages returns the selected AttachFile values.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.FileListAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaInboxFragment extends OfflineFileListFragment {

    /**
     * Null until getAdapter runs; mediaClickListener is bound to the adapter there.
     */
    private FileListAdapter adapter = null;

    private View.OnClickListener mediaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // In selection mode a tap only calls listener.refreshView and never opens the viewer.
            if (getAdapter().isSelectionMode()) {
                listener.refreshView();
                return;
            }

            // Without download permission from AppPreferences, a tap does nothing.
            if (!AppPreferences.getInstance().isDownloadPermitted())
                return;

            // The group total for this file type is passed to the viewer as the item count.
            int itemCount = inboxLoader.countIn(groupId, fileType);

            FileListAdapter.CellHolder vh = (FileListAdapter.CellHolder) v.getTag();
            if (vh.getItem() == null) {
                return;
            }

            // Matches the tapped item by reference in the flat list; the fourth element gives
            // position 3, and no match leaves the position at items.size().
            Iterator<ListItem> it = items.iterator();
            int async_position = 0;
            while (it.hasNext()) {
                ListItem o = it.next();
                if (o == vh.getItem())
                    break;
                async_position++;
            }

            // Passes the position, count and tid to the viewer, with the last flag false.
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
     * Skips messages with no user part or with content type 3; the rest get the talk id, timestamp
     * and file copied onto the user object before they are listed.
     */
    @Override
    protected void onItemUpdated(TalkMessage talkMessage) {
        if (talkMessage.user == null) return;
        if (talkMessage.user.getContentType() == 3)
            return;

        talkMessage.user.setTid(talkMessage.talkId);
        talkMessage.user.setDeliveryTime(talkMessage.timestamp);
        talkMessage.user.setSenderInfo(talkMessage.file);

        String key;
        try {
            // A timestamp that timestampFormat cannot parse drops the message instead of listing
            // it under a wrong date.
            key = dateFormat.format(timestampFormat.parse(talkMessage.timestamp + ""));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        final List<String> keys = getAdapter().getGroupKeys();
        final LinkedHashMap<String, List<ListItem>> items = getAdapter().getGroupChildrenMap();

        // A new date key is placed first; an existing key keeps its position.
        if (keys.indexOf(key) == -1) {
            keys.add(0, key);
        }

        if (items.get(key) == null) {
            List<ListItem> children = new ArrayList<>();
            items.put(key, children);
        }

        List<ListItem> children = items.get(key);
        ListItem listItem = new ListItem(talkMessage.user, talkMessage.timestamp + "");
        children.add(0, listItem);
        // Adds at index 0 of both lists, so the tap handler's position scan counts the newest item
        // as 0.
        this.items.add(0, listItem);

        // Only the empty-state toggle, the refresh and listener.showProgress run on the UI thread;
        // the list changes happen on the calling thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setEmptyVisible(getAdapter().getGroupCount() <= 0);

                getAdapter().notifyDataSetChanged();
                listener.showProgress();
            }
        });
    }

    @Override
    protected SelectableAdapter getAdapter() {
        if (adapter == null) adapter = new FileListAdapter(getContext(), mediaClickListener);
        return adapter;
    }

    @Override
    protected void refreshActionBar() {
        final View v = getView();
        ((ImageView) v.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_photo);
        ((TextView) v.findViewById(R.id.tv_empty)).setText(R.string.inbox_empty_media);
    }

    @Override
    public List<AttachFile> getMessages() {

        List<AttachFile> messages = new ArrayList<>();
        // Keeps only selected values that are AttachFile instances, in the map's key order.
        Map<Integer, ListItem> checkedItems = getAdapter().getSelectedItems();

        for (Integer i : checkedItems.keySet()) {
            if (checkedItems.get(i).value instanceof AttachFile) {
                messages.add((AttachFile) checkedItems.get(i).value);
            }
        }

        return messages;
    }

    /**
     * Reads the field directly, so it needs getAdapter to have run first.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
