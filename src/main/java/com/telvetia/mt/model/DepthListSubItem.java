/*
 * Wraps either a schedule folder or a depth node as a list row. Only the node form passes true to
 * the superclass, and it reads node.open before calling setOpen(true) last.
 */
package com.telvetia.mt.model;

import com.telvetia.mt.f.inbox.DepthNodeInfo;
import com.telvetia.mt.f.inbox.ScheduleInfo;
import com.telvetia.mt.utils.widget.depthlist.DepthListItem;

public class DepthListSubItem extends DepthListItem<DepthListSubItem> {
    public DepthNodeInfo node;
    public ScheduleInfo folder;

    public DepthListSubItem(ScheduleInfo folder) {
        super(false);
        this.folder = folder;
    }

    public DepthListSubItem(DepthNodeInfo node) {
        super(true);
        this.node = node;
        this.setOpen(node.open);
        this.setOpen(true);
    }
}
