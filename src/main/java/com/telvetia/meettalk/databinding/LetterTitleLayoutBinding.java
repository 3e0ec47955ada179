/*
 * Holds direct references to the five views of a title bar layout (three buttons, the bar
 * container and a title text). Static factories produce an instance either by inflating that
 * layout or by binding a view that is already inflated. Each overload without a component passes
 * the default component to its counterpart, which calls ViewDataBinding's inflate or bind helper
 * with the letter_title_layout resource id. The concrete subclass supplies the views to the
 * protected constructor.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

public abstract class LetterTitleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button backBtn;

  @NonNull
  public final Button btnLetterMenu;

  @NonNull
  public final Button btnLetterWrite;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView titleName;

  /**
   * Takes the views in a fixed positional order that subclasses must match; _localFieldCount goes
   * to ViewDataBinding as the number of observed fields.
   */
  protected LetterTitleLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backBtn, Button btnLetterMenu, Button btnLetterWrite, RelativeLayout titleBar,
      TextView titleName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.btnLetterMenu = btnLetterMenu;
    this.btnLetterWrite = btnLetterWrite;
    this.titleBar = titleBar;
    this.titleName = titleName;
  }

  @NonNull
  public static LetterTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads without a component argument delegate with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LetterTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return ViewDataBinding.<LetterTitleLayoutBinding>inflateInternal(inflater,
        com.wemeets.meettalk.yura.R.layout.letter_title_layout, null, false, bindingComponent);
  }

  @NonNull
  public static LetterTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LetterTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated view is added to root as part of inflation.
    return ViewDataBinding.<LetterTitleLayoutBinding>inflateInternal(inflater, com.wemeets.meettalk.yura.R.layout.letter_title_layout, root, attachToRoot, bindingComponent);
  }

  public static LetterTitleLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LetterTitleLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Builds the binding over an existing view instead of inflating a new one; the layout id
    // selects which binding is created.
    return ViewDataBinding.<LetterTitleLayoutBinding>bind(bindingComponent, view, com.wemeets.meettalk.yura.R.layout.letter_title_layout);
  }
}
