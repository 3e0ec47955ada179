/*
 * Shows one project's settings and lets its creator edit the name, description, public flag and
 * category, save them, or mark the project finished. onCreate reads PROJECT_ID from the arguments.
 * onCreateView binds the views and requests the project detail, and onActivityCreated requests the
 * category list. Both replies return through ProjectSettingHandler, which calls
 * onProjectDetailReceived and onCategoryListReceived. The detail sets the mode: non-creators get a
 * read-only screen, a creator's project with status 1 is locked, and any other status shows the
 * edit controls. The click handler and text watchers share mIsOwner, mIsChanged and mIsFinished,
 * which updateModifyButton reads to decide whether saving is allowed.
 */
package com.telvetia.mt.ui.project;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.DateTimePickerDialog;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dto.project.CodeLabel;
import com.telvetia.mt.dto.project.ProjectDetailItem;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0002Requester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0008Requester;
import com.telvetia.mt.protocol.project.PROJT0019Requester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

public class ProjectSettingFragment extends BaseFragment implements View.OnClickListener {
    static final String TAG = ProjectSettingFragment.class.getSimpleName();

    /**
     * Only server events whose room id matches this room are acted on; while it is null every
     * event is ignored.
     */
    private TalkRoom roomInfo;    
    
    private boolean isLoading = false;
    private int pageIndex = 0;
    private int projectId = 0;
    private ProjectDetailItem projectDetail;
    
    private TextView titleText;
    //종료일
    private TextView endDateText;
    private EditText nameEdit, descEdit;
    private ImageView openSwitch;
    private Button alarmButton;
    private TextView subTitleText;
    private TextView openText;
    private TextView alarmText;
    private TextView nameCountText;
    
    private Button modifyButton;
    
    /**
     * Holds the first 8 characters of the end date, taken from the detail or the picker; while
     * null, showEndDatePicker computes a default before opening.
     */
    private String endDate = null;
    /**
     * Time part paired with endDate; the detail reply sets a fixed all-day value and a confirmed
     * picker overwrites it.
     */
    private String endTime = null;

    private Boolean bIsRight = Boolean.FALSE;
    /**
     * True only when the detail's creator id equals the signed-in user's id; while false,
     * updateModifyButton hides the modify button.
     */
    private Boolean mIsOwner = false;
    /**
     * Set only by the public toggle and by category selection; once true, updateModifyButton
     * enables saving even with an empty name or description.
     */
    private Boolean mIsChanged = false;
    private Boolean mIsAllDay = true;
    /**
     * Set when the detail reports status 1; the text watchers and the save, clear, date and finish
     * click branches do nothing while it is true.
     */
    private Boolean mIsFinished = false;
    /**
     * Either "Y" or "N"; starts from the detail's publicYn, flips on each btn_open click and is
     * sent with the save request.
     */
    private String openFlag = "N";
    
    //프로젝트 카테고리코드
    private int categoryId = -1;
    /**
     * Filled from the category reply; the dialog labels are built in the same order, so a dialog
     * index maps straight to an entry here.
     */
    private ArrayList<CodeLabel> categoryItems = new ArrayList<CodeLabel>();
    private ImageLoader projectManager = ImageLoader.getInstance();
	private DisplayImageOptions projectSettings;
	/**
	 * Row preselected when the category dialog opens; set to the entry matching categoryId or to
	 * the user's last pick.
	 */
	private int selectedCategoryIndex = 0;	

    public ProjectSettingFragment() {
        // The handler field from the base class is created here, so every request built later
        // posts its reply to a ProjectSettingHandler bound to this fragment.
        handler = new ProjectSettingHandler(this);
    }
    
