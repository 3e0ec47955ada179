/*
 * Declares the views of the schedule main screen, namely the title bar, navigation buttons,
 * calendar pager, drawer and bottom menu, together with the nested side menu binding. It also
 * provides static factories that inflate or bind the schedule main layout. A subclass such as the
 * calendar main binding locates the views and passes them to the protected constructor. Callers
 * then reach the side menu's views through the sideMenu field instead of searching the tree.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ScheduleMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button createButton;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton sideMenuButton;

  @NonNull
  public final Button todayButton;

  @NonNull
  public final ViewPager2 calendarPager;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView projectIcon;

  @NonNull
  public final LinearLayout bottomMenuLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * A separate binding for the included side menu layout; its views are reached through it rather
   * than through fields here.
   */
  @NonNull
  public final ScheduleSideMenuBinding sideMenu;

  @NonNull
  public final TextView titleText;

  /**
   * Subclasses must pass the views in this exact parameter order, since the types alone cannot
   * tell the three image buttons or the two plain buttons apart.
   */
  protected ScheduleMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, Button createButton, ImageButton searchButton,
      ImageButton sideMenuButton, Button todayButton, ViewPager2 calendarPager,
      DrawerLayout drawerLayout, ImageView projectIcon, LinearLayout bottomMenuLayout,
      ConstraintLayout titleLayout, ScheduleSideMenuBinding sideMenu, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.createButton = createButton;
    this.searchButton = searchButton;
    this.sideMenuButton = sideMenuButton;
    this.todayButton = todayButton;
    this.calendarPager = calendarPager;
    this.drawerLayout = drawerLayout;
    this.projectIcon = projectIcon;
    this.bottomMenuLayout = bottomMenuLayout;
    this.titleLayout = titleLayout;
    this.sideMenu = sideMenu;
    this.titleText = titleText;
  }

  @NonNull
  public static ScheduleMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component, which is null unless the app has set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScheduleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast succeeds only when this layout resolves to a binding of this type.
    return (ScheduleMainBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.n_schedule_main, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScheduleMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ScheduleMainBinding) ViewDataBinding.inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.n_schedule_main, null, false, component);
  }

  @Deprecated
  public static ScheduleMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a tree already inflated from the schedule main layout.
    return (ScheduleMainBinding)ViewDataBinding.bind(component, view, com.wemeets.meettalk.yura.R.layout.n_schedule_main);
  }

  public static ScheduleMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
}
