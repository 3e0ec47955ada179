/*
 * Binds the to-do modify layout's twelve views to the fields of its superclass, with no variables
 * or observed data. mapBindings fills a 13-slot array from the static id table, slot 0 being the
 * root. The private constructor reorders those slots into the superclass parameter order. One
 * dirty bit, set by invalidateAll when construction ends and cleared by executeBindings, is the
 * whole rebinding state.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TodoModifyBindingImpl extends TodoModifyEndDateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids fill slots 1 to 12 in table order; any added id needs the array size below raised
        // past its slot.
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_title, 1);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_back, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_title, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_modify, 4);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_org_end_date, 5);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tb_all_day, 6);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_end_date, 7);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_end_date, 8);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btnEndDateDelete, 9);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.edit_reason, 10);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_menu, 11);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_delete, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TodoModifyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TodoModifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken in superclass parameter order: btn_back in slot 2 comes first and
        // btn_delete in slot 12 second, so a mismatched index throws ClassCastException or binds
        // the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ToggleButton) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's mapping tag; setRootTag then records this binding on the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, replacing the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True until executeBindings has cleared the flag.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored; every id is reported as set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so a pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
