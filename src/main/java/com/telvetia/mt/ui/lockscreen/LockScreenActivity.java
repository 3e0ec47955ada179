/*
 * Hosts the PIN-entry fragment full-screen with no title bar, handing it the launching intent's
 * extras as its arguments. The fragment reads its mode and flags from those arguments.
 * AppState.isActive is set true when the content is built and false when the activity is
 * destroyed. The back key does one of two things. If the intent carried IS_TOGETHER_FINISH, it
 * posts server event 629145 and finishes. Otherwise it calls LockManager.lock.
 */
package com.telvetia.mt.ui.lockscreen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import com.telvetia.mt.AppState;
import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.common.lock.LockManager;
import com.wemeets.meettalk.yura.R;

public class LockScreenActivity extends BaseActivity {

    private static final String TAG = LockScreenActivity.class.getSimpleName();
    /**
     * Copied from the intent in initContent; decides whether back closes this screen or relocks.
     */
    private boolean isTogetherFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the framework throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_activity_content_layout);
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.isActive = false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(isTogetherFinish) {
                sendServerEvent(629145, 0, 0, null, null);
                finish();
            } else {
                LockManager.lock();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initWindow();

        AppState.isActive = true;
        isTogetherFinish = getIntent().getBooleanExtra("IS_TOGETHER_FINISH", false);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding another would stack a second one.
        if (savedInstanceState == null) {
            LockScreenPinFragment pinFragment = new LockScreenPinFragment();
            pinFragment.setArguments(getIntent().getExtras());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_content, pinFragment);
            transaction.commit();
        }
    }
}
