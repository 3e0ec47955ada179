/*
 * Fills TitleLetterLayoutBinding's four view fields from a five-slot array that mapBindings builds
 * with sViewsWithIds. It keeps slot 0 as the private rootLayout and registers itself on the root
 * view. No data is bound: setVariable and onFieldChange store and observe nothing. invalidateAll
 * sets a dirty bit and requests a rebind, and executeBindings clears the bit that
 * hasPendingBindings checks.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public class TitleLetterLayoutBindingImpl extends TitleLetterLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // tv_title in slot 1 becomes the title field, and letter_delete_icon in slot 4 becomes
        // deleteIcon.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_sub_title, 2);
        sViewsWithIds.put(R.id.letter_plus_icon, 3);
        sViewsWithIds.put(R.id.letter_delete_icon, 4);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits set at first, so hasPendingBindings is true; the constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;

    public TitleLetterLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: rootLayout at 0 plus the four ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TitleLetterLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, matching the constant false from onFieldChange.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root layout.
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Comes last so every field is set before a rebind is requested.
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to apply to the views, so clearing the flag is the entire rebind.
            this.mDirtyFlags = 0;
        }
    }
}
