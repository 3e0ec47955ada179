package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class NScheduleWriteBinding extends ViewDataBinding {

    // 0
    @NonNull
    public final Button btnAlarm;
    // 1
    @NonNull
    public final ImageButton btnBack;
    // 2
    @NonNull
    public final Button btnSave;
    // 3
    @NonNull
    public final ImageButton btnTopicAdd;
    // 4
    @NonNull
    public final View dividerProjectTopic;
    // 5
    @NonNull
    public final EditText editContent;
    // 6
    @NonNull
    public final EditText editLocation;
    // 7
    @NonNull
    public final EditText editTitle;
    // 8
    @NonNull
    public final ImageView ivTitleProject;
    // 9
    @NonNull
    public final LinearLayout layoutAlarm;
    // 10
    @NonNull
    public final LinearLayout layoutEndDate;
    // 11
    @NonNull
    public final LinearLayout layoutProject;
    // 12
    @NonNull
    public final LinearLayout layoutProjectTopic;
    // 13
    @NonNull
    public final TodoWriteRowBinding layoutShareRoom;
    // 14
    @NonNull
    public final TodoWriteRowBinding layoutShareUser;
    // 15
    @NonNull
    public final LinearLayout layoutStartDate;
    // 16
    @NonNull
    public final ConstraintLayout layoutTitle;
    // 17
    @NonNull
    public final ToggleButton tbAllDay;
    // 18
    @NonNull
    public final ToggleButton tbMeeting;
    // 19
    @NonNull
    public final TextView tvEndDate;
    // 20
    @NonNull
    public final TextView tvProject;
    // 21
    @NonNull
    public final TextView tvProjectTopic;
    // 22
    @NonNull
    public final TextView tvStartDate;
    // 23
    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters follow the alphabetical field order 0 to 23, not slot order;
     * ScheduleWriteBindingImpl, for example, passes slot 17 as btnAlarm and slot 5 as btnBack.
     */
    protected NScheduleWriteBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnAlarm
            , ImageButton btnBack
            , Button btnSave
            , ImageButton btnTopicAdd
            , View dividerProjectTopic
            , EditText editContent
            , EditText editLocation
            , EditText editTitle
            , ImageView ivTitleProject
            , LinearLayout layoutAlarm
            , LinearLayout layoutEndDate
            , LinearLayout layoutProject
            , LinearLayout layoutProjectTopic
            , TodoWriteRowBinding layoutShareRoom
            , TodoWriteRowBinding layoutShareUser
            , LinearLayout layoutStartDate
            , ConstraintLayout layoutTitle
            , ToggleButton tbAllDay
            , ToggleButton tbMeeting
            , TextView tvEndDate
            , TextView tvProject
            , TextView tvProjectTopic
            , TextView tvStartDate
            , TextView tvTitle
    ) {
        // _localFieldCount reserves the observed slots a subclass reports through onFieldChange;
        // ScheduleWriteBindingImpl passes 2 and handles slots 0 and 1 there.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAlarm = btnAlarm;
        this.btnBack = btnBack;
        this.btnSave = btnSave;
        this.btnTopicAdd = btnTopicAdd;
        this.dividerProjectTopic = dividerProjectTopic;
        this.editContent = editContent;
        this.editLocation = editLocation;
        this.editTitle = editTitle;
        this.ivTitleProject = ivTitleProject;
        this.layoutAlarm = layoutAlarm;
        this.layoutEndDate = layoutEndDate;
        this.layoutProject = layoutProject;
        this.layoutProjectTopic = layoutProjectTopic;
        // These two are nested bindings whose views sit inside this layout. The subclass in this
        // document registers them with setContainedBinding, so their rebind requests go through
        // it.
        this.layoutShareRoom = layoutShareRoom;
        this.layoutShareUser = layoutShareUser;
        this.layoutStartDate = layoutStartDate;
        this.layoutTitle = layoutTitle;
        this.tbAllDay = tbAllDay;
        this.tbMeeting = tbMeeting;
        this.tvEndDate = tvEndDate;
        this.tvProject = tvProject;
        this.tvProjectTopic = tvProjectTopic;
        this.tvStartDate = tvStartDate;
        this.tvTitle = tvTitle;
    }

    //[START] 'Inflate' and 'Bind' methods
    @NonNull
    public static NScheduleWriteBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent returns null when no default component was set, which the component
        // parameter accepts.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment: the root's XML layout params are dropped and the caller
        // must add the view itself.
        return ((NScheduleWriteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_write, null, false, component));
    }

    @NonNull
    public static NScheduleWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        // Same defaulting as the single-argument inflate, for callers that want a parent
        // container.
        return inflate(inflater, container, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NScheduleWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                               boolean attachToParent, @Nullable Object component) {
        // With a container, the layout params come from that container's type; attachToParent true
        // also adds the view to it.
        return ((NScheduleWriteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_write, container, attachToParent,
                component));
    }

    public static NScheduleWriteBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NScheduleWriteBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from n_schedule_write; the cast requires that the binding
        // built for that view be a subclass of this type.
        return ((NScheduleWriteBinding)ViewDataBinding.bind(component, view, R.layout.n_schedule_write));
    }
    //[END] 'Inflate' and 'Bind' methods
}
