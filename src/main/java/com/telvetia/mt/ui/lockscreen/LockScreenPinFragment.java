/*
 * A four-digit PIN keypad whose behaviour is chosen by the MODE argument, with the branches
 * commented as unlock, set, change and remove. Keypad clicks go to appendDigit or deleteLastDigit.
 * These fill firstInput or confirmInput, depending on isConfirming, and switch the dot indicators.
 * A full entry leads to submitInput, which compares entries with each other or compares the
 * SHA-256 hex digest of an entry with the value from userSession.getLockScreenPassword. It then
 * saves, unlocks and finishes the activity, or it sets hasError and isConfirming and calls
 * updateUi. updateUi picks the prompt text, clears the buffers for the next entry and resets
 * inputCount to 1. It also clears or rewrites some flags, so submitInput and updateUi must be read
 * together as one state machine.
 */
package com.telvetia.mt.ui.lockscreen;

import android.content.DialogInterface;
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
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.Sha256Util;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.dao.talk.PolicyDao;
import com.telvetia.mt.ui.main.IntroActivity;
import com.wemeets.meettalk.yura.R;

public class LockScreenPinFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = LockScreenActivity.class.getSimpleName();

    private static final int ACTION_INPUT = 1;
    private static final int ACTION_DELETE = 2;
    private static final int PIN_LENGTH = 4;

    private View rootView;
    private TextView titleView;
    private TextView descView;

    /**
     * Set from the MODE argument in initViews. With the default 0 no branch matches, so updateUi
     * only resets the dots, submitInput does nothing, and after four digits no further digits are
     * taken.
     */
    private int mode = 0;
    /**
     * Selects the buffer being typed into: false means firstInput, true means confirmInput.
     */
    private boolean isConfirming = false;
    /**
     * While true, mode 8225 first checks the typed PIN against the stored one before a new PIN is
     * accepted.
     */
    private boolean isSavedPasswordCompare = false;
    private boolean isTogetherFinish = false;
    /**
     * Set when a new PIN equals the current one; updateUi reads it once to show
     * password_change_not_new_desc and then clears it.
     */
    private boolean isChangeMismatch = false;
    /**
     * One-based slot of the next digit: 1 to 4 while typing and 5 once the entry is full; updateUi
     * puts it back to 1.
     */
    private int inputCount = 1;

    private StringBuffer firstInput = new StringBuffer(PIN_LENGTH);
    private StringBuffer confirmInput = new StringBuffer(PIN_LENGTH);
    /**
     * Consumed by updateUi to choose error text; several branches there clear it again after use.
     */
    private boolean hasError = false;

    private void submitInput() {
        // The fourth digit can still arrive while the activity is closing, so nothing is checked
        // or saved then.
        if (getActivity().isFinishing()) {
            return;
        }
        String mFirstInput = firstInput.toString();
        String mConfirmInput = confirmInput.toString();
        String savePwd = getSavedPassword();
        if (mode == 8193) {
            // unlock
            if (Sha256Util.hexDigestOfString(mFirstInput).compareTo(savePwd) == 0) {
                // 성공일때.
                userSession.setLockPasswordTimes(0);
                // A forced change applies only when the modify term is positive and not later than
                // now, both taken as yyyyMMddHHmmssSSS numbers. A term of 0 or less skips this
                // check.
                if (userSession.getLockScreenModifyTerm() > 0 && userSession.getLockScreenModifyTerm() <= StringUtils2.toLong(DateUtils.formatNow("yyyyMMddHHmmssSSS"))) {
                    // The message is formatted with AppState.controller.index, or 0 when initViews
                    // could not load a controller.
                    dialogManager.showMessageWithDismissListener(String.format(context.getResources().getString(R.string.lock_screen_notify_modify_password), AppState.controller != null ? AppState.controller.index : 0), context.getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // These fields belong to a fragment that is about to finish; they
                            // matter only as the extras below, so the change screen starts
                            // verifying the current PIN with input going to confirmInput.
                            isConfirming = true;
                            isSavedPasswordCompare = true;
                            mode = 8225;
                            Intent i = new Intent(context, LockScreenPasswordChangeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("IS_CHECK", isConfirming);
                            i.putExtra("IS_TOGETHER_FINISH", isTogetherFinish);
                            i.putExtra("IS_SAVED_PASSWORD_COMPARE", isSavedPasswordCompare);
                            startActivity(i);
                            getActivity().finish();
                        }
                    });
                } else {
                    // A correct PIN with no forced change clears the pause flag, records the
                    // unlock time, releases the lock and closes the screen.
                    AppState.isPaused = false;
                    userSession.updateLockScreenOkTime();
                    LockManager.unlockScreen();
                    getActivity().finish();
                }


            } else {
                // 실패일때
                hasError = true;
                // Wrong PIN: updateUi shows the mismatch text and empties both buffers. The
                // failure counter is reset only on success and is not touched here.
                updateUi();
            }

        } else if (mode == 8209) {
            // set a new password

            if (mConfirmInput.compareTo(mFirstInput) == 0) {
                // Both entries match, so the confirm buffer's text is stored as the new PIN.
                savePassword(mConfirmInput);
                // With IS_TOGETHER_FINISH the app moves on to IntroActivity, marking app auth
                // first if it is not set; otherwise event 4112 is posted and the lock released.
                if (isTogetherFinish) {
                    EventBus.post(629145, 0, 0, null, null);

                    if (!userSession.isAppAuth()) {
                        userSession.setAppAuth(true);
                        userSession.setOrganization("Origanization");
                    }

                    Intent i = new Intent(context, IntroActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                } else {
                    EventBus.post(4112, 0, 0, null, null);
                    LockManager.unlockScreen();
                }
                getActivity().finish();
            } else {
                // appendDigit only submits in this mode after the confirmation entry. A mismatch
                // there drops back to the first entry, and updateUi then shows
                // password_miss_guide3 and clears both buffers.
                if (isConfirming) {
                    // try again
                    isConfirming = false;
                    hasError = true;


                } else {
                    isConfirming = true;
                    // 둘이 다를때
                    hasError = false;
                }
                updateUi();
            }

        } else if (mode == 8225) {
            // change the password

            String connectionString = "";

            // Uses the buffer that was just filled: confirmInput while confirming, firstInput
            // otherwise.
            if (isConfirming) {
                // 두번짼 String 사용
                connectionString = mConfirmInput;
            } else {
                //첫번 째 String사용
                connectionString = mFirstInput;
            }


            if (isSavedPasswordCompare) {
                // Verification of the current PIN. On success the flags are cleared, so updateUi
                // asks for the new PIN in firstInput.
                if (savePwd.compareTo(Sha256Util.hexDigestOfString(connectionString)) == 0) {
                    isSavedPasswordCompare = false;
                    isConfirming = false;
                    hasError = false;
                } else {
                    // 실패일때
                    hasError = true;
                }
                // On failure isSavedPasswordCompare stays true, so the next entry is verified
                // again; updateUi in that branch leaves hasError set.
                updateUi();
            } else if (!isConfirming && savePwd.compareTo(Sha256Util.hexDigestOfString(connectionString)) == 0) {
                // A first new entry whose digest equals the stored one is refused, and
                // isChangeMismatch selects the not-new prompt.
                isChangeMismatch = true;
                hasError = true;
                updateUi();
            } else {

                // A pending error restarts the new-PIN entry from firstInput without comparing the
                // buffers.
                if (hasError) {
                    isSavedPasswordCompare = false;
                    isConfirming = false;
                    hasError = false;
                    updateUi();
                    return;
                }

                // On the first new entry confirmInput was emptied by updateUi. For example, "1234"
                // against "" differs, so the else path sets isConfirming and the prompt asks for
                // confirmation while keeping firstInput.
                if (mConfirmInput.compareTo(mFirstInput) == 0) {
                    savePassword(mConfirmInput);
                    // Ends the same way as mode 8209, except that app auth is not set here.
                    if (isTogetherFinish) {
                        EventBus.post(629145, 0, 0, null, null);
                        Intent i = new Intent(context, IntroActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                    } else {
                        EventBus.post(4112, 0, 0, null, null);
                        LockManager.unlockScreen();
                    }
                    getActivity().finish();
                } else {
                    if (isConfirming) {
                        // try again
                        isConfirming = false;
                        hasError = true;


                    } else {
                        isConfirming = true;
                        // 둘이 다를때
                        hasError = false;
                    }
                    updateUi();
                }

            }


        } else if (mode == 8241) {
            // remove the lock
            if (Sha256Util.hexDigestOfString(mFirstInput).compareTo(savePwd) == 0) {
                // A correct PIN turns the lock feature off, posts 4112, releases the lock and
                // closes; a wrong one redraws with the mismatch text.
                AppState.isPaused = false;
                userSession.setUseLockScreen(false);
                EventBus.post(4112, 0, 0, null, null);
                LockManager.unlockScreen();
                getActivity().finish();
            } else {
                // 실패일때
                hasError = true;
                updateUi();
            }

        }
    }

    /**
     * Acts only when 2 ≤ inputCount ≤ 4, so nothing happens on an empty entry. For example, after
     * "12" inputCount is 3; it becomes 2, the '2' at index 1 is removed and dot 2 is switched back
     * to empty.
     */
    private void deleteLastDigit() {
        if (inputCount <= 4 && inputCount > 1) {
            inputCount--;
            if (!isConfirming) {
                firstInput.deleteCharAt(inputCount - 1);
            } else {
                confirmInput.deleteCharAt(inputCount - 1);
            }
            // The decremented inputCount is the slot that was just emptied.
            updateIndicator(ACTION_DELETE, inputCount);
        }
    }

    private String getSavedPassword() {
        return userSession.getLockScreenPassword();
    }

    /**
     * Always ends by resetting the dots and inputCount, for any mode including unmatched ones. The
     * buffers cleared depend on the mode and flags.
     */
    private void updateUi() {
        if (mode == 8193) {
            if (!hasError) {
                titleView.setText(R.string.lock_screen_title);
                descView.setText(R.string.lock_screen_desc);
            } else {
                titleView.setText(R.string.lock_screen_title);
                descView.setText(R.string.lock_screen_different_password);
            }
            firstInput.delete(0, firstInput.length());
            confirmInput.delete(0, confirmInput.length());
        } else if (mode == 8209) {
            // In mode 8209 confirmInput is always emptied, but firstInput only when not
            // confirming, so the first entry survives until the confirmation is compared.
            confirmInput.delete(0, confirmInput.length());
            titleView.setText(R.string.lock_scree_new_title);
            if (!isConfirming) {
                if (hasError) {
                    descView.setText(R.string.password_miss_guide3);
                    hasError = false;
                } else {
                    descView.setText(R.string.lock_screen_new_desc);
                }
                firstInput.delete(0, firstInput.length());
            } else {
                if (hasError) {
                    descView.setText(R.string.password_miss_guide3);
                } else {
                    descView.setText(R.string.lock_screen_confirm_desc);
                }
            }
        } else if (mode == 8225) {
            // Same buffer rule as mode 8209. In the confirming sub-branch the flags are rewritten
            // here: an error sends input back to firstInput.
            confirmInput.delete(0, confirmInput.length());
            titleView.setText(R.string.password_change_title);
            if (isSavedPasswordCompare) {
                if (!hasError) {
                    descView.setText(R.string.password_change_desc);
                } else {
                    descView.setText(R.string.lock_screen_different_password);
                }
                firstInput.delete(0, firstInput.length());
            } else {
                if (!isConfirming) {
                    if (hasError) {
                        if (isChangeMismatch) {
                            isChangeMismatch = false;
                            descView.setText(R.string.password_change_not_new_desc);
                        } else {
                            descView.setText(R.string.password_miss_guide3);
                        }
                        hasError = false;
                    } else {
                        descView.setText(R.string.password_change_new_desc);
                    }
                    firstInput.delete(0, firstInput.length());
                } else {
                    if (hasError) {
                        descView.setText(R.string.password_miss_guide3);
                        isConfirming = false;
                        hasError = false;
                    } else {
                        descView.setText(R.string.lock_screen_confirm_desc);
                        isConfirming = true;
                    }
                }
            }
        } else if (mode == 8241) {
            if (!hasError) {
                titleView.setText(R.string.lock_screen_title);
                descView.setText(R.string.lock_screen_desc);
            } else {
                titleView.setText(R.string.lock_screen_title);
                descView.setText(R.string.lock_screen_different_password);
            }
            firstInput.delete(0, firstInput.length());
            confirmInput.delete(0, confirmInput.length());
        }
        resetIndicators();
        inputCount = 1;
    }

    /**
     * insert at inputCount - 1 appends, since the buffer holds exactly inputCount - 1 digits. For
     * example, typing 7 at inputCount 3 puts '7' at index 2, fills dot 3 and moves inputCount to
     * 4.
     */
    private void appendDigit(int digit) {
        if (inputCount <= PIN_LENGTH) {
            if (!isConfirming) {
                firstInput.insert(inputCount - 1, digit);
            } else {
                confirmInput.insert(inputCount - 1, digit);
            }
            updateIndicator(ACTION_INPUT, inputCount);
            inputCount++;
        }
        // A full entry submits, except the first entry of mode 8209, which switches to confirming;
        // updateUi keeps firstInput in that case. If submitInput does not call updateUi,
        // inputCount stays 5 and each later press goes straight to submitInput.
        if (inputCount > PIN_LENGTH) {
            if (mode == 8209 && !isConfirming) {
                isConfirming = true;
                updateUi();
            } else {
                submitInput();
            }
        }
    }

    /**
     * Dot views are looked up by name at runtime, so the layout must define lock_empty1 to
     * lock_empty4 and lock_input1 to lock_input4, or findViewById returns null and setVisibility
     * throws.
     */
    private void resetIndicators() {
        for (int idx = 1; idx <= PIN_LENGTH; idx++) {
            ImageView emptyDot = ((ImageView) rootView.findViewById(context.getResources().getIdentifier("lock_empty" + idx, "id", context.getPackageName())));
            ImageView currentDot = ((ImageView) rootView.findViewById(context.getResources().getIdentifier("lock_input" + idx, "id", context.getPackageName())));
            emptyDot.setVisibility(View.VISIBLE);
            currentDot.setVisibility(View.GONE);
        }
    }

    /**
     * Besides storing the given string, it turns the lock on, renews the modify term, resets the
     * failure counter and records the unlock time.
     */
    private void savePassword(String newPwd) {
        AppState.isPaused = false;
        userSession.setUseLockScreen(true);
        userSession.setLockScreenPassword(newPwd);
        userSession.updateLockScreenModifyTerm();
        userSession.setLockPasswordTimes(0);
        userSession.updateLockScreenOkTime();
    }

    private void updateIndicator(int action, int position) {
        // The guard tests the inputCount field rather than position; both callers pass inputCount,
        // so they are equal.
        if (inputCount <= PIN_LENGTH && inputCount > 0) {
            ImageView emptyDot = ((ImageView) rootView.findViewById(context.getResources().getIdentifier("lock_empty" + position, "id", context.getPackageName())));
            if (action == ACTION_INPUT) {
                emptyDot.setVisibility(View.GONE);
            } else {
                emptyDot.setVisibility(View.VISIBLE);
            }

            ImageView currentDot = ((ImageView) rootView.findViewById(context.getResources().getIdentifier("lock_input" + position, "id", context.getPackageName())));
            if (action == ACTION_INPUT) {
                currentDot.setVisibility(View.VISIBLE);
            } else {
                currentDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onServerEvent(int eventType, int resultCode, int param1, Object param2, Object param3) {
        switch (eventType) {
            // Event 327680 is swallowed here and never reaches the base class; every other event
            // is passed on.
            case 327680:
                return;
            default:
                break;
        }
        super.onServerEvent(eventType, resultCode, param1, param2, param3);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the activity is finishing; ids not listed below fall through
        // without effect.
        if (getActivity().isFinishing()) {
            return;
        }

        switch (view.getId()) {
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
            case R.id.keypad_x:
                deleteLastDigit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs here, before onCreateView, so mode and flags are already read when the
        // first updateUi draws the prompt.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.lock_screen_fragment, container, false);
        titleView = (TextView) rootView.findViewById(R.id.lock_title);
        descView = (TextView) rootView.findViewById(R.id.lock_screen_desc);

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

        // Draws the first prompt for the mode and starts with empty buffers and dots.
        updateUi();

        return rootView;
    }

    @Override
    protected void initViews() {
        // getArguments must be non-null; both host activities set it from the intent's extras.
        mode = getArguments().getInt("MODE", 0);
        isConfirming = getArguments().getBoolean("IS_CHECK", false);
        isTogetherFinish = getArguments().getBoolean("IS_TOGETHER_FINISH", false);
        isSavedPasswordCompare = getArguments().getBoolean("IS_SAVED_PASSWORD_COMPARE", false);

        // The unlock prompt reads index from AppState.controller, so it is loaded here when
        // absent. On DbException it stays null.
        if (AppState.controller == null) {
            try {
                AppState.controller = PolicyDao.getPolicy(context, userSession.getGroupCode());
            } catch (DbException e) {
                // In debug builds the stack trace is printed; otherwise only the message is
                // logged.
                if(Logger.isDebug()) e.printStackTrace();
                else Logger.logError(TAG, e.getMessage());
            }
        }
    }
}
