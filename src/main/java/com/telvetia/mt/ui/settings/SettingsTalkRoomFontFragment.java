/*
 * Shows the selectable talk-room font sizes, marks the one matching the size stored in the user
 * session, and on a tap stores the chosen size, posts it on the event bus and finishes the host
 * activity. onCreate runs initViews, which loads the two index-aligned resource arrays and works
 * out selectedIndex. onCreateView then builds the adapter, which reads those same fields for every
 * row. onItemClick updates the fields and the session together, so a redraw reflects the new
 * choice.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.wemeets.meettalk.yura.R;

public class SettingsTalkRoomFontFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = SettingsTalkRoomFontActivity.class.getSimpleName();

    private ListView listView;
    /**
     * Values from R.array.settings_font_size, index-aligned with fontSizeNames. Each row renders
     * its name at this size (setTextSize(int) treats it as sp), and the stored session value is
     * compared against these entries.
     */
    private int[] fontSizes;
    private String[] fontSizeNames = null;
    private FontSizeAdapter adapter;
    /**
     * Row that shows the check mark. It stays 0 when no entry equals the stored size, so the first
     * row is marked in that case.
     */
    private int selectedIndex = 0;

    @Override
    public void onClick(View v) {
        // Back finishes with RESULT_OK and the activity's own launch intent, without changing the
        // stored size.
        if (v.getId() == R.id.back_btn) {
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_talkroom_font_fragment, container, false);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.talk_room_text_pont_notification);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        // onCreate has already run initViews, so both arrays and selectedIndex are filled
        // before the adapter first reads them.
        adapter = new FontSizeAdapter(context);
        listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both arrays directly, because the adapter's rows are laid out in
        // array order.
        selectedIndex = position;
        userSession.setFontSize(fontSizes[position]);
        adapter.notifyDataSetChanged();

        // Posts the chosen size as the object argument so listeners get the value without
        // rereading the session. The activity finishes right after, ending the screen on the first
        // tap.
        EventBus.post(4113, 0, 0, fontSizes[selectedIndex], null);
        getActivity().finish();
    }

    @Override
    protected void initViews() {
        fontSizes = context.getResources().getIntArray(R.array.settings_font_size);
        fontSizeNames = context.getResources().getStringArray(R.array.settings_font_size_name);

        int defaultFontSize = userSession.getFontSize();
        // Linear scan where the first equal entry wins. For example, sizes {14, 16, 18} with a
        // stored 16 give selectedIndex 1.
        for (int i = 0; i < fontSizes.length; i++) {
            if (fontSizes[i] == defaultFontSize) {
                selectedIndex = i;
                break;
            }
        }
    }

    private class FontSizeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public FontSizeAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count comes from the names array, while getView also indexes fontSizes at
            // the same position, so both arrays must have at least this many entries.
            return fontSizeNames.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused as they are; every field that varies is reset below, so
            // nothing leaks from the previous position.
            if (view == null) {
                view = mInflater.inflate(R.layout.settings_talkroom_font_item_row, parent, false);
            }
            TextView title = view.findViewById(R.id.font_text);
            ImageView checks = view.findViewById(R.id.font_checks);
            title.setText(fontSizeNames[position]);
            title.setTextSize(fontSizes[position]);

            // Exactly one row shows the pressed check drawable, and every other row gets the
            // normal one.
            if (selectedIndex == position) {
                checks.setBackgroundResource(R.drawable.check_default_p);
            } else {
                checks.setBackgroundResource(R.drawable.check_default_n);
            }
            return view;
        }
    }
}
