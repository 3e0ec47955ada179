/*
 * Holds typed references to the back button, title bar, list and title text of the meeting
 * attendance layout and provides static factories that inflate or bind that layout. Each factory
 * resolves to the library's inflateInternal or bind with the same fixed layout resource. The
 * concrete subclass that the library creates fills these fields through the protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class MeetingAttendBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * Subclasses call this with views they found in the inflated tree; the final fields keep those
   * references for the binding's lifetime.
   */
  protected MeetingAttendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ConstraintLayout titleLayout, RecyclerView recyclerView,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleLayout = titleLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public static MeetingAttendBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default binding component, which is null unless the app has set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeetingAttendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout parameters; with true the inflated
    // view is added to it.
    return (MeetingAttendBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.n_schedule_meeting_attend, root, attachToRoot, component);
  }

  @NonNull
  public static MeetingAttendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MeetingAttendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (MeetingAttendBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.n_schedule_meeting_attend, null, false, component);
  }

  @Deprecated
  public static MeetingAttendBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree already inflated from this layout instead of inflating a new one.
    return (MeetingAttendBinding)ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.n_schedule_meeting_attend);
  }

  public static MeetingAttendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
