/*
 * Shows the available chat backgrounds in a grid, with the current default marked as selected.
 * Tapping a background stores it as the default in ChatBackgroundPrefs and its position in
 * userSession, shows a toast and finishes the host activity. The back button also finishes the
 * host activity.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.service.ChatBackgroundPrefs;
import com.telvetia.mt.ui.settings.adapter.BackgroundAdapter;
import com.wemeets.meettalk.yura.R;

public class TalkRoomBackgroundFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SettingsTalkRoomBackgroundActivity.class.getSimpleName();
    private GridView gridView = null;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_btn) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews has an empty body here.
        initViews();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_talkroom_background_fragment, container, false);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.bg_setting);
        view.findViewById(R.id.back_btn).setOnClickListener(this);

        final ChatBackgroundPrefs.Background[] backgrounds = ChatBackgroundPrefs.getInstance().getAllBackgrounds();
        ChatBackgroundPrefs.Background background = ChatBackgroundPrefs.getInstance().getDefaultBackground();

        int selectedIndex = 0;

        for (int i = 0; i < backgrounds.length; i++) {
            // Backgrounds are matched by reference. If the default is not in the array,
            // selectedIndex stays 0 and the first background is marked.
            if (backgrounds[i] == background) {
                selectedIndex = i;
                break;
            }
        }

        BackgroundAdapter adapter = new BackgroundAdapter(context);
        adapter.setBackgrounds(backgrounds, selectedIndex);

        gridView = (GridView) view.findViewById(R.id.gridView);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into the same array given to
                // the adapter. That position is also stored in userSession.
                ChatBackgroundPrefs.getInstance().setDefaultBackground(backgrounds[position]);
                userSession.setTalkRoomBg(position);
                Toast.makeText(getActivity(), getString(R.string.apply), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        });

        return view;
    }
}
