/*
 * Binds a ConstraintLayout screen holding an included empty-state layout, a search bar, a title
 * ConstraintLayout, a swipe-refresh container and a touch-aware RecyclerView. The included layout
 * has its own binding, ProjectListEmptyLayoutBinding. Invalidation, pending-binding checks, the
 * lifecycle owner and executeBindings are all passed on to it. Dirty bit 1 marks a change reported
 * for that child and bit 2 a full invalidation, and executeBindings clears both before running the
 * child's bindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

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

public class ProjectListBinding extends ProjectScheduleSearchListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    public ProjectListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ProjectListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included binding. Slot 2
        // (R.id.layout_title) becomes contentLayout and slot 3 (R.id.layout_search) becomes
        // searchBar.
        super(bindingComponent, root, 1, (ProjectListEmptyLayoutBinding) bindings[1], (SearchBarLayout) bindings[3], (ConstraintLayout) bindings[2], (TouchRecyclerView) bindings[5], (SwipeRefreshLayout) bindings[4]);
        // Makes emptyLayout a child of this binding, so a request to run the child's bindings is
        // handed up to this binding.
        this.setContainedBinding(this.emptyLayout);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding keeps its own lifecycle owner, so the owner is set on both.
        this.emptyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (this.emptyLayout.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }

        // Invalidating the child as well makes a full rebind refresh the included layout.
        this.emptyLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return this.onChangeEmptyLayout((ProjectListEmptyLayoutBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeEmptyLayout(ProjectListEmptyLayoutBinding EmptyLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // fieldId 0 means the whole child changed. Setting bit 1 and returning true makes
                // ViewDataBinding schedule a rebind.
                this.mDirtyFlags |= 1;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }

        // Runs the child's pending bindings in the same pass, after this binding's flags are
        // cleared.
        executeBindingsOn(this.emptyLayout);
    }

    static {
        // The include sits inside slot 0, carries the tag project_list_empty_layout, fills slot 1
        // and uses R.layout.project_list_empty_layout.
        sIncludes.setIncludes(0, new String[]{"project_list_empty_layout"}, new int[]{1}, new int[]{R.layout.project_list_empty_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 2);
        sViewsWithIds.put(R.id.layout_search, 3);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 4);
        sViewsWithIds.put(R.id.recycler, 5);
    }
}
