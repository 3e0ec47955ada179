package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class TodoModifyEndDateBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final Button btnSave;

    /**
     * btnCancel is an ImageButton while btnCancel2 below is a Button, so the two cancel controls
     * are separate views of different types.
     */
    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final Button btnCancel2;

    @NonNull
    public final EditText etEndDate;

    @NonNull
    public final LinearLayout layoutDate;

    @NonNull
    public final LinearLayout layoutTime;

    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final ToggleButton toggleAllDay;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvTime;

    /**
     * Takes twelve views in a fixed order, which a generated subclass must match when calling this
     * constructor. The local field count passed up tells the base how many observable fields to
     * track.
     */
    @SuppressWarnings("unused")
    protected TodoModifyEndDateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnBack, Button btnSave, ImageButton btnCancel, Button btnCancel2, EditText etEndDate, LinearLayout layoutDate, LinearLayout layoutTime, ConstraintLayout layoutRoot, ToggleButton toggleAllDay, TextView tvTitle, TextView tvDate, TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnSave = btnSave;
        this.btnCancel = btnCancel;
        this.btnCancel2 = btnCancel2;
        this.etEndDate = etEndDate;
        this.layoutDate = layoutDate;
        this.layoutTime = layoutTime;
        this.layoutRoot = layoutRoot;
        this.toggleAllDay = toggleAllDay;
        this.tvTitle = tvTitle;
        this.tvDate = tvDate;
        this.tvTime = tvTime;
    }

    public static TodoModifyEndDateBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TodoModifyEndDateBinding bind(@NonNull View root, @Nullable Object component) {
        // Finds the binding the library built for a view inflated from this layout and casts it to
        // this type.
        return (TodoModifyEndDateBinding) ViewDataBinding.bind(component, root, R.layout.todo_modify_end_date);
    }

    @NonNull
    public static TodoModifyEndDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TodoModifyEndDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the given parent and attach flag and supplies the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TodoModifyEndDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (TodoModifyEndDateBinding) inflateInternal(inflater, R.layout.todo_modify_end_date, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static TodoModifyEndDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and without attaching.
        return (TodoModifyEndDateBinding) inflateInternal(inflater, R.layout.todo_modify_end_date, null, false, component);
    }



}
