/*
 * Concrete binding for the organization tree screen that wires views by id and also manages the
 * included loading footer as a child binding. Construction maps fifteen slots, hands the footer
 * binding and the views to the parent, and registers the footer as contained. Invalidation,
 * pending checks and lifecycle owner changes are all forwarded to the footer. Two dirty bits drive
 * executeBindings: bit 0x2 comes from invalidateAll and sets the footer title to the loading
 * string. Bit 0x1 comes from a change reported by the footer and only leads to re-running the
 * footer's own bindings.
 */
package com.telvetia.meettalk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.SearchBarLayout;

public class OrganizationTreeBindingImpl extends OrganizationTreeBinding {

	/**
	 * Sized for the 15 slots that mapBindings fills.
	 */
	@Nullable private static final IncludedLayouts sIncludes = new IncludedLayouts(15);
	@Nullable
	private static final SparseIntArray sViewsWithIds;

	static {
		// The include named footerview_loading_layout under the root (slot 0) is bound into slot 1
		// using the footerview_loading_layout layout.
		sIncludes.setIncludes(0, new String[]{"footerview_loading_layout"},
				new int[]{1},
				new int[]{com.wemeets.meettalk.yura.R.layout.footerview_loading_layout});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_title, 2);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_back, 3);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tv_title, 4);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_check, 5);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.btn_confirm, 6);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.layout_search, 7);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.mainLayout, 8);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.cb_all_check, 9);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.swipe_refresh_layout, 10);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tree_list, 11);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.searchLayout, 12);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.tvSearchCount, 13);
		sViewsWithIds.put(com.wemeets.meettalk.yura.R.id.search_list, 14);
	}

	// pending rebind flags
	private long mDirtyFlags = -1L;

	// views
	@NonNull private final ConstraintLayout rootLayout;


	public OrganizationTreeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
	}

	private OrganizationTreeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The local field count of 1 reserves field 0 for observing the footer; slot 1 holds the
		// footer binding itself, not a view.
		super(bindingComponent, root, 1, (ImageButton) bindings[3], (ImageButton) bindings[5],
				(Button) bindings[6], (CheckBox) bindings[9], (FooterLoadingBinding) bindings[1],
				(SearchBarLayout) bindings[7], (ConstraintLayout) bindings[2], (LinearLayout) bindings[8],
				(LinearLayout) bindings[12], (RecyclerView) bindings[14],
				(SwipeRefreshLayout) bindings[10], (RecyclerView) bindings[11],
				(TextView) bindings[13], (TextView) bindings[4]);
		// Makes footer rebind requests go through this binding, whose executeBindings then runs
		// the footer's bindings.
		setContainedBinding(this.footerLoadingLayout);
		this.rootLayout = (ConstraintLayout) bindings[0];
		this.rootLayout.setTag(null);

		setRootTag(root);
		invalidateAll();

	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Checked outside the lock: the footer can have pending work even when this binding's own
		// flags are clear.
		if (footerLoadingLayout.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0x2 marks a full rebind and is the only bit that makes executeBindings reset the
			// footer title.
			mDirtyFlags = 2;
		}
		footerLoadingLayout.invalidateAll();
		requestRebind();
	}

	@Override
	public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		footerLoadingLayout.setLifecycleOwner(lifecycleOwner);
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
			case 0:
				return onChangeFooter((FooterLoadingBinding) object, fieldId);
			default:
				return false;
		}
	}

	private boolean onChangeFooter(FooterLoadingBinding FooterLoading, int fieldId) {
		// Only field id 0 sets bit 0x1 and asks for a rebind; any other footer field id returns
		// false and changes nothing.
		if (fieldId == 0) {
			synchronized (this) {
				mDirtyFlags |= 1;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}

		// Example: right after construction the flags are 2, so the title is set; after a footer
		// change alone they are 1, so this block is skipped.
		if ((dirtyFlags & 0x2L) != 0) {
			this.footerLoadingLayout.setTitle(
					getRoot().getResources().getString(com.wemeets.meettalk.yura.R.string.loading));
		}
		// executeBindingsOn is called with the footer on every pass, whatever the flags.
		ViewDataBinding.executeBindingsOn(footerLoadingLayout);
	}
}
