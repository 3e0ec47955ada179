/*
 * Shows an organization directory as a grouped RecyclerView with a keyword search box, a
 * pull-to-refresh layout and separate loading, error, empty and no-result views. Network
 * requesters report back through the inner OrganizationListHandler, which stores the returned list
 * in organizationList and sets loadState and status. reloadList then either feeds that list into
 * loader 0, whose background pass drops member-less non-group entries, or calls onLoadFinished
 * directly, and onLoadFinished switches the visible view by loadState. Favorite groups get a popup
 * menu that can start a talk, write a letter, or open member screens. Adding members round-trips
 * through an activity result that sends a follow-up request to the same handler.
 */
package com.telvetia.mt.ui.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.telvetia.mt.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.f.inbox.OrganizationInfo;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR003Requester;
import com.telvetia.mt.protocol.talk.PPADDR103Requester;
import com.telvetia.mt.protocol.talk.PPFVGP004Requester;
import com.telvetia.mt.sync.ui.util.DisplayUtils;
import com.telvetia.mt.ui.component.CustomEditText;
import com.telvetia.mt.ui.letter.LetterWriteActivity;
import com.telvetia.mt.ui.organization.adapter.FavoriteListAdapter;
import com.telvetia.mt.ui.organization.adapter.SuggestionListAdapter;
import com.telvetia.mt.ui.organization.favorite.FavoriteMenuType;
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity;
import com.telvetia.mt.ui.talk.TalkConversationActivity;
import com.telvetia.mt.utils.widget.depthlist.StickyHeaderHost;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Abstract base for organization list screens. Before initViews runs, the caller must assign
 * recyclerView, and also searchContainer if the search views are to be wired; refreshLayout may
 * stay null.
 */
