/*
 * Shows the members of one project in a list and lets the user pick a member, invite members, hand
 * host rights to someone or remove a member. Arguments read in onCreate set the mode. In checkable
 * mode one member is picked and either returned to the calling activity or made topic manager;
 * otherwise the host gets a per-row menu. Each server call is built by a requester, sent with
 * sendRequest and answered on MemberListHandler, which dispatches on msg.what and casts msg.obj to
 * the matching requester type. A successful invite, export or host change shows a message whose
 * dismissal queries the member list again, so the list is rebuilt from a fresh response.
 */
package com.telvetia.mt.ui.project;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0011Requester;
import com.telvetia.mt.protocol.project.PROJT0012Requester;
import com.telvetia.mt.protocol.project.PROJT0013Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.ui.project.sidemenu.ProjectMenuItem;
import com.telvetia.mt.utils.AddressConverter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectMemberFragment extends BaseFragment implements View.OnClickListener {
	static final String TAG = ProjectMemberFragment.class.getSimpleName();
	private TalkRoom roomInfo;
	private TextView titleView;
	private Button menuButton;
	Button completeButton;
	private String topicMemberTitle, memberNames[];
	private MemberAdapter memberAdapter;
	private boolean isLoaded = false;
	/**
	 * checkedUserId holds the member to pre-select (checkable mode) or to mark with the topic
	 * manager icon; 0 means none, and getView sets it to -1 once the checkable pre-selection has
	 * been applied so it is applied only once.
	 */
	private int itemCount = 0, projectMemberCount = 0, projectId = 0, topicId = 0, checkedUserId = 0;
	/**
	 * ingProject is true only when PROJECT_STATUS is 0; isHost is overwritten by each member list
	 * response and gates the host icon and the per-row menu.
	 */
	private Boolean addableMember = false, ingProject = true, isHost = false;
	Boolean checkableMember = false;
	protected ListView memberListView = null;
	/**
	 * This list is handed to MemberAdapter as its backing list, so clearing or filling it changes
	 * what the adapter shows.
	 */
	private ArrayList<ProjectMemberItemDto> members = new ArrayList<ProjectMemberItemDto>();
	/**
	 * After a load this holds one profile per listed member, in list order; after the picker
	 * returns it is replaced by the picker's selection, and openMemberSelect passes it back so
	 * those people start checked.
	 */
	private ArrayList<UserProfile> checkedMembers = new ArrayList<UserProfile>();
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private static final int REQUEST_SELECT_MEMBER = 1000;
	/**
	 * Index into members of the single selected row, or -1 for none; the complete button is
	 * enabled whenever a code path sets it to a real index and disabled when it goes back to -1.
	 */
	int checkedIndex = -1;
	private Boolean changeRightTopic = false;

	/**
	 * The handler must exist before onCreate, because requestMemberList there passes it to the
	 * requester that will report the result.
	 */
	public ProjectMemberFragment() {
		handler = new MemberListHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			projectId = getArguments().getInt("PROJECT_ID", 0);
			topicId = getArguments().getInt("PROJECT_TOPIC_ID", 0);
			projectMemberCount = getArguments().getInt("PROJECT_MEMBER_COUNT", 0);
			addableMember = getArguments().getBoolean("PROJECT_ADDABLE_MEMBER", false);
			checkableMember = getArguments().getBoolean("PROJECT_CHECKABLE_MEMBER", false);
			checkedUserId = getArguments().getInt("PROJECT_CHECKED_USERID", 0);
			// Only status 0 counts as an ongoing project; any other value hides the per-row menu.
			ingProject = getArguments().getInt("PROJECT_STATUS", 0) == 0;
			topicMemberTitle = getArguments().getString("PROJECT_TOPIC_MEMBER_TITLE");
			changeRightTopic = getArguments().getBoolean("PROJECT_TOPIC_CHANGE_RIGHT");
			Logger.debug(TAG, "received mProjectId:" + projectId + ", mProjectMemberCnt:" + projectMemberCount + ", isShowBtnAddMember:" + addableMember + ", isShowCheck:" + checkableMember + ", mCheckedUserId:" + checkedUserId + ", isIngProject:" + ingProject);
			// Without a positive project id no query is sent and the list stays empty.
			if (projectId > 0) {
				requestMemberList();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_member_fragment, container, false);
		view.findViewById(R.id.back_btn).setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.title_name);

		menuButton = (Button) view.findViewById(R.id.btn_icon_menu);
		// The invite button is offered only when adding is allowed and the screen is not in
		// single-pick mode; onMemberListReceived applies the same rule again.
		menuButton.setVisibility((addableMember && !checkableMember ? View.VISIBLE : View.GONE));
		menuButton.setOnClickListener(this);

		completeButton = (Button) view.findViewById(R.id.complete_btn);
		completeButton.setVisibility((checkableMember ? View.VISIBLE : View.GONE));
		completeButton.setOnClickListener(this);
		// Starts disabled because nothing is selected yet; a row tap, a checkbox click or the
		// checkedUserId pre-selection enables it.
		completeButton.setEnabled(false);
		view.findViewById(R.id.all_check_layout).setVisibility(View.GONE);
		view.findViewById(R.id.search_layout).setVisibility(View.GONE);

		memberListView = (ListView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onServerEvent(int notiId, int roomId, int packetType, Object category, Object message) {
		// Closes the screen when an event for the shown room carries either of the two matching
		// notification ids; the finish is posted to the UI thread because server events may arrive
		// on another thread.
		if (roomInfo != null && roomInfo.roomId == roomId && (notiId == 1049873 || notiId == 1049888)) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "****** TALK_ROOM_INFO_DELETE *****");
					getActivity().finish();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case REQUEST_SELECT_MEMBER:
				if (resultCode == Activity.RESULT_OK) {
					// The picker's selection replaces checkedMembers, so the next openMemberSelect
					// starts with these people checked.
					checkedMembers = data.getParcelableArrayListExtra("SELECT_LIST");
					List<TalkUser> selectedMembers = AddressConverter.toTalkUsers(checkedMembers);

					if (selectedMembers != null) {
						// Builds a comma-separated id list: ids "12", "" and "34" give "12", then
						// "12,", then "12,,34", which the replaceAll below turns into "12,34" and
						// then "[12,34]".
						String selectedIds = "";

						for (TalkUser member : selectedMembers) {

							if (!TextUtils.isEmpty(selectedIds)) {
								selectedIds += "," + member.userId;
							} else {
								selectedIds = member.userId;
							}
						}

						selectedIds = selectedIds.replaceAll(",,", ",").trim();

						// An empty selection stays an empty string without brackets, and the
						// invite request is still sent with it.
						if (!TextUtils.isEmpty(selectedIds)) {
							selectedIds = "[" + selectedIds + "]";
						}

						// The answer arrives on MemberListHandler as message 16401, which reloads
						// the list after the success message.
						PROJT0011Requester requester = new PROJT0011Requester(activity, projectId, selectedIds, handler);
						requester.makeTasRequest();
						sendRequest(requester);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			getActivity().finish();
		} else if (v.getId() == R.id.btn_icon_menu) {
			openMemberSelect();
		} else if (v.getId() == R.id.complete_btn) {
			Logger.debug(TAG, "mCompleteBtn");
			// Acts only when the button is enabled and the screen is in pick mode, and only with a
			// row selected.
			if (completeButton.isEnabled() && checkableMember) {
				if (checkedIndex != -1) {
					if (changeRightTopic) {
						Logger.debug(TAG, "mCompleteBtn : mCheckedUserId::" + checkedUserId + ", changedManageerId:" + members.get(checkedIndex).userId + ", mCheckedIndex:" + checkedIndex);
						// Compares against the argument rather than the field because getView sets
						// checkedUserId to -1 after pre-selecting; picking the current topic
						// manager again does nothing.
						if (getArguments().getInt("PROJECT_CHECKED_USERID", 0) == members.get(checkedIndex).userId) {
							return;
						}
						// The id is copied into a final local so the dialog listener sends the
						// request for the member selected now, even if checkedIndex changes before
						// it runs.
						final int changedManagerId = members.get(checkedIndex).userId;
						//토픽장 확인후 권한 변경
						dialogManager.showThreeButtonConfirm(activity.getResources().getString(R.string.project_topic_change_right_req),
								new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										requestTopicHostChange(changedManagerId);
									}
								},
								activity.getResources().getString(R.string.yes)
								, null,
								activity.getResources().getString(R.string.no));
					} else {
						Logger.debug(TAG, "mCompleteBtn complete mCheckedIndex:" + checkedIndex);
						// The chosen member is put into the activity's own launch intent and
						// returned as the RESULT_OK data before the activity closes.
						Intent resultData = getActivity().getIntent();
						resultData.putExtra("PROJECT_CHECKED_MEMBER", members.get(checkedIndex));
						getActivity().setResult(Activity.RESULT_OK, resultData);
						getActivity().finish();
					}
				}
			}
		}
	}

	/**
	 * Caches one row's views in the row's tag so a recycled row is rebound without repeated
	 * findViewById lookups.
	 */
	public class ViewHolder {
		public TextView title, summary;
		public ImageView profileImage, hostIcon, topicManagerIcon, moveHostIcon, exportIcon, moreIcon;
		public LinearLayout bodyLayout, checkBoxLayout;
		public CheckBox checkBox;
		public View meIcon;
	}

	/**
	 * Binds each member row, shows role icons and keeps the fragment's single selection
	 * (checkedIndex) in step with the checkboxes.
	 */
	class MemberAdapter extends ArrayAdapter<ProjectMemberItemDto> {
		private final LayoutInflater inflater;
		private List<ProjectMemberItemDto> items;
		private final int itemLayoutId;

		public MemberAdapter(Context context, int layoutResourceId, List<ProjectMemberItemDto> objects) {
			super(context, layoutResourceId, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemLayoutId = layoutResourceId;
			// Keeps the list it was given rather than a copy; getItem, getCount and getView read
			// the fragment's members list directly.
			items = objects;
		}

		@Override
		public ProjectMemberItemDto getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers must identify rows by position.
			return 0;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ProjectMemberItemDto member = items.get(position);
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(itemLayoutId, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.body_title);
				holder.summary = (TextView) convertView.findViewById(R.id.body_summary);
				holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_image);
				holder.hostIcon = (ImageView) convertView.findViewById(R.id.project_host);
				holder.topicManagerIcon = (ImageView) convertView.findViewById(R.id.topic_manager);
				holder.moveHostIcon = (ImageView) convertView.findViewById(R.id.project_member_move_host);
				holder.exportIcon = (ImageView) convertView.findViewById(R.id.project_member_export);
				holder.moreIcon = (ImageView) convertView.findViewById(R.id.project_member_more);
				holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.layout_project_body);
				holder.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkBox_layer);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.meIcon = convertView.findViewById(R.id.ic_me);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(member.name + " " + member.position);
			// Department and company are joined with " / " only when both are non-empty; "Sales"
			// and "East" give "Sales / East", while "Sales" with an empty company gives just
			// "Sales".
			String summary = "";
			if (!TextUtils.isEmpty(member.deptName) && !TextUtils.isEmpty(member.company)) {
				summary = member.deptName + " / " + member.company;
			} else {
				summary = member.deptName + member.company;
			}
			holder.summary.setText(summary);

			if (!StringUtils2.isEmpty(member.pictureUrl)) {
				imageLoader.displayImage(member.pictureUrl, holder.profileImage, imageOptions);
			} else {
				holder.profileImage.setImageResource(R.drawable.thumb_list_default);
			}

			holder.checkBoxLayout.setVisibility((checkableMember ? View.VISIBLE : View.GONE));

			// The me icon shows for every user type 2 row, and for a user type 1 row only when it
			// is the signed-in user.
			holder.meIcon.setVisibility((member.userType == 2 || (member.userType == 1 && member.userId == myUserId) ? View.VISIBLE : View.GONE));

			// User type 1 rows always show the host icon and never the menu; types 2 and 3 show
			// the menu only to a host, in an ongoing project, outside pick mode, and type 3 never
			// shows the host icon.
			if (member.userType == 1) {
				holder.hostIcon.setVisibility(View.VISIBLE);
				holder.moreIcon.setVisibility(View.GONE);
			} else if (member.userType == 2) {
				holder.hostIcon.setVisibility((isHost ? View.VISIBLE : View.GONE));
				holder.moreIcon.setVisibility((isHost && ingProject && !checkableMember ? View.VISIBLE : View.GONE));
			} else if (member.userType == 3) {
				holder.hostIcon.setVisibility(View.GONE);
				holder.moreIcon.setVisibility((isHost && ingProject && !checkableMember ? View.VISIBLE : View.GONE));
			}

			//project member(checkbox)
			if (checkedUserId > 0) {
				// In pick mode the first bound row whose id matches becomes the selection and
				// enables the complete button; setting checkedUserId to -1 stops later rebinds
				// from overriding what the user picks. Outside pick mode the id stays, so every
				// rebind redraws the topic manager mark.
				if (checkableMember) {
					if (member.userId == checkedUserId) {
						checkedIndex = position;
						holder.checkBox.setChecked(true);
						completeButton.setEnabled(true);
						checkedUserId = -1;
					}
				} else {
					//topic member
					holder.topicManagerIcon.setVisibility((member.userId == checkedUserId && member.userType != 1 ? View.VISIBLE : View.GONE));
				}


			}
			// Restores the check state from checkedIndex, because a recycled row may still show
			// the state of the row it was bound to before.
			holder.checkBox.setChecked(position == checkedIndex);
			// Any check change asks for a redraw so every row rebinds against checkedIndex; with
			// checkedIndex 2, tapping row 5 sets it to 5 and the redraw clears row 2's box,
			// keeping one selection.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					notifyDataSetChanged();
				}
			});
			final ViewHolder boundHolder = holder;

			// Reads the box after its own toggle: checked makes this row the selection, unchecked
			// clears the selection and disables the complete button.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (boundHolder.checkBox.isChecked()) {
						checkedIndex = position;
						completeButton.setEnabled(true);
					} else {
						checkedIndex = -1;
						completeButton.setEnabled(false);
					}
				}
			});

			//profile image onClick
			holder.profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					// Tapping your own picture opens your profile settings; anyone else's opens
					// the organization detail screen with a profile built from the user id alone.
					if (member.userId == myUserId) {
						intent = new Intent().setClassName(activity, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity");
					} else {
						UserProfile userProfile = new UserProfile();
						userProfile.setType((short) 0);
						userProfile.setId(member.userId);

						intent = new Intent().setClassName(activity, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
						intent.putExtra("PROFILE_DATA", userProfile);
						intent.putExtra("IS_TALK_DISABLE", false);
						intent.putExtra("IS_LOCAL", false);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});

			// A new listener is created on each bind so it holds the current position and member
			// rather than those of the row this view showed before.
			holder.bodyLayout.setOnClickListener(new MemberItemClickListener(ProjectMemberFragment.this, holder, position, member));

			return convertView;
		}
	}

	private void finishIfNeeded() {
		if (getActivity().isFinishing()) {
			return;
		}
	}

	/**
	 * A topic member title, when given, replaces the counted title. Otherwise, with count 5
	 * outside pick mode the title reads "<project member title> (5)"; a count of 0 or pick mode
	 * leaves the plain title.
	 */
	private void updateTitle(int count) {
		if (!TextUtils.isEmpty(topicMemberTitle)) {
			if (titleView != null) {
				titleView.setText(topicMemberTitle);
			}
		} else {

			String title = getString(R.string.title_project_member);

			if (count > 0 && !checkableMember) {
				title += " (" + count + ")";
			}

			Logger.debug(TAG, "setTitleCount:" + title);
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}

	//프로젝트 멤버 초대하기
	private void openMemberSelect() {
		// Opens the organization picker for a result; its selection comes back through
		// onActivityResult under REQUEST_SELECT_MEMBER and is sent as an invite.
		Intent intent = new Intent().setClassName(activity, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
		intent.putExtra("EXTRA_CALL_TYPE", 3);
		intent.putExtra("IS_LETTER", true);

		if (checkedMembers.size() != 0) {
			intent.putParcelableArrayListExtra("EXTRA_CHECK_LIST", checkedMembers);
		}

		intent.putExtra("EXTRA_TITLE", getString(R.string.project_title_select_member));
		startActivityForResult(intent, REQUEST_SELECT_MEMBER);
	}

	/**
	 * Asks the server to make userId the project host; the answer arrives as message 16403, which
	 * reloads the list on success.
	 */
	final void requestHostChange(int userId) {
		TALKTasRequester requester = new PROJT0013Requester(activity, projectId, userId, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	@Override
	protected void initViews() {
		// Runs from onActivityCreated, after onCreateView has set titleView; the count here comes
		// from the launch arguments, and onMemberListReceived replaces it once the list loads.
		updateTitle(projectMemberCount);

		// The default thumbnail is shown while loading, for an empty URL and on failure, and
		// images are cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.thumb_list_default)
				.showImageForEmptyUri(R.drawable.thumb_list_default)
				.showImageOnFail(R.drawable.thumb_list_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	//onKey 이벤트
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up events are handled: back and enter report true as consumed, and everything
		// else returns false.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackKey();        //back key event
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				onEnterKey();
				return true;
			}
		}
		return false;        //default false, back key시 원하는 동작이 없을경우 반드시 false로 return
	}

	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}


	private void onBackKey() {
		finishIfNeeded();
	}

	private void onEnterKey() {
	}

	/**
	 * Asks the server to make userId manager of the current topic; the answer arrives as message
	 * 16662, and on success the screen closes with RESULT_OK.
	 */
	private void requestTopicHostChange(int userId) {
		TALKTasRequester requester = new PROJT0116Requester(activity, topicId, userId, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	//프로젝트 멤버를 조회한다.
	final void requestMemberList() {
		// The answer arrives on MemberListHandler as message 16400, and only a successful answer
		// reaches onMemberListReceived.
		TALKTasRequester requester = new PROJT0010Requester(activity, projectId, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	//프로젝트 멤버 조회 결과
	final void onMemberListReceived(PROJT0010Requester requester) {
		// Rebuilds the screen from a successful member query: the host flag, the menu button, the
		// member rows, the matching profile list and the title.
		Logger.info(TAG, "PROJT0010 recv. success");
		Logger.info(TAG, "....isHost:" + requester.getIsHost());
		isHost = requester.getIsHost();
		// After a load, the menu button is shown only when members are addable and the screen is
		// not in checkable mode.
		menuButton.setVisibility((addableMember && !checkableMember ? View.VISIBLE : View.GONE));
		Logger.info(TAG, "getProjectMemberListCount:" + requester.getProjectMemberListCount());
		// Both lists are cleared before refilling so a reload after invite, export or host change
		// does not duplicate rows.
		members.clear();
		checkedMembers.clear();

		if (requester.getProjectMemberListCount() > 0) {
			// memberNames, members and checkedMembers are filled in the same loop, so index i
			// refers to the same person in all three.
			memberNames = new String[requester.getProjectMemberListCount()];
			Logger.info(TAG, "....isHost:" + requester.getIsHost());
			for (int i = 0; i < requester.getProjectMemberListCount(); i++) {
				ProjectMemberItemDto anAttendance = requester.getProjectMemberListItem(i);
				memberNames[i] = anAttendance.userId + "";
				members.add(anAttendance);

				UserProfile userProfile = new UserProfile();
				userProfile.setName(anAttendance.name);
				userProfile.setId(anAttendance.userId);
				userProfile.setName(anAttendance.name);  //name
				userProfile.setPosition(anAttendance.position);  //position
				userProfile.setDeptName(anAttendance.deptName);
				userProfile.setCompany(anAttendance.company);
				userProfile.setPictureUrl(anAttendance.pictureUrl);
				checkedMembers.add(userProfile);
			}

			// A new adapter is set on each load that returns members, which also drops any row
			// state held by the previous adapter.
			memberAdapter = new MemberAdapter(activity, R.layout.project_member_item, members);
			memberListView.setAdapter(memberAdapter);
			updateTitle(members.size());
		}
		// The event is posted after every successful query, whether or not it returned members.
		EventBus.notifyEvent(524322, 0, 0, null, null);
	}

	//프로젝트 멤버 내보내기
	final void requestExport(int userId) {
		TALKTasRequester requester = new PROJT0012Requester(activity, projectId, userId, handler);
		requester.makeTasRequest();
		sendRequest(requester);
	}

	/**
	 * Maps the chosen row-menu entry to a confirmation dialog; positions 0 and 1 follow the order
	 * in which MemberItemClickListener adds CHANGE_HOST and EXPORT_MEMBER, so the two must change
	 * together.
	 */
	static class ItemActionListener implements ListDialog.ItemCallback {

		final MemberItemClickListener clickListener;

		ItemActionListener(MemberItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public void onItemSelected(View view, int position, Object object) {
			Logger.info(TAG, "project onLongClick :" + position);

			// Both confirmations reach the fragment and the row's member through this listener's
			// clickListener.
			if (position == 0) {
				//호스트 변경
				clickListener.fragment.dialogManager.showConfirm(clickListener.fragment.getString(R.string.change_host_project_popup_msg), new ChangeHostConfirmListener(this));
			} else if (position == 1) {
				//멤버 내보내기
				clickListener.fragment.dialogManager.showConfirm(clickListener.fragment.getString(R.string.export_member_project_popup_msg), new ExportConfirmListener(this));
			}
		}

	}

	static class ChangeHostConfirmListener implements DialogInterface.OnDismissListener {

		final ItemActionListener action;

		ChangeHostConfirmListener(ItemActionListener action) {
			this.action = action;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Sends the host change for the member of the row whose menu was opened, using the
			// chain ItemActionListener to MemberItemClickListener.
			action.clickListener.fragment.requestHostChange(action.clickListener.member.userId);
		}

	}

	static class ExportConfirmListener implements DialogInterface.OnDismissListener {

		final ItemActionListener action;

		ExportConfirmListener(ItemActionListener action) {
			this.action = action;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Sends the export of the member of the row whose menu was opened; the answer arrives
			// as message 16402.
			action.clickListener.fragment.requestExport(action.clickListener.member.userId);
		}

	}

	/**
	 * Handles a tap on a row body and holds the fragment, row views, position and member that the
	 * menu and confirmation listeners later read.
	 */
	static class MemberItemClickListener implements View.OnClickListener {
		final ProjectMemberFragment fragment;

		final ViewHolder holder;

		final int position;

		final ProjectMemberItemDto member;

		MemberItemClickListener(ProjectMemberFragment fragment, ViewHolder holder, int position, ProjectMemberItemDto member) {
			this.fragment = fragment;
			this.holder = holder;
			this.position = position;
			this.member = member;
		}

		@Override
		public void onClick(View v) {

			if(fragment.checkableMember) {

				// In pick mode a tap anywhere on the row toggles its box, and the box's change
				// listener then asks for the redraw that clears other rows.
				holder.checkBox.setChecked(!holder.checkBox.isChecked());

				if (holder.checkBox.isChecked()) {
					fragment.checkedIndex = position;
					fragment.completeButton.setEnabled(true);
				}
				else {
					fragment.checkedIndex = -1;
					fragment.completeButton.setEnabled(false);
				}
			}else {
				//프로젝트 호스트 권한 위임 기능 관련
				if (holder.moreIcon.getVisibility() != View.VISIBLE) {
					// Outside pick mode the menu opens only when getView made the more icon
					// visible, which keeps the host rules from getView in force here.
					return;
				}

				List<ProjectMenuItem> menus = new ArrayList<>();

				menus.add(ProjectMenuItem.CHANGE_HOST);
				menus.add(ProjectMenuItem.EXPORT_MEMBER);

				String[] items = new String[menus.size()];
				for (int i = 0; i < menus.size(); i++) {
					items[i] = fragment.activity.getString(menus.get(i).titleRes);
				}

				// The dialog manager is created here when missing, so the menu can still be shown.
				if (fragment.dialogManager == null) {
					fragment.dialogManager = new DialogManager(fragment.activity);
				}

				fragment.dialogManager.showSelectionListWithTwoMessages(items, false, new ItemActionListener(this), fragment.activity.getString(R.string.project_setting), fragment.activity.getResources().getString(R.string.cancel));
			}
		}

	}

	/**
	 * Receives every requester answer. The loading dialog is dismissed first for each message;
	 * when msg.obj is not the expected requester it is treated as an ErrorResult and only logged.
	 */
	class MemberListHandler extends MessageHandler {

		final ProjectMemberFragment fragment;

		MemberListHandler(ProjectMemberFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogManager.dismissLoading();

			switch (msg.what) {
				// Topic manager change: success shows a message whose dismissal returns RESULT_OK
				// and closes the screen; failure shows the status code in an error message.
				case 16662: {
					Logger.info(TAG, "PROJT0116 recv.");
					PROJT0116Requester requester = (PROJT0116Requester) msg.obj;

					if (requester.isSuccess()) {
						dialogManager.showMessageWithOptions(activity.getString(R.string.changed_host_topic_popup_msg), getResources().getString(R.string.confirm), new FinishAfterTopicChangeListener(this));
					} else {
						Logger.info(TAG, "PROJT0116 recv. fail:" + getString(R.string.error_result_code, requester.getStatus()));
						dialogManager.showMessage(getString(R.string.error_result_code, requester.getStatus()), getString(R.string.confirm));
					}
					break;
				}
				case 16400: {
					if (!(msg.obj instanceof PROJT0010Requester)) {
						Logger.info(TAG, "....Project Member list requester is error!!!");
						if (msg.obj != null) {
							ErrorResult errorResult = (ErrorResult) msg.obj;
							Logger.info(TAG, errorResult.getErrorMsg());
						}
						break;
					}

					PROJT0010Requester requester = (PROJT0010Requester) msg.obj;
					if (requester.isSuccess()) {
						onMemberListReceived(requester);
					} else {
						dialogManager.showMessageWithListener(requester.getErrorMsg(), activity.getResources().getString(R.string.confirm), dismissListener);
					}
					break;
				}
				case 16401: {
					if (!(msg.obj instanceof PROJT0011Requester)) {
						Logger.info(TAG, "....Project Member list requester is error!!!");
						if (msg.obj != null) {
							ErrorResult errorResult = (ErrorResult) msg.obj;
							Logger.info(TAG, errorResult.getErrorMsg());
						}
						break;
					}

					PROJT0011Requester requester = (PROJT0011Requester) msg.obj;
					if (requester.isSuccess()) {
						dialogManager.showMessageWithOptions(activity.getString(R.string.imported_member_project_popup_msg), getResources().getString(R.string.confirm), new ReloadAfterImportListener(this));
					} else {
						dialogManager.showMessageWithListener(requester.getErrorMsg(), activity.getResources().getString(R.string.confirm), dismissListener);
					}
					break;
				}
				case 16402: {
					if (!(msg.obj instanceof PROJT0012Requester)) {
						Logger.info(TAG, "....Project Member list requester is error!!!");
						if (msg.obj != null) {
							ErrorResult errorResult = (ErrorResult) msg.obj;
							Logger.info(TAG, errorResult.getErrorMsg());
						}
						break;
					}

					PROJT0012Requester requester = (PROJT0012Requester) msg.obj;
					if (requester.isSuccess()) {
						dialogManager.showMessageWithOptions(activity.getString(R.string.exported_member_project_popup_msg), getResources().getString(R.string.confirm), new ReloadAfterExportListener(this));
					} else {
						dialogManager.showMessageWithListener(requester.getErrorMsg(), activity.getResources().getString(R.string.confirm), dismissListener);
					}
					break;
				}
				case 16403: {
					if (!(msg.obj instanceof PROJT0013Requester)) {
						Logger.info(TAG, "....Project Member list requester is error!!!");
						if (msg.obj != null) {
							ErrorResult errorResult = (ErrorResult) msg.obj;
							Logger.info(TAG, errorResult.getErrorMsg());
						}
						break;
					}

					PROJT0013Requester requester = (PROJT0013Requester) msg.obj;
					if (requester.isSuccess()) {
						dialogManager.showMessageWithOptions(activity.getString(R.string.changed_host_project_popup_msg), getResources().getString(R.string.confirm), new ReloadAfterHostChangeListener(this));
					} else {
						dialogManager.showMessageWithListener(requester.getErrorMsg(), activity.getResources().getString(R.string.confirm), dismissListener);
					}
					break;
				}
			}
		}

	}

	static class ReloadAfterHostChangeListener implements DialogInterface.OnDismissListener {

		final MemberListHandler handler;

		ReloadAfterHostChangeListener(MemberListHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reloads the member list after the host change message is dismissed, so host icons
			// and menus are rebuilt from the new host flag.
			handler.fragment.requestMemberList();
		}

	}

	static class ReloadAfterExportListener implements DialogInterface.OnDismissListener {

		final MemberListHandler handler;

		ReloadAfterExportListener(MemberListHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reloads the list after the export message is dismissed, so the removed member's row
			// disappears.
			handler.fragment.requestMemberList();
		}

	}

	static class ReloadAfterImportListener implements DialogInterface.OnDismissListener {

		final MemberListHandler handler;

		ReloadAfterImportListener(MemberListHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Reloads the list after the invite message is dismissed, so newly added members
			// appear and checkedMembers is rebuilt.
			handler.fragment.requestMemberList();
		}

	}

	static class FinishAfterTopicChangeListener implements DialogInterface.OnDismissListener {

		final MemberListHandler handler;

		FinishAfterTopicChangeListener(MemberListHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Returns the activity's own launch intent as RESULT_OK data, so the caller receives
			// back what it sent.
			Intent resultData = handler.fragment.getActivity().getIntent();
			handler.fragment.getActivity().setResult(Activity.RESULT_OK, resultData);
			handler.fragment.getActivity().finish();
		}

	}

}
