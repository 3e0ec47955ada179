/*
 * Shows a project's topics as a list and lets the user search them, open one, pin it, reply to it,
 * change its status or rights, modify or delete it, or start a to-do, schedule or vote from it.
 * Every fetch goes through requestTopicList. Its reply reaches TopicResponseHandler, and
 * onTopicListReceived applies it by refilling topicItems and rebinding TopicListAdapter. A long
 * press builds a menu in TopicLongClickListener, TopicPopupItemClickListener maps the chosen
 * index, and onTopicMenuSelected dispatches it against the MENU_ constants. Search state lives in
 * isSearching and searchKeyword, and every fetch sends the keyword, so a refresh during a search
 * keeps the filter.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectItem;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0104Requester;
import com.telvetia.mt.protocol.project.PROJT0105Requester;
import com.telvetia.mt.protocol.project.PROJT0118Requester;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.CheckableItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.project.sidemenu.ProjectListAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "HandlerLeak" })
public class ProjectTopicListFragment extends BaseFragment
		implements ProjectListAdapter.OnMenuSelectListener, Toggleable, CheckableItem, View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener {
	static final String TAG = ProjectTopicListFragment.class.getSimpleName();
	// Read from the fragment arguments; these two flags decide whether the long-press menu
	// appears, which entries it has, and whether the review bar shows.
	boolean isHost = false;
	boolean isObserver = false;
	// Joins the writer part and the formatted date in each row's footer text.
	private static final String SEPARATOR = " | ";
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected View refreshLayout;
	private TopicListAdapter topicAdapter;
	ListView topicListView = null;
	private View noSearchLayout;
	private LinearLayout reviewLayout;
	private View rootView;
	private View searchLayout;
	// Flipped by setChecked to show or hide the search bar.
	private Boolean searchVisible = false;
	private View emptyLayout;
	// Stays 0 until onCreateView reads the arguments; it is sent with every list, pin and delete
	// request.
	private int projectId = 0;
	private String projectTitle = "";
	// The title with its trailing parenthesised part removed; to-do, schedule and vote screens get
	// this, while topic screens get projectTitle unchanged.
	private String projectRealTitle = "";
	// Value 1 hides the long-press menu, shows the review bar for non-observers and strips a
	// leading prefix from the title.
	int projectStatus;
	private View footerView;
	private CustomEditText searchEditText = null;
	private boolean searchPending = false;
	// True from a submitted search until clearSearch; while set, the clear button stays visible on
	// empty text and isActive clears the search.
	private boolean isSearching = false;
	private String searchKeyword = "";
	// The MENU_ values match the long-press menu positions a host sees for a group 0 topic: pin,
	// reply, to-do, schedule, vote, modify, change status, change right, delete.
	private final int MENU_PIN = 0;
	private final int MENU_REPLY = 1;
	private final int MENU_TODO = 2;
	private final int MENU_SCHEDULE = 3;
	private final int MENU_VOTE = 4;
	private final int MENU_MODIFY = 5;
	private final int MENU_CHANGE_STATUS = 6;
	private final int MENU_CHANGE_RIGHT = 7;
	private final int MENU_DELETE = 8;
	private boolean pendingRefresh = false;
	// Set by requestTopicList and reset by TopicResponseHandler on every reply.
	boolean isLoading = false;
	private Boolean visibleHintFlag = Boolean.TRUE;

	public ProjectTopicListFragment() {
		// Requests are built with this handler, so their replies arrive in
		// TopicResponseHandler.handleMessage.
		handler = new TopicResponseHandler(this);
	}

	static int getSessionType() {
		return myUserId;
	}

	@Override
	@Nullable
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView : " + getUserVisibleHint());
		// Keeps this instance across activity re-creation, so topicItems and the search state
		// survive configuration changes.
		setRetainInstance(true);
		updateTitleLayout();
		final View v = inflater.inflate(R.layout.project_main_fragment, container, false);
		
		// The arguments must be present, or the next line throws; absent int keys read as 0 and
		// absent boolean keys as false.
		final Bundle arguments = getArguments();
		
		managerItem = (ManagerInfo)arguments.getSerializable("PROJECT_TOPIC_MANAGER_ITEM");
		projectId = arguments.getInt("PROJECT_ID");
		projectStatus = arguments.getInt("PROJECT_STATUS");
		projectTitle = arguments.getString("PROJECT_TITLE");
		isHost = arguments.getBoolean("projectIsHost");
		isObserver = arguments.getBoolean("projectObserver");
		// 괄호로 덧붙은 부분을 떼어 실제 과제명을 구한다
		if(!TextUtils.isEmpty(projectTitle)) {
			projectRealTitle = projectTitle;
			// For "Alpha (3)", cutting at the last "(" and trimming gives "Alpha".
			if(projectRealTitle.contains("(")) projectRealTitle = projectRealTitle.substring(0, projectRealTitle.lastIndexOf("("));
			// With status 1, everything up to the first ")" is also dropped, so "(Done) Alpha (3)"
			// becomes "Alpha"; with no ")", indexOf returns -1 and substring(0) leaves the text as
			// it is.
			if(projectStatus == 1) projectRealTitle = projectRealTitle.substring(projectRealTitle.indexOf(")")+1);
			projectRealTitle = projectRealTitle.trim();
		}
		Logger.debug(TAG, "received mProjectId 3: " + projectId + ", realTitle:" + projectRealTitle);
		
		return initViews(v);
	}

	// Binds Post rows over the same list object as topicItems, so clearing that list and calling
	// notifyDataSetChanged empties the view.
	class TopicListAdapter extends ArrayAdapter<Post> {
		/**
		 * Lets TopicLongClickListener, which lives in another file, reach the fragment's flags,
		 * context and dialog manager.
		 */
		final ProjectTopicListFragment fragment = ProjectTopicListFragment.this;
		private List<Post> items;
		private final int layoutRes;
		private final LayoutInflater inflater;

		public TopicListAdapter(final Context context, final int resource, final List<Post> objects) {
			super(context, resource, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutRes = resource;
			items = objects;
		}

		@Override
		public Post getItem(final int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final Post item = items.get(position);

			ViewHolder holder = null;

			// create the view
			if (convertView == null) {
				// A new row caches its child views in a ViewHolder kept as the view's tag; a
				// recycled row reuses it, so the binding below must set every text, image and
				// visibility again, or values from the previous item remain.
				convertView = inflater.inflate(layoutRes, parent, false);
				holder = new ViewHolder();
				holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.layout_project_body);
				holder.titleView = (TextView) convertView.findViewById(R.id.body_title);
				holder.summaryView = (TextView) convertView.findViewById(R.id.body_summary);
				holder.etcView = (TextView) convertView.findViewById(R.id.body_etc);
				holder.pinView = (ImageView) convertView.findViewById(R.id.pin);
				holder.profileImageView = (RoundedImageView) convertView.findViewById(R.id.profile_image);
				holder.isNewView = (ImageView) convertView.findViewById(R.id.is_new);
				holder.modifyButton = (Button) convertView.findViewById(R.id.btn_modify_info);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText(item.createdAt);
			holder.summaryView.setText(item.updatedAt);
			// Only an exact "Y" in colorTag shows the pin; the same flag picks pin or unpin in the
			// long-press menu.
			holder.pinView.setVisibility("Y".equals(item.colorTag) ? View.VISIBLE : View.GONE);
			
			// Group 1 rows get a grey title and the _d icons, and any other group gets a dark
			// title; in both cases statusCode 0 picks the topic icon and any other value picks the
			// sub-topic icon.
			if (item.group == 1) {
				holder.titleView.setTextColor(getResources().getColor(R.color.RGB_FF9C9C9C));
				if (item.statusCode == 0) {
					holder.profileImageView.setImageResource(R.drawable.project_profile_topic_d);
				} else {
					holder.profileImageView.setImageResource(R.drawable.project_profile_subtopic_d);
				}
			} else {
				holder.titleView.setTextColor(getResources().getColor(R.color.RGB_FF232323));
				if (item.statusCode == 0) {
					holder.profileImageView.setImageResource(R.drawable.project_profile_t);
				} else {
					holder.profileImageView.setImageResource(R.drawable.project_profile_t_sub);
				}
			}
			// INVISIBLE keeps the badge's space, so the row layout does not shift.
			holder.isNewView.setVisibility("Y".equals(item.mode) ? View.VISIBLE : View.INVISIBLE);

			// For title "T", writer "W" and category "C", the footer reads "T W /C | " followed by
			// deletedAt formatted with project_timeline_date_format.
			String writer = item.title + " " + item.writer + " /" + item.category;
			String etc = writer + SEPARATOR + DateUtils.formatDate(item.deletedAt,
					context.getResources().getString(R.string.project_timeline_date_format));
			holder.etcView.setText(etc);
			
			// This check ignores case, unlike the other "Y" flags here, which need an exact "Y";
			// the button opens the history screen for this topic's index.
			if("Y".equalsIgnoreCase(item.changeYn)) {
				holder.modifyButton.setVisibility(View.VISIBLE);
				holder.modifyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Intent intent = new Intent(context, ProjectHistoryActivity.class);
						intent.putExtra("PROJECT_IS_TOPIC", true);
						intent.putExtra("PROJECT_HISTORY_ID", item.index);
						startActivity(intent);
					}
				});
			} else
				holder.modifyButton.setVisibility(View.GONE);
			
			// The listeners are rebuilt on every bind because they capture this position's item; a
			// recycled row would otherwise act on the item it showed before.
			holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Logger.info(TAG, "layout_project_body ONCLICK topic id:" + item.index);
					if (topicItems.size() == 0) {
						Logger.info(TAG, "layout_project_body ONCLICK topic mTopicListItemDto.size is 0");
						return;
					}

					final Intent intent = new Intent(context, ProjectTopicMainActivity.class);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing topic screen at the
					// top instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PROJECT_ID", projectId);
					intent.putExtra("PROJECT_TITLE", projectTitle);
					intent.putExtra("PROJECT_TOPIC_ID", item.index);
					startActivity(intent);
				}
			});

			// The stored position later indexes topicItems in onTopicMenuSelected, so the list
			// must not change between the press and the menu choice.
			holder.bodyLayout.setOnLongClickListener(new TopicLongClickListener(this, item, position));

			return convertView;
		}
	}
	// Acts only when the host activity implements ActionItem and the fragment is visible and
	// added; it then passes rootView to the activity's onItemClick.
	private void updateTitleLayout() {
		Logger.debug(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint()+", isAdded : "+isAdded());
		if (getActivity() instanceof ActionItem) {
			Logger.debug(TAG, "getActivity() instanceof IMainActivityInterface");
			if (getUserVisibleHint() && isAdded()) {
				Logger.debug(TAG, "getUserVisibleHint() && isAdded()");
				((ActionItem) getActivity()).onItemClick(rootView );
				initViews();
			}
		}
	}

	public class ViewHolder {
		public RoundedImageView profileImageView;
		public LinearLayout bodyLayout;
		public ImageView pinView;
		public TextView summaryView;
		public TextView titleView;
		public TextView etcView;
		public Button modifyButton;
		public ImageView isNewView;
	}

	// The single backing list for the adapter; each successful fetch replaces its contents, and
	// menu actions index it by row position.
	private ArrayList<Post> topicItems = new ArrayList<Post>();
	ManagerInfo managerItem = new ManagerInfo();
	
	// Holds the topic's group when the status dialog opens; it preselects that option and makes
	// choosing it again do nothing.
	private int topicStatus = 0;

	private void openModifyTopic(Post topic) {
		final Intent intent = new Intent(context, ProjectTopicWriteActivity.class);
		intent.putExtra("PROJECT_ID", projectId);
		// The value stays on the shared managerItem, so later uses such as the new-topic intent in
		// onClick also carry it.
		managerItem.upperId = topic.statusCode; // 상위공지의 순번
		intent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", managerItem);
		intent.putExtra("PROJECT_TOPIC_IS_MODIFY", true);
		intent.putExtra("PROJECT_TOPIC_DETAIL", topic);
		// REORDER_TO_FRONT brings an existing write screen forward instead of creating another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	private void openChangeRightScreen(final int position) {
		// Opens the member screen in a checkable, non-addable mode for the topic at position; the
		// topic's version field is sent under the checked-user key.
		final Intent intent = new Intent(context, ProjectMemberActivity.class);
		intent.putExtra("PROJECT_ID", projectId);
		intent.putExtra("PROJECT_STATUS", projectStatus);
		intent.putExtra("PROJECT_MEMBER_COUNT", 0);
		intent.putExtra("PROJECT_ADDABLE_MEMBER", false);
		intent.putExtra("PROJECT_CHECKABLE_MEMBER", true);
		intent.putExtra("PROJECT_TOPIC_ID", topicItems.get(position).index);
		intent.putExtra("PROJECT_TOPIC_MEMBER_TITLE",
				getString(R.string.project_topic_slide_menu_change_right));
		intent.putExtra("PROJECT_CHECKED_USERID", topicItems.get(position).version);
		intent.putExtra("PROJECT_TOPIC_CHANGE_RIGHT", true);
		startActivity(intent);
	}

	// position indexes topicItems and menu is a MENU_ value; a value that matches no branch, such
	// as the -1 from the popup mapping, only logs.
	final void onTopicMenuSelected(final int position, final int menu) {
		Logger.debug(TAG, "onItemLongClick topic:" + position + ", popup pressed "+ menu);
		Logger.info(TAG, "470 Linked projectId:" + projectId + ", title:" + projectRealTitle + ", topic id:" + topicItems.get(position).index + ", topic title:" + topicItems.get(position).title);
		if (menu == MENU_PIN) {
			TALKTasRequester request;
			// The pin toggle sends the opposite of the current flag: "N" when it is "Y", otherwise
			// "Y"; on success the handler refetches the list.
			if ("Y".equals(topicItems.get(position).colorTag)) {
				request = new PROJT0105Requester(context, projectId, topicItems.get(position).index, "N", handler);
			} else {
				request = new PROJT0105Requester(context, projectId, topicItems.get(position).index, "Y", handler);
			}
			// Each request is prepared with makeTasRequest before sendRequest, the same order used
			// everywhere in this fragment.
			request.makeTasRequest();
			sendRequest(request);
		} else if (menu == MENU_REPLY) {
			final Intent intent = new Intent(context, ProjectTopicMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("PROJECT_ID", projectId);
			intent.putExtra("PROJECT_TITLE", projectTitle);
			intent.putExtra("PROJECT_TOPIC_ID", topicItems.get(position).index);
			intent.putExtra("PROJECT_WRITE_REPLY", true);
			startActivity(intent);
		} else if (menu == MENU_TODO) {
			// To-do, schedule and vote screens are started by class name; only the to-do screen
			// also gets the topic's updatedAt as prefilled content.
			startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.todo.TodoWriteActivity")
					.putExtra("inputContent", topicItems.get(position).updatedAt)
					.putExtra("projectId", projectId)
					.putExtra("projectTitle", projectRealTitle)
					.putExtra("projectTopicId", topicItems.get(position).index)
					.putExtra("projectTopicTitle", topicItems.get(position).title));
		} else if (menu == MENU_SCHEDULE) {
			startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity")
					.putExtra("projectId", projectId)
					.putExtra("projectTitle", projectRealTitle)
					.putExtra("projectTopicId", topicItems.get(position).index)
					.putExtra("projectTopicTitle", topicItems.get(position).title));
		} else if (menu == MENU_VOTE) {
			startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.vote.VoteWriteActivity")
					.putExtra("projectId", projectId)
					.putExtra("projectTitle", projectRealTitle)
					.putExtra("projectTopicId", topicItems.get(position).index)
					.putExtra("projectTopicTitle", topicItems.get(position).title));
		} else if (menu == MENU_MODIFY) {
			Logger.info(TAG, "chatMenuClick TOPIC_MODIFY");
			openModifyTopic(topicItems.get(position));
		} else if (menu == MENU_CHANGE_STATUS) {
			Logger.info(TAG, "chatMenuClick TOPIC_CHANGE_STATUS : "+topicItems.get(position).group);
			// The option indices match the group values: 0 is going, 1 is completed.
			topicStatus = topicItems.get(position).group;
			String title = getString(R.string.profile_img_edit_title);
			String[] option = new String[]{context.getResources().getString(R.string.project_word_going),
					context.getResources().getString(R.string.project_word_completed)};
			dialogManager.showSelectionListWithStyle(option, false, new ListDialog.ItemCallback() {
				@Override
				@SuppressLint("MissingPermission")
				public void onItemSelected(View v, final int selected, Object data) {
					// Choosing the current status sends nothing; only 0 or 1 produce a confirm
					// message, and any other index returns.
					if (topicStatus == selected) return;
					String message = null;
					if(selected == 1)
						message = getString(R.string.project_word_to_completed);
					else if(selected == 0)
						message = getString(R.string.project_word_to_going);
					else
						return;
					dialogManager.showConfirm(message, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
							// Built inside the confirm dialog's dismiss callback with the chosen
							// status; on success the handler refetches the list.
							final TALKTasRequester request = new PROJT0118Requester(context, selected, topicItems.get(position).index, handler);
							request.makeTasRequest();
							sendRequest(request);
						}
					});
				}
			}, title, context.getResources().getString(R.string.cancel), null, topicStatus);
		} else if (menu == MENU_CHANGE_RIGHT) {
			Logger.info(TAG, "chatMenuClick TOPIC_CHANGE_RIGHT");
			openChangeRightScreen(position);

		} else if (menu == MENU_DELETE) {
			dialogManager.showConfirm(getString(R.string.finish_topic_popup_msg), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					// On success, TopicResponseHandler shows a deleted notice and refetches the
					// list only after that notice is dismissed.
					final TALKTasRequester request = new PROJT0104Requester(context, projectId, topicItems.get(position).index, handler);
					request.makeTasRequest();
					sendRequest(request);
				}
			});
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServerEvent(final int what, final int pduIndex, final int jsonLen, final Object dataPart, final Object cpListener) {
		// The base handling runs first; event code 524321 then triggers a reload, which is posted
		// to the UI thread because it touches views.
		super.onServerEvent(what, pduIndex, jsonLen, dataPart, cpListener);

		if (what == 524321) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					reloadTopicList();
				}
			});
		}
	}

	final void onTopicListReceived(final PROJT0103Requester request) {
		Logger.debug(TAG, "PROJT0103 recv. success");

		// On success the list is rebuilt from scratch: topicItems is cleared, then filled in
		// server order.
		final int count = request.getTopicListCount();
		Logger.debug(TAG, "getTimelineListCount:" + count);

		topicItems.clear();
		if (request.getTopicListCount() > 0) {
			emptyLayout.setVisibility(View.GONE);
			for (int i = 0; i < request.getTopicListCount(); i++) {
				final Post topicListItem = request.getTopicListItem(i);
				topicItems.add(topicListItem);
			}
			// A fresh adapter over topicItems is set for every non-empty result.
			topicAdapter = new TopicListAdapter(context, R.layout.list_timeline_item, topicItems);
			topicListView.setAdapter(topicAdapter);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			// The current adapter still shares topicItems, which was just cleared, so notifying it
			// removes the old rows; before the first result there is no adapter to update.
			if (topicAdapter != null) topicAdapter.notifyDataSetChanged();
		}
	}

	private void reloadTopicList() {
		Logger.debug(TAG, "refreshTopicLineList");
		// Makes the list visible again before refetching.
		topicListView.setVisibility(View.VISIBLE);
		requestTopicList();
	}
	
	final void requestTopicList() {
		// searchKeyword is "" unless a search was submitted, so the same request serves both the
		// full list and search results.
		pendingRefresh = false;
		isLoading = false;
		Logger.debug(TAG, "refreshTopicLineList");
		isLoading = true;
		final TALKTasRequester request = new PROJT0103Requester(context, projectId, searchKeyword, handler);
		request.makeTasRequest();
		sendRequest(request);
	}

	@Override
	public void onRefresh(RefreshDirection direction) {
		Logger.debug(TAG, "onRefresh");
		// Only a pull from the top reloads; other directions are ignored.
		if (direction == RefreshDirection.TOP) {
			reloadTopicList();
		}

	}

	private View initViews(View v) {
		// Makes the root focusable and gives it focus so key events reach onKey.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(this);

		// construct the listview
		topicListView = (ListView) v.findViewById(R.id.listview_user);
		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		if (swipeRefreshLayout != null)
			swipeRefreshLayout.setOnRefreshListener(this);
		refreshLayout = v.findViewById(R.id.refresh_layout);
		// inflate the footer
		LayoutInflater inflater = LayoutInflater.from(getContext());
		footerView = inflater.inflate(R.layout.footerview_loading_layout, null);
		
		emptyLayout = v.findViewById(R.id.empty_layout);
		noSearchLayout = v.findViewById(R.id.no_search_layout);
		reviewLayout = (LinearLayout) v.findViewById(R.id.layout_review);
		reviewLayout.setOnClickListener(this);
		// The review entry shows only for status 1 projects and only to non-observers.
		reviewLayout.setVisibility(
				(projectStatus == 1 && !isObserver) ? View.VISIBLE : View.GONE);
		
		searchLayout = v.findViewById(R.id.search_layout);
		Button clearButton = (Button) searchLayout.findViewById(R.id.search_clear_btn);
		searchEditText = (CustomEditText) searchLayout.findViewById(R.id.search_text);
		searchEditText.setHint(R.string.topic_search_bar_hint);
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				Logger.debug(TAG, "onFocusChange : "+hasFocus);
			}
		});
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Takes focus on press; returning false lets the text field handle the touch as
				// usual.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					searchEditText.requestFocus();
				}
				return false;
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; other editor actions return false and keep
				// their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					String keyword = searchEditText.getText().toString();
					// An empty keyword shows a toast and leaves the search state as it was, with
					// no request sent.
					if (keyword.length() == 0) {
						Toast.makeText(getContext(), getString(R.string.search_input_etc_message),
								Toast.LENGTH_SHORT).show();
						return true;
					}
					isSearching = true;
					searchKeyword = keyword;
					requestTopicList();
                    return true;
                }
                return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				final String e = searchEditText.getText().toString();
				// When the text is empty, the clear button stays visible during an active search
				// so the user can still clear it; otherwise it is hidden.
				if (TextUtils.isEmpty(e)) {
					if (!isSearching)
						clearButton.setVisibility(View.INVISIBLE);
				} else if (e.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
			}
		});
		
		// The button starts hidden until text is typed.
		clearButton.setVisibility(View.INVISIBLE);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				clearSearch();
			}
		});
		
		return v;
	}

	private void clearSearch() {
		// Empties the field and hides the keyboard every time, but refetches the full list only
		// when a search was active.
		searchEditText.setText("");
		hideKeyboard();
		if (isSearching) {
			isSearching = false;
			searchKeyword = "";
			requestTopicList();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void setPosition(int position) {

	}

	@Override
	public void onMenuSelected(ProjectItem item, int position) {
		Logger.info(TAG, "onItemClick position:" + position);
	}

	
	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Handles the review bar, which initViews(View) registers, and the title bar's new-topic
		// icon, which opens the write screen with managerItem.
		if (id == R.id.layout_review) {
			Intent intent = new Intent(context, ProjectReviewListActivity.class);
			intent.putExtra("PROJECT_ID", projectId);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (id == R.id.project_titlebar_new_icon) {
			final Intent newIntent = new Intent(context, ProjectTopicWriteActivity.class);
			newIntent.putExtra("PROJECT_ID", projectId);
			newIntent.putExtra("PROJECT_TOPIC_MANAGER_ITEM", managerItem);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(newIntent);
		}
	}


	@Override
	public void setChecked(Boolean isSelected) {
		// The argument is not read; each call flips the search bar between shown and gone.
		searchVisible = !searchVisible;
		searchLayout.setVisibility(searchVisible?View.VISIBLE:View.GONE);
	}

	/**
	 * Hides the soft keyboard.
	 */
	public void hideKeyboard() {
		Logger.debug(TAG, "hideKeyPad");
		searchEditText.clearFocus();
		// Clearing focus first stops the field from grabbing input again once the keyboard closes.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume : ");
		// Refetches on resume only when the fragment is both visible and added.
		if(getUserVisibleHint() && isAdded()) reloadTopicList();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.debug(TAG, "setUserVisibleHint, isVisibleToUser : "+isVisibleToUser+", isAdded : "+isAdded());
		updateTitleLayout();
		if (isVisibleToUser) {
			try {
				// Before onCreateView, topicListView is still null; the catch keeps the resulting
				// exception from escaping the visibility callback.
				reloadTopicList();
			} catch(Exception e) {
				
			}
		}
	}

	@Override
	public boolean isActive() {
		hideKeyboard();
		if(dialogManager.isAnyDialogShowing()) {
			dialogManager.dismissAll();
			return true;
		} else if (isSearching) {
			clearSearch();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
