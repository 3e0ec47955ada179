/*
 * Abstract binding for the task_board_fragment layout, holding nineteen view references. They
 * cover circle graphs with their percent texts, count texts, row and section layouts, a
 * swipe-refresh container, a title and a date. The protected constructor only assigns the views
 * given to it, so the concrete binding that maps the layout decides which view fills each field.
 * The static bind and inflate overloads resolve the layout id through ViewDataBinding and cast the
 * result, with the plain forms adding DataBindingUtil.getDefaultComponent().
 */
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TaskBoardFragmentBinding extends ViewDataBinding {

    @NonNull
    public final CircleGraphView completedGraph;

    @NonNull
    public final TextView completedPercentText;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView delayCountText;

    @NonNull
    public final LinearLayout delayLayout;

    @NonNull
    public final TextView doneCountText;

    @NonNull
    public final LinearLayout doneLayout;

    @NonNull
    public final LinearLayout graphLayout;

    @NonNull
    public final CircleGraphView overdueGraph;

    @NonNull
    public final TextView overduePercentText;

    @NonNull
    public final CircleGraphView progressGraph;

    @NonNull
    public final TextView progressPercentText;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout statusLayout;

    @NonNull
    public final TextView todoCountText;

    @NonNull
    public final LinearLayout todoLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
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

    public static TaskBoardFragmentBinding bind(@NonNull View view) {
        // Uses DataBindingUtil.getDefaultComponent() as the component, so binding goes through bind with task_board_fragment.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TaskBoardFragmentBinding bind(@NonNull View view, @Nullable Object obj) {
        // Expects the root of an already inflated task_board_fragment tree; the cast holds only if
        // the binding the library creates for that id extends this class.
        return (TaskBoardFragmentBinding) ViewDataBinding.bind(obj, view, R.layout.task_board_fragment);
    }

    @NonNull
    public static TaskBoardFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Like the other plain overloads, this uses DataBindingUtil.getDefaultComponent() as the component.
        return inflate(layoutInflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TaskBoardFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TaskBoardFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // With the boolean true the root is added to the ViewGroup; with it false the ViewGroup
        // only supplies layout params.
        return (TaskBoardFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.task_board_fragment, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static TaskBoardFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        // Inflates with no parent and no attachment, so the caller must place the returned root
        // view itself.
        return (TaskBoardFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.task_board_fragment, null, false, obj);
    }
}
