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

/**
 * Abstract binding for the schedule side menu. It holds five category check boxes and three
 * search-option radio buttons in one group. It also holds the search and write buttons, all under
 * a root layout and a scroll view.
 */
public abstract class ScheduleSideMenuBinding extends ViewDataBinding {

    @c.a.K
    public final CheckBox categoryMeetingCheck;

    @c.a.K
    public final CheckBox categoryPrivateCheck;

    @c.a.K
    public final CheckBox categoryProjectCheck;

    @c.a.K
    public final CheckBox categoryRoomCheck;

    @c.a.K
    public final CheckBox categoryTodoCheck;

    @c.a.K
    public final RadioButton optionAllRadio;

    @c.a.K
    public final RadioButton optionMeRadio;

    @c.a.K
    public final RadioButton optionShareRadio;

    @c.a.K
    public final LinearLayout root;

    @c.a.K
    public final NestedScrollView scrollView;

    @c.a.K
    public final Button searchButton;

    @c.a.K
    public final RadioGroup searchOptionGroup;

    @c.a.K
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

    public static ScheduleSideMenuBinding bind(@c.a.K View view) {
        // Uses l.i() as the component, so binding goes through s with n_schedule_side_menu.
        return bind(view, androidx.databinding.l.i());
    }

    @Deprecated
    public static ScheduleSideMenuBinding bind(@c.a.K View view, @c.a.L Object obj) {
        return (ScheduleSideMenuBinding) ViewDataBinding.s(obj, view, R.layout.n_schedule_side_menu);
    }

    @c.a.K
    public static ScheduleSideMenuBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        // Like the other plain overloads, this uses l.i() as the component.
        return inflate(layoutInflater, androidx.databinding.l.i());
    }

    @c.a.K
    public static ScheduleSideMenuBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.l.i());
    }

    @c.a.K
    @Deprecated
    public static ScheduleSideMenuBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        return (ScheduleSideMenuBinding) ViewDataBinding.o0(layoutInflater, R.layout.n_schedule_side_menu, viewGroup, z, obj);
    }

    @c.a.K
    @Deprecated
    public static ScheduleSideMenuBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // Inflates with no parent and without attaching.
        return (ScheduleSideMenuBinding) ViewDataBinding.o0(layoutInflater, R.layout.n_schedule_side_menu, null, false, obj);
    }
}
