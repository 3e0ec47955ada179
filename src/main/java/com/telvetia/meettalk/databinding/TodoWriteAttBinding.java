package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class TodoWriteAttBinding extends ViewDataBinding {

	@NonNull public final ImageButton btnAddAttach;

	@NonNull public final LinearLayout layoutAttachContainer;

	@NonNull public final TextView tvAttachCount;

	/**
	 * May be null; the subclass unboxes null as false when choosing the color.
	 */
	@Bindable protected Boolean attachFlag;

	protected TodoWriteAttBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnAddAttach,
			LinearLayout layoutAttachContainer, TextView tvAttachCount) {
		super(_bindingComponent, _root, _localFieldCount);
		this.btnAddAttach = btnAddAttach;
		this.layoutAttachContainer = layoutAttachContainer;
		this.tvAttachCount = tvAttachCount;
	}

	/**
	 * Delegates with DataBindingUtil.getDefaultComponent() as the component argument.
	 */
	@NonNull public static TodoWriteAttBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated @NonNull public static TodoWriteAttBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable Object bindingComponent) {
		return ViewDataBinding.<TodoWriteAttBinding>inflateInternal(inflater,
				com.wemeets.meettalk.yura.R.layout.todo_write_att, null, false,
				bindingComponent);
	}

	@NonNull public static TodoWriteAttBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
			boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated @NonNull public static TodoWriteAttBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
			boolean attachToRoot, @Nullable Object bindingComponent) {
		return ViewDataBinding.<TodoWriteAttBinding>inflateInternal(inflater,
				com.wemeets.meettalk.yura.R.layout.todo_write_att, root, attachToRoot, bindingComponent);
	}

	public static TodoWriteAttBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated public static TodoWriteAttBinding bind(@NonNull View view,
			@Nullable Object bindingComponent) {
		return ViewDataBinding.<TodoWriteAttBinding>bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.todo_write_att);
	}

	/**
	 * Returns the raw stored value, which is null until a value has been set.
	 */
	@Nullable public Boolean getAttachFlag() {
		return attachFlag;
	}

	/**
	 * Implementations must store the value and schedule a rebind; assigning the field directly
	 * would leave the view unrefreshed.
	 */
	public abstract void setAttachFlag(@Nullable Boolean attachFlag);
}
