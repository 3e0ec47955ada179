/*
 * Concrete binding for a member profile row that holds no variables; it only locates views and
 * hands them to OrganizationExpandableListFragmentItemRowChildBinding. mapBindings fills a 12-slot
 * array using sViewsWithIds, and the private constructor casts each slot to its view type, tags
 * the root and calls invalidateAll. Rebinding then only cycles mDirtyFlags: invalidateAll sets it
 * to 1 and requests a rebind, executeBindings clears it to 0, and hasPendingBindings reports
 * whether it is non-zero.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MemberProfileRowBinding extends OrganizationExpandableListFragmentItemRowChildBinding {
    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every bit, so a fresh binding already counts as pending before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public MemberProfileRowBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Size 12 covers slot 0 plus the slots 1 to 11 assigned in sViewsWithIds. Every index
        // placed there must stay below this size.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // There are no variables to push into views, so a rebind only clears the flags. It takes
        // the same lock as invalidateAll and hasPendingBindings.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int fieldId) {
        // No observable fields are registered, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    static {
        // Maps each view id to its slot in the bindings array. These slot numbers must agree with
        // the indices the private constructor reads; for example, image_profile at slot 3 reaches
        // the superclass cast as a RoundedImageView.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.wemeets.meettalk.yura.R.id.profile_layout, 1);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.profile_icon_layout, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.image_profile, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.image_profile_mask, 4);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.name, 5);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.organization, 6);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.team_name, 7);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_user_info, 8);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.pc_check, 9);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.group_member_count, 10);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.group_arrow, 11);
    }

    private MemberProfileRowBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The arguments follow the superclass constructor's parameter order, not slot order, and
        // the 0 passed as local field count matches the absence of observed fields. Slot 0 is cast
        // to LinearLayout.
        super(bindingComponent, view, 0, (ImageView) bindings[11], (TextView) bindings[10], (RoundedImageView) bindings[3], (ImageView) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[6], (LinearLayout) bindings[0], (ImageView) bindings[9], (RelativeLayout) bindings[2], (LinearLayout) bindings[1], (TextView) bindings[7], (TextView) bindings[8]);
        this.iconLayout.setTag((Object) null);
        // Records this binding on the root view, so later bind calls on the same view can find it.
        setRootTag(view);
        invalidateAll();
    }
}
