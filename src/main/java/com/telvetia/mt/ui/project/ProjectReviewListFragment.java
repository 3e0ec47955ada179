/*
 * Shows the reviews of one project in a ListView and routes the user to write, edit or delete
 * them. onCreate reads the project id from the arguments, onCreateView binds the views, and
 * onResume asks for the list whenever that id is positive. The reply comes back through
 * ReviewResponseHandler to onReviewListReceived, which rebuilds the adapter. Tapping one's own row
 * opens an options dialog whose listener either launches the writer or, after a confirmation,
 * calls deleteReview, and the delete reply reloads the list. reviewItems, hasMyReview, myReviewId
 * and myReviewContent are shared between the list reply, the rows and the add button.
 */
package com.telvetia.mt.ui.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.project.ProjectReviewItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0203Requester;
import com.telvetia.mt.protocol.project.PROJT0204Requester;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reviews of one project, loaded with PROJT0204 on every resume. The user can write a
 * review, or modify or delete any review whose memberId equals myUserId.
 */
public class ProjectReviewListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag, also used by ReviewItemMenuListener and ReviewResponseHandler.
     */
    static final String TAG = ProjectReviewListFragment.class.getSimpleName();
    protected ListView listView = null;

    /**
     * Backing list handed to each ReviewListAdapter; the adapter keeps this same list object, so
     * clearing it here also empties what the adapter shows.
     */
    private ArrayList<ProjectReviewItem> reviewItems = new ArrayList<>();

    private ReviewListAdapter listAdapter;

    private View emptyView;

    private Button addButton;

    private TextView titleView;
    
    /**
     * Built in initViews and used for every row's profile image: thumb_list_default is shown while
     * loading, for an empty URI and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Read from the PROJECT_ID argument; 0 means none was given, and then onResume requests
     * nothing. It is package-visible because ReviewItemMenuListener puts it in its edit intent.
     */
    int projectId = 0;

	/**
	 * Server flag from the last list reply telling whether the user has already written a review
	 * here; it gates both the row match in onReviewListReceived and the rewrite prompt in onClick.
	 */
	private Boolean hasMyReview = false;

    /**
     * evaluateId and content of the user's own review, taken from the list reply; a positive
     * myReviewId makes the add button open the writer in edit mode.
     */
    private int myReviewId = 0;
    
    private String myReviewContent = "";

    /**
     * The handler must exist before any request is sent, because requestReviewList and
     * deleteReview pass it to their requesters.
     */
    public ProjectReviewListFragment() {
        handler = new ReviewResponseHandler(this);
    }

    private void onBackKeyPressed() {
        ensureActivityAlive();
    }

    /**
     * Option titles are added as MODIFY_REVIEW then DELETE_REVIEW, so ReviewItemMenuListener reads
     * index 0 as modify and index 1 as delete; reordering this list changes what each choice does.
     * The dialog manager is created here if it is still null.
     */
    private void showReviewOptions(final ProjectReviewItem item) {
        final List<ProjectMenuItem> options = new ArrayList<>();
        options.add(ProjectMenuItem.MODIFY_REVIEW);
        options.add(ProjectMenuItem.DELETE_REVIEW);

        final String[] menuArray = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            menuArray[i] = activity.getString(options.get(i).titleRes);
        }

		if( dialogManager == null ) {
			dialogManager = new DialogManager(activity);
		}
        dialogManager.showSelectionListWithTwoMessages(menuArray, false, new ReviewItemMenuListener(this, item), activity.getString(R.string.review_option), activity.getResources().getString(R.string.cancel));
    }

    /* package */final void onReviewListReceived(PROJT0204Requester data) {
        Logger.debug(TAG, "PROJT0010 recv. success");
        Logger.debug(TAG, "....isHost:" + data.getReviewIsWrite());

        hasMyReview = data.getReviewIsWrite();

        Logger.debug(TAG, "getReviewListCount:" + data.getReviewListCount());

        reviewItems.clear();
        if (data.getReviewListCount() > 0) {
            emptyView.setVisibility(View.GONE);
            for (int i = 0; i < data.getReviewListCount(); i++) {
                ProjectReviewItem item = data.getReviewListItem(i);
                reviewItems.add(item);

                // A row is remembered only when the server says the user has written a review and
                // the row's memberId equals myUserId.
                if(hasMyReview && myUserId ==  item.creatorUserId) {
                	myReviewId = item.evaluateId;
                	myReviewContent = item.content;
                }
            }
            listAdapter = new ReviewListAdapter(activity, R.layout.project_review_item, reviewItems);
            listView.setAdapter(listAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /* package */final void deleteReview(int reviewId) {
        TALKTasRequester request = new PROJT0203Requester(activity, reviewId, handler);
        request.makeTasRequest();
        sendRequest(request);
    }

    private void ensureActivityAlive() {
        if (getActivity().isFinishing())
            return;
    }

    private void onEnterKeyPressed() {
    }

    /* package */final void requestReviewList() {
        TALKTasRequester request = new PROJT0204Requester(activity, projectId, handler);
        request.makeTasRequest();
        sendRequest(request);
    }

    /**
     * Image options are built here, which is before any row is drawn, since rows only appear once
     * the first list reply installs an adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_add) {
			
			// With an existing review the user is warned first, and the writer opens only when
			// that notice is dismissed, prefilled with the old content and evaluateId. Otherwise
			// the writer opens with just the project id; for example, myReviewId 0 takes the else
			// branch even when hasMyReview is true.
			if(hasMyReview && myReviewId > 0){
				
				dialogManager.showConfirm(getString(R.string.notice_rewrited_popup_msg), new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent intent = new Intent(activity, ProjectReviewWriteActivity.class);
						// NEW_TASK, SINGLE_TOP and CLEAR_TOP together reuse a
						// ProjectReviewWriteActivity already in the task, clearing the activities
						// above it, instead of stacking a second copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
			                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        intent.putExtra("PROJECT_ID", projectId);
						intent.putExtra("PROJECT_REVIEW_CONTENT", myReviewContent);
		                intent.putExtra("PROJECT_REVIEW_EVALUATE_ID", myReviewId);
				        startActivity(intent);						
					}});
				
			}else{
		        Intent intent = new Intent(activity, ProjectReviewWriteActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
		                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.putExtra("PROJECT_ID", projectId);
		        startActivity(intent);				
			}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments projectId stays 0, and onResume then requests no list.
        if (getArguments() != null) {
            this.projectId = getArguments().getInt("PROJECT_ID", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_review_list_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title_name);
        titleView.setText(getString(R.string.project_review));
        addButton = (Button) view.findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        addButton.setVisibility(View.VISIBLE);

        emptyView = view.findViewById(R.id.empty_layout);
        view.findViewById(R.id.all_check_layout).setVisibility(View.GONE);

        listView = (ListView) view.findViewById(R.id.listview);

        return view;
    }

    /**
     * Acts only on key release. BACK and ENTER are consumed by returning true, while any other
     * key, or any key press, returns false so it is passed on.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                onBackKeyPressed();
                return true;
            }
            case KeyEvent.KEYCODE_ENTER: {
                onEnterKeyPressed();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requesting on every resume also refreshes the list after returning from
        // ProjectReviewWriteActivity.
        if( projectId > 0 ) {
			requestReviewList();
        }
    }

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
    @Override
	protected void initViews() {
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_default).showImageForEmptyUri(R.drawable.thumb_list_default)
				.showImageOnFail(R.drawable.thumb_list_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	}

    /**
     * Views of one review row, found once when the row is inflated and kept in the row's tag.
     */
    public class ReviewViewHolder {
        public TextView titleView;
        public ImageView hostIcon;
        public TextView summaryView;
        public RoundedImageView profileImage;
        public ImageButton modifyButton;
        public LinearLayout bodyLayout;
    }

    /**
     * Recycled rows reuse the ReviewViewHolder stored in their tag, so findViewById runs only for
     * newly inflated rows.
     */
    private class ReviewListAdapter extends ArrayAdapter<ProjectReviewItem> {
        private final LayoutInflater inflater;
        private final int layoutRes;
        private List<ProjectReviewItem> items;

        public ReviewListAdapter(Context context, int textViewResourceId, List<ProjectReviewItem> objects) {
            super(context, textViewResourceId, objects);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutRes = textViewResourceId;
            this.items = objects;
        }

        @Override
        public ProjectReviewItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Every position reports the same id, 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ProjectReviewItem item = items.get(position);
            ReviewViewHolder views;
            if (view == null) {
                view = inflater.inflate(layoutRes, parent, false);
                views = new ReviewViewHolder();
                views.titleView = (TextView) view.findViewById(R.id.body_title);
                views.hostIcon = (ImageView) view.findViewById(R.id.project_host);
                views.summaryView = (TextView) view.findViewById(R.id.body_summary);
                views.profileImage = (RoundedImageView) view.findViewById(R.id.profile_image);
                views.modifyButton = (ImageButton) view.findViewById(R.id.btn_modify_review);
                views.bodyLayout = (LinearLayout) view.findViewById(R.id.layout_project_body);
                view.setTag(views);
            } else {
                views = (ReviewViewHolder) view.getTag();
            }
            // The row title is the creator name, followed by a space and the position, then " /"
            // and the department name, each added only when non-empty. For example, name N,
            // position P and department D give "N P /D", and with no position the result is "N
            // /D".
            String name = item.creatorName;
            if (!TextUtils.isEmpty(item.creatorPosition)) {
                name = name + " " + item.creatorPosition;
            }

            if (!TextUtils.isEmpty(item.managerDeptName)) {
                name = name + " /" + item.managerDeptName;
            }

            views.titleView.setText(name);
            // The host icon shows only when creatorHostYn is exactly "Y".
            views.hostIcon.setVisibility("Y".equals(item.creatorHostYn) ? View.VISIBLE : View.GONE);
            views.summaryView.setText(item.content);
            
            // Rows without a picture URL get the default thumbnail directly, which also replaces
            // any image left over from a recycled row.
            if (!StringUtils2.isEmpty(item.creatorPictureUrl)) {
				imageLoader.displayImage(item.creatorPictureUrl, views.profileImage, imageOptions);

			} else {
				views.profileImage.setImageResource(R.drawable.thumb_list_default);
			}
			
            // Ownership is decided by comparing creatorUserId with myUserId. Only owned rows show
            // the modify button, and the body tap below returns early for other rows, so the
            // options dialog opens only for the user's own reviews.
            final Boolean isMine = (myUserId == item.creatorUserId);
            views.modifyButton.setVisibility((isMine) ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind because a recycled row may now show a
            // different item.
            views.modifyButton.setOnClickListener(new View.OnClickListener() {
            	 @Override
	                public void onClick(View v) {
	                    showReviewOptions(item);
	                }
            });
            
            views.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The user's own picture opens the settings profile screen; any other picture
                    // opens OrganizationDetailDialog with a UserProfile of type 0 carrying the
                    // creator's id.
                    if (item.creatorUserId == myUserId) {
                        intent = new Intent().setClassName(activity, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity");
                    } else {
                        UserProfile profileData = new UserProfile();
                        profileData.setType((short) 0);
                        profileData.setId(item.creatorUserId);

						intent = new Intent().setClassName(activity, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
						intent.putExtra("PROFILE_DATA", profileData);
						intent.putExtra("IS_TALK_DISABLE", false);
						intent.putExtra("IS_LOCAL", false);
                    }
                    startActivity(intent);
                }
            });

            views.bodyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMine) return;
                
                    showReviewOptions(item);
                }
            });

            return view;

        }
    }
}
