package com.telvetia.mt.utils.widget.treeview;

/**
 * What a row needs to know about one node: its id, its level (0 for the top), whether it has
 * children, whether it is shown and whether its children are shown.
 */
public class TreeNode<T> {
    private final T id;
    private final int level;
    private final boolean expandable;
    private final boolean visible;
    private final boolean expanded;

    public TreeNode(T id, int level, boolean expandable, boolean visible, boolean expanded) {
        this.id = id;
        this.level = level;
        this.expandable = expandable;
        this.visible = visible;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
