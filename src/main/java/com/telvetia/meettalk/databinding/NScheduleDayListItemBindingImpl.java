/*
 * Implements NScheduleDayListItemBinding by looking up the root LinearLayout and four id-tagged
 * views once, in the constructor, and passing them to the parent's fields. The layout declares
 * nothing to bind, so mDirtyFlags is the only state: invalidateAll sets it to 1, executeBindings
 * sets it to 0, and hasPendingBindings checks it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class NScheduleDayListItemBindingImpl extends NScheduleDayListItemBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers follow the order in which ids are put here, not the constructor's parameter
        // order. Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ic_color, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.tv_content, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }

    /**
     * Holds the root LinearLayout, which the parent class does not expose as a field.
     */
    @NonNull
    private final LinearLayout mRoot;

    private long mDirtyFlags = -1L;

    public NScheduleDayListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private NScheduleDayListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reorders the slots into the parent's parameters: divider is slot 4, icColor is 1,
        // tvContent is 3 and tvTime is 2, matching the map above.
        super(bindingComponent, root, 0, (View) bindings[4], (View) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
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
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
