/*
 * Concrete binding for a row whose root includes
 * organization_expandable_list_fragment_item_row_child, exposed as childRow, and which has no
 * variables of its own. mapBindings fills five slots: 0 is the root LinearLayout, 1 the included
 * child binding, and 2 to 4 the views listed in sViewsWithIds. The row watches childRow as local
 * field 0 and passes invalidation, execution, pending checks and the lifecycle owner down to it.
 * mDirtyFlags uses bit 1 for a child change and bit 2 for a full invalidate.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrganizationGroupItemBinding extends OrganizationGroupRowBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout mboundView0;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        sIncludes = includedLayouts;
        // Slot 0, the root, contains one include whose binding lands in slot 1, which the
        // constructor casts to the child row type.
        includedLayouts.setIncludes(0, new String[]{"organization_expandable_list_fragment_item_row_child"}, new int[]{1}, new int[]{com.wemeets.meettalk.yura.R.layout.organization_expandable_list_fragment_item_row_child});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The constructor passes slot 3 (organization_row_layout) as groupLayout, slot 2 (root) as
        // childRowLayout and slot 4 (sub_title_name) as name.
        sparseIntArray.put(com.wemeets.meettalk.yura.R.id.root, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.organization_row_layout, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.sub_title_name, 4);
    }

    public OrganizationGroupItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs the included row's pending bindings in the same pass, so parent and child update
        // together.
        ViewDataBinding.executeBindingsOn(this.childRow);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with its own flags clear, this defers to the child, so pending work in the included
        // row counts as pending here.
        return this.childRow.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh, distinct from bit 1, which child changes set. The child
            // is invalidated too before a single rebind is requested.
            this.mDirtyFlags = 2;
        }
        this.childRow.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int fieldId) {
        // Local field 0 is the contained childRow; no other index is observed.
        if (i != 0) {
            return false;
        }
        return onChangeChildRowBinding((OrganizationExpandableListFragmentItemRowChildBinding) obj, fieldId);
    }

    private boolean onChangeChildRowBinding(OrganizationExpandableListFragmentItemRowChildBinding organizationChildRowBinding, int i) {
        // Only fieldId 0 sets bit 1 and reports a change; any other id returns false and leaves
        // the flags untouched.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included row observes with the same lifecycle as this row.
        this.childRow.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private OrganizationGroupItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 1 is the local field count, one slot for childRow.
        super(bindingComponent, view, 1, (OrganizationExpandableListFragmentItemRowChildBinding) bindings[1], (LinearLayout) bindings[3], (LinearLayout) bindings[2], (TextView) bindings[4]);
        // Makes this binding the container of childRow, so the child's rebind requests are routed
        // through this one.
        setContainedBinding(this.childRow);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }
}
