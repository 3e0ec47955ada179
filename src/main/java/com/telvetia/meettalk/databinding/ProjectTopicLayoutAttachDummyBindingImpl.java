/*
 * Implements ProjectTopicLayoutAttachDummyBinding for a layout with no id-tagged views:
 * mapBindings gets no id map and a one-slot array, and only the root LinearLayout is kept. Beyond
 * that, a single dirty flag records whether a pass is pending; invalidateAll sets it and
 * executeBindings clears it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ProjectTopicLayoutAttachDummyBindingImpl extends ProjectTopicLayoutAttachDummyBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null because no view in this layout is looked up by id.
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mRoot;

    private long mDirtyFlags = -1L;

    public ProjectTopicLayoutAttachDummyBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 1 slot, holding just the root.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ProjectTopicLayoutAttachDummyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which only clears the flag.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.mDirtyFlags != 0L);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id, even though the layout has no variables.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
