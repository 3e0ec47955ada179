/*
 * Wraps one of three payloads as a row of a DepthListItem list. A user profile passes false to the
 * superclass, while a group or an organization section passes true and calls setOpen(true).
 */
package com.telvetia.mt.model;

import com.telvetia.mt.f.inbox.OrganizationInfo;

public class OrganizationListItem extends com.telvetia.mt.utils.widget.depthlist.DepthListItem<OrganizationListItem> {
    public GroupInfo2 leaf;
    public UserProfile info;
    public OrganizationInfo section;

    public OrganizationListItem(UserProfile info) {
        super(false);
        this.info = info;
    }

    public OrganizationListItem(GroupInfo2 leaf) {
        super(true);
        this.leaf = leaf;
        this.setOpen(true);
    }

    public OrganizationListItem(OrganizationInfo section) {
        super(true);
        this.section = section;
        this.setOpen(section.expanded);
        // Overrides the previous call, so section rows always start open regardless of section.expanded.
        this.setOpen(true);
    }
}
