/*
 * Binds a row layout holding a number label, a text field and a delete button, and exposes them
 * through the fields of VoteWriteItemBinding. The public constructor walks the inflated view tree
 * once with mapBindings. The private constructor then hands the found views to the superclass,
 * tags the root and marks everything dirty. No variables or observed fields are bound, so
 * executeBindings only clears the dirty flag.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class EditableItemBinding extends VoteWriteItemBinding {
    @NonNull
    private final LinearLayout mRootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 1. Any
     * nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1;

    static {
        // Each id maps to its slot in the array that mapBindings fills, with the root in slot 0.
        // The slot numbers must match the casts in the private constructor: 1 is cast to TextView,
        // 2 to EditText and 3 to ImageButton.
        sViewsWithIds.put(R.id.tv_number, 1);
        sViewsWithIds.put(R.id.edit_item, 2);
        sViewsWithIds.put(R.id.btn_item_delete, 3);
    }

    public EditableItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and stores nothing, so setting a variable never changes the
        // views.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    private EditableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageButton) bindings[3], (EditText) bindings[2], (TextView) bindings[1]);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