    /**
     * Locked layout for a finished project the user owns: the date and text fields are disabled,
     * the finish and category buttons stay but are disabled, the public toggle is hidden and the
     * category label is shown. mIsFinished is already true here, so updateModifyButton disables
     * saving unless mIsChanged is set.
     */
    private void lockForFinished() {
        endDateText.setEnabled(false);
        nameEdit.setEnabled(false);
        descEdit.setEnabled(false);
        updateModifyButton();
        getView().findViewById(R.id.btn_project_finished).setEnabled(false);
        getView().findViewById(R.id.btn_alarm).setEnabled(false);
        getView().findViewById(R.id.btn_open).setVisibility(View.GONE);
        getView().findViewById(R.id.txt_alarm).setVisibility(View.VISIBLE);
    }

    private void handleBack() {
        hideKeyboard();
        checkFinishing();
    }

    private void checkFinishing() {
        if (getActivity().isFinishing()) return;
    }

    private void hideKeyboard() {
        // The view is null before onCreateView returns and after it is destroyed, so the keyboard
        // is hidden only when the name field can supply a window token.
        if (getView() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().findViewById(R.id.project_name).getWindowToken(),
                0);
        }
    }

    private void showEndDatePicker() {
        hideKeyboard();
        try {

            if (endDate == null) {
            	// With no end date yet, the default comes from DateUtils.getDateTimeString(0, 0, 1, 0,
            	// 0). Only a 12-character result is accepted, and its first 8 characters are kept;
            	// otherwise endDate stays null.
            	String tempDate = DateUtils.getDateTimeString(0, 0, 1, 0, 0);
            	if(tempDate != null && tempDate.length() == 12){
            		endDate = tempDate.substring(0, 8);
            	}
            	Logger.debug(TAG, "tempDate:" + tempDate + ", mEndDate:" + endDate + ", mEndTime:" + endTime);
            }
            String[] value = new String[] { endDate, endTime };
        	// With mIsAllDay at its initial true, the picker receives false for is24Hour.
        	boolean is24Hour = !mIsAllDay;
            DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), getString(R.string.talk_schedule_day_title), value, is24Hour) {
                @Override
                protected void onConfirm(View view, int which, Object value) {
                    String[] result = (String[]) value;
                    endDate = result[0];
                    endTime = result[1];
                    Logger.debug(TAG, "mEndDate:" + endDate + ", mEndTime:" + endTime);
                    // Date and time are joined and parsed as a long before formatting; an
                    // 8-character date plus the 9-character all-day time gives a 17-digit number,
                    // within long range. A null or non-numeric part makes Long.valueOf throw after
                    // endDate and endTime are already assigned.
                    endDateText.setText(DateUtils.formatDate("" + Long.valueOf(endDate + endTime),
                        context.getResources().getString(R.string.talk_schedule_allday_date_format)));
                    updateModifyButton();
                }
            };
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onProjectDetailReceived(PROJT0005Requester requester) {
    	Logger.info(TAG, "PROJT0005 recv. success");
    	projectDetail = requester.getProjectDetailItem();
        // The stored user id is turned into a string by concatenation so it can be compared with
        // the creator id string.
        mIsOwner = projectDetail.creatorUserId.equals(AppPreferences.getInstance(context).getUserIdNfr() + "");
        Logger.info(TAG, "PROJT0005 mIsRight:" + mIsOwner + ", finished:" + (projectDetail.status==1) );
        // Mode choice: a non-creator gets the read-only layout whatever the status; a creator with
        // status 1 gets the locked layout; any other status shows the public toggle, category
        // button and finish button and hides the category label.
        if(!mIsOwner) {
            getView().findViewById(R.id.txt_alarm).setVisibility(View.VISIBLE);
            showReadOnly();
        } else if(projectDetail.status == 1) {
        	mIsFinished = true;
            getView().findViewById(R.id.txt_alarm).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btn_project_finished).setVisibility(View.VISIBLE);
            lockForFinished();
        } else {
			getView().findViewById(R.id.btn_open).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.btn_alarm).setVisibility(View.VISIBLE);
        	getView().findViewById(R.id.btn_project_finished).setVisibility(View.VISIBLE);
        	getView().findViewById(R.id.txt_alarm).setVisibility(View.GONE);
		}
        
        try {
        	
            // 종료 시각은 all day(23:59)로 고정.
            try {
                // Keeps the first 8 characters of the detail's end date; a null or shorter value
                // throws, is logged, and leaves endDate and endTime unchanged, and the remaining
                // fields are still filled.
                endDate = projectDetail.endDate.substring(0, 8);
                // Gives the fixed 9-character time 235900000, which is what the picker is seeded
                // with.
                endTime = "235900".concat(String.valueOf("000"));
            } catch (Exception e) {
                Logger.info(TAG, "PROJT0005 mEndDate exception :::" + e.toString());
            }
            
            
            try {
            	Logger.info(TAG, "PROJT0005 recv. :::" + projectDetail.endDate);
            	// The full end date is parsed to a long and back to text before formatting, which
            	// drops leading zeros; a null or non-numeric value throws, is logged, and leaves
            	// the label as laid out.
            	endDateText.setText(DateUtils.formatDate(Long.valueOf(projectDetail.endDate) + "", context.getResources().getString(R.string.talk_schedule_allday_date_format)));
            }catch (Exception e) {
            	Logger.info(TAG, "PROJT0005 TvEndText exception :::" + e.toString());
            }
            nameEdit.setText(projectDetail.title);
            descEdit.setText(projectDetail.summary);
            // Watchers are attached after the fields are filled, so filling them does not trigger
            // them; from then on each edit re-evaluates the modify button unless the project is
            // finished.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	
                	if(mIsFinished){
                		return;
                	}
                	
                	updateModifyButton();
                }
            });
            descEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	
                	if(mIsFinished){
                		return;
                	}
                	
                	updateModifyButton();

                }
            });
            //프로젝트 공개여부
            if("Y".equalsIgnoreCase(projectDetail.publicYn)){
            	// Only a case-insensitive "Y" marks the project public; any other publicYn, null
            	// included, takes the not-public branch.
            	openFlag = "Y";
    			openText.setText(getString(R.string.project_word_open));
    			openSwitch.setBackgroundResource(R.drawable.sw_on);
            }else{
    			openFlag = "N";
    			openText.setText(getString(R.string.project_word_not_open));
    			openSwitch.setBackgroundResource(R.drawable.sw_off);
            }        
            //프로젝트 카테고리 코드
            String categoryLabel = projectDetail.categoryName;
			// A null or empty category name shows the "none" text. Button and label get the same
			// text because the mode decides which of them is visible.
			alarmButton.setText(TextUtils.isEmpty(categoryLabel)?getString(R.string.todo_talk_alarm_none):categoryLabel);
			alarmText.setText(TextUtils.isEmpty(categoryLabel)?getString(R.string.todo_talk_alarm_none):categoryLabel);
            // This categoryId is what showCategoryList preselects and what the save request sends.
            categoryId = projectDetail.categoryId;
          
        } catch (Exception e) {
        	// Any other failure while filling is only logged; fields already set keep their new
        	// values.
        	Logger.info(TAG, "PROJT0005 exception :::" + e.toString());
        }

    }

    /**
     * Appends each item of a successful category reply in reply order, adding to whatever
     * categoryItems already holds; a count of zero leaves the list untouched.
     */
    final void onCategoryListReceived(PROJT0019Requester requester) {
        Logger.info(TAG, "PROJT0019 recv. success");
        Logger.info(TAG, "getCategoryItemListCount:"+requester.getCategoryItemListCount());
        if (requester.getCategoryItemListCount() > 0) {
            for (int i = 0; i < requester.getCategoryItemListCount(); i++) {
                 CodeLabel categoryItem = requester.getCategoryItem(i);
                 categoryItems.add(categoryItem);
            }
        }

    }

    private void requestCategoryList() {
        // Built with the shared handler, prepared by makeTasRequest and then sent; the reply
        // arrives as a handler message and ends in onCategoryListReceived.
        TALKTasRequester request = new PROJT0019Requester(context, handler);
        request.makeTasRequest();
        sendRequest(request);
    }

    /**
     * The update is sent from the message dialog's dismiss listener, so name and description are
     * read at dismissal time, not when the button was pressed.
     */
    private void showSaveConfirm() {
        hideKeyboard();
        dialogManager.showMessageWithDismissListener(context.getString(R.string.save_project_popup_msg), getResources().getString(R.string.confirm),
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TALKTasRequester requester = new PROJT0002Requester(context, projectId, nameEdit.getText()
                        .toString(), "Y", "", openFlag, descEdit.getText().toString(), categoryId, handler);
                    requester.makeTasRequest();
                    sendRequest(requester);
                }
            });
    }
    
    /**
     * Asks the server to mark projectId finished; on success the handler shows a message whose
     * dismissal closes the activity.
     */
    private void requestFinishProject(){
    	TALKTasRequester request = new PROJT0008Requester(context, projectId, handler);
        request.makeTasRequest();
        sendRequest(request);
    } 

    private void showCategoryList() {
		// With no categories loaded, for example before the category reply arrives or after it
		// failed, no dialog is shown.
		if (categoryItems == null || categoryItems.size() == 0) {
            Logger.debug(TAG, "### showCategoryList mCategoryItems==null || mCategoryItems.size()==0");
            return;
        }

        final String[] labels = new String[categoryItems.size()];

        // If several items share categoryId the last one is preselected; if none does, the
        // previous index (0 at first) stays.
        for (int i = 0; i < categoryItems.size(); i++) {
            labels[i] = categoryItems.get(i).label;
            if (categoryId == categoryItems.get(i).code) {
                selectedCategoryIndex = i;
            }
        }

        dialogManager.showSelectionListWithStyle(labels, false, new ListDialog.ItemCallback() {

            @Override
            public void onItemSelected(View view, int which, Object value) {
                // An index of -1 changes nothing.
                if (which == -1) {
                    return;
                }

                // Any pick, even the already selected category, sets mIsChanged and so enables the
                // modify button.
                categoryId = categoryItems.get(which).code;     
                alarmButton.setText(labels[which]);
                selectedCategoryIndex = which;
                mIsChanged = true;
                updateModifyButton();
            }
        }, getResources().getString(R.string.project_category),
            getResources().getString(R.string.cancel), null, selectedCategoryIndex);    	
    }

    /**
     * Read-only layout for non-creators: editing controls are disabled or hidden, and only the
     * category label still shows the category.
     */
    private void showReadOnly() {
        endDateText.setEnabled(false);
        nameEdit.setEnabled(false);
        descEdit.setEnabled(false);
        getView().findViewById(R.id.btn_modify).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_project_finished).setVisibility(View.GONE);
		getView().findViewById(R.id.btn_alarm).setVisibility(View.GONE);
		getView().findViewById(R.id.btn_open).setVisibility(View.GONE);
        getView().findViewById(R.id.txt_alarm).setVisibility(View.VISIBLE);
    }

    /**
     * Modify button rules: hidden for non-creators; enabled whenever mIsChanged is set; otherwise
     * enabled only when name and description are both non-empty and the project is not finished.
     * For example, an owner of an unfinished project with nothing toggled, a name and an empty
     * description gets a disabled button.
     */
    private void updateModifyButton() {
        if (!mIsOwner) {
            getView().findViewById(R.id.btn_modify).setVisibility(View.GONE);
            return;
        }
        if (mIsChanged) {
            getView().findViewById(R.id.btn_modify).setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(nameEdit.getText().toString())
                && !TextUtils.isEmpty(descEdit.getText().toString())
    			&& !mIsFinished) {
                getView().findViewById(R.id.btn_modify).setEnabled(true);
            } else {
                getView().findViewById(R.id.btn_modify).setEnabled(false);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            getActivity().finish();
        } else if (view.getId() == R.id.btn_modify) {
        	// Save, clearing the name, the date picker and finishing are all ignored once the
        	// project is finished.
        	if (!mIsFinished) {
        		showSaveConfirm();
        	}
        } else if (view.getId() == R.id.project_name_cancel) {
        	if (!mIsFinished) {
        		// Clearing the name fires the name watcher, which re-evaluates the modify button.
        		// The clicked view has this id, so findViewById returns that view itself and the
        		// clear button is hidden.
        		nameEdit.setText("");
        		nameCountText.setText("0"+"/"+"50");
        		view.findViewById(R.id.project_name_cancel).setVisibility(View.GONE);
        	}
        } else if (view.getId() == R.id.end_date) {
        	if (!mIsFinished) {
        		showEndDatePicker();
        	}
        } else if (view.getId() == R.id.btn_project_finished) {
        	if (!mIsFinished) {
        		requestFinishProject();
        	}
        } else if (view.getId() == R.id.btn_open) {
        	// Any value other than "Y" becomes "Y". Each toggle counts as a change, so the modify
        	// button becomes enabled.
        	if ("Y".equalsIgnoreCase(openFlag)) {
        		openFlag = "N";
        		openText.setText(getString(R.string.project_word_not_open));
        		openSwitch.setBackgroundResource(R.drawable.sw_off);
        	}else{
        		openFlag = "Y";
    			openText.setText(getString(R.string.project_word_open));
    			openSwitch.setBackgroundResource(R.drawable.sw_on);
        	}
        	mIsChanged = true;
        	updateModifyButton();
        } else if (view.getId() == R.id.btn_alarm) {
        	showCategoryList();
        }else if (view.getId() == R.id.back_btn) {
            getActivity().finish();
        } else {
            // A click on any other view with this listener only re-evaluates the modify button.
            updateModifyButton();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews sends the category request here, after onCreateView has already sent the
        // detail request.
        initViews();
    }

    @Override
    public void onServerEvent(int event, int roomId, int arg2, Object obj, Object obj2) {
        if (roomInfo != null && roomInfo.roomId == roomId) {
            switch (event) {
                // Either of these two event codes closes the screen; finish runs on the UI thread
                // through runOnUiThread.
                case 1049873:
                case 1049888:{
                	getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
                        	getActivity().finish();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
        	// A missing bundle or key leaves projectId at 0, which skips the detail request in
        	// onCreateView.
        	projectId = bundle.getInt("PROJECT_ID", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.project_setting_fragment, container, false);

        titleText = (TextView) view.findViewById(R.id.title_name);
        titleText.setText(getText(R.string.project_setting_title));

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        // Starts visible but disabled; later edits enable it through updateModifyButton.
        view.findViewById(R.id.btn_modify).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_modify).setEnabled(false);
        view.findViewById(R.id.btn_modify).setOnClickListener(this);
        view.findViewById(R.id.btn_project_finished).setOnClickListener(this);

        endDateText = (TextView) view.findViewById(R.id.end_date);
        endDateText.setOnClickListener(this);
        openSwitch = (ImageView) view.findViewById(R.id.btn_open);
        openSwitch.setOnClickListener(this);
        alarmText = (TextView) view.findViewById(R.id.txt_alarm);
        alarmButton = (Button) view.findViewById(R.id.btn_alarm);
        alarmButton.setOnClickListener(this);
        openText = (TextView) view.findViewById(R.id.tv_open);
        nameEdit = (EditText) view.findViewById(R.id.project_name);
        descEdit = (EditText) view.findViewById(R.id.project_desc);

        // Sent only for a positive projectId; the reply reaches onProjectDetailReceived through
        // the handler.
        if (projectId > 0) {
            TALKTasRequester request = new PROJT0005Requester(context, projectId, handler);
            request.makeTasRequest();
            sendRequest(request);
        }

        return view;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Keys are handled on release only: back and enter are consumed, and every other key or
        // press returns false so it is handled elsewhere.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    handleBack();
                    return true;
                }
                case KeyEvent.KEYCODE_ENTER: {
                    onEnterKey();
                    return true;
                }
            }
        }
        return false;
    }

    private void onEnterKey() {

    }

    @Override
    protected void initViews() {
        requestCategoryList();
    }

    /**
     * Always returns false, so touches are not consumed here.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
