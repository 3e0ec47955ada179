/*
 * Shows a selectable list of groups and hands the chosen group's code and name back to the calling
 * activity as its result. After the activity is created, loadData starts the first
 * requestCompanyPage call. CompanyListHandler adds each page's groups to the shared groups list
 * and keeps asking for the next page until currentPage reaches totalPages, then fills the adapter
 * in one step. The handler and requestCompanyPage both drive the loading flag, the loading footer
 * and the refresh and empty views. The back key is refused while a request is running.
 */
package com.telvetia.mt.ui.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.GroupInfo;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPADDR000Requester;
import com.telvetia.mt.ui.organization.adapter.CompanyListAdapter;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;

/**
 * Registers itself as the touch, item-click, key and click listener for the views created in
 * onCreateView.
 */
public class CompanySelectFragment extends BaseFragment implements OnTouchListener,
        OnItemClickListener, OnKeyListener, OnClickListener {

    @SuppressWarnings("unused")
    static final String TAG = CompanySelectFragment.class.getSimpleName();

    /**
     * 목록화면 상태 값
     */
    public enum ViewState{
        /**
         * The end of CompanyListHandler maps each state to the overlays: VIEW_REFRESH shows the
         * refresh layout and clears the list, VIEW_EMPTY shows the empty view, and VIEW_NONE hides
         * both.
         */
        VIEW_NONE, VIEW_EMPTY, VIEW_REFRESH
    }

    private ListView listView;
    private TextView titleView; // header title
    private Button backButton; // header back button	
	private LayoutInflater inflater = null;
	private View footerView;
	private View emptyView;
	private View refreshView;
    /**
     * loadData replaces this with the session's group code.
     */
    private String companyCode = "demo";

    CompanyListAdapter adapter = null;
    ArrayList<GroupInfo> groups = null;

    /**
     * Pages are 1-based, and totalPages is updated from each successful response; loading stays
     * true from the request until its last page is handled.
     */
    int currentPage = 1;
    int totalPages = 1;
    boolean loading = false;

    ViewState viewState = ViewState.VIEW_NONE;

    public CompanySelectFragment() {
        // The handler is passed to every PPADDR000Requester, so responses arrive in
        // CompanyListHandler.
        handler = new CompanyListHandler();		
	}

	class CompanyListHandler extends MessageHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every code in these two groups switches to the refresh state; any code not listed
			// keeps the current viewState but still resets the loading UI below.
			switch (msg.what) {
			case -1:
			case 14600:
			case 14610:
				viewState = ViewState.VIEW_REFRESH;
				break;

			case -9998:
			case -9997:
			case -9996:
				viewState = ViewState.VIEW_REFRESH;
				break;

			case 12404:
				// When obj is not the requester, it is logged as an ErrorResult and viewState
				// stays unchanged.
				if (!(msg.obj instanceof PPADDR000Requester)) {
					Logger.error(TAG, "....organization Info. requester is error!!!");
					ErrorResult errorResult = (ErrorResult) msg.obj;
					if (errorResult != null) {
						Logger.error(TAG, errorResult.getErrorMsg());
					}
				} else {

					PPADDR000Requester pr = (PPADDR000Requester) msg.obj;
					if (pr.isSuccess()) {

						viewState = ViewState.VIEW_NONE;

						totalPages = pr.getTotalPage();
                        // 검색한 그룹을 담는다.
						groups.addAll(pr.getAddressGroupList());

						if (currentPage < totalPages) {
                            // 다음 페이지를 요청한다.
                            currentPage++;
                            requestCompanyPage(currentPage);
                            // Returning here skips the reset below, so loading stays true and the
                            // footer stays shown while the next page loads.
                            return;
						} else {
                            // 결과 값을 어뎁터에 넣고 목록 뷰를 갱신한다.
                            adapter.replaceItems(groups);
                            adapter.notifyDataSetChanged();
						}
					} else {

						viewState = ViewState.VIEW_EMPTY;

						// Status 1 shows the "no groups" message; any other failure logs the error
						// and shows the request error message.
						if (pr.getStatus() == 1) {
							dialogManager.showMessageWithOptions(
                                    context.getResources().getString(
                                            R.string.organization_tree_group_nothing),
                                    context.getResources().getString(
                                            R.string.confirm), dismissListener);
						} else {
							Logger.error(TAG, pr.getErrorMsg());
							dialogManager.showMessageWithOptions(
                                    context.getResources().getString(
                                            R.string.error_PPADDR000),
                                    context.getResources().getString(
                                            R.string.confirm), dismissListener);
						}
					}
				}
				break;
			}
				
			// Reached for every message except the one that starts a next-page request.
			loading = false;
            setFooterVisible(false);

            // Showing the refresh view also clears the collected groups and the adapter.
            setRefreshVisible(viewState == ViewState.VIEW_REFRESH);
            setEmptyVisible( viewState == ViewState.VIEW_EMPTY);
		}
	}


	final void requestCompanyPage(int page) {
		
		// Does nothing once the hosting activity is gone, so no request outlives it.
		if (activity == null || activity.isFinishing()) return;
		
		// When offline, no request is sent and only the refresh view is shown.
		if(!checkNetwork()) {
			loading = false;
            setFooterVisible(false);
            setRefreshVisible(true);
            setEmptyVisible(false);			
			return;
		}

		loading = true;
        setFooterVisible(true);
        setRefreshVisible(false);
        setEmptyVisible(false);		
		// Asks for the given page with a page size of 10000, passing handler to receive the
		// response.
		TALKTasRequester tr = new PPADDR000Requester(this.context, "", page, 10000, handler);
		tr.makeTasRequest();
		sendRequest(tr);
	}	

    final void setEmptyVisible(boolean flag) {
        if(emptyView == null) return;
        emptyView.setVisibility(flag ? View.VISIBLE:View.GONE);
    }

    final void setFooterVisible(boolean flag) {
        if(flag) {
            // The footer count check stops the footer being added twice or removed when it is
            // absent; this relies on footerView being the only footer ever added.
            if(listView != null && listView.getFooterViewsCount() == 0) {
                footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                listView.addFooterView(footerView);
            }
        } else {
            if(listView != null && listView.getFooterViewsCount() == 1) {
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                listView.removeFooterView(footerView);
            }
        }
    }

    final void setRefreshVisible(boolean flag) {
        if(refreshView == null) return;

        if(flag) {
            // Emptying both lists lets a retry start again from an empty list.
            groups.clear();
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        refreshView.setVisibility(flag ? View.VISIBLE:View.GONE);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, because loadData writes to titleView.
        loadData();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.organization_company_fragment, container, false);

		// key listen set
		rootView.setFocusableInTouchMode(true);
		// Focus lets onKey receive the back key.
		rootView.requestFocus();
		rootView.setOnKeyListener(this);

		// header set
		LinearLayout title_bar = (LinearLayout) rootView.findViewById(R.id.title_bar);
		title_bar.setBackgroundColor( ContextCompat.getColor(context, R.color.meettalk_main_color) );

		// header title
		titleView = (TextView) rootView.findViewById(R.id.title_name);
		titleView.setOnClickListener(this);

		// header back button
		backButton = (Button) rootView.findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(R.drawable.icon_cancel_selector);
		backButton.setOnClickListener(this);
		
		// header title, button
		titleView = (TextView) rootView.findViewById(R.id.title_name);
		titleView.setOnClickListener(this);
		
		Button headerCloseBtn = (Button)rootView.findViewById(R.id.close);
		headerCloseBtn.setVisibility(View.GONE);
		
		Button headerConfirmBtn = (Button)rootView.findViewById(R.id.confirm_text_btn); 
		headerConfirmBtn.setVisibility(View.INVISIBLE);

		//FooterView
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; it is attached only through addFooterView.
		footerView = this.inflater.inflate(R.layout.footerview_loading_layout, null);
		footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
		TextView emptyText = (TextView)footerView.findViewById(R.id.label_text);
		emptyText.setText(R.string.loading);

		emptyView = rootView.findViewById(R.id.empty_layout);

		refreshView = rootView.findViewById(R.id.refresh_layout);
		refreshView.findViewById(R.id.refresh_btn).setOnClickListener(this);

        setFooterVisible(false);

		adapter = new CompanyListAdapter(context);
		listView = (ListView) rootView.findViewById(R.id.company_list);
        listView.setDivider(null);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);

		return rootView;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(groups != null && groups.size() > 0 ) {
            groups.clear();
        }
        
    }

    @Override
	public void onClick(View v) {
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores positions at or past the adapter's count, which include the footer row.
        if(position >= adapter.getCount()) return;
        // Indexing groups works because the adapter was filled from this same list.
        GroupInfo info = groups.get(position);
        if(info == null) return;

        // Reuses the launching intent as the result data.
        Intent intent = activity.getIntent();

        intent.putExtra("COMPANY_COCD", info.getGroupCoCd());
        intent.putExtra("COMPANY_NAME", info.getGroupCoName());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is handled on key up. While loading it shows a toast and consumes the key. If a
		// dialog is open, it closes the dialogs and returns false. Otherwise it finishes with
		// RESULT_CANCELED.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (loading) {
					Toast.makeText(context,
							R.string.organization_loading,
							Toast.LENGTH_SHORT).show();
				} else {
					if (dialogManager.isAnyDialogShowing()) {
						dialogManager.dismissAll();
						return false;
					}
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}
				return true;
			}

		}
		return false;
	}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list handle scrolling and clicks as usual.
		return false;
	}

    protected void loadData() {
        // The list is created only once, so it survives later loadData calls.
        if(groups  == null) groups = new ArrayList<GroupInfo>();
        companyCode = userSession.getGroupCode();
        titleView.setText(R.string.organization_company_select);
        requestCompanyPage(currentPage);
    }

}
