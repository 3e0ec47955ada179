package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Abstract binding for task_board_empty_layout: one action button and one message text.
 */
public abstract class TaskBoardEmptyLayoutBinding extends ViewDataBinding {

    @c.a.K
    public final Button actionButton;

    @c.a.K
    public final TextView messageText;

    /**
     * The button comes before the text. Subclasses must follow this order rather than their slot
     * order.
     */
    protected TaskBoardEmptyLayoutBinding(Object obj, View view, int i, Button button, TextView textView) {
        super(obj, view, i);
        this.actionButton = button;
        this.messageText = textView;
    }

    public static TaskBoardEmptyLayoutBinding bind(@c.a.K View view) {
        // Uses l.i() as the component, so the result comes from s with this layout id.
        return bind(view, androidx.databinding.l.i());
    }

    @Deprecated
    public static TaskBoardEmptyLayoutBinding bind(@c.a.K View view, @c.a.L Object obj) {
        return (TaskBoardEmptyLayoutBinding) ViewDataBinding.s(obj, view, R.layout.task_board_empty_layout);
    }

    @c.a.K
    public static TaskBoardEmptyLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        return inflate(layoutInflater, androidx.databinding.l.i());
    }

    @c.a.K
    public static TaskBoardEmptyLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.l.i());
    }

    @c.a.K
    @Deprecated
    public static TaskBoardEmptyLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        return (TaskBoardEmptyLayoutBinding) ViewDataBinding.o0(layoutInflater, R.layout.task_board_empty_layout, viewGroup, z, obj);
    }

    @c.a.K
    @Deprecated
    public static TaskBoardEmptyLayoutBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // No parent and no attaching, the same as calling the four-argument overload with null and
        // false.
        return (TaskBoardEmptyLayoutBinding) ViewDataBinding.o0(layoutInflater, R.layout.task_board_empty_layout, null, false, obj);
    }
}
