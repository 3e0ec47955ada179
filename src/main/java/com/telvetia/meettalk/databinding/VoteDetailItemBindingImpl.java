/*
 * Implements VoteDetailItemBinding: the constructor has mapBindings place the RelativeLayout root
 * and four id-tagged views into a five-slot array, then casts each slot and passes it to the
 * parent's fields. No values are bound, so the one dirty flag is set by invalidateAll, cleared by
 * executeBindings and read by hasPendingBindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class VoteDetailItemBindingImpl extends VoteDetailItemBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * progress maps to slot 1, tv_item_cnt to 2, tv_item_name to 3 and v_stroke to 4. Slot 0 is
     * the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.progress, 1);
        sViewsWithIds.put(R.id.tv_item_cnt, 2);
        sViewsWithIds.put(R.id.tv_item_name, 3);
        sViewsWithIds.put(R.id.v_stroke, 4);
    }

    /**
     * The root RelativeLayout is kept only here; the parent class has no field for it.
     */
    @NonNull
    private final RelativeLayout mRoot;

    private long mDirtyFlags = -1L;

    public VoteDetailItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private VoteDetailItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ProgressBar) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (View) bindings[4]);
        this.mRoot = (RelativeLayout) bindings[0];
        // Clears the root's plain tag so that setRootTag can store this binding on the root, where
        // DataBindingUtil.getBinding finds it.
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
