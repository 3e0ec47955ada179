package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProjectListBinding2 extends TodoListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1;

    static {
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        sIncludes = includedLayouts;
        // Root slot 0 holds one include whose binding goes into slot 1, matching the cast to
        // ProjectListEmptyLayoutBinding in the private constructor.
        includedLayouts.setIncludes(0, new String[]{"project_list_empty_layout"}, new int[]{1}, new int[]{com.wemeets.meettalk.yura.R.layout.project_list_empty_layout});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(com.wemeets.meettalk.yura.R.id.swipe_refresh_layout, 2);
        // The recycler id fills slot 3, which reaches the superclass as rvProjectList.
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.recycler, 3);
    }

    public ProjectListBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs the empty layout's bindings in the same pass so it updates together with this one.
        ViewDataBinding.executeBindingsOn(this.emptyLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout alone is enough to make this return true.
        return this.emptyLayout.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 stands for a full invalidate, while bit 1 is left for emptyLayout changes in
            // onChangeEmptyLayout.
            this.mDirtyFlags = 2;
        }
        this.emptyLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int fieldId) {
        // Only local field 0, emptyLayout, is observed.
        if (i != 0) {
            return false;
        }
        return onChangeEmptyLayout((ProjectListEmptyLayoutBinding) obj, fieldId);
    }

    private boolean onChangeEmptyLayout(ProjectListEmptyLayoutBinding projectListEmptyLayoutBinding, int i) {
        // Only fieldId 0 sets bit 1; any other id is ignored and returns false.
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
        // Ties the included layout to the same lifecycle owner as this binding.
        this.emptyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private ProjectListBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (ProjectListEmptyLayoutBinding) bindings[1], (RecyclerView) bindings[3], (SwipeRefreshLayout) bindings[2]);
        // Registers this binding as emptyLayout's container, so the included layout's rebind
        // requests go through this binding.
        setContainedBinding(this.emptyLayout);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.mboundView0 = constraintLayout;
        constraintLayout.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }
}
