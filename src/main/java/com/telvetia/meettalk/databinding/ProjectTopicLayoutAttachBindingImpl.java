/*
 * Implements ProjectTopicLayoutAttachBinding: the constructor asks mapBindings for the root and
 * three id-tagged views, casts each slot to its view type and passes them up. There are no bound
 * variables, so the single dirty flag only moves between pending after invalidateAll and clear
 * after executeBindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class ProjectTopicLayoutAttachBindingImpl extends ProjectTopicLayoutAttachBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    /**
     * tv_attach_count takes slot 1, btn_add_attach takes 2 and layout_attach_container takes 3.
     * Slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_attach_count, 1);
        sViewsWithIds.put(R.id.btn_add_attach, 2);
        sViewsWithIds.put(R.id.layout_attach_container, 3);
    }

    @NonNull
    private final LinearLayout mRoot;

    private long mDirtyFlags = -1L;

    public ProjectTopicLayoutAttachBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ProjectTopicLayoutAttachBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Takes the button from slot 2, the container from slot 3 and the count text from slot 1.
        // A change to the map above needs the same change here.
        super(bindingComponent, root, 0, (ImageButton) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[1]);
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
        // Accepts any id and returns true, although nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
