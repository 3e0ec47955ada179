package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TodoWriteBindingImpl extends TodoWriteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 11 slots: 0 is the root, 1 and 2 receive the nested bindings, and 3 to 10 are the
        // id-tagged views.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[] {"todo_write_more_menu", "todo_write_more_layout"},
            new int[] {1, 2},
            new int[] {R.layout.todo_write_more_menu,
                R.layout.todo_write_more_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 3);
        sViewsWithIds.put(R.id.btn_back, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.iv_title_project, 6);
        sViewsWithIds.put(R.id.btn_save, 7);
        sViewsWithIds.put(R.id.tmp, 8);
        sViewsWithIds.put(R.id.edit_title, 9);
        sViewsWithIds.put(R.id.webview, 10);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    public TodoWriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private TodoWriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 declares two local fields, matching the two cases handled in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.telvetia.meettalk.databinding.TodoWriteMoreLayoutBinding) bindings[2]
            , (com.telvetia.meettalk.databinding.TodoWriteMoreMenuBinding) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (com.telvetia.mt.utils.widget.CommonWebView) bindings[10]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // moreLayout and moreMenu are parent fields already set by the super call from slots 2 and
        // 1, so they can be registered here.
        setContainedBinding(moreLayout);
        setContainedBinding(moreMenu);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (moreMenu.hasPendingBindings()) {
            return true;
        }
        if (moreLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-rebind bit, kept apart from the per-child bits 0x1 and 0x2.
            dirtyFlags = 0x4L;
        }
        moreMenu.invalidateAll();
        moreLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        moreMenu.setLifecycleOwner(lifecycleOwner);
        moreLayout.setLifecycleOwner(lifecycleOwner);
    }

    // 0x1: moreMenu changed, 0x2: moreLayout changed, 0x4: invalidateAll
    private  long dirtyFlags = 0xffffffffffffffffL;
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // All three bits are cleared at once before the nested bindings run their own updates.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(moreMenu);
        executeBindingsOn(moreLayout);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the reporting binding: 0 for moreMenu, 1 for moreLayout; any other id
        // returns false without touching the flags.
        switch (localFieldId) {
            case 0 :
                return onMoreMenuChanged((com.telvetia.meettalk.databinding.TodoWriteMoreMenuBinding) object, fieldId);
            case 1 :
                return onMoreLayoutChanged((com.telvetia.meettalk.databinding.TodoWriteMoreLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onMoreMenuChanged(TodoWriteMoreMenuBinding Value, int fieldId) {
        // Only fieldId 0 marks the menu dirty: dirtyFlags |= 0x1, so hasPendingBindings stays true
        // until executeBindings resets it. Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onMoreLayoutChanged(TodoWriteMoreLayoutBinding Value, int fieldId) {
        // Same rule for the layout: fieldId 0 sets bit 0x2 and returns true, and any other id
        // changes nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
}
