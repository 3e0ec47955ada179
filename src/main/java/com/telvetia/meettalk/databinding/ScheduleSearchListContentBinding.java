/*
 * Finds the search-list screen's views, including the included project_list_empty_layout, and
 * keeps that nested binding in step with this one. A nine-slot array from mapBindings feeds the
 * private constructor, which casts the slots into the superclass fields and registers the nested
 * binding as contained. Lifecycle owner, pending checks, invalidation and binding execution are
 * each forwarded to the nested binding after this object's own dirty flag is handled. Dirty bit 1
 * records a change reported by the nested binding, and bit 2 records a full invalidation.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.telvetia.mt.utils.widget.TouchRecyclerView;
import com.wemeets.meettalk.yura.R;

public class ScheduleSearchListContentBinding extends ScheduleSearchListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mRootLayout;
    private long mDirtyFlags = -1;

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        // Nine slots hold the root at 0, the included empty layout at 1 and the seven identified
        // views at 2 to 8.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        sIncludes = includedLayouts;
        // The include sits directly under the root (index 0). Its binding is stored in slot 1,
        // which the constructor casts to ProjectListEmptyLayoutBinding.
        includedLayouts.setIncludes(0, new String[]{"project_list_empty_layout"}, new int[]{1}, new int[]{R.layout.project_list_empty_layout});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.layout_title, 2);
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.btn_add, 5);
        sViewsWithIds.put(R.id.layout_search, 6);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 7);
        sViewsWithIds.put(R.id.recycler, 8);
    }

    public ScheduleSearchListContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout's observers follow the same lifecycle as this screen.
        this.projectListEmpty.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. A pending rebind in the nested layout alone still makes this
        // binding report pending work.
        return this.projectListEmpty.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.projectListEmpty.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled, and only its field id 0 sets dirty bit 1. Anything else
        // is reported as no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeProjectListEmpty((ProjectListEmptyLayoutBinding) object, fieldId);
    }

    private boolean onChangeProjectListEmpty(ProjectListEmptyLayoutBinding ProjectListEmpty, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the nested binding's pending work in the same pass, so both are up to date when
        // this method returns.
        ViewDataBinding.executeBindingsOn(this.projectListEmpty);
    }

    private ScheduleSearchListContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 leaves room for the one tracked nested binding. Slot 5
        // (btn_add) goes to addButton and slot 3 (btn_back) goes to backButton.
        super(bindingComponent, root, 1, (ImageButton) bindings[5], (ImageButton) bindings[3], (ProjectListEmptyLayoutBinding) bindings[1], (SearchBarLayout) bindings[6], (ConstraintLayout) bindings[2], (TouchRecyclerView) bindings[8], (SwipeRefreshLayout) bindings[7], (TextView) bindings[4]);
        this.mDirtyFlags = -1L;
        setContainedBinding(this.projectListEmpty);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout = constraintLayout;
        constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
