/*
 * Shows a searchable list of timezone entries handed in through the fragment arguments and returns
 * the chosen entry's index to the hosting activity. The full list is copied into
 * filteredTimezones, which backs the adapter; the text watcher and filterTimezones rebuild that
 * list in place and notify the adapter. The language read in onActivityCreated decides which name
 * field a search matches, while the adapter picks the displayed name from the locale on each bind.
 * The searchRequested flag is shared by the touch, key, editor, click and lifecycle handlers, and
 * it decides whether the back key only ends the search or finishes the activity.
 */
package com.telvetia.mt.ui.talk.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.TimezoneInfo;
import com.telvetia.mt.ui.component.CustomEditText;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScheduleTimezoneFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener, View.OnKeyListener {
    /**
     * Uses ScheduleTimezoneActivity's simple name, so log lines from this fragment carry the
     * activity's name.
     */
    private static final String TAG = ScheduleTimezoneActivity.class.getSimpleName();

    private TimezoneAdapter adapter = null;
    private ListView listView = null;


    private Button cancelButton = null;

    private View searchLayout = null;

    private CustomEditText searchText = null;
    private Button searchClearButton = null;

    private InputMethodManager inputMethodManager = null;

    /**
     * Set true by touching the search box or by filtering, and cleared by the clear button, the
     * Done action, the back key and the pause, resume and stop callbacks; while it is false, onKey
     * finishes the activity on back.
     */
    private boolean searchRequested = false;
    /**
     * Holds "ko" until onActivityCreated replaces it with the locale's language code;
     * filterTimezones checks only for "ko" and "ja" and treats every other value as English.
     */
    private String language = "ko";

    /**
     * Full list from the arguments; it is never changed here and is the source whenever the
     * visible list is reset.
     */
    private ArrayList<TimezoneInfo> timezones;


    /**
     * This exact list instance is given to the adapter, so it must be changed in place with clear
     * and addAll and then notified, never reassigned.
     */
    private ArrayList<TimezoneInfo> filteredTimezones = new ArrayList<TimezoneInfo>();

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {

            // Example: typing "S" shows the clear button and restores the full list because the
            // length is 1, and typing "Se" runs filterTimezones.
            if (searchText.getText().length() > 0) {
                searchClearButton.setVisibility(View.VISIBLE);

                // Filtering starts from the second character; shorter input shows the full list
                if (searchText.getText().length() > 1) {

                    filterTimezones();

                } else {

                    searchClearButton.setVisibility(View.VISIBLE);
                    filteredTimezones.clear();
                    filteredTimezones.addAll(timezones);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // INVISIBLE keeps the button's space in the layout; when the clear button runs
                // setText(""), this branch runs first and onClick then sets GONE.
                searchClearButton.setVisibility(View.INVISIBLE);
                filteredTimezones.clear();
                filteredTimezones.addAll(timezones);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Keeps the entries, in their original order, whose name for the current language contains the
     * query. Korean names are matched case-sensitively, while Japanese and English names are
     * lowercased on both sides. An empty query matches every entry because contains("") is true.
     */
    private void filterTimezones() {
        String query = searchText.getText().toString();
        searchRequested = true;
        filteredTimezones.clear();
        adapter.notifyDataSetChanged();
        for (TimezoneInfo timezoneInfo : timezones) {

            boolean isFind = false;

            if (language.equals("ko")) {
                if (timezoneInfo.getNameKo().contains(query)) {
                    isFind = true;
                }
            } else if (language.equals("ja")) {
                // Lowercasing inside the loop repeats on every entry but leaves an already
                // lowercase query unchanged; for example "Se" becomes "se" and matches a name that
                // lowercases to "seoul".
                query = query.toLowerCase();

                if (timezoneInfo.getNameJa().toLowerCase().contains(query)) {
                    isFind = true;
                }

            } else {
                query = query.toLowerCase();
                if (timezoneInfo.getNameEn().toLowerCase().contains(query)) {
                    isFind = true;
                }


            }


            if (isFind) {
                filteredTimezones.add(timezoneInfo);
            }

        }

        // Publishes the rebuilt list; the earlier notify only showed the emptied list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The click, touch, key and lifecycle handlers all call this manager, so they depend on
        // this lookup having run; onCreateView registers those listeners before this method runs.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // For example, a device set to Japanese yields "ja" and selects the Japanese name field in
        // filterTimezones.
        language = context.getResources().getConfiguration().locale.getLanguage();

        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Fetches the input manager again after a result comes back from another activity.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so the caller receives the platform default
        // result, RESULT_CANCELED.
        if (v.getId() == R.id.cancel_btn) {
            getActivity().finish();
        } else if (v.getId() == R.id.search_btn) {
            filterTimezones();
        } else if (v.getId() == R.id.search_clear_btn) {
            // Clearing the flag here means the next back key finishes the activity instead of only
            // ending the search.
            searchRequested = false;
            searchText.setText("");
            searchText.clearFocus();
            searchClearButton.setVisibility(View.GONE);

            inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_timezone_fragment, container, false);


        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.room_setting);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.talk_schedule_timezone_title);


        ((Button) view.findViewById(R.id.complete_btn)).setVisibility(View.GONE);

        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(true);
        cancelButton.setOnClickListener(this);

        // The arguments must hold a parcelable list under this key; the visible list starts as the
        // whole list.
        timezones = getArguments().getParcelableArrayList("SCHEDULE_TIMEZONE_INFO");
        filteredTimezones.addAll(timezones);


        // The adapter wraps filteredTimezones itself, so later in-place changes show after a
        // notify.
        adapter = new TimezoneAdapter(context, R.layout.schedule_timezone_fragment_item_row, filteredTimezones);

        listView = (ListView) view.findViewById(R.id.timezone_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchLayout = view.findViewById(R.id.search_layout);

        searchText = (CustomEditText) view.findViewById(R.id.search_text);
        // The keyboard's action key then reports IME_ACTION_DONE to the editor listener below.
        searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchText.setHint(R.string.search_input_etc_short_message);
        searchText.setOnKeyListener(this);
        searchText.setOnTouchListener(this);

        // Hides the keyboard when CustomEditText reports a back press; the null check means the
        // view has been created.
        searchText.setBackListener(new CustomEditText.OnBackListener() {
            @Override
            public void onBack() {
                if(searchLayout!=null) inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsume = false;
                // Done hides the keyboard and ends the search state; returning true consumes the
                // action so no default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    searchRequested = false;
                    Logger.debug(TAG, "> onEditorAction : mIsSearchRequest = " + searchRequested);
                    isConsume = true;
                }
                return isConsume;
            }
        });

        searchClearButton = (Button) view.findViewById(R.id.search_clear_btn);
        searchClearButton.setOnClickListener(this);

        // Registered last because afterTextChanged uses searchClearButton, which is assigned just
        // above.
        searchText.addTextChangedListener(textWatcher);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

        // Reads the TimezoneInfo that getView stored as the row's tag, so the result is the
        // entry's own index, not its position in the filtered list.
        TimezoneInfo timezoneInfo = (TimezoneInfo) view.getTag();

        // The activity's launching intent is reused as the result data.
        Intent intent = getActivity().getIntent();
        intent.putExtra("SCHEDULE_TIMEZONE_SELECTED", timezoneInfo.getIndex());

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Handles only the release of the back key: while a search is active the first back only
     * clears the flag, and the next back finishes the activity. Other keys return false and keep
     * their normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isConsume = false;
        if (event.getAction() == KeyEvent.ACTION_UP) {
            Logger.debug(TAG, "> onKey : KeyEvent.ACTION_UP : keyCode = " + keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (searchRequested) {
                        searchRequested = false;
                    } else {

                        getActivity().finish();

                    }
                    isConsume = true;
                    break;
            }
        }
        return isConsume;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check skips this before the view exists; each pause, resume and stop hides the
        // keyboard and resets the search state.
        if(searchLayout!=null) {
            inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            searchRequested = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(searchLayout!=null) {
            inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            searchRequested = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(searchLayout!=null) {
            inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            searchRequested = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the search box starts the search state, focuses it and forces the keyboard
        // open; returning false lets the text field still handle the touch, for example to place
        // the cursor.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.search_text) {
                    searchRequested = true;
                    searchText.requestFocus();
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
        }
        return false;
    }

    @Override
    protected void initViews() {
        // Emptying the text runs the watcher, which restores the full list and hides the clear
        // button.
        if(searchLayout!=null) searchText.setText("");
    }

    /**
     * Binds each entry to a recycled or newly inflated row and stores the entry as the row's tag
     * for onItemClick.
     */
    private class TimezoneAdapter extends ArrayAdapter<TimezoneInfo> {
        private LayoutInflater inflater = null;
        private Context context;

        public TimezoneAdapter(Context context, int textViewResourceId, List<TimezoneInfo> objects) {
            super(context, textViewResourceId, objects);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            TimezoneInfo timezone = getItem(position);

            if (view == null) {
                view = inflater.inflate(R.layout.schedule_timezone_fragment_item_row, parent, false);
            }

            // The tag is set on every bind because a recycled row would otherwise keep the tag of
            // the entry it showed before.
            view.setTag(timezone);

            TextView timezoneNameTextView = (TextView) view.findViewById(R.id.timezone_name);
            TextView timezoneGmtTextView = (TextView) view.findViewById(R.id.timezone_gmt);

            String timezoneName = timezone.getNameEn();
            String timezoneGmt = timezone.getGmtOffset();

            // The language is read from the current configuration on every bind: Japanese and
            // Korean use their own names and all others use the English name; the GMT offset is
            // the same in every branch.
            if(Locale.JAPANESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())) {
                timezoneName = timezone.getNameJa();
                timezoneGmt = timezone.getGmtOffset();
            } else if (Locale.KOREAN.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())) {
                timezoneName = timezone.getNameKo();
                timezoneGmt = timezone.getGmtOffset();
            }

            timezoneNameTextView.setText(timezoneName);
            timezoneGmtTextView.setText(timezoneGmt);

            return view;
        }

    }
}
