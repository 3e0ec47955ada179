/*
 * Concrete binding for a profile row that maps eight views by id into slots and passes them to its
 * parent constructor, keeping the outer linear layout as its own root. It binds no variables and
 * observes no fields. invalidateAll sets a single dirty bit and requests a rebind,
 * hasPendingBindings reports that bit, and executeBindings clears it without changing any view.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;

public class ProfileItemBindingImpl extends LetterMemberItemRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Index 0 is taken by the outer root view, so the view with id root is a separate inner
        // layout stored at slot 1.
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.root, 1);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.profile_icon_layout, 2);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.img_profile, 3);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_name, 4);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_dept, 5);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.view_read, 6);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.view_me, 7);
        sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.view_sender, 8);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;


    public ProfileItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                     @NonNull View root) {
        // 9 slots: the outer root plus the eight ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ProfileItemBindingImpl(DataBindingComponent bindingComponent, View root,
                                      Object[] bindings) {
        // Arguments follow the parent constructor's order: img_profile (3), profile_icon_layout
        // (2), root (1), tv_dept (5), tv_name (4), view_me (7), view_read (6), view_sender (8).
        super(bindingComponent, root, 0, (RoundedImageView) bindings[3],
                (RelativeLayout) bindings[2],
                (LinearLayout) bindings[1],
                (TextView) bindings[5],
                (TextView) bindings[4],
                (ImageView) bindings[7],
                (TextView) bindings[6],
                (ImageView) bindings[8]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag left on the outer layout; setRootTag below then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();

    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            default:
                return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
