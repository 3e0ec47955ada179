package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.wemeets.meettalk.yura.R;

public class TodoDetailBindingImpl extends TodoDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root, slot 0, contains the two included layouts, which land in array slots 4 and 5.
        // Names, slots and layout ids are matched by position across the three arrays.
        sIncludes = new IncludedLayouts(14);
        sIncludes.setIncludes(
            0, new String[] {"todo_write_more_menu", "todo_detail_more_layout"},
            new int[] {4, 5},
            new int[] {R.layout.todo_write_more_menu, R.layout.todo_detail_more_layout});
        // Views with ids take slots 6 to 13. Slots 1 to 3 are the three label TextViews, which
        // mapBindings finds by tag rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_title, 6);
        sViewsWithIds.put(R.id.btn_back, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.btn_more_menu, 9);
        sViewsWithIds.put(R.id.tmp, 10);
        sViewsWithIds.put(R.id.tv_todo_title, 11);
        sViewsWithIds.put(R.id.btn_modify_info_main, 12);
        sViewsWithIds.put(R.id.webview, 13);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    public TodoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private TodoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 reserves one observable slot for each included binding. The label TextViews come from
        // slots 2, 1 and 3 and go to endDate, lastDate and typeText respectively.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.telvetia.meettalk.databinding.TodoDetailMoreLayoutBinding) bindings[5]
            , (com.telvetia.meettalk.databinding.TodoWriteMoreMenuBinding) bindings[4]
            , (android.view.View) bindings[10]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
            , (com.telvetia.mt.utils.widget.CommonWebView) bindings[13]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setContainedBinding makes each child's rebind requests go through this binding. A single
        // scheduled pass then runs executeBindings here, which in turn executes the children.
        setContainedBinding(this.moreDetailLayout);
        setContainedBinding(this.moreMenu);
        // Clears the tags mapBindings used to locate the three label views in slots 1 to 3.
        this.endDate.setTag(null);
        this.lastDate.setTag(null);
        this.typeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, the bit for the constant label texts. The child bits 0x1 and 0x2
                // are not needed because the children are invalidated directly next.
                mDirtyFlags = 0x4L;
        }
        moreMenu.invalidateAll();
        moreDetailLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts even when this binding's own flags are 0.
        if (moreMenu.hasPendingBindings()) {
            return true;
        }
        if (moreDetailLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded so both included bindings follow the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        this.moreMenu.setLifecycleOwner(lifecycleOwner);
        this.moreDetailLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 and 1 correspond to moreMenu and moreDetailLayout, matching flag bits 0x1
        // and 0x2. Any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMoreMenu((com.telvetia.meettalk.databinding.TodoWriteMoreMenuBinding) object, fieldId);
            case 1 :
                return onChangeMoreDetailLayout((com.telvetia.meettalk.databinding.TodoDetailMoreLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMoreMenu(TodoWriteMoreMenuBinding MoreMenu, int fieldId) {
        // field id 0 stands for a change of the whole binding
        if (fieldId == 0) {
            synchronized(this) {
                    // The bit makes hasPendingBindings return true. executeBindings runs the
                    // children regardless of this bit.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMoreDetailLayout(TodoDetailMoreLayoutBinding MoreDetailLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Same as for moreMenu, using bit 0x2.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so flags set while views are being written are
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after invalidateAll the flags are 0x4, so 0x4 & 0x4 is nonzero and the labels
        // are set. If only onChangeMoreMenu fired, the flags are 0x1, 0x1 & 0x4 is 0, and only the
        // children below run.
        if ((dirtyFlags & 0x4L) != 0) {
            // Each label is the resource text formatted with a single empty string argument.
            TextViewBindingAdapter.setText(this.endDate, this.endDate.getResources().getString(R.string.todo_info_end_date, ""));
            TextViewBindingAdapter.setText(this.lastDate, this.lastDate.getResources().getString(R.string.todo_info_last_date, ""));
            TextViewBindingAdapter.setText(this.typeText, this.typeText.getResources().getString(R.string.todo_info_type, ""));
        }
        // executeBindingsOn does work only if the child has pending bindings, so both calls are
        // cheap when nothing changed.
        ViewDataBinding.executeBindingsOn(moreMenu);
        ViewDataBinding.executeBindingsOn(moreDetailLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): moreMenu
        flag 1 (0x2L): moreDetailLayout
        flag 2 (0x4L): null
    flag mapping end*/
}
