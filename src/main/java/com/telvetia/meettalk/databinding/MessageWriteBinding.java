/*
 * Fills the action button and message text of TaskBoardEmptyLayoutBinding from a view tree whose
 * root is a LinearLayout. The public constructor asks the library's mapBindings to collect the
 * views named in the static id table into a three-slot array. The private constructor hands those
 * slots to the parent, tags the root and requests a first pass. There are no variables or observed
 * fields, so the dirty flag only records that invalidateAll asked for a pass, and executeBindings
 * just clears it.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageWriteBinding extends TaskBoardEmptyLayoutBinding {

    /**
     * Null because the layout pulls in no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Nonzero while a binding pass is pending: -1 from construction, 1 after invalidateAll and 0
     * once executeBindings has run. Read and written only under the instance lock.
     */
    private long mDirtyFlags;

    @NonNull
    private final LinearLayout mboundView0;

    static {
        // Slot 0 is the root, 1 the message text and 2 the write button, three slots matching the
        // 3 passed to mapBindings.
        sViewsWithIds.put(R.id.tv_message, 1);
        sViewsWithIds.put(R.id.btn_write, 2);
    }

    public MessageWriteBinding(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, sIncludes, sViewsWithIds));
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
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Always false, because the 0 passed as the observed-field count to the parent means no
        // observable is ever registered.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int i, @Nullable Object obj) {
        return true;
    }

    private MessageWriteBinding(androidx.databinding.DataBindingComponent component, View view, Object[] bindings) {
        // Slot 2, the write button, becomes actionButton and slot 1, the message text, becomes
        // messageText in the parent.
        super(component, view, 0, (Button) bindings[2], (TextView) bindings[1]);
        // All bits are set until invalidateAll replaces the value with 1.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        // Clears the tag mapBindings read on the root; setRootTag then stores this binding on the
        // view so it can be looked up from it later.
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
