/*
 * Abstract binding for the n_schedule_side_menu layout, giving typed access to its check boxes,
 * radio buttons and their group, two buttons, a scroll view and the root. The static bind and
 * inflate overloads resolve that layout through ViewDataBinding and cast the result, with the
 * plain ones supplying DataBindingUtil.getDefaultComponent(). ScheduleSideMenuBindingImpl maps the
 * layout's views and passes them to the protected constructor. That constructor fills fields by
 * argument position rather than in field order.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ScheduleSideMenuBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox categoryMeetingCheck;

    @NonNull
    public final CheckBox categoryPrivateCheck;

    @NonNull
    public final CheckBox categoryProjectCheck;

    @NonNull
    public final CheckBox categoryRoomCheck;

    @NonNull
    public final CheckBox categoryTodoCheck;

    @NonNull
    public final RadioButton optionAllRadio;

    @NonNull
    public final RadioButton optionMeRadio;

    @NonNull
    public final RadioButton optionShareRadio;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Button searchButton;

    @NonNull
    public final RadioGroup searchOptionGroup;

    @NonNull
    public final Button writeButton;

    protected ScheduleSideMenuBinding(Object obj, View view, int i, Button button, Button button2, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, LinearLayout linearLayout, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioGroup radioGroup, NestedScrollView nestedScrollView) {
        super(obj, view, i);
        this.searchButton = button;
        this.writeButton = button2;
        this.categoryMeetingCheck = checkBox;
        this.categoryPrivateCheck = checkBox2;
        this.categoryProjectCheck = checkBox3;
        this.categoryRoomCheck = checkBox4;
        this.categoryTodoCheck = checkBox5;
        this.root = linearLayout;
        this.optionAllRadio = radioButton;
        this.optionMeRadio = radioButton2;
        this.optionShareRadio = radioButton3;
        this.searchOptionGroup = radioGroup;
        this.scrollView = nestedScrollView;
    }

    public static ScheduleSideMenuBinding bind(@NonNull View view) {
        // Uses DataBindingUtil.getDefaultComponent() as the component, so binding goes through bind with n_schedule_side_menu.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScheduleSideMenuBinding bind(@NonNull View view, @Nullable Object obj) {
        // Binds an already inflated tree; the cast holds only if the binding the library creates
        // for this layout id extends this class.
        return (ScheduleSideMenuBinding) ViewDataBinding.bind(obj, view, R.layout.n_schedule_side_menu);
    }

    @NonNull
    public static ScheduleSideMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Like the other plain overloads, this uses DataBindingUtil.getDefaultComponent() as the component.
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScheduleSideMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ScheduleSideMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // The ViewGroup supplies layout params and, when the boolean is true, receives the
        // inflated root as a child.
        return (ScheduleSideMenuBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.n_schedule_side_menu, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ScheduleSideMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // No parent and no attachment, so the caller is responsible for placing the root view.
        return (ScheduleSideMenuBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.n_schedule_side_menu, null, false, obj);
    }
}
