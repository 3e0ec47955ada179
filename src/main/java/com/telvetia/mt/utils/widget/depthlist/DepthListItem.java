/*
 * A node of the tree shown by DepthListAdapter: a group flag, an open flag that decides whether
 * its children are shown, the holder it was last bound to, and a child list created on demand.
 */
package com.telvetia.mt.utils.widget.depthlist;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DepthListItem<Child extends DepthListItem> {
    private boolean group;
    private boolean open = false;
    public RecyclerView.ViewHolder holder = null;
    private DepthList<Child> children = null;

    public DepthListItem(boolean isGroup) {
        group = isGroup;
    }

    public void addChild(Child childItem) {
        setGroup(true);
        if (children == null) {
            children = new DepthList<Child>();
        }
        children.add(childItem);
    }

    /**
     * Both branches append at the end, so this places the child just as addChild does.
     */
    public void insertChild(Child childItem) {
        setGroup(true);
        if (children == null) {
            children = new DepthList<Child>();
        }
        if (children.size() == 0){
            children.add(childItem);
        } else {
            children.add(children.size(), childItem);
        }
    }

    /**
     * Unlike addChild, this does not set the group flag, so the adapter will not show these
     * children on a non-group item.
     */
    public void prependChildren(List<Child> children) {
        if (this.children == null) {
            this.children = new DepthList<Child>();
        }
        this.children.addAll(0, children);
    }

    /**
     * Creates the list on first access, so this never returns null.
     */
    public DepthList<Child> getChildren() {
        if (children == null) {
            children = new DepthList<Child>();
        }
        return children;
    }

    public void setGroup(boolean isGroup) {
        group = isGroup;
    }

    public boolean isGroup() {
        return group;
    }

    public void setOpen(boolean isOpen) {
        open = isOpen;
    }

    public boolean isOpen() {
        return open;
    }
}
