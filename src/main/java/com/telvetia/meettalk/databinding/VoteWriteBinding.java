/*
 * Gives typed access to the 24 id'd views of the vote_write layout: title bar buttons, a radio
 * group with two radio buttons, room, project and topic rows, a title EditText, an end-date row,
 * two checkboxes, an item container and an add-item button. An instance comes from one of the
 * inflate overloads or from bind, and every path resolves against R.layout.vote_write.
 * VoteWriteBindingImpl below fills the fields from the slot array built from the inflated tree.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;

/**
 * Abstract; the concrete VoteWriteBindingImpl is what inflate and bind return for this layout.
 */
public abstract class VoteWriteBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddItem;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnProjectAdd;

  @NonNull
  public final ImageButton btnProjectTopicAdd;

  @NonNull
  public final ImageButton btnRoomAdd;

  @NonNull
  public final Button btnSave;

  /**
   * Both checkboxes are independent views; this class keeps no state linking them.
   */
  @NonNull
  public final CheckBox ckbAnonymity;

  @NonNull
  public final CheckBox ckbMultiple;

  @NonNull
  public final EditText editTitle;

  /**
   * A LinearLayout rather than a list widget, so rows placed in it are added as child views by the
   * caller.
   */
  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView ivTitleProject;

  @NonNull
  public final LinearLayout layoutEndDate;

  @NonNull
  public final LinearLayout layoutProject;

  @NonNull
  public final LinearLayout layoutProjectTopic;

  @NonNull
  public final LinearLayout layoutRoom;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final RadioButton rbDependProject;

  @NonNull
  public final RadioButton rbDependRoom;

  /**
   * Holds rbDependRoom and rbDependProject as separate field references; reading the checked one
   * goes through this RadioGroup or the buttons themselves.
   */
  @NonNull
  public final RadioGroup rgDepend;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvProjectName;

  @NonNull
  public final TextView tvProjectTopicName;

  @NonNull
  public final TextView tvRoomName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters are in alphabetical order of field name, not layout order; VoteWriteBindingImpl
   * must pass its slots in exactly this order, for example btnAddItem (slot 24) first and btnBack
   * (slot 2) second.
   */
  protected VoteWriteBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnAddItem,
      ImageButton btnBack, ImageButton btnProjectAdd, ImageButton btnProjectTopicAdd, ImageButton btnRoomAdd,
      Button btnSave, CheckBox ckbAnonymity, CheckBox ckbMultiple, EditText editTitle, LinearLayout itemContainer,
      ImageView ivTitleProject, LinearLayout layoutEndDate, LinearLayout layoutProject,
      LinearLayout layoutProjectTopic, LinearLayout layoutRoom, ConstraintLayout layoutTitle,
      RadioButton rbDependProject, RadioButton rbDependRoom, RadioGroup rgDepend, TextView tvEndDate,
      TextView tvProjectName, TextView tvProjectTopicName, TextView tvRoomName, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddItem = btnAddItem;
    this.btnBack = btnBack;
    this.btnProjectAdd = btnProjectAdd;
    this.btnProjectTopicAdd = btnProjectTopicAdd;
    this.btnRoomAdd = btnRoomAdd;
    this.btnSave = btnSave;
    this.ckbAnonymity = ckbAnonymity;
    this.ckbMultiple = ckbMultiple;
    this.editTitle = editTitle;
    this.itemContainer = itemContainer;
    this.ivTitleProject = ivTitleProject;
    this.layoutEndDate = layoutEndDate;
    this.layoutProject = layoutProject;
    this.layoutProjectTopic = layoutProjectTopic;
    this.layoutRoom = layoutRoom;
    this.layoutTitle = layoutTitle;
    this.rbDependProject = rbDependProject;
    this.rbDependRoom = rbDependRoom;
    this.rgDepend = rgDepend;
    this.tvEndDate = tvEndDate;
    this.tvProjectName = tvProjectName;
    this.tvProjectTopicName = tvProjectTopicName;
    this.tvRoomName = tvRoomName;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static VoteWriteBinding inflate(@NonNull LayoutInflater inflater) {
    return VoteWriteBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the layout is added to root at once; with false, root only supplies
   * layout params.
   */
  @NonNull
  public static VoteWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                         boolean attachToRoot) {
    return VoteWriteBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VoteWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                         boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here with R.layout.vote_write.
    return ViewDataBinding.inflateInternal(inflater, R.layout.vote_write, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VoteWriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.vote_write, null, false, component);
  }

  /**
   * The view must be the root of a vote_write layout for the lookup by layout id to produce this
   * binding.
   */
  public static VoteWriteBinding bind(@NonNull View view) {
    return VoteWriteBinding.bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VoteWriteBinding bind(@NonNull View view, @Nullable Object component) {
    return (VoteWriteBinding)bind(component, view, R.layout.vote_write);
  }
}
