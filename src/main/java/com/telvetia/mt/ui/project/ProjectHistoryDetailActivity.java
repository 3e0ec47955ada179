/*
 * Shows a HistoryDetailFragment in the common content layout, passing it the extras the activity
 * was started with. onCreate hides the title, inflates the layout and calls initContent. The
 * fragment is attached only on a fresh start, and activity results go on to the first fragment
 * present.
 */
package com.telvetia.mt.ui.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.wemeets.meettalk.yura.R;

public class ProjectHistoryDetailActivity extends com.telvetia.mt.base.PermissionActivity {
    private static final String TAG = ProjectHistoryDetailActivity.class.getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result only to the first entry of getSupportFragmentManager().getFragments(), and only when that list is
        // non-null and non-empty.
        if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
            getSupportFragmentManager().getFragments().get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested ahead of setContentView, since a window feature cannot be asked for after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        Fragment fragment = null;

        // A non-null bundle means the fragment already exists and will be restored by the fragment
        // manager, so nothing is added.
        if (savedInstanceState == null) {
            fragment = new HistoryDetailFragment();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.activity_content, fragment).commit();
        }
    }
}
