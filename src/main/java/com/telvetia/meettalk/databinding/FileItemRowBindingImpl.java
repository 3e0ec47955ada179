/*
 * Binds a six-view row layout to fixed fields, with no variables or observed data. mapBindings
 * returns the views in an array indexed by the static id table, and the private constructor hands
 * them to the superclass. A single dirty bit, set by invalidateAll and cleared by executeBindings,
 * tracks pending work.
 */
package com.telvetia.meettalk.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FileItemRowBindingImpl extends LayoutAttachRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root, so these five ids fill slots 1 to 5 and the array size below is 6.
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.img_thumbnail, 1);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_file_name, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_info, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_file_delete, 4);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_arrow, 5);
    }

    public FileItemRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FileItemRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 5 goes first and
        // the root slot 0 fourth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the root's mapping tag, then setRootTag records this binding on the view.
        this.layoutRoot.setTag(null);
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
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every id is reported as set.
        boolean variableSet = true;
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
