/*
 * Shows the revision history of a project topic or reply as a list. onCreateView reads the topic
 * flag and content id from the arguments, and onActivityCreated wires up the title, back button
 * and list. Each onResume sends a PROJT0117 request through the fragment's handler.
 * ProjectHistoryHandler delivers the reply to showHistory, which refills historyItems and binds a
 * HistoryAdapter. Each row's link opens ProjectHistoryDetailActivity with that entry's content and
 * highlight ranges.
 */
package com.telvetia.mt.ui.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.dto.project.Schedule;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0117Requester;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 업무 메시지 개정 이력을 보여주는 Fragment
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class ProjectHistoryFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag, also used by ProjectHistoryHandler for its messages.
     */
    static final String TAG = ProjectHistoryFragment.class.getSimpleName();
    ListView listView = null;
    /**
     * Chooses the screen title and the per-row change label; onCreateView replaces it with the
     * argument value.
     */
    private Boolean isTopic = true;
    /**
     * Id sent with the PROJT0117 request; it stays -1 until onCreateView reads it from the
     * arguments.
     */
    private int contentId = -1;
    /**
     * The fragment owns this list and shares it with each HistoryAdapter. Clearing it in
     * showHistory also empties what the current adapter shows.
     */
    private ArrayList<Schedule> historyItems = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;
    protected View refreshLayoutView;

    public ProjectHistoryFragment() {
        super();
        // The handler is created in the constructor so it exists before requestHistory passes it
        // to the requester in onResume.
        handler = new ProjectHistoryHandler(this);
    }

    /**
     * A pull refresh only logs and sends no request; history is fetched in onResume.
     */
    @Override
    public void onRefresh(RefreshDirection direction) {
        Logger.info(TAG, "onRefresh");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has returned the view, so getView() is non-null when
        // initViews looks up its children.
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_history_fragment, container, false);
        // The caller must set the arguments, or the next line throws. A missing key yields false
        // for the topic flag and 0 for the id.
        Bundle args = getArguments();
        isTopic = args.getBoolean("PROJECT_IS_TOPIC");
        contentId = args.getInt("PROJECT_HISTORY_ID");
        Logger.debug(TAG, "onCreateView mIsTopic:"+ isTopic+", mContentId:"+contentId);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume : ");
        // This fires on every resume, so returning from ProjectHistoryDetailActivity fetches the
        // history again, and showHistory replaces the list.
        requestHistory();
    }

    @Override
    protected void initViews() {
        // isTopic already holds its argument value here, because onCreateView runs before
        // onActivityCreated.
        String strTitle = isTopic ? getString(R.string.topic_modify_history) : getString(R.string.reply_modify_history);
        ((TextView) getView().findViewById(R.id.title_name)).setText(strTitle);
        getView().findViewById(R.id.back_btn).setOnClickListener(this);
        listView = (ListView) getView().findViewById(R.id.listview_user);
        listView.setVisibility(View.VISIBLE);
        refreshLayoutView = getView().findViewById(R.id.refresh_layout);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.footerview_loading_layout, null);
    }

    /**
     * Called by ProjectHistoryHandler on a successful PROJT0117 reply. The list is cleared first
     * so a repeated request replaces the items instead of appending. With a count of zero or less
     * it notifies any existing adapter and returns, before any new adapter is set. Otherwise a new adapter is built
     * each time over the same historyItems list.
     */
    final void showHistory(PROJT0117Requester recvData) {
        int count = recvData.getProjectHistoryListCount();
        Logger.info(TAG, "PROJT0117 recved : " + count);
        historyItems.clear();
        if (count <= 0) {
            if (historyAdapter != null) historyAdapter.notifyDataSetChanged();
            return;
        }
        // Items are copied in reply index order, so row positions match the order of the reply's
        // list.
        for (int ii = 0; ii < count; ii++) {
            Schedule temp = recvData.getProjectHistoryListItem(ii);
            historyItems.add(temp);
        }
        historyAdapter = new HistoryAdapter(context, R.layout.list_project_history_item, historyItems);
        listView.setAdapter(historyAdapter);
    }

    private void requestHistory() {
        // The requester carries the handler, so its reply reaches ProjectHistoryHandler.
        TALKTasRequester requester = new PROJT0117Requester(context, contentId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Caches a row's child views in the row tag, so recycled rows skip findViewById.
     */
    public class HistoryViewHolder{
        public TextView regDateView;//변경일시
        public TextView regUserView;//개정자
        public TextView changesElseContentView;// 변경된 기타 내용을 표기
        public TextView changesItemView;// 변경된 항목 내용을 표기(주제 변경, 댓글 내용 수정)
        public TextView viewHistoryView;// 변경된 상세 내용을 보기위한 텍스트
        public LinearLayout changesContentLayout;// 변경 내용 레이아웃
    }

    /**
     * Reads the very list it was given, historyItems, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private class HistoryAdapter extends ArrayAdapter<Schedule> {
        private final LayoutInflater inflater;
        private final int layoutResId;
        private List<Schedule> items;

        public HistoryAdapter(Context context, int textViewResourceId, List<Schedule> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutResId = textViewResourceId;
            items = objects;
        }
        @Override
        public Schedule getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override public long getItemId(int pos) {
            // Every position reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            final Schedule item = items.get(position);
            Logger.info(TAG, "getView pos::" + position);
            // A recycled row already has its holder in the tag; only a new row is inflated and has
            // its views looked up.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
                holder = new HistoryViewHolder();
                holder.regDateView = (TextView) convertView.findViewById(R.id.reg_date);
                holder.regUserView = (TextView) convertView.findViewById(R.id.reg_user);
                holder.changesElseContentView = (TextView) convertView.findViewById(R.id.tv_hitory_changes_else_content);
                holder.changesItemView = (TextView) convertView.findViewById(R.id.tv_hitory_changes_item);
                holder.viewHistoryView = (TextView) convertView.findViewById(R.id.tv_view_history);
                holder.changesContentLayout = (LinearLayout) convertView.findViewById(R.id.layout_changes_content);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }

            // The schedule's title and place fields fill the date and reviser views.
            holder.regDateView.setText(item.title);
            holder.regUserView.setText(item.place);
            {
                holder.changesElseContentView.setText(item.memo);//변경된 기타 사항을 표시
                // Hidden when memo is null or empty, so rows with no other changes take no space.
                holder.changesElseContentView.setVisibility(TextUtils.isEmpty(item.memo) ? View.GONE : View.VISIBLE);
                // The change content block shows only when host is non-empty; host is also the
                // content that the detail link sends.
                holder.changesContentLayout.setVisibility(TextUtils.isEmpty(item.host) ? View.GONE : View.VISIBLE);
                // 주제 수정과 댓글 수정 구분
                if (isTopic) holder.changesItemView.setText(R.string.txt_topic_changes);
                else holder.changesItemView.setText(R.string.txt_reply_changes);
            }
            // The link text is rebuilt on each bind and underlined over its full length.
            SpannableString content = new SpannableString(context.getString(R.string.view_history));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.viewHistoryView.setText(content);
            // A new listener on each bind captures this row's item, so a recycled row opens the
            // entry it now shows.
            holder.viewHistoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug(TAG, "tv_view_history clicked:" + item.host);
                    Intent intent = new Intent(context, ProjectHistoryDetailActivity.class);
                    intent.putExtra("PROJECT_HISTORY_DETAIL_CONTENT", item.host);
                    intent.putExtra("PROJECT_HISTORY_DETAIL_HIGHLIGHT", item.ranges);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
