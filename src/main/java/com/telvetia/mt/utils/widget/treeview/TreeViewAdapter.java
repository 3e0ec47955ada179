package com.telvetia.mt.utils.widget.treeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wemeets.meettalk.yura.R;

/**
 * List adapter over the shown nodes of a {@link TreeAdapter}. Each row is a wrapper (the layout
 * from {@link #getLayoutId()}) indented by the node's level, holding the view the subclass makes
 * for the node in its frame.
 */
public abstract class TreeViewAdapter<T> extends BaseAdapter {
    private final Context context;
    private final TreeAdapter<T> treeAdapter;
    private final int numberOfLevels;
    private final int indentWidth;

    public TreeViewAdapter(Context context, TreeAdapter<T> treeAdapter, int numberOfLevels) {
        this.context = context;
        this.treeAdapter = treeAdapter;
        this.numberOfLevels = numberOfLevels;
        this.indentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        treeAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public abstract View createItemView(TreeNode<T> node);

    public abstract View bindItemView(View view, TreeNode<T> node);

    public int getLayoutId() {
        return R.layout.treeview_list_item_wrapper;
    }

    @Override
    public int getCount() {
        return treeAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getIdAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getIdAt(int position) {
        return treeAdapter.getAllNodes().get(position);
    }

    public TreeNode<T> getNodeAt(int position) {
        return treeAdapter.getNodeHolder(getIdAt(position));
    }

    public TreeNode<T> getNode(T id) {
        return treeAdapter.getNodeHolder(id);
    }

    /**
     * Opens or closes the node's children.
     */
    public void addNode(T id) {
        if (treeAdapter.getNodeHolder(id).isExpandable()) {
            treeAdapter.toggleNode(id);
            treeAdapter.refresh();
        }
    }

    /**
     * A row tap opens or closes the node.
     */
    public void onItemClick(View v, Object id) {
        addNode((T) id);
    }

    /**
     * Rebuilds the rows after the tree changed.
     */
    public void notifyTreeChanged() {
        treeAdapter.refresh();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode<T> node = getNodeAt(position);
        if (convertView == null) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(getLayoutId(), null);
            return setupItemView(position, layout, createItemView(node), node, true);
        }
        View childView = ((FrameLayout) convertView.findViewById(R.id.treeview_list_item_frame)).getChildAt(0);
        bindItemView(childView, node);
        return setupItemView(position, (LinearLayout) convertView, childView, node, false);
    }

    /**
     * Indents the wrapper by the node's level (capped at the number of levels) and puts a new
     * child view in its frame.
     */
    protected View setupItemView(int position, LinearLayout layout, View childView, TreeNode<T> node, boolean newView) {
        if (newView) {
            FrameLayout frame = layout.findViewById(R.id.treeview_list_item_frame);
            frame.addView(childView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.setPadding(indentWidth * Math.min(Math.max(node.getLevel(), 0), numberOfLevels), 0, 0, 0);
        layout.setTag(node.getId());
        return layout;
    }
}
