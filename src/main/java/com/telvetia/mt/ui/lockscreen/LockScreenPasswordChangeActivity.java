/*
 * Hosts a LockScreenFragment full-screen with no title bar, giving it the starting intent's extras
 * as arguments. Unlike LockScreenActivity it extends PermissionActivity and does not touch
 * AppState or the back key.
 */
package com.telvetia.mt.ui.lockscreen;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import com.telvetia.mt.base.PermissionActivity;
import com.wemeets.meettalk.yura.R;

public class LockScreenPasswordChangeActivity extends PermissionActivity {

    private static final String TAG = LockScreenPasswordChangeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);
        initContent(savedInstanceState);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initWindow();

        // Adds the fragment only on a fresh start; after recreation the restored fragment is
        // reused instead of adding a duplicate.
        if (savedInstanceState == null) {
            LockScreenFragment f = new LockScreenFragment();
            f.setArguments(getIntent().getExtras());

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.activity_content, f);
            t.commit();
        }
    }
}
