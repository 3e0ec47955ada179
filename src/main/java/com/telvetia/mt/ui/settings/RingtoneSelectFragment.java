/*
 * Lists the selectable alert sounds from two parallel string arrays, labels for display and file
 * names for storage, with a check image on the current one. onCreate finds the index of the file
 * name saved in the session, and the adapter marks that row. Tapping another row saves its file
 * name to the session at once, redraws the checks and plays the sound from the app's raw resources
 * through one MediaPlayer that lives as long as the fragment. The back button finishes the host
 * activity with RESULT_OK.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.wemeets.meettalk.yura.R;

import java.io.IOException;

public class RingtoneSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = RingtoneSelectFragment.class.getSimpleName();

    private RingtoneAdapter adapter;

    private String[] labels = null;

    private String[] fileNames;

    /**
     * Stays 0 when the saved name matches no entry, so the first row then appears checked although
     * the session holds something else.
     */
    private int selectedIndex = 0;

    /**
     * One player reused for every preview; onItemClick resets it before each sound and onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            Intent intent = getActivity().getIntent();
            /** Activity를 호출 하는 곳에서 받을 수 있도록 한다. **/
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.settings_alarm_select_fragment, container, false);

        TextView title = (TextView) view.findViewById(R.id.title_name);
        title.setText(R.string.rington_selection);

        view.findViewById(R.id.back_btn).setOnClickListener(this);

        adapter = new RingtoneAdapter(context);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping the row that is already checked neither saves nor replays.
        if (selectedIndex == position) {
            return;
        }
        selectedIndex = position;
        // Saved before playback, so the choice is kept even if the sound fails to play.
        userSession.setAlarmSelectFile(fileNames[position]);

        adapter.notifyDataSetChanged();

        // 소리 재생
        mediaPlayer.reset();
        try {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/"
                    + fileNames[selectedIndex]);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // fileNames[i] pairs with labels[i]; the list length comes from labels, so fileNames needs
        // at least as many entries.
        fileNames = context.getResources().getStringArray(R.array.settings_alarm_select_filename);
        labels = context.getResources().getStringArray(R.array.settings_alarm_select_label);

        String filename = userSession.getAlarmSelectFile();
        for (int i = 0; i < fileNames.length; i++) {
            // The session's saved name is the receiver of equals, so it must not be null.
            if (filename.equals(fileNames[i])) {
                selectedIndex = i;
                break;
            }
        }
    }


    private class RingtoneAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public RingtoneAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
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
                view = inflater.inflate(R.layout.settings_alarm_select_item_row,
                        container, false);
            }
            TextView text = (TextView) view.findViewById(R.id.font_text);
            ImageView check = (ImageView) view.findViewById(R.id.font_checks);
            text.setText(labels[position]);

            // Every bind sets the check image either way, since a recycled row may still show the
            // other state.
            if (selectedIndex == position) {
                check.setBackgroundResource(R.drawable.check_default_p);
            } else {
                check.setBackgroundResource(R.drawable.check_default_n);
            }
            return view;
        }

    }

}
