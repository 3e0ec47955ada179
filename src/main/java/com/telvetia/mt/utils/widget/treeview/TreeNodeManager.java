package com.telvetia.mt.utils.widget.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a tree from nodes given in display order with their levels: each node goes under the last
 * node added one level above it.
 */
public class TreeNodeManager<T> {
    private final TreeAdapter<T> treeAdapter;
    /** The last node added at each level, index = level. */
    private final List<T> lastAtLevel = new ArrayList<>();

    public TreeNodeManager(TreeAdapter<T> treeAdapter) {
        this.treeAdapter = treeAdapter;
    }

    public void clear() {
        treeAdapter.clear();
        lastAtLevel.clear();
    }

    /**
     * A level may be at most one deeper than the node added before it.
     */
    public void add(T id, int level) {
        if (level < 0 || level > lastAtLevel.size()) {
            throw new TreeViewException("Node " + id + " can't be at level " + level + " after " + lastAtLevel.size() + " levels");
        }
        T parent = level == 0 ? null : lastAtLevel.get(level - 1);
        treeAdapter.insertNode(parent, id, null);
        while (lastAtLevel.size() > level) {
            lastAtLevel.remove(lastAtLevel.size() - 1);
        }
        lastAtLevel.add(id);
    }
}
