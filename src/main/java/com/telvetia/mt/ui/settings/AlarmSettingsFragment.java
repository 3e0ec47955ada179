/*
 * Shows the message alarm settings as a ten-row list whose checkbox states live in alarmEnabled,
 * which onCreate fills from the user session before onCreateView builds the list. A tap on a
 * toggle row flips that row's slot, writes the matching "Y" or "N" flag back to the session and
 * redraws the list. The notification row instead copies its new value into every other toggle slot
 * and session flag at once. The do-not-disturb and ringtone rows open their own screens, and
 * onActivityResult redraws when those return so getView re-reads the time range and the chosen
 * sound label from the session. The back button finishes the host activity with RESULT_OK.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.StringUtils2;
import com.wemeets.meettalk.yura.R;

/**
 * Settings list of ten fixed rows. Each ITEM_ constant is both the ListView position and the index
 * into alarmEnabled, so the constants, the array built in initViews and the getView switch must
 * keep the same order.
 */
public class AlarmSettingsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = SettingsAlarmActivity.class.getSimpleName();

    /**
     * Rows 0 and 7 are section headers: getView shows only their title layout, onItemClick returns
     * before changing anything for them, and their alarmEnabled slots stay false.
     */
    private static final int ITEM_MESSAGE_NOTIFICATION_TITLE = 0;
    private static final int ITEM_NOTIFICATION = 1;
    private static final int ITEM_DO_NOT_DISTURB = 2;

    /**
     * Rows 3 to 6 form the personal talk group; each checkbox row among them maps to exactly one
     * session flag in onItemClick.
     */
    private static final int ITEM_SOUND = 3;
    /**
     * The ringtone row shows the selected sound's label instead of a checkbox, and the
     * notification row's bulk update skips its slot.
     */
    private static final int ITEM_RINGTONE = 4;
    private static final int ITEM_VIBRATION = 5;
    private static final int ITEM_PREVIEW = 6;

    private static final int ITEM_GROUP_MESSAGE_TITLE = 7;
    private static final int ITEM_GROUP_MESSAGE = 8;
    private static final int ITEM_TALK_RINGTONE = 9;

    /**
     * Created in onCreateView; onItemClick and onActivityResult call notifyDataSetChanged on it,
     * so both assume the view already exists.
     */
    private AlarmAdapter adapter = null;

    private ListView listView = null;

    /**
     * One flag per row, indexed by the ITEM_ constants. getCount returns its length, so it also
     * sets the row count, and getView reads checkbox states from it rather than from the session.
     */
    private boolean[] alarmEnabled;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 4 are the ones passed to startActivityForResult for the do-not-disturb and
        // ringtone screens. The result code and data are ignored, and the redraw alone shows the
        // new values because getView reads them from the session.
        if (requestCode == 2) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 4) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's own CheckBox is flipped here and its new state becomes the stored value;
        // getView sets it again from alarmEnabled on the next redraw.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        // A row whose checkbox is disabled ignores the tap completely, before any state changes.
        if (!checkBox.isEnabled()) {
            return;
        }
        if ((position == ITEM_MESSAGE_NOTIFICATION_TITLE) || (position == ITEM_GROUP_MESSAGE_TITLE)) {
            return;
        }

        // For the do-not-disturb and ringtone rows the box is hidden, yet it still flips, and its
        // slot is written before their branches open another screen.
        checkBox.setChecked(!checkBox.isChecked());
        boolean changedValue = checkBox.isChecked();
        alarmEnabled[position] = changedValue;

        // Copies the new value into every slot except the two headers and the ringtone row;
        // switching it off, for example, clears slots 1, 2, 3, 5, 6, 8 and 9.
        if (position == ITEM_NOTIFICATION) {// 알림 받기
            for (int i = 0; i < alarmEnabled.length; i++) {
                if ((i == ITEM_MESSAGE_NOTIFICATION_TITLE)
                        || (i == ITEM_GROUP_MESSAGE_TITLE)
                        || (i == ITEM_RINGTONE)) {
                    continue;
                }
                alarmEnabled[i] = changedValue;
            }
            // Switching on sets six flags but leaves the session's do-not-disturb setting as it
            // was; only switching off also writes "N" to it.
            if (changedValue) {
                userSession.setNewMessageAlarm("Y");
                userSession.setRingtone("Y");
                userSession.setVibratorAlarm("Y");
                userSession.setMessagePreview("Y");
                userSession.setGroupAlarm("Y");
                userSession.setTalkingRingtoneAlarm("Y");
            } else {
                userSession.setNewMessageAlarm("N");
                userSession.setRingtone("N");
                userSession.setVibratorAlarm("N");
                userSession.setMessagePreview("N");
                userSession.setGroupAlarm("N");
                userSession.setTalkingRingtoneAlarm("N");
                userSession.setDoNotDisturb("N");
            }

        } else if (position == ITEM_DO_NOT_DISTURB) {// 방해 금지 모드
            // Returns before the redraw at the end; the list is refreshed in onActivityResult
            // under request code 2 when that screen returns.
            Intent intent = new Intent(context, SettingsAlarmDoNotDisturbActivity.class);
            startActivityForResult(intent, 2);
            return;

        } else if (position == ITEM_SOUND) {// 나의 톡 소리
            // Each single-row branch stores the slot just written as "Y" or "N"; changing one
            // child row leaves the notification row's slot and its session flag untouched.
            userSession.setRingtone(alarmEnabled[ITEM_SOUND] ? "Y" : "N");
        } else if (position == ITEM_RINGTONE) {// 나의 톡 벨소리
            // The picker screen is expected to store the choice itself; onActivityResult under
            // code 4 then redraws so getSelectedLabel shows the new label.
            Intent intent = new Intent(context, SettingsAlarmSelectActivity.class);
            startActivityForResult(intent, 4);
            return;

        } else if (position == ITEM_VIBRATION) {// 나의 톡 진동
            userSession.setVibratorAlarm(alarmEnabled[ITEM_VIBRATION] ? "Y" : "N");
        } else if (position == ITEM_PREVIEW) {// 나의 톡 미리보기
            userSession.setMessagePreview(alarmEnabled[ITEM_PREVIEW] ? "Y" : "N");
        } else if (position == ITEM_GROUP_MESSAGE) {// 그룹 방에서 메시지
            userSession.setGroupAlarm(alarmEnabled[ITEM_GROUP_MESSAGE] ? "Y" : "N");
        } else if (position == ITEM_TALK_RINGTONE) {
            userSession.setTalkingRingtoneAlarm(alarmEnabled[ITEM_TALK_RINGTONE] ? "Y" : "N");
        }

        // Needed so every row redraws from alarmEnabled; after the notification row changes, this
        // is what updates all the other checkboxes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            // Returns the host activity's own starting intent as result data along with RESULT_OK,
            // then closes the whole activity, not just this fragment.
            Intent intent = getActivity().getIntent();
            /** Activity를 호출 하는 곳에서 받을 수 있도록 한다. **/
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected void initViews() {
        // Entries must follow the ITEM_ order; slots 0, 2, 4 and 7 start false because those rows
        // take no checkbox state from the session.
        alarmEnabled = new boolean[]{
                false,
                StringUtils2.isTrue(userSession.getNewMessageAlarm()), // 알림받기
                false,
                StringUtils2.isTrue(userSession.getRingtone()), // 나의 톡 소리
                false,
                StringUtils2.isTrue(userSession.getVibratorAlarm()), // 나의 톡 진동
                StringUtils2.isTrue(userSession.getMessagePreview()), // 나의 톡 미리보기
                false,
                StringUtils2.isTrue(userSession.getGroupAlarm()), // 그룹 방에서 메시지
                StringUtils2.isTrue(userSession.getTalkingRingtoneAlarm())
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_alarm_fragment, container,
                false);

        TextView title = (TextView) view.findViewById(R.id.title_name);
        title.setText(R.string.alarm_setting);

        view.findViewById(R.id.back_btn).setOnClickListener(this);

        // context is the BaseFragment field; getView later reads alarmEnabled, which onCreate has
        // already built.
        adapter = new AlarmAdapter(context);
        listView = (ListView) view.findViewById(R.id.alarm_list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so alarmEnabled exists before the adapter first asks
        // for getCount.
        initViews();
    }

    /**
     * Inner class so it can read the fragment's alarmEnabled, userSession and context directly.
     */
    private class AlarmAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public AlarmAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Finds the label paired with the session's selected sound file: labels[i] belongs to
         * fileNames[i], the loop is bounded by labels, and an empty string comes back when nothing
         * matches. The session value is the receiver of equals, so it must not be null.
         */
        public String getSelectedLabel() {
            String filename = userSession.getAlarmSelectFile();
            String ret = "";
            String[] labels = context.getResources().getStringArray(R.array.settings_alarm_select_label);
            String[] fileNames = context.getResources().getStringArray(R.array.settings_alarm_select_filename);
            for (int i = 0; i < labels.length; i++) {
                if (filename.equals(fileNames[i])) {
                    ret = labels[i];
                    break;
                }
            }
            return ret;
        }

        @Override
        public int getCount() {
            return alarmEnabled.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by position, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.settings_alarm_fragment_item_row,
                        container, false);
            }
            if ((position == ITEM_MESSAGE_NOTIFICATION_TITLE)
                    || (position == ITEM_GROUP_MESSAGE_TITLE)) {
                LinearLayout alarmTitle = (LinearLayout) view.findViewById(R.id.alarm_title);
                alarmTitle.setVisibility(View.VISIBLE);
                LinearLayout alarmContent = (LinearLayout) view.findViewById(R.id.content_layout);
                alarmContent.setVisibility(View.GONE);

                TextView titleName = (TextView) view.findViewById(R.id.title_name);
                if (position == ITEM_MESSAGE_NOTIFICATION_TITLE) {
                    titleName.setText(R.string.message_notification_title);
                } else if (position == ITEM_GROUP_MESSAGE_TITLE) {
                    titleName.setText(R.string.group_message_notification_title);
                }
            } else {
                LinearLayout alarmTitle = (LinearLayout) view.findViewById(R.id.alarm_title);
                alarmTitle.setVisibility(View.GONE);
                LinearLayout alarmContent = (LinearLayout) view.findViewById(R.id.content_layout);
                alarmContent.setVisibility(View.VISIBLE);

                ImageView menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView summary = (TextView) view.findViewById(R.id.summary);

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                TextView value = (TextView) view.findViewById(R.id.value);

                // 재사용된 행의 표시 상태를 초기화한다.
                checkBox.setVisibility(View.VISIBLE);
                value.setVisibility(View.GONE);

                // Set before the switch even for rows whose checkbox the switch then hides.
                checkBox.setChecked(alarmEnabled[position]);
                switch (position) {
                    case ITEM_NOTIFICATION:
                        menuIcon.setImageResource(R.drawable.setting_icon_reach);
                        title.setText(R.string.get_notification_setting);
                        summary.setText(R.string.get_notification_setting_summary);
                        break;
                    case ITEM_DO_NOT_DISTURB:
                        menuIcon.setImageResource(R.drawable.setting_icon_donotdisturb);
                        title.setText(R.string.do_not_disturb_setting);
                        summary.setText(R.string.do_not_disturb_setting_summary);
                        checkBox.setVisibility(View.GONE);
                        value.setVisibility(View.VISIBLE);
                        // The session keeps start and end as HHmmss strings; they are shown
                        // reformatted with the aa hh:mm pattern and joined with a tilde, or the
                        // off text is shown when the mode is not set.
                        if (StringUtils2.isTrue(userSession.getDoNotDisturb())) {
                            String startTime = DateUtils.convertFormat(userSession.getDoNotDisturbStart(), "HHmmss", "aa hh:mm");
                            String endTime = DateUtils.convertFormat(userSession.getDoNotDisturbEnd(), "HHmmss", "aa hh:mm");

                            value.setText(String.format("%s ~ %s", startTime, endTime));
                        } else {
                            value.setText(context.getString(R.string.is_setting_off));
                        }
                        break;
                    case ITEM_SOUND:
                        menuIcon.setImageResource(R.drawable.setting_icon_sound);
                        title.setText(R.string.rington_notification);
                        summary.setText(R.string.rington_notification_summary);
                        break;
                    case ITEM_RINGTONE:
                        menuIcon.setImageResource(R.drawable.setting_icon_ringtone);
                        title.setText(R.string.rington_selection);
                        summary.setText(R.string.rington_selection_summary);
                        checkBox.setVisibility(View.GONE);
                        value.setVisibility(View.VISIBLE);
                        // Recomputed on every bind, so the label follows the session after the
                        // redraw in onActivityResult.
                        value.setText(getSelectedLabel());
                        break;
                    case ITEM_VIBRATION:
                        menuIcon.setImageResource(R.drawable.setting_icon_vibrate);
                        title.setText(R.string.vibration_notification);
                        summary.setText(R.string.vibration_notification_summary);
                        break;
                    case ITEM_PREVIEW:
                        menuIcon.setImageResource(R.drawable.setting_icon_preview);
                        title.setText(R.string.message_preview);
                        summary.setText(R.string.message_preview_summary);
                        break;
                    case ITEM_GROUP_MESSAGE:
                        menuIcon.setImageResource(R.drawable.setting_icon_group);
                        title.setText(R.string.group_message_notification);
                        summary.setText(R.string.group_message_notification_summary);
                        break;
                    case ITEM_TALK_RINGTONE:
                        menuIcon.setImageResource(R.drawable.setting_icon_chatalarm);
                        title.setText(R.string.talk_rington_notification);
                        summary.setText(R.string.talk_rington_notification_summary);
                        break;
                    default:
                        break;
                }
            }
            return view;
        }

    }

}
