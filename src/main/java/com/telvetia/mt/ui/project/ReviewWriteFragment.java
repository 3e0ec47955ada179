/*
 * Shows a screen for writing a new project review or editing an existing one, and sends the text
 * to the server. initViews reads the fragment arguments. Non-empty review content prefills the
 * editor and switches the title to modify mode, and a positive evaluate id later routes submission
 * to PROJT0202Requester instead of PROJT0201Requester. The modify button is enabled only while the
 * editor holds text. Pressing it opens a confirmation dialog, and closing that dialog calls
 * submitReview, whose response is handled by the ReviewWriteHandler built in the constructor. When
 * a letter id is passed, that letter is loaded so its topic can fill a read-only subject field.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.app.AppConfig.ReplyMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dao.talk.MessageService;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.model.letterdata.TalkNotice;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0201Requester;
import com.telvetia.mt.protocol.project.PROJT0202Requester;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ReviewWriteFragment extends BaseFragment implements OnClickListener {
	/*
	 * Logger tag
	 */
	static final String	 TAG		   = ReviewWriteFragment.class.getSimpleName();

	private static final int		REQUEST_WRITE	= 1000;
	private static final int		REQUEST_MODIFY	= 1001;

	private String					formatHint		   = "<FONT color=orange size=2 face=\"Malgun Gothic\"><BR>\n<P>&gt;&gt;&gt; FORMAT</P></FONT>";

	/**
	 * Used only when LETTER_ID is supplied; a successful load is stored in letter.
	 */
	private MessageService			letterLoader	= new MessageService();
	private TalkNotice				letter;
	/**
	 * Read from SEND_TYPE. If a letter id is given but this value is missing, the screen reports a
	 * load failure and closes.
	 */
	private ReplyMode				sendType;

	private List<AttachFile>	attachFiles			= new ArrayList<>();
	private List<ChatAttachment>	chatAttachments = new ArrayList<>();
	private ImageLoader				imageLoader		= ImageLoader.getInstance();
	private DisplayImageOptions			displayOptions;

	private TalkUser				user			= null;
	private ItemPopupMenu		    popupMenu;

	private int					    selectedIndex			  = 0;

	// 첨부된 파일의 최대 용량 - 20M
	private long					maxAttachmentSize		  = 20971520;
    /**
     * -1 marks an id that was not supplied. An evaluateId above zero means an existing review is
     * being edited.
     */
    private int projectId = -1;
    private int evaluateId = -1;
    private String reviewContent = "";

    /**
     * The handler is assigned in the constructor so it exists before any request is created; the
     * field is inherited from BaseFragment.
     */
    public ReviewWriteFragment() {
        handler = new ReviewWriteHandler(this);
    }

    /**
     * Skips the work when there is no view, so lifecycle callbacks can call it without checking
     * first.
     */
    private void hideKeyboard() {
        if (getView() != null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getView().findViewById(R.id.edit_content).getWindowToken(), 0);
		}
    }

    /**
     * Sends the editor text exactly as typed. Example: evaluateId 7 sends PROJT0202Requester with
     * id 7, while evaluateId -1 sends PROJT0201Requester with projectId.
     */
    private void submitReview()
    {
        hideKeyboard();
        // The loading indicator stays visible until ReviewWriteHandler gets the response and
        // dismisses it.
        dialogManager.showLoading();

        String message = ((EditText) getView().findViewById(R.id.edit_content)).getText().toString();


        if (evaluateId>0)
        {
            TALKTasRequester msg = new PROJT0202Requester(context, evaluateId, message, handler);
            // The requester is prepared with makeTasRequest before it is handed to sendRequest.
            msg.makeTasRequest();
            sendRequest(msg);
            return;
        }
        else
        {
            TALKTasRequester msg = new PROJT0201Requester(context, projectId, message, handler);
            msg.makeTasRequest();
            sendRequest(msg);
            return;
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();

	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard first so it does not stay open after the activity finishes.
		if (v.getId() == R.id.back_btn) {
			hideKeyboard();
			getActivity().finish();
		}
		else if (v.getId() == R.id.btn_modify) {
			// The review is sent from the dialog's dismiss callback, so nothing is submitted until
			// the dialog closes.
			dialogManager.showMessageWithOptions(context.getString(R.string.save_project_popup_msg), getResources().getString(R.string.confirm), new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					submitReview();
				}
			});

			return;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws the popup after a configuration change such as rotation, but only if it is
		// currently showing.
		if(popupMenu != null && popupMenu.isShowing()) {
			popupMenu.refresh();
		}
	}

	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated without being attached. initViews reads it later through getView(),
		// which works because onActivityCreated runs after onCreateView.
		return inflater.inflate(R.layout.project_review_write_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideKeyboard();
	}
	
	/**
	 * Every step uses getView(), so this must run after the view is created; onActivityCreated
	 * calls it.
	 */
	@Override
	protected void initViews() {

        // Failures while reading arguments are only logged, so the screen still opens with -1 ids
        // and empty content.
        try {
            if(getArguments() != null) {
                projectId = getArguments().getInt("PROJECT_ID", -1);

                reviewContent = getArguments().getString("PROJECT_REVIEW_CONTENT", "");
                // Prefills the editor only when a saved review exists; the same check chooses the
                // title below.
                if (!TextUtils.isEmpty(reviewContent))
                {
                    ((EditText) getView().findViewById(R.id.edit_content)).setText(reviewContent);
                }
                // When the key is absent the value stays -1, and submitReview then creates a new
                // review.
                evaluateId = getArguments().getInt("PROJECT_REVIEW_EVALUATE_ID", -1);
            }
        }
        catch (Exception ex)
        {
            Logger.error(TAG, "getArguments Exception:" + ex.toString());
        }

		setHasOptionsMenu(true);
		getView().findViewById(R.id.btn_letter_menu).setVisibility(View.GONE);
		getView().findViewById(R.id.btn_letter_write).setVisibility(View.GONE);
		getView().findViewById(R.id.back_btn).setOnClickListener(this);

        getView().findViewById(R.id.btn_modify).setVisibility(View.VISIBLE);
        // Starts disabled, and the TextWatcher below toggles it. The setText call above runs
        // before the watcher is attached, so prefilled content alone leaves the button disabled
        // until the text is edited.
        getView().findViewById(R.id.btn_modify).setEnabled(false);
        getView().findViewById(R.id.btn_modify).setOnClickListener(this);

        if (TextUtils.isEmpty(reviewContent)) {
            ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.project_add_review);
        }
        else
        {
            ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.project_modify_review);
        }

        ((EditText) getView().findViewById(R.id.edit_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button, including text that is only spaces;
                // clearing the field disables it again.
                if (s.length() > 0) {
                    getView().findViewById(R.id.btn_modify).setEnabled(true);
                }
                else
                {
                    getView().findViewById(R.id.btn_modify).setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Reads PROJECT_ID a second time, with 0 as the fallback, and replaces the earlier value;
        // submitReview sends this value.
        projectId = getArguments() != null ? getArguments().getInt("PROJECT_ID", 0) : 0;

		// The letter id is optional. When it is empty, all of the letter-loading steps below are
		// skipped.
		String letterId = getArguments() != null ? getArguments().getString("LETTER_ID", "") : "";

		if (!TextUtils.isEmpty(letterId)) {
			sendType = (ReplyMode) getArguments().getSerializable("SEND_TYPE");

			// Without a reply mode the letter flow cannot continue, so a load failure is shown and
			// the activity ends when that dialog closes.
			if (sendType == null) {
				dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail), getString(R.string.confirm), new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getActivity().finish();
					}
				});
				return;
			}
			// Either callback below dismisses this indicator.
			dialogManager.showLoading();

			letterLoader.loadContentById(letterId, new ResultCallback<TalkNotice>() {
				@Override
				public void onFailure(int errorCode) {
					dialogManager.dismissLoading();
					dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail), getString(R.string.confirm), new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							getActivity().finish();
						}
					});
				}

				@Override
				public void onSuccess(TalkNotice talkNotice) {
					dialogManager.dismissLoading();
					// A null result is handled the same way as a failure.
					if (talkNotice == null) {
						dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail), getString(R.string.confirm), new OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								getActivity().finish();
							}
						});
						return;
					}
					// 이전 편지의 제목을 보여줌
					letter = talkNotice;
	
					// 제목을 수정할 수 없도록 텍스트 뷰로 구성
					((TextView) getView().findViewById(R.id.edit_subject)).setFilters(new InputFilter[0]);
					((TextView) getView().findViewById(R.id.edit_subject)).setText(letter.talk.topic);
					getView().findViewById(R.id.edit_subject).setFocusable(false);
					getView().findViewById(R.id.edit_subject).setEnabled(false);
	
					// Focus moves to the content editor because the subject field can no longer
					// take it.
					getView().findViewById(R.id.edit_content).requestFocus();
				}
			});

		}
	}
}
