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

public abstract class NScheduleDetailBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ImageButton btnGoRoom;

  @NonNull
  public final Button btnMeetingEn;

  @NonNull
  public final Button btnMeetingEx;

  @NonNull
  public final Button btnMeetingMember;

  @NonNull
  public final Button btnModify;

  @NonNull
  public final ImageView ivTitleProject;

  @NonNull
  public final LinearLayout layoutAlarm;

  @NonNull
  public final LinearLayout layoutMeeting;

  @NonNull
  public final LinearLayout layoutMenu;

  @NonNull
  public final LinearLayout layoutProject;

  @NonNull
  public final LinearLayout layoutProjectTopic;

  @NonNull
  public final TodoWriteRowBinding todoWriteRow1;

  @NonNull
  public final TodoWriteRowBinding todoWriteRow2;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final TextView tvAlarm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvCreatorUser;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvProject;

  @NonNull
  public final TextView tvProjectTopic;

  @NonNull
  public final TextView tvScheduleTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  protected NScheduleDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, Button btnDelete, ImageButton btnGoRoom, Button btnMeetingEn,
      Button btnMeetingEx, Button btnMeetingMember, Button btnModify, ImageView ivTitleProject,
      LinearLayout layoutAlarm, LinearLayout layoutMeeting, LinearLayout layoutMenu,
      LinearLayout layoutProject, LinearLayout layoutProjectTopic, TodoWriteRowBinding todoWriteRow1,
      TodoWriteRowBinding todoWriteRow2, ConstraintLayout layoutTitle, TextView tvAlarm,
      TextView tvContent, TextView tvCreator, TextView tvCreatorUser, TextView tvLocation,
      TextView tvProject, TextView tvProjectTopic, TextView tvScheduleTitle, TextView tvTime,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnGoRoom = btnGoRoom;
    this.btnMeetingEn = btnMeetingEn;
    this.btnMeetingEx = btnMeetingEx;
    this.btnMeetingMember = btnMeetingMember;
    this.btnModify = btnModify;
    this.ivTitleProject = ivTitleProject;
    this.layoutAlarm = layoutAlarm;
    this.layoutMeeting = layoutMeeting;
    this.layoutMenu = layoutMenu;
    this.layoutProject = layoutProject;
    this.layoutProjectTopic = layoutProjectTopic;
    this.todoWriteRow1 = todoWriteRow1;
    this.todoWriteRow2 = todoWriteRow2;
    this.layoutTitle = layoutTitle;
    this.tvAlarm = tvAlarm;
    this.tvContent = tvContent;
    this.tvCreator = tvCreator;
    this.tvCreatorUser = tvCreatorUser;
    this.tvLocation = tvLocation;
    this.tvProject = tvProject;
    this.tvProjectTopic = tvProjectTopic;
    this.tvScheduleTitle = tvScheduleTitle;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Use this when a view tree of this layout already exists; nothing is inflated.
   */
  public static NScheduleDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NScheduleDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view tree was inflated from n_schedule_detail. The layout id tells
    // ViewDataBinding which binding to create for it.
    return (NScheduleDetailBinding)bind(component, view, R.layout.n_schedule_detail);
  }

  /**
   * Inflates with no parent and without attaching, through the component-taking overload below, so
   * the caller must add the root view itself.
   */
  @NonNull
  public static NScheduleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing a parent lets the root's layout params come from it. With attachToRoot true, the
   * inflated tree is also added to that parent.
   */
  @NonNull
  public static NScheduleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NScheduleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds the new root, so the returned binding's fields
    // already point into the fresh tree.
    return (NScheduleDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static NScheduleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return (NScheduleDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.n_schedule_detail, null, false, component);
  }
}
