/*
 * Shows link messages grouped under date headers and opens a tapped link in an external viewer
 * through an ACTION_VIEW intent. onItemUpdated adds each message that has an event part at the
 * front of its date group and of the flat items list, then refreshes on the UI thread. getMessages
 * always returns an empty list. The adapter is created on first use in getAdapter.
 */
package com.telvetia.mt.ui.talk.inbox.offline.list;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.ListItem;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.OfflineFileAdapter;
import com.telvetia.mt.ui.talk.inbox.offline.list.adapter.SelectableAdapter;
import com.wemeets.meettalk.yura.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkInboxFragment extends OfflineFileListFragment {

    /**
     * Created by getAdapter; that is the only place the link click listener is given to an
     * adapter.
     */
    private OfflineFileAdapter adapter = null;

    private View.OnClickListener linkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the field directly; this listener reaches the adapter only when the field is
            // set, so a tap implies the adapter exists.
            if (adapter.isSelectionMode()) {
                listener.refreshView();
                return;
            }

            OfflineFileAdapter.OfflineLinkViewHolder vh = (OfflineFileAdapter.OfflineLinkViewHolder) v.getTag();

            if (vh.getItem() == null) {
                return;
            }

            // The URL stored on the event is trimmed and preferred over the message text.
            String url = vh.getItem().value.event.getUrl().trim();

            if (TextUtils.isEmpty(url)) {
                // 링크 정보가 없으면 메시지 본문에서 URL을 찾는다
                String message = vh.getItem().value.message;
                // Uses the second pattern in StringUtils2.linkPatterns and keeps its first match;
                // if nothing matches, url stays empty.
                Pattern p = Pattern.compile(StringUtils2.linkPatterns[1]);
                Matcher m = p.matcher(message);

                if (m.find()) {
                    url = m.group();
                }
            }

            // Any exception from parsing the URL or starting the activity, including no app able
            // to handle it, ends in a short error toast.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "URL 경로가 잘못 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Needs only the event part; unlike the file and media tabs, it stores the whole TalkMessage
     * as the item value.
     */
    @Override
    protected void onItemUpdated(TalkMessage talkMessage) {
        if (talkMessage.event == null)
            return;

        String key;
        try {
            // The date key comes from the timestamp, parsed and then reformatted; a parse failure
            // drops the message.
            key = dateFormat.format(timestampFormat.parse(talkMessage.timestamp + ""));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        final List<String> keys = getAdapter().getGroupKeys();
        final LinkedHashMap<String, List<ListItem>> items = getAdapter().getGroupChildrenMap();

        // A new date key goes to the front of the group order; an existing key keeps its place.
        if (keys.indexOf(key) == -1) {
            keys.add(0, key);
        }

        if (items.get(key) == null) {
            List<ListItem> children = new ArrayList<>();
            items.put(key, children);
        }

        List<ListItem> children = items.get(key);
        ListItem listItem = new ListItem(talkMessage, talkMessage.timestamp + "");
        children.add(0, listItem);
        // The item goes to the front of both the date group and the flat list, keeping
        // newest-first order.
        this.items.add(0, listItem);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty view is shown only while there are no date groups.
                setEmptyVisible(getAdapter().getGroupCount() <= 0);

                getAdapter().notifyDataSetChanged();
                listener.showProgress();
            }
        });
    }

    @Override
    protected SelectableAdapter getAdapter() {
        if (adapter == null) adapter = new OfflineFileAdapter(getContext(), linkClickListener);
        return adapter;
    }

    @Override
    protected void refreshActionBar() {
        final View v = getView();
        ((ImageView) v.findViewById(R.id.img_empty)).setImageResource(R.drawable.icon_url);
        ((TextView) v.findViewById(R.id.tv_empty)).setText(R.string.inbox_empty_link);
    }

    /**
     * Returns a new empty list no matter what is selected.
     */
    @Override
    public List<AttachFile> getMessages() {
        return new ArrayList<>();
    }

    /**
     * Uses the field directly, so it needs getAdapter to have run first.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
