/*
 * Binds a layout whose root is a RelativeLayout holding four views with ids, and hands those views
 * to the parent class's constructor. The static id map gives each id a slot in a five-slot array,
 * with the root in slot 0. mapBindings fills the slots from the inflated tree, and the private
 * constructor casts each slot to its view type in the order the parent expects. A single dirty
 * bit, set by invalidateAll and cleared by executeBindings, is all the state, and no variables or
 * observed fields update the views.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MenuItemBinding extends MenuTabButtonBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 follow the put order, so the count 5 passed to mapBindings must stay above
        // the highest slot or the array would be too small to hold every view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_menu, 1);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.ic_new, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.center, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_name, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Starts with every bit set so the binding reads as pending until the constructor's
     * invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public MenuItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MenuItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are not in slot order: slot 3 (center) is passed before slot 2 (ic_new), so
        // any edit must follow the parent's parameter list rather than the slot numbers.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
