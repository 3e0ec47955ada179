/*
 * Runs a four-digit PIN change on a keypad. When asked to, it first checks an entry against the
 * stored password by SHA-256 hex digest, then takes a new PIN and a second confirming entry, and
 * saves once the two match. Each tap goes through onClick to appendDigit or onBackspace, and the
 * fourth digit triggers onPinEntered, which moves between steps by setting isComparingSaved,
 * isCheckMode, hasError and notNewPassword. updateUi then picks the prompt from those flags,
 * clears the buffers the next step refills, resets the dots and sets digitCount back to 1.
 */
package com.telvetia.mt.ui.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.AppState;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.common.lock.LockManager;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.Sha256Util;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.PolicyDao;
import com.telvetia.mt.ui.main.IntroActivity;
import com.wemeets.meettalk.yura.R;

public class LockScreenFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LockScreenActivity.class.getSimpleName();

    /**
     * Digits per PIN, also the number of dot slots and the starting capacity of both buffers.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Action codes for updateDot: ADD shows the filled dot of a slot, any other value shows its
     * empty dot.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_REMOVE = 2;
    private View rootView;
    private TextView titleView;
    private TextView descView;
    /**
     * When true, digits go into confirmEntry for the confirming entry instead of passwordEntry.
     */
    private boolean isCheckMode = false;
    /**
     * True while the current password must be verified before a new one is taken; cleared after a
     * matching entry.
     */
    private boolean isComparingSaved = false;
    /**
     * After a save, true restarts from IntroActivity and false unlocks the screen.
     */
    private boolean finishTogether = false;
    /**
     * One-shot flag set when the new PIN equals the saved one; updateUi reads and clears it to
     * choose its message.
     */
    private boolean notNewPassword = false;
    /**
     * One-based slot for the next digit, from 1 to 5; 5 means all four digits are in and the PIN
     * was submitted.
     */
    private int digitCount = 1;
    /**
     * First entry, either the current PIN in the verify step or the new PIN; kept through the
     * confirm step so the two can be compared.
     */
    private StringBuffer passwordEntry = new StringBuffer(PIN_LENGTH);
    private StringBuffer confirmEntry = new StringBuffer(PIN_LENGTH);
    private boolean hasError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and policy are read here, before onCreateView builds the keypad and calls
        // updateUi.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lock_screen_fragment, container, false);

        titleView = rootView.findViewById(R.id.lock_title);
        descView = rootView.findViewById(R.id.lock_screen_desc);

        rootView.findViewById(R.id.keypad_0).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_1).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_2).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_3).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_4).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_5).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_6).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_7).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_8).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_9).setOnClickListener(this);
        rootView.findViewById(R.id.keypad_x).setOnClickListener(this);

        updateUi();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped once the activity is finishing, so no more digits are taken while it
        // closes.
        if (getActivity().isFinishing()) return;
        switch (view.getId()) {
            case R.id.keypad_x:
                onBackspace();
                break;
            case R.id.keypad_0:
                appendDigit(0);
                break;
            case R.id.keypad_1:
                appendDigit(1);
                break;
            case R.id.keypad_2:
                appendDigit(2);
                break;
            case R.id.keypad_3:
                appendDigit(3);
                break;
            case R.id.keypad_4:
                appendDigit(4);
                break;
            case R.id.keypad_5:
                appendDigit(5);
                break;
            case R.id.keypad_6:
                appendDigit(6);
                break;
            case R.id.keypad_7:
                appendDigit(7);
                break;
            case R.id.keypad_8:
                appendDigit(8);
                break;
            case R.id.keypad_9:
                appendDigit(9);
                break;
        }
    }

    @Override
    protected void initViews() {
        // getArguments must be non-null here; missing keys fall back to false, which starts at the
        // new-PIN step without verifying the old one.
        isCheckMode = getArguments().getBoolean("IS_CHECK", false);
        finishTogether = getArguments().getBoolean("IS_TOGETHER_FINISH", false);
        isComparingSaved = getArguments().getBoolean("IS_SAVED_PASSWORD_COMPARE", false);

        // The policy is loaded only when none is held yet; on DbException it is logged and
        // AppState.controller stays null.
        if (AppState.controller == null) {
            try {
                AppState.controller = PolicyDao.getPolicy(context, userSession.getGroupCode());
            } catch (DbException e) {
                if (Logger.isDebugEnabled()) {
                    e.printStackTrace();
                } else {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }
    }

    private void appendDigit(int number) {
        // Digits past the fourth are ignored; the buffer holds digitCount - 1 characters, so
        // inserting at that index appends.
        if (digitCount <= PIN_LENGTH) {
            if (!isCheckMode) {
                passwordEntry.insert(digitCount - 1, number);
            } else {
                confirmEntry.insert(digitCount - 1, number);
            }
            updateDot(ACTION_ADD, digitCount);
            digitCount += 1;
        }

        // Example: the fourth tap raises digitCount from 4 to 5, so the entry is submitted at
        // once.
        if (digitCount > PIN_LENGTH) {
            onPinEntered();
        }
    }

    private void onPinEntered() {
        if (getActivity().isFinishing()) return;

        // updateUi clears confirmEntry on every refresh, so pinText2 is empty outside the confirm
        // step.
        String pinText1 = passwordEntry.toString();
        String pinText2 = confirmEntry.toString();
        String savedPw = getSavedPassword();
        String currentPw = (isCheckMode) ? pinText2 : pinText1;

        // A match clears all flags so updateUi asks for the new PIN; a miss keeps this step and
        // shows the mismatch prompt.
        if (isComparingSaved) {
            if (savedPw.compareTo(Sha256Util.hexDigestOfString(currentPw)) == 0) {
                isComparingSaved = false;
                isCheckMode = false;
                hasError = false;
            } else {
                hasError = true;
            }
            updateUi();
        } else {
            // 예전 암호와 새로 입력한 암호가 동일할 경우
            if (!isCheckMode && savedPw.compareTo(Sha256Util.hexDigestOfString(currentPw)) == 0) {
                // updateUi clears the rejected entry and consumes both notNewPassword and
                // hasError.
                notNewPassword = true;
                hasError = true;
                updateUi();
                return;
            }

            // A pending error returns the flow to the first new-PIN entry without comparing
            // anything.
            if (hasError) {
                isComparingSaved = false;
                isCheckMode = false;
                hasError = false;
                updateUi();
                return;
            }

            // Example: a first entry of 1234 leaves confirmEntry empty, so this fails and the else
            // branch opens the confirm step; confirming 1234 then saves, while 1235 returns to the
            // first entry with an error prompt.
            if (pinText2.compareTo(pinText1) == 0) {
                savePassword(pinText2);
                if (finishTogether) {
                    EventBus.sendEvent(629145, 0, 0, null, null);
                    // Restart from the intro screen
                    Intent intent = new Intent(context, IntroActivity.class);
                    // With clear-top and single-top, an IntroActivity already in the task is
                    // brought forward and the activities above it are closed, instead of stacking
                    // a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    EventBus.sendEvent(4112, 0, 0, null, null);
                    LockManager.unlockScreen();
                }

                getActivity().finish();
            } else {
                if (isCheckMode) {
                    /*
                     *  초기화 처리
                     */
                    isCheckMode = false;
                    hasError = true;
                } else {
                    isCheckMode = true;
                    hasError = false;
                }

                updateUi();
            }
        }
    }

    private void savePassword(String pin) {
        // Saving also turns the lock on, sets the password-times counter to 0 and refreshes the
        // modify and OK times.
        AppState.isPaused = false;
        userSession.setUseLockScreen(true);
        userSession.setLockScreenPassword(pin);
        userSession.updateLockScreenModifyTerm();
        userSession.setLockPasswordTimes(0);
        userSession.updateLockScreenOkTime();
    }

    private void onBackspace() {
        // Only a partial entry can be edited: at 1 there is nothing to delete, and at 5 the PIN
        // was already submitted.
        if (digitCount <= PIN_LENGTH && digitCount > 1) {
            // Decrementing first makes digitCount the slot being cleared; from 3, holding two
            // digits, it becomes 2 and index 1 is removed.
            digitCount -= 1;
            if (!isCheckMode) {
                passwordEntry.deleteCharAt(digitCount - 1);
            } else {
                confirmEntry.deleteCharAt(digitCount - 1);
            }
            updateDot(ACTION_REMOVE, digitCount);
        }
    }

    private String getSavedPassword() {
        return userSession.getLockScreenPassword();
    }

    private void updateUi() {
        confirmEntry.delete(0, confirmEntry.length());
        titleView.setText(R.string.password_change_title);

        if (isComparingSaved) {
            if (!hasError) {
                descView.setText(R.string.password_change_desc);
            } else {
                descView.setText(R.string.lock_screen_different_password);
            }
            passwordEntry.delete(0, passwordEntry.length());
        } else {

            if (!isCheckMode) {
                if (hasError) {
                    if (notNewPassword) {
                        notNewPassword = false;
                        descView.setText(R.string.password_change_not_new_desc);
                    } else {
                        descView.setText(R.string.password_miss_guide3);
                    }
                    hasError = false;
                } else {
                    descView.setText(R.string.password_change_new_desc);
                }
                // passwordEntry is cleared only outside the confirm step, because that step needs
                // the first entry for onPinEntered to compare.
                passwordEntry.delete(0, passwordEntry.length());
            } else {
                // An error here sends the flow back to the first entry.
                if (hasError) {
                    descView.setText(R.string.password_miss_guide3);
                    isCheckMode = false;
                    hasError = false;
                } else {
                    descView.setText(R.string.lock_screen_confirm_desc);
                    isCheckMode = true;
                }
            }
        }

        // Dots and digitCount are reset last so every step starts at slot 1.
        resetDots();
        digitCount = 1;
    }

    private void resetDots() {
        for (int i = 1; i <= PIN_LENGTH; i++) {
            // Dots are found by resource name, lock_empty1 to lock_empty4 and lock_input1 to
            // lock_input4, so the layout must define all eight ids.
            ImageView emptyDot = rootView.findViewById(
                    context.getResources().getIdentifier("lock_empty" + i, "id", context.getPackageName()));
            emptyDot.setVisibility(View.VISIBLE);

            ImageView inputDot = rootView.findViewById(
                    context.getResources().getIdentifier("lock_input" + i, "id", context.getPackageName()));
            inputDot.setVisibility(View.GONE);
        }
    }

    private void updateDot(int action, int number) {
        // The guard reads the digitCount field, not number; from appendDigit both equal the slot
        // being filled, and from onBackspace both equal the slot just cleared.
        if (digitCount <= PIN_LENGTH && digitCount > 0) {
            ImageView emptyDot = rootView.findViewById(
                    context.getResources().getIdentifier("lock_empty" + number, "id", context.getPackageName()));

            if (action == ACTION_ADD) {
                emptyDot.setVisibility(View.GONE);
            } else {
                emptyDot.setVisibility(View.VISIBLE);
            }

            ImageView inputDot = rootView.findViewById(
                    context.getResources().getIdentifier("lock_input" + number, "id", context.getPackageName()));

            if (action == ACTION_ADD) {
                inputDot.setVisibility(View.VISIBLE);
            } else {
                inputDot.setVisibility(View.GONE);
            }
        }
    }
}
