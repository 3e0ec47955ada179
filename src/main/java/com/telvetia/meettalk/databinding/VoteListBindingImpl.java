/*
 * Implements VoteListBinding for a layout whose root holds one included layout,
 * project_list_empty_layout, besides three id-tagged views. The constructor has mapBindings fill
 * five slots, then registers the included binding as a child. invalidateAll, setLifecycleOwner and
 * executeBindings all forward to emptyLayout, and hasPendingBindings is true if either binding has
 * work. Bit 0x2 of mDirtyFlags marks this binding as invalidated, and bit 0x1 marks a change
 * reported by the included binding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;
import com.wemeets.meettalk.yura.R;

public class VoteListBindingImpl extends VoteListBinding {
    /**
     * Describes includes for each parent slot, sized for the five slots that mapBindings fills.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = new IncludedLayouts(5);

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Parent slot 0, the root, holds the include tagged project_list_empty_layout. Its binding
        // lands in slot 1 and is inflated from R.layout.project_list_empty_layout.
        sIncludes.setIncludes(0, new String[]{"project_list_empty_layout"}, new int[]{1}, new int[]{R.layout.project_list_empty_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_search, 2);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 3);
        sViewsWithIds.put(R.id.recycler, 4);
    }

    @NonNull
    private final ConstraintLayout mRoot;

    private long mDirtyFlags = -1L;

    public VoteListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private VoteListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the included binding, not a view. The 1 passed as the third argument reserves
        // local field id 0 for it, which onFieldChange routes to onChangeEmptyLayout.
        super(bindingComponent, root, 1, (ProjectListEmptyLayoutBinding) bindings[1], (SearchBarLayout) bindings[2], (RecyclerView) bindings[4], (SwipeRefreshLayout) bindings[3]);
        // Makes this binding the container of emptyLayout, so the child's rebind requests go
        // through this binding instead of being scheduled on their own.
        setContainedBinding(this.emptyLayout);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.emptyLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Reached only when this binding's own flags are clear; it then reports the child's
        // pending state, read outside the lock.
        return this.emptyLayout.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 2 turns on bit 0x2, so after invalidateAll the flags read 0x2. A later
            // change from emptyLayout ORs in 0x1, giving 0x3, and executeBindings resets both bits
            // to 0.
            this.mDirtyFlags = 2L;
        }
        this.emptyLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeEmptyLayout((ProjectListEmptyLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeEmptyLayout(ProjectListEmptyLayoutBinding emptyLayout, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the child's pending bindings right after this one's, because a contained binding
        // relies on its container for that pass.
        ViewDataBinding.executeBindingsOn(this.emptyLayout);
    }
}
