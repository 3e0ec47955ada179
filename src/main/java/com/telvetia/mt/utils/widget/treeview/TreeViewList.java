package com.telvetia.mt.utils.widget.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list showing a {@link TreeViewAdapter}. While tree-clickable, a row tap goes to the adapter's
 * onItemClick, which opens or closes the node.
 */
public class TreeViewList extends ListView {
    private TreeViewAdapter<?> treeAdapter;
    private boolean treeClickable = true;

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!(adapter instanceof TreeViewAdapter)) {
            throw new TreeViewException("The adapter must be a TreeViewAdapter");
        }
        treeAdapter = (TreeViewAdapter<?>) adapter;
        super.setAdapter(adapter);
        syncClickListener();
    }

    public void setTreeClickable(boolean clickable) {
        treeClickable = clickable;
        syncClickListener();
    }

    private void syncClickListener() {
        if (treeClickable && treeAdapter != null) {
            setOnItemClickListener((parent, view, position, id) -> {
                if (position < treeAdapter.getCount()) {
                    treeAdapter.onItemClick(view, treeAdapter.getItem(position));
                }
            });
        } else {
            setOnItemClickListener(null);
        }
    }
}
