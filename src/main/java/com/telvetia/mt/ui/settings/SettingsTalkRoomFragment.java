/*
 * Shows a fixed three-row talk-room settings menu: font size, Enter-key sending and chat
 * background. flags holds one checkbox state per row; onCreate seeds it through initViews before
 * onCreateView builds the adapter that reads it. Tapping the font row opens the font screen for a
 * result, and when that screen returns, the list is redrawn so the row shows the newly stored size
 * name. Tapping the Enter row flips its checkbox and writes the new state to the session. Tapping
 * the background row opens its screen without waiting for a result.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.wemeets.meettalk.yura.R;

public class SettingsTalkRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = SettingsTalkRoomActivity.class.getSimpleName();

    private AlarmAdapter adapter = null;
    private ListView listView = null;
    /**
     * Per-row checked state, indexed by the ITEM_ constants. Only the ITEM_ENTER_ALARM entry is
     * read back into the session; the adapter redraws every checkbox from this array.
     */
    private boolean[] flags;

    /**
     * Row order. It must match the flags array in initViews and the switch in getView.
     */
    private static final int ITEM_FONT_SIZE = 0;
    private static final int ITEM_ENTER_ALARM = 1;
    private static final int ITEM_BACKGROUND = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_talkroom_fragment, container, false);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.room_setting);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        adapter = new AlarmAdapter(context);
        listView = view.findViewById(R.id.alarm_list);
        listView.setAdapter(adapter);
        // Multiple-choice mode lets each row's checkbox be toggled independently rather than as a
        // single selection.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The request code reuses ITEM_FONT_SIZE, the code passed when the font screen is started. The
     * list is refreshed whatever the result code, because the font screen writes the session
     * itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ITEM_FONT_SIZE:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = view.findViewById(R.id.checkBox);

        // A disabled checkbox makes the whole row inert: no toggle, no session write and no screen
        // launch.
        if (!checkBox.isEnabled()) {
            return;
        }

        // The visible checkbox is toggled first and flags copies its new state, so the array and
        // the view stay in step before the adapter redraws.
        checkBox.setChecked(!checkBox.isChecked());
        flags[position] = checkBox.isChecked();

        if (position == ITEM_FONT_SIZE) {
            // The request code ITEM_FONT_SIZE matches the case in onActivityResult, which is what
            // triggers the refresh of the current font name.
            startActivityForResult(new Intent(context, SettingsTalkRoomFontActivity.class), ITEM_FONT_SIZE);
        } else if (position == ITEM_ENTER_ALARM) {
            // The session value mirrors the row's new checked state: checked turns Enter-key
            // sending on, unchecked turns it off.
            if (flags[ITEM_ENTER_ALARM]) {
                userSession.setEnterKeySending(true);
            } else {
                userSession.setEnterKeySending(false);
            }
        } else if (position == ITEM_BACKGROUND) {
            startActivity(new Intent(context, SettingsTalkRoomBackgroundActivity.class));
        }

        // The redraw rebuilds every row from flags, so any row whose checkbox is visible shows the
        // state just stored.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected void initViews() {
        // Only the middle entry comes from the session; rows 0 and 2 have their checkbox hidden,
        // so their slots are only toggled and never read back. The array length, 3, also sets the
        // row count.
        flags = new boolean[] { false, userSession.isEnterKeySending(), false };
    }

    private class AlarmAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AlarmAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count equals flags.length, so adding a row means extending flags, the ITEM_
            // constants and the switch below together.
            return flags.length;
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
            if (view == null) {
                view = mInflater.inflate(R.layout.settings_alarm_fragment_item_row, parent, false);
            }

            LinearLayout title = view.findViewById(R.id.alarm_title);
            // The shared row layout has a section header and a content part; this menu hides the
            // header on every row and always shows the content.
            title.setVisibility(View.GONE);
            LinearLayout layout = view.findViewById(R.id.content_layout);
            layout.setVisibility(View.VISIBLE);

            ImageView img = view.findViewById(R.id.menu_icon);
            TextView mainTitle = view.findViewById(com.bumptech.glide.R.id.title);
            TextView summaryView = view.findViewById(R.id.summary);
            CheckBox checkboxView = view.findViewById(R.id.checkBox);
            TextView currentView = view.findViewById(R.id.value);
            // The checkbox state is set before the switch, so rows that keep their checkbox
            // visible show the current flag.
            checkboxView.setChecked(flags[position]);

            // 0: Font Size
            // 1: Enter Notification
            // 2: Background
            switch (position) {
                // The font row swaps its checkbox for a text value that shows the name of the size
                // currently stored in the session.
                case 0:
                    img.setImageResource(R.drawable.setting_icon_font);
                    mainTitle.setText(R.string.talk_room_text_pont_notification);
                    summaryView.setText(R.string.talk_room_text_pont_notification_summary);
                    checkboxView.setVisibility(View.GONE);
                    currentView.setVisibility(View.VISIBLE);
                    currentView.setText(getCurrentFontSizeName());
                    break;
                // The Enter row keeps its checkbox, which is the only control whose state is
                // saved, and hides the value text.
                case 1:
                    img.setImageResource(R.drawable.setting_icon_enter);
                    mainTitle.setText(R.string.talk_room_enter_notification);
                    summaryView.setText(R.string.talk_room_enter_notification_summary);
                    currentView.setVisibility(View.GONE);
                    break;
                // The background row shows neither a checkbox nor a value of its own; tapping it
                // only opens the background screen.
                case 2:
                    img.setImageResource(R.drawable.setting_icon_bgchat);
                    mainTitle.setText(R.string.talk_room_bg_notification);
                    summaryView.setText(R.string.talk_room_bg_notification_summary);
                    checkboxView.setVisibility(View.GONE);
                    break;
            }
            return view;
        }

        /**
         * Rereads both resource arrays on every call, so it reflects the latest stored size
         * without any cached state. For example, names {"Small", "Normal"} with sizes {14, 16} and
         * a stored 16 give "Normal". It returns "" when no size matches.
         */
        public String getCurrentFontSizeName() {
            String current = "";
            int defaultFontSize = userSession.getFontSize();
            String[] fontSizeNames = context.getResources().getStringArray(R.array.settings_font_size_name);
            int[] fontSizes = context.getResources().getIntArray(R.array.settings_font_size);

            for (int i = 0; i < fontSizeNames.length; i++) {
                if (defaultFontSize == fontSizes[i]) {
                    current = fontSizeNames[i];
                    break;
                }
            }
            return current;
        }
    }
}
