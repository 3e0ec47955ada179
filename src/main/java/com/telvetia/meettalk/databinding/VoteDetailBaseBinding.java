/*
 * Abstract holder for the vote_detail layout with public references to twenty views. These are a
 * header with a back button, title text and project icon; room, project, topic and end-date rows;
 * an item container and info text; and a bottom bar with vote, close and delete buttons plus a
 * close-status view. The subclass VoteDetailBinding fills them from its mapped view array. The
 * static bind and inflate overloads all reach ViewDataBinding.bind or inflateInternal with
 * R.layout.vote_detail and cast the result, using DataBindingUtil's default component when none is
 * given.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

public abstract class VoteDetailBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton backButton;
    /**
     * VoteDetailBinding fills this Button from the view with id tv_close_status.
     */
    @NonNull
    public final Button closeStatusButton;
    @NonNull
    public final LinearLayout bottomButtonLayout;
    @NonNull
    public final Button voteButton;
    @NonNull
    public final Button voteCloseButton;
    @NonNull
    public final Button voteDeleteButton;
    @NonNull
    public final TextView endDateText;
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final LinearLayout endDateLayout;
    @NonNull
    public final LinearLayout projectLayout;
    @NonNull
    public final TextView projectNameText;
    @NonNull
    public final TextView projectTopicNameText;
    @NonNull
    public final LinearLayout projectTopicLayout;
    @NonNull
    public final TextView roomNameText;
    @NonNull
    public final LinearLayout roomLayout;
    @NonNull
    public final TextView titleText;
    /**
     * VoteDetailBinding fills this from the view with id layout_title.
     */
    @NonNull
    public final ConstraintLayout titleLayout;
    @NonNull
    public final ImageView titleProjectIcon;
    @NonNull
    public final TextView voteInfoText;
    @NonNull
    public final TextView voteTitleText;

    /**
     * Parameters come in a fixed order unrelated to the order the fields are declared in. A
     * subclass has to pass the views in exactly this order, and swapping two of the same type
     * compiles but binds the wrong view.
     */
    protected VoteDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton backButton, Button voteButton, Button voteCloseButton, Button voteDeleteButton, LinearLayout itemContainer, ImageView titleProjectIcon, LinearLayout bottomButtonLayout, LinearLayout endDateLayout, LinearLayout projectLayout, LinearLayout projectTopicLayout, LinearLayout roomLayout, ConstraintLayout titleLayout, Button closeStatusButton, TextView endDateText, TextView projectNameText, TextView projectTopicNameText, TextView roomNameText, TextView titleText, TextView voteInfoText, TextView voteTitleText) {
        // The local field count goes to ViewDataBinding, and the views are only stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.voteButton = voteButton;
        this.voteCloseButton = voteCloseButton;
        this.voteDeleteButton = voteDeleteButton;
        this.itemContainer = itemContainer;
        this.titleProjectIcon = titleProjectIcon;
        this.bottomButtonLayout = bottomButtonLayout;
        this.endDateLayout = endDateLayout;
        this.projectLayout = projectLayout;
        this.projectTopicLayout = projectTopicLayout;
        this.roomLayout = roomLayout;
        this.titleLayout = titleLayout;
        this.closeStatusButton = closeStatusButton;
        this.endDateText = endDateText;
        this.projectNameText = projectNameText;
        this.projectTopicNameText = projectTopicNameText;
        this.roomNameText = roomNameText;
        this.titleText = titleText;
        this.voteInfoText = voteInfoText;
        this.voteTitleText = voteTitleText;
    }

    public static VoteDetailBaseBinding bind(@NonNull View view) {
        // Resolves the default component and delegates to the component overload.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VoteDetailBaseBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast depends on the view coming from vote_detail, the layout id passed here.
        return (VoteDetailBaseBinding) ViewDataBinding.bind(component, view, R.layout.vote_detail);
    }

    @NonNull
    public static VoteDetailBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Resolves the default component and forwards to the overload that inflates with no
        // parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static VoteDetailBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and forwards the parent and attach choice unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static VoteDetailBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (VoteDetailBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vote_detail, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static VoteDetailBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller has to add the returned
        // root.
        return (VoteDetailBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.vote_detail, null, false, component);
    }
}
