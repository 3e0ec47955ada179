package com.telvetia.mt.ui.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.TalkBookmarkDto;
import com.telvetia.mt.model.talk.TalkRoom;
import com.wemeets.meettalk.yura.R;

import java.util.List;

/**
 * Bookmarked messages of the room passed as ROOM_INFO, as stored on this device. A tap opens the
 * room at that message.
 */
public class TalkBookmarkListActivity extends PermissionActivity {

    private TalkRoom roomInfo;
    private List<TalkBookmarkDto> bookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talk_bookmark_list_activity);

        roomInfo = getIntent().getParcelableExtra("ROOM_INFO");
        bookmarks = TalkDAOFactory.getBookmarks(this, roomInfo.roomId);

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.empty_text));
        listView.setAdapter(new ArrayAdapter<TalkBookmarkDto>(this, android.R.layout.simple_list_item_2, android.R.id.text1, bookmarks) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TalkBookmarkDto bookmark = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(bookmark.getMsg());
                ((TextView) row.findViewById(android.R.id.text2)).setText(bookmark.getMsgDate());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent().setClassName(TalkBookmarkListActivity.this, "com.telvetia.mt.ui.talk.TalkConversationActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IS_MYTALK", roomInfo.isMyTalkRoom());
                intent.putExtra("ROOM_INFO", roomInfo);
                intent.putExtra("FIND_MESSAGE_TID", bookmarks.get(position).getTalkId());
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
