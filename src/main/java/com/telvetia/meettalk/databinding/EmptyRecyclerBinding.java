/*
 * Binds a RelativeLayout-rooted list screen that holds a RecyclerView and an empty-state group
 * made of a LinearLayout, an ImageView and a TextView, and exposes those views through its
 * superclass. The public constructor maps the view tree into a five-slot array. The private
 * constructor passes slots 1 to 4 to the superclass and keeps slot 0 as the root. There are no
 * variables or observed fields, so a rebind only clears the dirty flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wemeets.meettalk.yura.R;

public class EmptyRecyclerBinding extends NScheduleDayListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 1, and it stays
     * nonzero until executeBindings runs.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout2;

    public EmptyRecyclerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root and slots 1 to 4 come from sViewsWithIds, with no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private EmptyRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 2 (R.id.empty)
        // comes first and the RecyclerView in slot 1 comes last.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (ImageView) bindings[3], (TextView) bindings[4], (RecyclerView) bindings[1]);
        this.rootLayout2 = (RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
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

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 1);
        sViewsWithIds.put(R.id.empty, 2);
        sViewsWithIds.put(R.id.empty_page_image, 3);
        sViewsWithIds.put(R.id.empty_page_txt, 4);
    }
}