public abstract class OrganizationExpandableListFragment2 extends BaseFragment
    implements LoaderManager.LoaderCallbacks<List<OrganizationInfo>>,
               ExpandableListView.OnGroupClickListener,
               ExpandableListView.OnChildClickListener,
               View.OnTouchListener,
               View.OnClickListener,
               View.OnKeyListener
{
	protected final static String logTag = "OrganizationExpandableListFragment";
	protected static final int STATE_IDLE = 0;
	protected static final int STATE_LOADING = 1000;
	protected static final int STATE_LIST = 1001;
	protected static final int STATE_ERROR = 1002;
	protected static final int STATE_EMPTY = 1003;
	protected static final int VISIBILITY_HIDDEN = 4;
	protected static final int MIN_KEYWORD_LENGTH = 2;
	/**
	 * Last status value copied from a requester reply; 0 maps to STATE_LIST, 1 or 3 to
	 * STATE_EMPTY, and anything else to STATE_ERROR.
	 */
	protected int status = 0;
	protected ArrayList<OrganizationInfo> organizationList = null;
	/**
	 * Starts as STATE_LOADING, so onLoadFinished ignores loader results until the handler has
	 * recorded a reply.
	 */
	protected int loadState = STATE_LOADING;
	/**
	 * True from requestSearch until the next onLoadFinished that gets past its loading check.
	 * While it is true, the back key keeps the typed query.
	 */
	protected boolean searching = false;
	protected LayoutInflater inflater = null;
	protected FavoriteListAdapter adapter = null;
	protected RecyclerView recyclerView = null;
	protected ImageLoader imageManager = ImageLoader.getInstance();
	protected DisplayImageOptions imageOptions;
	protected OrganizationListHandler handler9;
	protected View footerView;
	protected View emptyLayout;
	protected View loadErrorLayout;
	protected SwipeRefreshLayout refreshLayout;
	protected boolean savedState;
	/**
	 * Gates item taps in both the adapter listener and onChildClick.
	 */
	protected boolean clickable = true;
	/**
	 * Once requestSearch sets this, the adapter runs in edit mode, pull-to-refresh stays disabled
	 * after loading, and empty results show noSearchLayout instead of emptyLayout.
	 */
	protected boolean searchActive = false;

	// 검색관련
	protected CustomEditText searchText;
	protected View searchContainer = null;
	protected InputMethodManager inputMethodManager = null;
	protected View noSearchLayout;
	/**
	 * Shows the clear button while the search box holds any text and hides it again once the text
	 * is empty.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Do nothing.
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			// Do nothing.
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if(searchText.getText().length() > 0)
			{
				searchClearButton.setVisibility(View.VISIBLE);
			}
			else
			{
				searchClearButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Copies the tapped suggestion into the search box and runs search. The suggestions list must
	 * already be filled at the tapped position.
	 */
	private AdapterView.OnItemClickListener suggestionClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			String keyword = suggestions.get(position);

			// The "/All/" marker is replaced with the localized keyword for "all" before the text
			// is searched, so the marker itself is never sent.
			if(keyword.indexOf("/All/", 0) > -1)
			{
				keyword = keyword.replace("/All/", activity.getResources().getString(R.string.recommand_all_keyword));
			}

			searchText.setText(keyword);
			// Moves the cursor to the end of the inserted text so further typing appends to it.
			searchText.setSelection(searchText.length());
			search();

			suggestedLayout.setVisibility(View.GONE);
		}
	};

	protected View suggestedLayout = null;
	protected ListView suggestedListView = null;

	protected ArrayList<String> suggestions = null;
	protected SuggestionListAdapter treeAdapter = null;
	protected Button searchClearButton;

	protected View loadingView = null;

	/**
	 * Orders profiles by ascending id.
	 */
	protected Comparator<UserProfile> nameComparator = new Comparator<UserProfile>()
	{
		@Override
		public int compare(UserProfile oa, UserProfile ob)
		{
			return oa.getId() > ob.getId() ? 1 : -1;
		}
	};

    /**
     * Switches the screen into loading and search mode, then sends a PPADDR003 keyword request.
     * Its reply comes back to handler9 as message 12292. The adapter is cleared first so earlier
     * results are not shown beside the spinner.
     */
    private void requestSearch(String keyword) {
        loadState = STATE_LOADING;
        searching = true;
        searchActive = true;
        setListVisible(false);
        showEmptyState(false,R.string.list_empty_text);
        setLoadingVisible(true);
        adapter.clear();

        // 검색어로 조직도 검색 요청
        TALKTasRequester request = new PPADDR003Requester(
            activity,
            keyword,
            handler9);
        // The request is prepared with makeTasRequest before it is passed to sendRequest.
        request.makeTasRequest();
        sendRequest(request);
	}

	@Override
	public Loader<List<OrganizationInfo>> onCreateLoader(int id, Bundle args) {
        // Every loader id produces a fresh OrganizationListLoader; reloadList only looks up id 0.
        return new OrganizationListLoader(context);
    }

    /**
     * Wires the loading row, the optional search views, the error, empty and no-result layouts,
     * image options and the adapter, then returns the same view. It dereferences recyclerView
     * directly, so recyclerView must already be set.
     */
    protected View initViews(View view)
	{
        loadingView = view.findViewById(R.id.layout_loading);
        ((TextView)loadingView.findViewById(R.id.label_text)).setText(R.string.loading);
        // Fixes the loading row at 60dp, converted to pixels for the device density.
        loadingView.getLayoutParams().height = DisplayUtils.dpToPx(requireContext(), 60);

		// 검색어 입력 부분
		if(searchContainer != null)
		{
			searchText = view.findViewById(R.id.search_text);
			searchText.setOnKeyListener(this);
			searchText.setOnTouchListener(this);
			searchText.setBackListener(
				new CustomEditText.OnBackListener()
				{
					@Override
					public void onBack()
					{
						// Back clears the query and hides suggestions only when no search is in
						// flight, so a pending search keeps its keyword.
						if(searching == false)
						{
							suggestedLayout.setVisibility(View.GONE);
							searchText.setText("");
							searchText.clearFocus();
						}
					}
				});

			suggestedListView = view.findViewById(R.id.suggested_listivew);
			suggestedLayout = view.findViewById(R.id.suggested_layout);
			suggestedListView.setOnItemClickListener(suggestionClickListener);

			searchClearButton = view.findViewById(R.id.search_clear_btn);
			searchClearButton.setOnClickListener(this);
			searchText.addTextChangedListener(searchTextWatcher);
		}

		// The footer is inflated without a parent, so it is not attached to any layout here.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footerview_loading_layout, null);
		footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		TextView loading = footerView.findViewById(R.id.label_text);
		loading.setText(R.string.loading);

        // 조직도 에러시에 나타날 뷰
		loadErrorLayout = view.findViewById(R.id.refresh_layout);
		View refreshBtn = loadErrorLayout.findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(this);
		emptyLayout = view.findViewById(R.id.empty_layout);
		noSearchLayout = view.findViewById(R.id.no_search_layout);

		// 로딩뷰 설정
		setLoadingVisible(false);

		// Image loader settings
		imageOptions = new DisplayImageOptions.Builder().
			showImageOnLoading(R.drawable.thumb_list_default).
			showImageForEmptyUri(R.drawable.thumb_list_default).
			showImageOnFail(R.drawable.thumb_list_default).
			cacheInMemory(true).
			cacheOnDisk(true).
			resetViewBeforeLoading(true).
			build();
		// Item taps are ignored while a pull-to-refresh is running, and a toast is shown instead.
		// The second callback opens the favorite-group menu, but only for GroupInfo2 items.
		adapter = new FavoriteListAdapter(
			activity,
			imageManager,
			imageOptions,
			new FavoriteListAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(UserProfile item)
				{
					if(refreshLayout != null && refreshLayout.isRefreshing() == true)
					{
						Toast.makeText(activity, R.string.organization_loading, Toast.LENGTH_SHORT).show();
						return;
					}

					// A null item or a cleared clickable flag drops the tap silently.
					if(clickable == false || item == null)
						return;

					// A favorite group opens its member list. A profile whose id equals
					// myUserId opens the profile settings screen, and any other profile opens
					// the detail screen.
					if(item instanceof GroupInfo2){
						GroupInfo2 group = (GroupInfo2)item;
						Intent intent = new Intent(activity, FavoriteGroupMemberListActivity.class);
						intent.putExtra("FVRT_GROUP_INFO", (GroupInfo2)group);
						startActivity(intent);
					}else {
						if (item.getId() == myUserId) {
							Intent myProfile = new Intent(activity, SettingsMyProfileActivity.class);
							myProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(myProfile);
						} else {
							Intent detail = new Intent(activity, OrganizationDetailDialog.class);
							detail.putExtra("PROFILE_DATA", item);
							startActivity(detail);
						}
					}
				}
			},
            group -> {
            	if (group instanceof GroupInfo2)
                    showMemberMenu((GroupInfo2) group);
			});
		// The sticky-header decoration is built from the same adapter, so it reads group headers
		// from that adapter's data.
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new StickyHeaderHost(adapter));
		recyclerView.setAdapter(adapter);

		return view;
	}

	/**
	 * Renders whatever loadState the handler last set. The loader data is used only in the
	 * STATE_LIST case, so reloadList can pass null for the empty and error states.
	 */
	@Override
	public void onLoadFinished(Loader<List<OrganizationInfo>> loader, List<OrganizationInfo> data)
	{
	    // While a request is still pending, a stale or cached delivery is ignored and the spinner
	    // stays up.
	    if (loadState == STATE_LOADING) return;

		searching = false;
		if(refreshLayout != null)
			refreshLayout.setRefreshing(false);

		if(loadState == STATE_EMPTY)
		{
			setLoadingVisible(false);
			setListVisible(false);
			showEmptyState(true, R.string.list_empty_text);
		}
		else if(loadState == STATE_ERROR)
		{
			// setListVisible(true) is what brings up the error layout with its refresh button and
			// hides the list.
			setLoadingVisible(false);
			showEmptyState(false, R.string.list_empty_text);
			setListVisible(true);
		}
		else if(loadState == STATE_LIST)
		{
			if(data != null && data.size() > 0)
			{
				// Only the first group is checked. For example, if data[0] has zero members the
				// whole screen shows the empty state even when later groups have members.
				if(data.get(0).members == null || data.get(0).members.size() <= 0)
				{
					setLoadingVisible(false);
					setListVisible(false);
					showEmptyState(true,R.string.list_empty_text);
				}
				else
				{
					// Each group gets its icon from deviceUtil; the checks run in order, so a root
					// group that is also a favorite gets the root icon.
					for(OrganizationInfo organization : data)
					{
					    if(organization.isRoot) {
                            organization.iconResId = deviceUtil.getRootIcon();
                        }else if(organization.isCompanyGroup) {
                            organization.iconResId = deviceUtil.getCompanyIcon();
                        }else if(organization.isGroup && organization.isFavorite == false) {
                            organization.iconResId = deviceUtil.getGroupIcon();
                        }else if(organization.isFavorite){
                            organization.iconResId = deviceUtil.getFavoriteIcon();

                            for(UserProfile contact: organization.members)
                            {
                                // Inside favorite groups, nested GroupInfo2 entries take their
                                // active flag from deviceUtil, keyed by favorite group id.
                                if(contact instanceof GroupInfo2){
                                    GroupInfo2  group= (GroupInfo2) contact;
                                    group.setActive(deviceUtil.isFavoriteActive(group.getFavoriteGroupId()));
                                }
                            }
                        }
					}
					// Edit mode is set before the data, so the adapter builds its rows in the
					// current search mode.
					adapter.setEditMode(searchActive);
                    adapter.setGroups(data);
					// setListVisible(false) shows the list and hides the error and empty layouts.
					setListVisible(false);
					showEmptyState(false,R.string.list_empty_text);
					setLoadingVisible(false);

				}
			}
			else
			{
				setLoadingVisible(false);
				setListVisible(false);
				showEmptyState(true, R.string.list_empty_text);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<List<OrganizationInfo>> arg0)
	{
	}

    /**
     * Same routing as the adapter's item listener, for ExpandableListView callers. It always
     * returns false, so the list view still applies its default click handling.
     */
    @Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		if(refreshLayout != null && refreshLayout.isRefreshing() == true)
		{
			Toast.makeText(activity, R.string.organization_loading, Toast.LENGTH_SHORT).show();
			return false;
		}

		// The item is fetched from the adapter by group and child position, after the refresh
		// check has already rejected taps during a refresh.
		UserProfile item =  adapter.getChildItem(groupPosition, childPosition);
		if(clickable == false || item == null)
		{
			return false;
		}

        if(item instanceof GroupInfo2){
            GroupInfo2 group = (GroupInfo2)item;
            Intent intent = new Intent(activity, FavoriteGroupMemberListActivity.class);
            intent.putExtra("FVRT_GROUP_INFO", (GroupInfo2)group);
            startActivity(intent);
        }else{

            if (item.getId() == myUserId) {
                Intent myProfile = new Intent(activity, SettingsMyProfileActivity.class);
                myProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myProfile);
            } else {
                Intent detail = new Intent(activity, OrganizationDetailDialog.class);
                detail.putExtra("PROFILE_DATA", item);
                startActivity(detail);
            }
        }
		return false;
	}

	/**
	 * Reads the search box, checks the minimum length, then starts requestSearch and hides the
	 * keyboard. A rejected keyword shows a toast, sends no request and leaves the keyboard open.
	 */
	protected void search()
	{
		final String keyword = searchText.getText().toString();
		Logger.warn(logTag, "* requestOrganizationSearchAction() : keyword = " + keyword);

		boolean validator = true;
		// A blank keyword always fails. When StringUtils2.isDoubleByteText is true the keyword
		// needs at least 4 characters, otherwise at least 2. For example, "ab" passes while a
		// 3-character double-byte keyword fails.
		if(StringUtils2.isBlank(keyword) || (StringUtils2.isDoubleByteText(keyword) == true && keyword.length() < 4))
			validator = false;
		if((StringUtils2.isDoubleByteText(keyword) == true && keyword.length() < 4) || (StringUtils2.isDoubleByteText(keyword) == false && keyword.length() < 2))
			validator = false;

		if(validator == false)
		{
			Toast.makeText(activity,R.string.search_input_message_min_length, Toast.LENGTH_SHORT).show();
			return;
		}

		// 검색어로 주소 검색을 요청함
		requestSearch(keyword);

		searchText.hideKeyboard();
	}

    /**
     * Turns the last handler result into a screen update. It does nothing while loadState is
     * STATE_LOADING or the fragment is detached.
     */
    protected void reloadList() {
        if(loadState == STATE_LIST) {
            if (isAdded() == false) return;
            // Assumes loader 0 was already created through onCreateLoader; the cast and both calls
            // fail if it has not been.
            OrganizationListLoader loader = (OrganizationListLoader) getLoaderManager().<List<OrganizationInfo>>getLoader(0);
            loader.setSourceList(organizationList);
            // Marks the content changed so a started loader runs loadInBackground on
            // organizationList again.
            loader.onContentChanged();
        }else if(loadState == STATE_EMPTY || loadState == STATE_ERROR) {
            if (isAdded() == false) return;
            // The empty and error states need no background pass, so onLoadFinished is called
            // directly with null data.
            onLoadFinished(getLoaderManager().getLoader(0), null);
        }
	}

    /**
     * When status is true, the list and refresh layout are hidden and either emptyLayout with the
     * given message or, in search mode, noSearchLayout is shown. When status is false, the list is
     * shown and all three overlays are hidden. messageResId is used only when status is true.
     */
    protected void showEmptyState(boolean status, int messageResId) {
	    if (status) {
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ((TextView)emptyLayout.findViewById(R.id.empty_text)).setText(messageResId);
            loadErrorLayout.setVisibility(View.GONE);

            if(searchActive) {
                emptyLayout.setVisibility(View.GONE);
                noSearchLayout.setVisibility(View.VISIBLE);
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                ((TextView) emptyLayout.findViewById(R.id.empty_text)).setText(messageResId);
                noSearchLayout.setVisibility(View.GONE);
            }

        } else {
            if(refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noSearchLayout.setVisibility(View.GONE);
        }
	}

   // 조직도 요청에 대한 로딩 표시용 뷰 관리 메소드
    protected void setLoadingVisible(boolean visible) {
        // Pull-to-refresh is disabled while loading. Nothing changes at all if recyclerView is
        // still null.
        if(visible) {
			if(recyclerView != null) {
				if(refreshLayout != null)
					refreshLayout.setEnabled(false);
				loadingView.setVisibility(View.VISIBLE);
			}
		}else{
			// After loading, pull-to-refresh is re-enabled only outside search mode.
			if(recyclerView != null) {
				if(refreshLayout != null)
					refreshLayout.setEnabled(searchActive == false);
				loadingView.setVisibility(View.GONE);
			}
		}
    }

    /**
     * Passing true shows the error layout and hides the list and refresh layout. Passing false
     * shows the list and hides the error and empty layouts, but leaves noSearchLayout alone.
     */
    protected void setListVisible(boolean visible) {
        if (visible) {
            recyclerView.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
			if(refreshLayout != null) {
				refreshLayout.setVisibility(View.GONE);
			}
        }else{
               recyclerView.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
			if(refreshLayout != null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
        }

    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "onActivityResult()" + requestCode);
        // 5892 is the request code used by addMemberToGroup. A cancelled result or missing data
        // sends nothing.
        if(requestCode == 5892)
        {
            if(resultCode == Activity.RESULT_OK && data != null) {
                dialogManager.showProgress(false);
                String[] userIdStrings = data.getStringArrayExtra("USERIDNFR_LIST");

                // Sends the chosen user ids for the group id returned by the picker, which
                // defaults to -1 when absent. The reply arrives on handler9.
                TALKTasRequester request = new PPFVGP004Requester(
                        activity,
                        data.getIntExtra("FG_GROUP_ID", -1),
                        userIdStrings,
                        handler9);
                request.makeTasRequest();
                sendRequest(request);
            }
        }
    }

    @Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// savedState becomes true once onSaveInstanceState has run, so this call happens only when
		// the fragment is destroyed without having saved state.
		if(savedState == false)
			imageManager.N();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if(searchContainer != null)
		{
			searchText.hideKeyboard();
		}
	}

	/**
	 * Suggestions are hidden and the keyboard dismissed on each resume, so returning to the screen
	 * never shows a stale dropdown.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		if(suggestedLayout != null)
			suggestedLayout.setVisibility(View.GONE);

		if(searchContainer != null)
		{
			searchText.hideKeyboard();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Read by onDestroy to decide whether to call the image loader.
		savedState = true;
	}

	@Override
	public void onStop()
	{
		super.onStop();

		if(searchContainer != null)
		{
			searchText.hideKeyboard();
		}
	}

	/**
	 * Clears the query, which also hides the clear button through the text watcher, and empties
	 * the adapter. loadState and the search flags are left unchanged.
	 */
	@Override
	protected void resetView()
	{
		if(searchContainer != null)
		{
			searchText.setText("");
		}

		adapter.clear();
	}

	/**
	 * Lists the favorite-group actions in the order returned by FavoriteMenuType.allItems. The
	 * same list maps a selected position back to its action.
	 */
	private void showMemberMenu(final GroupInfo2 group) {
	    final List<FavoriteMenuType> menuItems = FavoriteMenuType.allItems();
	    final String[] menuNames = new String[menuItems.size()];
	    for (int i = 0; i < menuItems.size(); i++) {
	        menuNames[i] = getString(menuItems.get(i).labelResId);
        }

        dialogManager.showListDialog(
                menuNames,
                false,
                (contentView, pos, e) -> {
                    // Position -1 means no item was chosen, so nothing is done.
                    if (pos == -1) return;
                    switch (menuItems.get(pos)) {
                    	case TALK: {
                    		// The members are copied into an ArrayList because startTalk puts them
                    		// into the intent as a parcelable list.
                    		startTalk(new ArrayList<>(group.getMembers()));
                        	break;
						}
                        case LETTER: {
                            sendLetter(group.getMembers());
                            break;
                        }
						case ADD_MEMBER: {
							addMemberToGroup(group);
							break;
						}
						case DEL_MEMBER: {
							openGroupMembers(group);
							break;
						}
						case MANAGER: {
							openGroupManagement(group);
							break;
						}
                    }
                },
                group.getGroupName(),
                getString(R.string.cancel),
                null);
	}

	/**
	 * Opens a conversation with every group member, or shows an alert when the list is null or
	 * empty.
	 */
	private void startTalk(ArrayList<UserProfile> members) {
		if (members == null || members.size() <= 0) {
			dialogManager.showAlert(activity.getString(R.string.talk_member_none),activity.getString(R.string.confirm),null);
			return;
		}

		// User ids are sent as strings; members with ids 7 and 12 become {"7", "12"}.
		String[] check = new String[members.size()];
		for(int i=0; i<members.size(); i++)
			check[i]=""+members.get(i).getId();

		Intent intent = new Intent(activity, TalkConversationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("USERIDNFR_LIST", check);
		intent.putParcelableArrayListExtra("ADDRESS_LIST", members);    // 채팅방에 표현될 대화상대목록을 추가함
		startActivity(intent);
	}

	/**
	 * Opens the group picker in favorite-group mode. EXCEPTION_LIST carries the current members,
	 * and the selection returns through onActivityResult with code 5892.
	 */
	private void addMemberToGroup(GroupInfo2 group) {
        Intent intent = new Intent(activity, OrganizationGroupListActivity.class);
        intent.putExtra("FG_GROUP_ID", group.getFavoriteGroupId());
        intent.putExtra("IS_FAVORITE_GROUP_SELECT", true);
        intent.putExtra("EXCEPTION_LIST", new ArrayList(group.getMembers()));
        startActivityForResult(intent, 5892);
    }

	private void openGroupMembers(GroupInfo2 group) {
        Intent intent = new Intent(activity, FavoriteGroupMemberListActivity.class);
        intent.putExtra("FVRT_GROUP_INFO", group);
        startActivity(intent);
    }

	private void openGroupManagement(GroupInfo2 group) {
        Intent intent = new Intent(activity, FavoriteGroupManagementActivity.class);
        intent.putExtra("FVRT_GROUP_INFO", group);
        startActivity(intent);
    }

    /**
     * Opens the letter composer with one TalkUser per member, built from the id as a string plus
     * name, position and department. An empty or null list shows the same alert as startTalk.
     */
    private void sendLetter(List<UserProfile> members) {
        if (members == null || members.size() <= 0) {
            dialogManager.showAlert(activity.getString(R.string.talk_member_none),activity.getString(R.string.confirm),null);
            return;
        }

		ArrayList<TalkUser> receivers = new ArrayList<>();
		for(UserProfile user : members ) {
			receivers.add(new TalkUser(""+user.getId(), user.getName(), user.getPosition(), user.getDeptName()));
		}

        Intent intent = new Intent(getContext(), LetterWriteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("RECEIVERS", receivers);
        startActivity(intent);
    }

	/**
	 * 전사자 Loader
	 */
	public static class OrganizationListLoader extends AsyncTaskLoader<List<OrganizationInfo>>
	{
		/**
		 * Most recent result delivered; it is re-delivered on start and handed to onResult when
		 * replaced or reset.
		 */
		List<OrganizationInfo> lastResult;
		/**
		 * Set by reloadList to the fragment's organizationList. loadInBackground edits this same
		 * list in place.
		 */
		List<OrganizationInfo> sourceList;
		Context context;
		public OrganizationListLoader(Context context)
		{
			super(context);
			this.context = context;
		}

		public void setSourceList(List<OrganizationInfo> sourceList)
		{
			this.sourceList = sourceList;
		}
		/**
		 * Keeps the newest result and delivers it only while started. The replaced result goes to
		 * onResult, so a subclass can release it after the new one is out.
		 */
		@Override
		public void deliverResult(List<OrganizationInfo> data)
		{
			// A reset loader still passes incoming data to onResult, then continues with the
			// normal bookkeeping.
			if(isReset() == true)
			{
				if(data != null)
				{
					onResult(data);
				}
			}

			List<OrganizationInfo> oldResult = lastResult;
			lastResult = data;

			// 새로운 데이터 처리와 옛날 데이터 처리는 onResult 로 부터 양쪽 다 처리됨
			if(isStarted() == true)
				super.deliverResult(data);
			if(oldResult != null)
				onResult(oldResult);
		}

		/**
		 * Removes, in place, each entry that has no members and is not a group, then returns the
		 * same list. It requires members to be non-null on every entry.
		 */
		@Override
		public List<OrganizationInfo> loadInBackground()
		{
			if(sourceList != null && sourceList.size() > 0)
			{
				for(int i=0; i<sourceList.size(); i++)
				{
					OrganizationInfo organization = sourceList.get(i);
					if(organization.members.size() <= 0 && organization.isGroup == false)
					{
						// Stepping the index back after a removal makes the next entry, which has
						// shifted into slot i, get checked. For example, [A(3 members), B(0
						// members, not a group), C(0 members, group)] becomes [A, C], with C
						// checked at index 1.
						sourceList.remove(i);
						i--;
					}
				}
			}

			return sourceList;
		}

		/**
		 * A cancelled load's data is also passed to onResult.
		 */
		@Override
		public void onCanceled(List<OrganizationInfo> data)
		{
			super.onCanceled(data);
			onResult(data);
		}

		/**
		 * Stops any running load, then releases and forgets the cached result so the next start
		 * loads again.
		 */
		@Override
		protected void onReset()
		{
			super.onReset();

			onStopLoading();

			if(lastResult != null)
			{
				onResult(lastResult);
				lastResult = null;
			}
		}

		@Override
		protected void onStartLoading()
		{
			// A cached result is delivered at once, so the list reappears without waiting for a
			// reload.
			if(lastResult != null)
			{
				deliverResult(lastResult);
			}

			// A reload runs when reloadList has flagged a content change, or when nothing is
			// cached yet.
			if(takeContentChanged() == true || lastResult == null)
			{
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading()
		{
			cancelLoad();
		}

		/**
		 * Empty hook called with results the loader drops.
		 */
		protected void onResult(List<OrganizationInfo> data)
		{
		}
	}
	/**
	 * A custom Handler that will process messages from requesters.
	 */
	public class OrganizationListHandler extends MessageHandler
	{
		/**
		 * Creates a default handler.
		 */
		public OrganizationListHandler() { }

		/**
		 * Only updates organizationList, status and loadState; the screen changes once reloadList
		 * or onLoadFinished runs afterwards.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 12417:
				// Any other object in msg.obj is treated as an ErrorResult and sets STATE_ERROR. A
				// null obj is only logged and leaves loadState as it was.
				if((msg.obj instanceof PPADDR103Requester) == false)
				{
					Logger.warn(logTag, "....Organization list requester is error!!!");

					if(msg.obj != null)
					{
						loadState = STATE_ERROR;
						Logger.warn(logTag, ((ErrorResult)msg.obj).getErrorMsg());
					}
					return;
				}

				// Replaces organizationList with the list from this reply, which reloadList later
				// hands to the loader.
				PPADDR103Requester _requester = (PPADDR103Requester)msg.obj;
				organizationList = _requester.getOrganizationList();
				status = _requester.getStatus();
				if(status == 0)
					loadState = STATE_LIST;
				else if(status == 1 || status == 3)
					loadState = STATE_EMPTY;
				else
					loadState = STATE_ERROR;
				break;
			// These codes carry no list and always set STATE_ERROR.
			case -1:
			case 14600:
			case 14610:
			case -9998:
			case -9997:
			case -9996:
				loadState = STATE_ERROR;
				break;
			// Reply to requestSearch. The same checks and status mapping as case 12417 apply to a
			// PPADDR003Requester, so search results replace organizationList.
			case 12292:
                if((msg.obj instanceof PPADDR003Requester) == false)
                {
                    Logger.warn(logTag, "....Organization list requester is error!!!");

                    if(msg.obj != null)
                    {
                        loadState = STATE_ERROR;
                        Logger.warn(logTag, ((ErrorResult)msg.obj).getErrorMsg());
                    }
                    return;
                }

                PPADDR003Requester _requester2 = (PPADDR003Requester)msg.obj;
                organizationList = _requester2.getOrganizationList();
                status = _requester2.getStatus();
                if(status == 0)
                    loadState = STATE_LIST;
                else if(status == 1 || status == 3)
                    loadState = STATE_EMPTY;
                else
                    loadState = STATE_ERROR;
			}
		}
	}
}
