/*
 * Lets the user turn the app's password lock on or off and reach the password change screen.
 * onCreate loads the group's policy into lockConfig before onCreateView, and when its enabled flag
 * is set the lock checkbox is disabled and greyed so it can't be changed. The checkbox and the
 * change-password row follow userSession.isUseLockScreen through updateLockViews, which runs when
 * the view is built and again on event 4112. Switching the lock off happens here at once and sends
 * event 4112; switching it on only starts LockScreenActivity and changes nothing in the session
 * here.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetia.mt.AppState;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.lock.LockManager;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.PolicyDao;
import com.telvetia.mt.model.talk.AppSettings;
import com.telvetia.mt.ui.lockscreen.LockScreenActivity;
import com.telvetia.mt.ui.lockscreen.LockScreenPasswordChangeActivity;
import com.wemeets.meettalk.yura.R;

public class LockSettingsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = SettingsLockActivity.class.getSimpleName();

    /**
     * These view references are set in onCreateView, so updateLockViews must not run before it.
     */
    private LinearLayout passwordChangeLayout;
    private CheckBox lockCheckBox;
    private TextView passwordLockCheck;
    private ImageView passwordChangeImage;
    private TextView passwordChange;
    private TextView passwordChangeSummary;
    /**
     * Replaced in initViews; it stays a default instance when the policy read fails.
     */
    AppSettings lockConfig = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.settings_lock_fragment, container, false);

        ((TextView) view.findViewById(R.id.title_name)).setText(R.string.password_lock);

        view.findViewById(R.id.back_btn).setOnClickListener(this);

        passwordLockCheck = (TextView) view.findViewById(R.id.password_lock_check);
        lockCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
        lockCheckBox.setOnClickListener(this);
        passwordChangeLayout = (LinearLayout) view.findViewById(R.id.password_change_layout);
        passwordChange = (TextView) view.findViewById(R.id.password_change);
        passwordChangeImage = (ImageView) view.findViewById(R.id.password_change_image);
        passwordChangeSummary = (TextView) view.findViewById(R.id.password_change_summary);
        passwordChangeLayout.setOnClickListener(this);

        // lockConfig is not null here because initViews, run from onCreate, assigns a default
        // before reading the policy. The policy decides only whether the box can be touched;
        // updateLockViews right after sets its checked state from the session.
        if (lockConfig.enabled) {
            passwordLockCheck.setEnabled(false);
            passwordLockCheck.setTextColor(Color.parseColor("#FFB6B6B6"));
            lockCheckBox.setEnabled(false);
            lockCheckBox.setChecked(true);
        } else {
            passwordLockCheck.setEnabled(true);
            passwordLockCheck.setTextColor(Color.parseColor("#FF232323"));
            lockCheckBox.setEnabled(true);
        }

        updateLockViews();

        return view;
    }

    /**
     * With the lock off the change-password row is disabled and greyed, and a disabled view does
     * not receive its click, so that row only opens the change screen while the lock is on.
     */
    private void updateLockViews() {
        boolean isPasswordLock = userSession.isUseLockScreen();
        if (isPasswordLock) {
            lockCheckBox.setChecked(true);
            passwordChangeLayout.setEnabled(true);
            passwordChangeImage.setEnabled(true);
            passwordChange.setTextColor(Color.parseColor("#FF232323"));
            passwordChangeSummary.setTextColor(Color.parseColor("#FF757575"));
        } else {
            lockCheckBox.setChecked(false);
            passwordChangeLayout.setEnabled(false);
            passwordChangeImage.setEnabled(false);
            passwordChange.setTextColor(Color.parseColor("#FFB6B6B6"));
            passwordChangeSummary.setTextColor(Color.parseColor("#FFE4E4E4"));
        }
    }

    @Override
    public void onServerEvent(int eventType, int result, int errCode, Object addObj, Object iconData) {
        super.onServerEvent(eventType, result, errCode, addObj, iconData);
        // 잠금 상태 변경 이벤트
        if (eventType == 4112) {
            updateLockViews();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            Intent intent = getActivity().getIntent();
            /** Activity를 호출 하는 곳에서 받을 수 있도록 한다. **/
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (view.getId() == R.id.checkBox) {
            // The click has already toggled the box; this puts it back to the session value, so it
            // changes only when the session does: at once when unlocking, or on a later
            // updateLockViews when locking.
            boolean isPasswordLock = userSession.isUseLockScreen();
            lockCheckBox.setChecked(isPasswordLock);
            if (isPasswordLock) {
                // Unlocking clears AppState.isPaused, stores the new flag, announces it under 4112
                // and then releases LockManager's lock.
                AppState.isPaused = false;
                userSession.setUseLockScreen(false);
                // 잠금해제 되었음을 알려준다.
                EventBus.send(4112, 0, 0, null, null);

                LockManager.releaseLock();
            } else {
                // Locking goes through LockScreenActivity with MODE 8209 and IS_CHECK false;
                // nothing is stored in the session here.
                Intent intent = new Intent(context, LockScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("MODE", 8209);
                intent.putExtra("IS_CHECK", false);
                intent.putExtra("IS_TOGETHER_FINISH", false);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.password_change_layout) {
            // Asks the change screen to check and compare against the saved password first; the
            // row only reaches this branch while the lock is on.
            Intent intent = new Intent(context, LockScreenPasswordChangeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IS_CHECK", true);
            intent.putExtra("IS_TOGETHER_FINISH", false);
            intent.putExtra("IS_SAVED_PASSWORD_COMPARE", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate so lockConfig is set before onCreateView reads lockConfig.enabled.
        initViews();
    }

    @Override
    protected void initViews() {
        // Set a default first so onCreateView has an object even if getPolicy throws.
        lockConfig = new AppSettings();
        try {
            lockConfig = PolicyDao.getPolicy(context, userSession.getGroupCode());
        } catch (DbException e) {
            // Debug builds print the full stack trace; other builds log only the exception message
            // under TAG.
            if (Logger.isDebug()) {
                e.printStackTrace();
            } else {
                Logger.error(TAG, e.getMessage());
            }
        }
    }

}
