/*
 * Hosts the project main screen by inflating its layout with the top search area hidden. It also
 * installs a message handler that ends any swipe refresh and closes open dialogs for every message
 * it receives. Server events are passed to the base class, and visibility changes are only logged.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.wemeets.meettalk.yura.R;

@SuppressLint("HandlerLeak")
public class ProjectMainFragment extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String TAG   = ProjectMainFragment.class.getSimpleName();

    protected View               mainView;
    protected SwipeRefreshLayout swipeRefresh;

    public ProjectMainFragment() {
        super();
        // The handler is created in the constructor, so it exists before any view callback runs.
        this.handler = new MainHandler(this);
    }

    @Override
    public void onServerEvent(final int actionId, final int procId, final int jobId, final Object data, final Object response) {
        super.onServerEvent(actionId, procId, jobId, data, response);
    }

    @Override
    protected void setupViews() {
    }

    /**
     * 최상단 검색 레이아웃 숨김
     */
    private View hideSearchLayout(View root) {
        root.findViewById(R.id.search_layout).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews is empty here; calling it after the base class finishes gives a subclass a
        // point to hook view setup.
        setupViews();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // hideSearchLayout returns the same root it receives, so the inflated view is returned
        // with the search area already gone.
        return hideSearchLayout(inflater.inflate(R.layout.project_main_fragment, container, false));
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(TAG, "setUserVisibleHint, isVisibleToUser : " + isVisibleToUser + ", isAdded : " + isAdded());

        // updateTitleLayout only logs the current visibility hint and whether the fragment is
        // added.
        updateTitleLayout();
    }

    private void updateTitleLayout() {
        Logger.log(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
    }

    class MainHandler extends MessageHandler {

        /**
         * The fragment argument is not stored; the handler reaches swipeRefresh and dialogManager
         * through the enclosing instance.
         */
        MainHandler(ProjectMainFragment fragment) {
            super();
        }

        @Override
        public void handleMessage(final Message message) {
            // Every message, whatever its what value, first goes to swipeRefresh (when set) and dismisses
            // dialogManager's dialog, and only then is dispatched.
            super.handleMessage(message);
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            dialogManager.dismissAll();

            // No message code has its own case, so after the shared cleanup every message falls
            // through to default.
            switch (message.what) {

                default:
                    break;
            }
        }
    }
}
