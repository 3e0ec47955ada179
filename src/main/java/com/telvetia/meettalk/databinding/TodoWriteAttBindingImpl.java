/*
 * Concrete attachment section binding that maps three views by id and colors the root layout from
 * attachFlag. setAttachFlag, or setVariable with id 1, stores the flag, marks bit 0x1 and requests
 * a rebind; invalidateAll marks bit 0x2. executeBindings takes and clears the flags under the
 * lock. When either bit is set, it picks detail_row_bg for true and write_row_bg for false or
 * null, and applies that as the root's background.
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

public class TodoWriteAttBindingImpl extends TodoWriteAttBinding {

	@Nullable private static final IncludedLayouts sIncludes = null;
	@Nullable private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_attach_count, 1);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_add_attach, 2);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_attach_container, 3);
	}

	// pending rebind flags
	private long mDirtyFlags = -1L;

	// views
	@NonNull private final LinearLayout rootLayout;


	public TodoWriteAttBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}

	private TodoWriteAttBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// In the parent's parameter order: btn_add_attach from slot 2, layout_attach_container
		// from 3 and tv_attach_count from 1.
		super(bindingComponent, root, 0, (ImageButton) bindings[2],
				(LinearLayout) bindings[3], (TextView) bindings[1]);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);

		setRootTag(root);
		invalidateAll();

	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return mDirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0x2 makes executeBindings recompute the background even when attachFlag never
			// changed.
			mDirtyFlags = 2;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			default:
				return false;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// variable id 1 is attachFlag
		if (1 == variableId) {
			setAttachFlag((Boolean) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setAttachFlag(@Nullable Boolean attachFlag) {
		this.attachFlag = attachFlag;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		// Property id 1 is the same id setVariable accepts for attachFlag, so observers of this
		// binding are told about the change.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Because the flags are copied and cleared under the lock, a flag set during the rest of
		// this pass requests another pass instead of being lost.
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		Boolean attachFlag = this.attachFlag;
		int attachFlagRootLayoutDetailRowBgRootLayoutWriteRowBg = 0;

		if ((dirtyFlags & 0x3L) != 0) {
			 {
				// safeUnbox turns null into false, so an unset flag gives write_row_bg.
				boolean attachFlagJavaLangBooleanFalse = ViewDataBinding.safeUnbox(attachFlag);
				if ((dirtyFlags & 0x3L) != 0) {
					if (attachFlagJavaLangBooleanFalse) {
						dirtyFlags |= 0x8L;
					} else {
						dirtyFlags |= 0x4L;
					}
				}


				// read attachFlag ? @color/detail_row_bg : @color/write_row_bg
				attachFlagRootLayoutDetailRowBgRootLayoutWriteRowBg = attachFlagJavaLangBooleanFalse
						? ViewDataBinding.getColorFromResource(this.rootLayout, com.wemeets.meettalk.yura.R.color.detail_row_bg) : ViewDataBinding
						.getColorFromResource(this.rootLayout, com.wemeets.meettalk.yura.R.color.write_row_bg);
			}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			// Example: setAttachFlag(true) sets bit 0x1, so the next pass wraps detail_row_bg in a
			// color drawable for the root background; if neither bit is set, the background is
			// left as it is.
			androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(attachFlagRootLayoutDetailRowBgRootLayoutWriteRowBg));
		}
	}
}
