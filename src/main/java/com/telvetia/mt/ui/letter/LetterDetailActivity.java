/*
 * Shows a letter's detail by hosting one LetterDetailFragment in the shared
 * common_activity_content_layout container. onCreate removes the title bar, sets the layout, then
 * calls initContent, which gives the launching intent's extras to the fragment as its arguments.
 * Activity results go to the base class first and then to the first fragment the manager holds.
 */
package com.telvetia.mt.ui.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class LetterDetailActivity extends PermissionActivity {
    private static final String TAG = LetterWriteActivity.class.getSimpleName();

    /**
     * Passes the result to the first fragment of getSupportFragmentManager().getFragments() only, after the base class has handled
     * it. A null or empty list skips forwarding.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0)
        {
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);

        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second copy in activity_content.
        if (savedInstanceState == null) {
            Fragment f = new LetterDetailFragment();
            Bundle extras = getIntent().getExtras();
            f.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_content, f)
                    .commit();
        }
    }
}
