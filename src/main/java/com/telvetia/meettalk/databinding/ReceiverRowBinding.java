/*
 * Binds a row with an icon, label texts, a checkbox, an add button and containers for receivers
 * and static info, and colours the row background from one Boolean variable. setChecked, or
 * setVariable with id 1, stores the value, sets dirty bit 1 and requests a rebind, while
 * invalidateAll sets bit 2. executeBindings takes and clears the flags under the lock. If either
 * bit is set, it picks one of two colour resources from the checked state and applies it to the
 * inner RelativeLayout as a background drawable.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.wemeets.meettalk.yura.R;

public class ReceiverRowBinding extends TodoWriteRowBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rowLayout;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Bit 1 marks a new checked value and bit 2 a full invalidation. The starting value of -1
     * lasts only until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.tv_static, 3);
        sViewsWithIds.put(R.id.cb_open, 4);
        sViewsWithIds.put(R.id.btn_receiver_add, 5);
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.static_container, 7);
        sViewsWithIds.put(R.id.receiver_container, 8);
        sViewsWithIds.put(R.id.tv_receivers, 9);
        sViewsWithIds.put(R.id.tv_static_info, 10);
    }

    public ReceiverRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: 0 is the outer LinearLayout, 1 the row RelativeLayout, and 2 to 10 the ids
        // above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ReceiverRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageButton) bindings[5], (CheckBox) bindings[4], (LinearLayout) bindings[6], (ImageView) bindings[2], (AutoMultiLayout) bindings[8], (AutoMultiLayout) bindings[7], (TextView) bindings[9], (TextView) bindings[3], (TextView) bindings[10]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The row layout has no entry in sViewsWithIds but still gets slot 1, and executeBindings
        // sets its background.
        this.rowLayout = (RelativeLayout) bindings[1];
        this.rowLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean value = true;
        // Id 1 is the only variable handled. Any other id returns false and changes nothing.
        if (1 == variableId) {
            // A value that is not a Boolean throws ClassCastException here.
            this.setChecked((Boolean) (variable));
        } else {
            value = false;
        }

        return value;
    }

    @Override
    public void setChecked(@Nullable Boolean checked) {
        this.mChecked = checked;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }

        // Observers of property 1 are told first, and the view update waits for the scheduled
        // rebind.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }

        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setChecked that arrives during the
            // rebind sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        boolean checked = false;
        Boolean unbox = this.mChecked;
        int rowLayoutandroidColorRes = 0;
        long propertyColorReceiverRow = dirtyFlags & 3;
        int rowLayoutandroidColorWrite;
        if (propertyColorReceiverRow != 0) {
            // safeUnbox turns a null Boolean into false, so an unset value gives the write_row_bg
            // colour.
            checked = ViewDataBinding.safeUnbox(unbox);
            if (propertyColorReceiverRow != 0) {
                if (checked) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }

            // Row background follows the checked state
            if (checked) {
                rowLayoutandroidColorRes = ViewDataBinding.getColorFromResource(this.rowLayout, R.color.detail_row_bg);
            } else {
                rowLayoutandroidColorRes = ViewDataBinding.getColorFromResource(this.rowLayout, R.color.write_row_bg);
            }
        }

        // Example: after setChecked(true) the flags are 1, so 1 & 3 is nonzero, checked is true
        // and the row gets detail_row_bg. After invalidateAll alone the flags are 2, and the
        // stored value is applied again.
        if ((dirtyFlags & 3L) != 0) {
            rowLayoutandroidColorWrite = rowLayoutandroidColorRes;
            ViewBindingAdapter.setBackground(this.rowLayout, Converters.convertColorToDrawable(rowLayoutandroidColorWrite));
        }

    }
}
