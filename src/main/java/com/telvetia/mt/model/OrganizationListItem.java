package com.telvetia.mt.model;

import com.telvetia.mt.f.inbox.OrganizationInfo;

/**
 * A list row holding one of three payloads. A UserProfile row passes false to the base
 * constructor, and both group kinds pass true.
 */
public class OrganizationListItem extends com.telvetia.mt.utils.widget.depthlist.DepthListItem<OrganizationListItem> {
    public GroupInfo2 leaf;
    public UserProfile info;
    public OrganizationInfo group2;

    public OrganizationListItem(UserProfile info) {
        super(false);
        this.info = info;
    }

    public OrganizationListItem(GroupInfo2 leaf) {
        super(true);
        this.leaf = leaf;
        this.setOpen(true);
    }

    public OrganizationListItem(OrganizationInfo group2) {
        super(true);
        this.group2 = group2;
        this.setOpen(group2.expanded);
        // Overrides the previous call, so group2 rows always start open regardless of group2.expanded.
        this.setOpen(true);
    }
}
