/*
 * Concrete binding with no variables for a LinearLayout root holding a back button, title text,
 * add-user and setting buttons and a list. mapBindings fills six slots from sViewsWithIds. The
 * private constructor casts those slots into the FavoriteGroupMembersFragmentBinding fields, tags
 * the root and triggers the first rebind. Dirty tracking is a single flag: invalidateAll sets
 * mDirtyFlags to 1, executeBindings resets it to 0, and hasPendingBindings reads it under the same
 * lock.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This reuses the FavoriteGroupMembersFragmentBinding fields for its own ids: back_btn goes in as
 * cancelButton, add_user_btn as addButton, setting_btn as saveButton, title_name as titleText, and
 * list as recyclerView.
 */
public class TitleListBinding extends FavoriteGroupMembersFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * -1 marks everything dirty until the constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public TitleListBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Six slots: the root at 0 and the five ids at 1 to 5.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound from variables, so executing only clears the flag.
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
        // No observables are registered, so this never reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Slot numbers must match the indices the private constructor casts. A slot holding a
        // button but cast as RecyclerView would throw ClassCastException.
        sparseIntArray.put(com.wemeets.meettalk.yura.R.id.back_btn, 1);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.title_name, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.add_user_btn, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.setting_btn, 4);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.list, 5);
    }

    private TitleListBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Passes 0 local fields because nothing is observed.
        super(bindingComponent, view, 0, (Button) bindings[3], (Button) bindings[1], (RecyclerView) bindings[5], (Button) bindings[4], (TextView) bindings[2]);
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        linearLayout.setTag((Object) null);
        setRootTag(view);
        invalidateAll();
    }
}
