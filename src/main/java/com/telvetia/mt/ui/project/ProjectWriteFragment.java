/*
 * Builds the form for creating a project and submits it as a PROJT0001 request: subject, content,
 * receivers, an end date, an all-day flag, an open flag and a category. Setup runs from
 * onActivityCreated through initViews, which wires the clickable views to onClick, seeds the end
 * date and asks the server for categories with PROJT0019. Receivers come back from the
 * organization tree activity in onActivityResult and are shown either as removable bubbles or as a
 * one-line summary. Changes to receivers, the end date or the text fields go through
 * updateSubmitButton, which enables submitting only when the form is complete. Server replies
 * arrive on RequestHandler, which calls back into this fragment and finishes the activity after a
 * successful creation.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.DateTimePickerDialog;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.dto.project.CodeLabel;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0001Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.telvetia.mt.utils.AddressConverter;
import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 프로젝트 글쓰기 화면
 */
@SuppressLint("HandlerLeak")
public class ProjectWriteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private so RequestHandler can log under the same tag.
     */
    static final String TAG = ProjectWriteFragment.class.getSimpleName();
    /**
     * Request code for the organization tree launch; onActivityResult only acts on results that
     * carry this code.
     */
    private static final int REQUEST_SELECT_MEMBER = 1000;

    /**
     * Receivers shown as bubbles and sent with the project; replaced from the member picker and
     * shrunk when a bubble is tapped.
     */
    private List<TalkUser> receivers = new ArrayList<>();
    /**
     * Raw selection returned by the member picker, kept so the next launch can pass it back as the
     * checked list; unlike receivers, it still includes the logged-in user.
     */
    private ArrayList<UserProfile> selectedAddresses = new ArrayList<UserProfile>();
    private TextView endDateText;
    private TextView subjectCountText;
    private TextView openText;
    private LinearLayout allDayLayout;
    private ImageView allDaySwitch;
    private ImageView openSwitch;
    private Button alarmButton;

    /**
     * Starts as all-day, so the end date is shown in the all-day format and submitProject compares
     * it by date only.
     */
    private Boolean allDay = true;
    private Boolean allDayDefault = false;
    /**
     * Date is an 8-character string and time a 6-character string; both stay null until a default
     * or a picked value is set, and while null they keep submitting disabled.
     */
    private String endDate = null, endTime = null;
    /**
     * Sent as the open flag of the request; the btn_open switch toggles it between N and Y.
     */
    private String openFlag = "N";
    /**
     * Stays -1 until the category list arrives; after that it holds the code of the first or the
     * chosen category.
     */
    private int categoryId = -1;

    /**
     * Categories from the PROJT0019 reply, in reply order; their indexes match the labels shown in
     * the category dialog.
     */
    private ArrayList<CodeLabel> categoryItems = new ArrayList<>();

    /**
     * Position pre-checked when the category dialog opens; updated on each pick.
     */
    private int categoryIndex = 0;

    public ProjectWriteFragment() {
        // The handler keeps a back reference to this fragment so replies can update it; it is
        // stored in the handler field inherited from BaseFragment and passed to each requester.
        handler = new RequestHandler(this);

    }

    /**
     * Rebuilds the bubble list from scratch, so calling it again with the full list does not
     * duplicate bubbles.
     */
    private void showReceivers(List<TalkUser> users) {
        final AutoMultiLayout container = (AutoMultiLayout) getView().findViewById(R.id.receiver_container);
        container.removeAllViews();

        for (final TalkUser user : users) {
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_bubble, null);
            // Tagging each bubble with its user lets the click listener remove exactly that user
            // from receivers.
            tv.setTag(user);
            // Label reads as name, position, then " /" and the department.
            tv.setText(user.name + " " + user.position + " /" + user.dept);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    container.removeView(v);
                    receivers.remove(v.getTag());
                    // Re-evaluating also collapses the receiver view once the last bubble is gone.
                    updateSubmitButton();
                }
            });
            container.addView(tv);
        }
    }

    /**
     * Uses the subject field's window token; the null check skips the call when no view exists,
     * since this also runs from onDestroyView.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.edit_subject).getWindowToken(), 0);
        }
    }

    // Defaults the end date to one day from now.
    private void updateEndDateText() {
        // A 12-character result is split into an 8-character date and a 4-character time, and the
        // time is padded with 00 to six characters, so endDate+endTime forms a 14-digit value; any
        // other length leaves the previous values.
        String tempDate = DateUtils.getDateTimeString(0, 0, 1, 0, 0);
        if (tempDate != null) {
            if (tempDate.length() == 12) {
                endDate = tempDate.substring(0, 8);
                endTime = tempDate.substring(8);
                endTime += "00";

            }
        }

        // The concatenated date and time pass through Long.valueOf and back to a string before
        // formatting; only the format string depends on allDay.
        if (allDay) {
            endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                    context.getResources().getString(R.string.talk_schedule_allday_date_format)));
        } else {
            endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                    context.getResources().getString(R.string.talk_schedule_normal_date_format)));
        }
    }

    /**
     * Opens the end-date picker, seeding it with the same default as updateEndDateText when no
     * date exists yet, and writes the picked values back on confirm.
     */
    private void showEndDateDialog() {

        // Closes the soft keyboard so it is not open over the picker.
        hideKeyboard();

        try {
            if (endDate == null) {

                String tempDate = DateUtils.getDateTimeString(0, 0, 1, 0, 0);

                if (tempDate != null) {
                    if (tempDate.length() == 12) {
                        endDate = tempDate.substring(0, 8);
                        endTime = tempDate.substring(8);
                        endTime += "00";
                    }
                }
                Logger.debug(TAG, "tempDate:" + tempDate + ", mEndDate:" + endDate + ", mEndTime:" + endTime);
            }

            // The picker starts from the current date and time; its last argument is the inverse
            // of allDay.
            String[] initDate = {endDate, endTime};
            DateTimePickerDialog dataDialog = new DateTimePickerDialog(getActivity(),
                    getString(R.string.talk_schedule_day_title), initDate, !allDay) {

                @Override
                protected void onConfirm(View v, int which, Object data) {
                    // The result is a two-element array, date first and time second, stored in the
                    // same string forms as the defaults.
                    String[] results = ((String[]) data);
                    endDate = results[0];
                    endTime = results[1];

                    Logger.debug(TAG, "mEndDate:" + endDate + ", mEndTime:" + endTime);
                    if (allDay) {
                        endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                                context.getResources().getString(R.string.talk_schedule_allday_date_format)));
                    } else {
                        endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                                context.getResources().getString(R.string.talk_schedule_normal_date_format)));
                    }

                    // Picking a date can supply the last missing field, so the submit button is
                    // re-evaluated.
                    updateSubmitButton();
                }
            };

            dataDialog.show();
        } catch (Exception e) {
            // A failure while building or showing the picker is printed and goes no further; the
            // previous date stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * 프로젝트 생성 요청
     */
    private void submitProject() {
        hideKeyboard();
        // For a timed project, the full 14-digit end value is compared with the current
        // yyyyMMddHHmmss time; for all-day, only the 8-digit dates are compared, so an end date
        // equal to today still passes.
        String endDateTmp = endDate + endTime;
        String sysDateTmp = DateUtils.getCurrentDate("yyyyMMddHHmmss");
        if (allDay) {
            endDateTmp = endDate;
            sysDateTmp = DateUtils.getCurrentDate("yyyyMMdd");
        }
        Logger.debug(TAG, "endDate:" + endDateTmp + ", curDate:" + sysDateTmp);
        // Only a strictly earlier end is rejected, and equal values go through; the warning dialog
        // ends the submit without sending anything.
        if (StringUtils2.toLong(endDateTmp) < StringUtils2.toLong(sysDateTmp)) {
            dialogManager.showMessage(
                    context.getResources().getString(R.string.write_project_old_day_popup_title),
                    context.getResources().getString(R.string.confirm));
            return;
        }

        // Builds a bracketed, comma-separated id list, e.g. ids a, b and c give [a,b,c]; an empty
        // receiver list leaves an empty string without brackets.
        String receiver_ids = "";
        if (receivers != null) {
            for (TalkUser user : receivers) {
                if (!TextUtils.isEmpty(receiver_ids)) {
                    receiver_ids += "," + user.userId;
                } else {
                    receiver_ids = user.userId;
                }
            }
            // An empty id in the middle produces a double comma, e.g. a, empty, b gives a,,b,
            // which this collapses to a,b.
            receiver_ids = receiver_ids.replaceAll(",,", ",").trim();
            if (!TextUtils.isEmpty(receiver_ids)) {
                receiver_ids = "[" + receiver_ids + "]";
            }
        }

        // Subject and content are trimmed here, although the submit button only checked the
        // untrimmed text.
        String subject = ((EditText) getView().findViewById(R.id.edit_subject)).getText().toString().trim();

        String content = ((EditText) getView().findViewById(R.id.edit_content)).getText().toString().trim();

        // Arguments in order: subject, content, the all-day flag as Y or N, an empty string, the
        // receiver list, the open flag, the category code (-1 if no categories arrived) and the
        // handler that receives the reply.
        TALKTasRequester requester = new PROJT0001Requester(context, subject, content, allDay ? "Y" : "N", "", receiver_ids, openFlag, categoryId,
                handler);
        // The request is built with makeTasRequest before sendRequest hands it on.
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Called by RequestHandler on a successful PROJT0019 reply. Items are appended to
     * categoryItems, and the first one becomes the default category and the button label; with
     * zero items, categoryId stays -1 and the button keeps its text.
     */
    final void onCategoryListReceived(PROJT0019Requester pj) {
        Logger.info(TAG, "PROJT0019 recv. success");
        Logger.info(TAG, "getCategoryItemListCount:" + pj.getCategoryItemListCount());
        if (pj.getCategoryItemListCount() > 0) {
            CodeLabel codeLabel;
            for (int i = 0; i < pj.getCategoryItemListCount(); i++) {
                codeLabel = pj.getCategoryItem(i);
                categoryItems.add(codeLabel);
            }

            categoryId = categoryItems.get(0).code;
            alarmButton.setText(categoryItems.get(0).label);
        }
    }

    /**
     * Asks the server for categories; the reply reaches onCategoryListReceived through
     * RequestHandler.
     */
    private void requestCategories() {
        TALKTasRequester requester = new PROJT0019Requester(context, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Shows the categories as a single-choice list with categoryIndex pre-checked; nothing opens
     * until the category list has arrived.
     */
    private void showCategoryDialog() {
        if (categoryItems == null || categoryItems.size() == 0) {
            Logger.debug(TAG, "### showCategoryList mCategoryItems==null || mCategoryItems.size()==0");
            return;
        }

        // Labels are copied in list order, so the picked index maps straight back to
        // categoryItems.
        final String[] labels = new String[categoryItems.size()];
        for (int i = 0; i < categoryItems.size(); i++) {
            labels[i] = categoryItems.get(i).label;
        }
        dialogManager.showSelectionListWithStyle(labels, false, new ListDialog.ItemCallback() {

            @Override
            public void onItemSelected(View v, int which, Object data) {
                // An index of -1 leaves the category, the label and the index unchanged.
                if (which == -1) {
                    return;
                }
                categoryId = categoryItems.get(which).code;
                alarmButton.setText(labels[which]);
                categoryIndex = which;
            }
        }, getResources().getString(R.string.project_category), getResources().getString(R.string.cancel), null, categoryIndex);
    }

    /**
     * Switches between the bubble container and the one-line summary. With showBubble false or no
     * receivers, the summary shows nothing, the single receiver's full label, or talk_multi_title
     * filled with the first label and the count of the others, e.g. four receivers give the first
     * label and 3.
     */
    @SuppressLint("StringFormatMatches")
    private void updateReceiverView(boolean showBubble) {
        if (!showBubble || receivers.size() <= 0) {
            getView().findViewById(R.id.receiver_container).setVisibility(View.GONE);
            TextView et = (TextView) getView().findViewById(R.id.tv_receivers);
            et.setVisibility(View.VISIBLE);
            et.setText("");

            if (receivers.size() == 1) {
                et.setText(receivers.get(0).getFullLabel());
            } else if (receivers.size() > 1) {
                et.setText(String.format(getString(R.string.talk_multi_title), receivers.get(0).getFullLabel(),
                        (receivers.size() - 1) + ""));
            }
        } else {
            getView().findViewById(R.id.receiver_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tv_receivers).setVisibility(View.GONE);
        }
    }

    /**
     * Opens the organization tree by class name, passing the previous selection only when it is
     * non-empty; the choice comes back to onActivityResult under REQUEST_SELECT_MEMBER.
     */
    private void openOrganizationTree() {
        String[] nowReceivers = new String[receivers.size()];
        for (int i = 0; i < receivers.size(); i++) {
            nowReceivers[i] = receivers.get(i).userId;
        }

        Intent i = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
        i.putExtra("EXTRA_CALL_TYPE", 3);
        i.putExtra("IS_LETTER", true);
        if (this.selectedAddresses.size() != 0) {
            i.putParcelableArrayListExtra("EXTRA_CHECK_LIST", this.selectedAddresses);
        }
        i.putExtra("EXTRA_TITLE",
                getString(R.string.project_title_select_member));
        startActivityForResult(i, REQUEST_SELECT_MEMBER);
    }

    /**
     * Enables btn_modify only when there is at least one receiver, both endDate and endTime are
     * set, and both content and subject have text; otherwise it disables it. With no receivers, it
     * also collapses the receiver view to the summary line.
     */
    private void updateSubmitButton() {
        if (receivers != null && receivers.size() > 0) {
            if (endDate != null && endTime != null) {
                // The untrimmed text is checked, so whitespace alone counts as filled.
                if (!TextUtils.isEmpty(((TextView) getView().findViewById(R.id.edit_content)).getText().toString())
                        && !TextUtils.isEmpty(((TextView) getView().findViewById(R.id.edit_subject)).getText().toString())) {
                    getView().findViewById(R.id.btn_modify).setEnabled(true);
                } else {
                    getView().findViewById(R.id.btn_modify).setEnabled(false);
                }
            } else {
                getView().findViewById(R.id.btn_modify).setEnabled(false);
            }
        } else {
            getView().findViewById(R.id.btn_modify).setEnabled(false);
        }

        if (receivers.size() == 0) {
            updateReceiverView(false);
        }
    }

    /**
     * Leaves at once when subject, content, summary text and receivers are all empty; otherwise it
     * asks for confirmation and finishes the activity in the dismiss listener of that dialog.
     */
    public void confirmExit() {
        String title = ((EditText) getView().findViewById(R.id.edit_subject)).getText().toString().trim();
        String content = ((EditText) getView().findViewById(R.id.edit_content)).getText().toString().trim();
        String receiver = ((TextView) getView().findViewById(R.id.tv_receivers)).getText().toString().trim();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(receiver) && receivers.size() == 0) {
            hideKeyboard();
            getActivity().finish();
        } else {
            dialogManager.showConfirm(getString(R.string.project_write_cancel), new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideKeyboard();
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * initViews needs the view inflated by onCreateView, so it runs here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Replaces receivers with the picker's selection converted to TalkUser objects and drops the
     * logged-in user. It then rebuilds the bubbles, re-evaluates the submit button and switches to
     * the bubble view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_MEMBER:
                if (resultCode == Activity.RESULT_OK) {
                    this.selectedAddresses = data.getParcelableArrayListExtra("SELECT_LIST");
                    List<TalkUser> selectedReceiver = AddressConverter.toTalkUsers(this.selectedAddresses);

                    receivers.clear();
                    receivers.addAll(selectedReceiver);

                    // The session id is an int while userId is a string, so the comparison uses
                    // its decimal text; the loop stops after the first match, so at most one entry
                    // is removed.
                    int loggedInUserId = userSession.getUserIdNfr();
                    for (int i = 0; i < receivers.size(); i++) {
                        TalkUser talkUser = receivers.get(i);
                        if (talkUser.userId.equals(loggedInUserId + "")) {
                            receivers.remove(talkUser);
                            break;
                        }
                    }

                    showReceivers(receivers);

                    updateSubmitButton();
                    updateReceiverView(true);

                    for (UserProfile user : this.selectedAddresses) {
                        Logger.info(TAG, "onActivityResult, select address : " + user.getName() + ", id : " + user.getId());
                    }
                }
                break;
        }
    }

    /**
     * Dispatches each click wired in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            confirmExit();
        } else if (v.getId() == R.id.project_name_cancel) {
            // Clearing the text also fires the subject watcher, which sets the same counter and
            // visibility again and re-evaluates the submit button.
            EditText eSubject = (EditText) getView().findViewById(R.id.edit_subject);
            eSubject.setText("");
            subjectCountText.setText("0/50");
            // The clicked view is the cancel icon itself, so this hides it.
            v.findViewById(R.id.project_name_cancel).setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_receiver_add) {
            openOrganizationTree();
        } else if (v.getId() == R.id.btn_modify) {
            submitProject();
        } else if (v.getId() == R.id.tv_receivers) {
            updateReceiverView(true);
        } else if (v.getId() == R.id.end_text) {
            showEndDateDialog();
        } else if (v.getId() == R.id.btn_alarm) {
            showCategoryDialog();
        } else if (v.getId() == R.id.btn_allday) {
            // Flips allDay and its switch image, then reformats an existing end date in the
            // matching format; the submit button state does not depend on this flag.
            if (!allDay) {
                allDay = true;
                allDaySwitch.setBackgroundResource(R.drawable.sw_on);
            } else {
                allDay = false;
                allDaySwitch.setBackgroundResource(R.drawable.sw_off);
            }

            if (endDate != null) {
                if (allDay) {
                    endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                            context.getResources().getString(R.string.talk_schedule_allday_date_format)));
                } else {
                    endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                            context.getResources().getString(R.string.talk_schedule_normal_date_format)));
                }
            }
        } else if (v.getId() == R.id.btn_open) {
            // Toggles openFlag between Y and N along with its label and switch image; the
            // comparison ignores case.
            if ("Y".equalsIgnoreCase(openFlag)) {
                openFlag = "N";
                openText.setText(getString(R.string.project_word_not_open));
                openSwitch.setBackgroundResource(R.drawable.sw_off);
            } else {
                openFlag = "Y";
                openText.setText(getString(R.string.project_word_open));
                openSwitch.setBackgroundResource(R.drawable.sw_on);

            }
        }
    }

    /**
     * Inflates the layout without attaching it; initViews looks up the views later.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.project_write_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard as the view goes away.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume : ");
    }

    /**
     * Hides unrelated header buttons, wires the clickable views to onClick, shows the submit
     * button but disabled, hides the all-day row and attaches the text watchers. The end-date
     * default, the submit state and the category request come last because they use the fields
     * assigned above.
     */
    @Override
    protected void initViews() {
        getView().findViewById(R.id.btn_letter_menu).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_letter_write).setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.write_project);
        getView().findViewById(R.id.back_btn).setOnClickListener(this);
        getView().findViewById(R.id.btn_receiver_add).setOnClickListener(this);
        getView().findViewById(R.id.tv_receivers).setOnClickListener(this);
        getView().findViewById(R.id.btn_modify).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.btn_modify).setEnabled(false);
        getView().findViewById(R.id.btn_modify).setOnClickListener(this);

        allDayLayout = (LinearLayout) getView().findViewById(R.id.layout_allday);
        allDayLayout.setVisibility(View.GONE);

        openText = (TextView) getView().findViewById(R.id.tv_open);

        endDateText = (TextView) getView().findViewById(R.id.end_text);
        endDateText.setOnClickListener(this);

        subjectCountText = (TextView) getView().findViewById(R.id.project_name_cnt);
        allDaySwitch = (ImageView) getView().findViewById(R.id.btn_allday);

        allDaySwitch.setOnClickListener(this);
        openSwitch = (ImageView) getView().findViewById(R.id.btn_open);
        openSwitch.setOnClickListener(this);
        alarmButton = (Button) getView().findViewById(R.id.btn_alarm);
        alarmButton.setOnClickListener(this);
        // Touching either text field collapses the receiver bubbles back to the summary line.
        getView().findViewById(R.id.edit_subject).setOnTouchListener(touchListener);
        getView().findViewById(R.id.edit_content).setOnTouchListener(touchListener);

        getView().findViewById(R.id.project_name_cancel).setVisibility(View.GONE);
        getView().findViewById(R.id.project_name_cancel).setOnClickListener(this);

        EditText eSubject = (EditText) getView().findViewById(R.id.edit_subject);
        // Each subject change re-evaluates the submit button, shows the clear icon only for
        // non-empty text and updates the counter, e.g. 12 characters show 12/50.
        eSubject.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
                if (s.length() > 0) {
                    getView().findViewById(R.id.project_name_cancel).setVisibility(View.VISIBLE);
                    subjectCountText.setText(s.length() + "/50");
                } else {
                    getView().findViewById(R.id.project_name_cancel).setVisibility(View.GONE);
                    subjectCountText.setText("0/50");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText eContent = (EditText) getView().findViewById(R.id.edit_content);
        // Content changes only affect whether submitting is enabled.
        eContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Seeds endDate and endTime, so only receivers and text remain before submitting can be
        // enabled.
        updateEndDateText();
        updateSubmitButton();

        // Categories are requested last; until the reply arrives, the category dialog does
        // nothing.
        requestCategories();
    }

    /**
     * Returns false so the touch still reaches the text field's own handling, such as taking
     * focus.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            updateReceiverView(false);
            return false;
        }
    };
}
