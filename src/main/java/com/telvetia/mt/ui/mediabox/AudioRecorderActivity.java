/*
 * Hosts an AudioRecorderFragment in a title-less window with a transparent background, and hands
 * it the launching intent's extras as its arguments.
 */
package com.telvetia.mt.ui.mediabox;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.BaseActivity;
import com.wemeets.meettalk.yura.R;

public class AudioRecorderActivity extends BaseActivity {
    // debug
    private static final String LOG_TAG = AudioRecorderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, so this call stays ahead
        // of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.RGB_00000000);

        setContentView(R.layout.common_activity_content_layout);
        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Fragment frag = null;

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            frag = new AudioRecorderFragment();
            frag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, frag).commit();
        }
    }
}
