/*
 * Shows and edits four alarm switches for a project or one of its topics, all kept in one
 * preference string. onCreateView reads that string and splits it into rows. It finds the row
 * whose first two items equal the project and topic ids from the arguments, and copies that row's
 * four flags into checkedStates. AlarmAdapter renders checkedStates as four checkbox rows. Each
 * tap in onItemClick flips one flag and writes the whole string back, either appending a new row
 * or rewriting the matched one. The back button returns RESULT_OK to the host activity and
 * finishes it.
 */
package com.telvetia.mt.ui.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.util.Logger;
import com.wemeets.meettalk.yura.R;

public class ProjectAlarmFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private static final String TAG = ProjectSettingsAlarmActivity.class.getSimpleName();

    /**
     * List positions 0 to 3; the same index picks the flag in checkedStates and the item at
     * index+2 of a stored row.
     */
    private static final int ALARM_TODO = 0;
    private static final int ALARM_SCHEDULE = 1;
    private static final int ALARM_VOTE = 2;
    private static final int ALARM_COMMENT = 3;

    /**
     * One entry per alarm type, filled in onCreateView before the adapter is built; the adapter's
     * row count is this array's length.
     */
    private boolean[] checkedStates;
    private AlarmAdapter adapter = null;
    private ListView listView = null;

    /**
     * Stored layout: rows joined by ROW_SEPARATOR, items by ITEM_SEPARATOR, each row being
     * projectId,topicId then four 1/0 flags, e.g. "5,0,1,1,0,1,,5,12,1,1,1,1" splits into a
     * project row and a topic 12 row.
     */
    private final String ITEM_SEPARATOR = ",";
    private final String ROW_SEPARATOR = ",,";
    private final String ON_VALUE = "1";
    private final String OFF_VALUE = "0";
    private final int NO_SELECTION = -1;

    private int projectId = 0;
    private int topicId = 0;
    private Boolean isTopic = false;

    private String alarmSettingData = "";
    private String[] alarmRows = null;
    private String[][] alarmRowValues = null;
    /**
     * Index into alarmRows of the row for the current ids, or NO_SELECTION when none matched;
     * onItemClick uses it to choose between appending and rewriting.
     */
    private int selectedRow = NO_SELECTION;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_alarm_fragment, container, false);

        // Defaults to all four on, so an id pair with no stored row shows every alarm enabled.
        checkedStates = new boolean[] { true, true, true, true };
        alarmSettingData = AppPreferences.getInstance().getProjectAlarmSetting();
        Logger.d(TAG, "alermSettingData:" + alarmSettingData);
        if (!TextUtils.isEmpty(alarmSettingData))
        {
            // split takes a regex, but ",," has no special characters, so it splits literally.
            alarmRows = alarmSettingData.split(ROW_SEPARATOR);
            if (alarmRows != null)
            {
                alarmRowValues = new String[alarmRows.length][];
                int row = 0;
                for (String text : alarmRows)
                    alarmRowValues[row++] = text.split(ITEM_SEPARATOR);
            }
            else
            {
                alarmRowValues = new String[1][];
                alarmRowValues[0] = alarmSettingData.split(ITEM_SEPARATOR);
            }
        }

        try
        {
            // If the arguments are missing the exception is only logged and both ids stay 0, which
            // then matches a stored row starting "0,0".
            projectId = getArguments().getInt("PROJECT_ID");
            topicId = getArguments().getInt("PROJECT_TOPIC_ID");
        }
        catch(Exception e)
        {
            Logger.e(TAG, "onCreateView Exception:" + e.toString());
        }

        // A positive topic id switches every row label to its topic variant in getView.
        if (topicId > 0)
            isTopic = true;

        // 각 alermSettingData값중 [0]와 [1]값이 같은것을 찾는다.
        try
        {
            if (alarmRowValues != null)
            {
                for (int j = 0; j < alarmRowValues.length; j++)
                {
                    // Ids are compared as strings after trim, so projectId 5 matches " 5"; a
                    // project-level row carries topicId 0.
                    if (alarmRowValues[j][0].trim().equals(projectId + "") && alarmRowValues[j][1].trim().equals(topicId + ""))
                    {
                        selectedRow = j;
                        for (int i = 0; i < 4; i++)
                            checkedStates[i] = ON_VALUE.equals(alarmRowValues[j][i + 2].trim());
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Reached when a row is too short, e.g. a row "5" splits to one item and throws on
            // index 1; the fallback then checks only the first row.
            Logger.d(TAG, "#1 Ex:" + e.toString());
            try
            {
                if (!TextUtils.isEmpty(alarmSettingData) && alarmRowValues[0][0].trim().equals(projectId + "") && alarmRowValues[0][1].trim().equals(topicId + ""))
                {
                    selectedRow = 0;
                    for (int i = 0; i < 4; i++)
                        checkedStates[i] = ON_VALUE.equals(alarmRowValues[0][i + 2].trim());
                }
            }
            catch (Exception e2)
            {
                Logger.d(TAG, "#2 Ex:" + e2.toString());
                // 전부 지운다.
                alarmSettingData = "";
                AppPreferences.getInstance().setProjectAlarmSetting("");
            }
        }
        Logger.d(TAG, "mProjectId:" + projectId + ", mTopicId:" + topicId + ", mSelected:" + selectedRow);
        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.alarm_setting);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        adapter = new AlarmAdapter(context);
        listView = (ListView) view.findViewById(R.id.alarm_list);
        listView.setAdapter(adapter);
        // Several rows may show checked at once; the real state is read from checkedStates, not
        // from the list's checked positions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void initViews() {}

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                // Hands back the activity's own launching intent as result data, so the caller
                // gets RESULT_OK with its original extras.
                Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The checkbox in the tapped row is flipped here; its new value becomes the flag at the
        // same position, which matches the ALARM_* index.
        CheckBox chckBox = (CheckBox) view.findViewById(R.id.checkBox);
        chckBox.setChecked(!chckBox.isChecked());
        boolean checkBoxValue = chckBox.isChecked();

        checkedStates[position] = checkBoxValue;
        try
        {
            String value = "";

            // 등록된 값이 없다면
            if (selectedRow == NO_SELECTION)
            {
                // New row for the current ids, e.g. project 5, topic 0 with vote turned off gives
                // "5,0,1,1,0,1".
                value = projectId + ITEM_SEPARATOR + topicId;
                for (int i = 0; i < 4; i++)
                    value += ITEM_SEPARATOR + (checkedStates[i] ? ON_VALUE : OFF_VALUE);
                Logger.d(TAG, "#1 alermSettingData:" + value);

                // Existing rows are kept and the new row is appended after ROW_SEPARATOR.
                if (!TextUtils.isEmpty(alarmSettingData))
                    value = alarmSettingData + ROW_SEPARATOR + value;

                AppPreferences.getInstance().setProjectAlarmSetting(value);
            }
            else // 등록돤 값이 있는 상태로 수정인 상태
            {
                // position+2 addresses the flag after the two id items in the matched row.
                alarmRowValues[selectedRow][position + 2] = checkBoxValue ? ON_VALUE : OFF_VALUE;
                if (alarmRows != null)
                {
                    // Every row is re-joined from alarmRowValues, so the saved string is rebuilt
                    // in full rather than patched.
                    for (int i = 0; i < alarmRows.length; i++)
                        alarmRows[i] = TextUtils.join(ITEM_SEPARATOR, alarmRowValues[i]);

                    // 최종 정리된 문자열을 얻어낸다.
                    value = TextUtils.join(ROW_SEPARATOR, alarmRows);
                    Logger.d(TAG, "#2 alermSettingData:" + value);
                    AppPreferences.getInstance().setProjectAlarmSetting(value);
                }
            }
        }
        catch (Exception e)
        {
            // A failure here is only logged; the checkbox and checkedStates keep the new value
            // even if nothing was saved.
            Logger.d(TAG, "#Ex2:" + e.toString());
        }
        // Redraws all rows from checkedStates.
        adapter.notifyDataSetChanged();
    }

    /**
     * Renders one row per entry of checkedStates with the shared item layout, hiding its header,
     * summary and value texts.
     */
    private class AlarmAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public AlarmAdapter(Context context)
        {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return checkedStates.length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when given; every shown field is reset below, so a recycled
            // row carries no stale state.
            if (convertView == null)
                convertView = this.inflater.inflate(R.layout.settings_alarm_fragment_item_row, parent, false);

            LinearLayout alarmTitle = (LinearLayout) convertView.findViewById(R.id.alarm_title);
            alarmTitle.setVisibility(View.GONE);

            LinearLayout conetentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            conetentLayout.setVisibility(View.VISIBLE);

            ImageView menuIcon = (ImageView) convertView.findViewById(R.id.menu_icon);
            TextView menuTitle = (TextView) convertView.findViewById(R.id.title);
            TextView menuSummary = (TextView) convertView.findViewById(R.id.summary);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            TextView menuValue = (TextView) convertView.findViewById(R.id.value);

            menuIcon.setImageResource(R.drawable.setting_icon_sound);
            menuSummary.setVisibility(View.GONE);
            menuValue.setVisibility(View.GONE);
            // Checkbox state comes only from checkedStates, so a change must be stored there
            // before notifyDataSetChanged.
            checkBox.setChecked(checkedStates[position]);

            // Positions follow the ALARM_* constants; each case picks the topic label when isTopic
            // is set.
            switch (position)
            {
                case ALARM_TODO:
                    if (isTopic)
                        menuTitle.setText(R.string.project_alarm_topic_todo);
                    else
                        menuTitle.setText(R.string.project_alarm_todo);
                    break;

                case ALARM_SCHEDULE:
                    if (isTopic)
                        menuTitle.setText(R.string.project_alarm_topic_schedule);
                    else
                        menuTitle.setText(R.string.project_alarm_schedule);
                    break;

                case ALARM_VOTE:
                    if (isTopic)
                        menuTitle.setText(R.string.project_alarm_topic_vote);
                    else
                        menuTitle.setText(R.string.project_alarm_vote);
                    break;

                case ALARM_COMMENT:
                    if (isTopic)
                        menuTitle.setText(R.string.project_alarm_topic_comment);
                    else
                        menuTitle.setText(R.string.project_alarm_comment);
                    break;
            }

            return convertView;
        }
    }
}
