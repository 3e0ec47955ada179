package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.utils.widget.CircleGraphView;
import com.wemeets.meettalk.yura.R;

public abstract class TaskBoardFragmentBinding extends ViewDataBinding {

    @c.a.K
    public final CircleGraphView completedGraph;

    @c.a.K
    public final TextView completedPercentText;

    @c.a.K
    public final LinearLayout contentLayout;

    @c.a.K
    public final TextView dateText;

    @c.a.K
    public final TextView delayCountText;

    @c.a.K
    public final LinearLayout delayLayout;

    @c.a.K
    public final TextView doneCountText;

    @c.a.K
    public final LinearLayout doneLayout;

    @c.a.K
    public final LinearLayout graphLayout;

    @c.a.K
    public final CircleGraphView overdueGraph;

    @c.a.K
    public final TextView overduePercentText;

    @c.a.K
    public final CircleGraphView progressGraph;

    @c.a.K
    public final TextView progressPercentText;

    @c.a.K
    public final SwipeRefreshLayout refreshLayout;

    @c.a.K
    public final LinearLayout statusLayout;

    @c.a.K
    public final TextView todoCountText;

    @c.a.K
    public final LinearLayout todoLayout;

    @c.a.K
    public final TextView titleText;

    @c.a.K
    public final TextView totalCountText;

    protected TaskBoardFragmentBinding(Object obj, View view, int i, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, CircleGraphView circleGraphView, CircleGraphView circleGraphView2, CircleGraphView circleGraphView3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9) {
        super(obj, view, i);
        this.contentLayout = linearLayout;
        this.statusLayout = linearLayout2;
        this.graphLayout = linearLayout3;
        this.progressGraph = circleGraphView;
        this.completedGraph = circleGraphView2;
        this.overdueGraph = circleGraphView3;
        this.todoLayout = linearLayout4;
        this.doneLayout = linearLayout5;
        this.delayLayout = linearLayout6;
        this.refreshLayout = swipeRefreshLayout;
        this.totalCountText = textView;
        this.todoCountText = textView2;
        this.doneCountText = textView3;
        this.delayCountText = textView4;
        this.progressPercentText = textView5;
        this.completedPercentText = textView6;
        this.overduePercentText = textView7;
        this.titleText = textView8;
        this.dateText = textView9;
    }

    public static TaskBoardFragmentBinding bind(@c.a.K View view) {
        // Uses l.i() as the component, so binding goes through s with task_board_fragment.
        return bind(view, androidx.databinding.l.i());
    }

    @Deprecated
    public static TaskBoardFragmentBinding bind(@c.a.K View view, @c.a.L Object obj) {
        return (TaskBoardFragmentBinding) ViewDataBinding.s(obj, view, R.layout.task_board_fragment);
    }

    @c.a.K
    public static TaskBoardFragmentBinding inflate(@c.a.K LayoutInflater layoutInflater) {
        // Like the other plain overloads, this uses l.i() as the component.
        return inflate(layoutInflater, androidx.databinding.l.i());
    }

    @c.a.K
    public static TaskBoardFragmentBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.l.i());
    }

    @c.a.K
    @Deprecated
    public static TaskBoardFragmentBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L ViewGroup viewGroup, boolean z, @c.a.L Object obj) {
        return (TaskBoardFragmentBinding) ViewDataBinding.o0(layoutInflater, R.layout.task_board_fragment, viewGroup, z, obj);
    }

    @c.a.K
    @Deprecated
    public static TaskBoardFragmentBinding inflate(@c.a.K LayoutInflater layoutInflater, @c.a.L Object obj) {
        // No parent and no attaching, the same as the four-argument overload with null and false.
        return (TaskBoardFragmentBinding) ViewDataBinding.o0(layoutInflater, R.layout.task_board_fragment, null, false, obj);
    }
}
