/*
 * Abstract binding for the letter_member_item_row layout, holding eight final view fields, among
 * them a rounded image thumbnail. The protected constructor sets these fields once. The static
 * factories either inflate the layout through inflateInternal or wrap an existing view through the
 * base bind. Overloads without a component pass DataBindingUtil's default one.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LetterMemberItemRowBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final RoundedImageView thumbnail;
  @NonNull
  public final RelativeLayout wrapData;
  @NonNull
  public final android.widget.LinearLayout layoutInfo;
  @NonNull
  public final android.widget.TextView dept;
  @NonNull
  public final android.widget.TextView infoText;
  @NonNull
  public final android.widget.ImageView profileFlag;
  @NonNull
  public final android.widget.TextView user;
  @NonNull
  public final android.widget.ImageView arrowImage;

  /**
   * Each argument is stored as given, so the subclass call must pass the mapped views in this
   * parameter order.
   */
  protected LetterMemberItemRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView thumbnail, RelativeLayout wrapData, android.widget.LinearLayout layoutInfo,
      android.widget.TextView dept, android.widget.TextView infoText,
      android.widget.ImageView profileFlag, android.widget.TextView user,
      android.widget.ImageView arrowImage) {
    // The local field count tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbnail = thumbnail;
    this.wrapData = wrapData;
    this.layoutInfo = layoutInfo;
    this.dept = dept;
    this.infoText = infoText;
    this.profileFlag = profileFlag;
    this.user = user;
    this.arrowImage = arrowImage;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the view is added to
   * it.
   */
  @NonNull
  public static LetterMemberItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LetterMemberItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from letter_member_item_row, using the default component.
   */
  public static LetterMemberItemRowBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LetterMemberItemRowBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast relies on the layout id resolving to this binding type.
    return (LetterMemberItemRowBinding)inflateInternal(inflater, R.layout.letter_member_item_row, root, attachToRoot, component);
  }

  @Deprecated
  public static LetterMemberItemRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LetterMemberItemRowBinding)bind(component, view, R.layout.letter_member_item_row);
  }

  @Deprecated
  @NonNull
  public static LetterMemberItemRowBinding inflate(
    @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the returned row is detached.
    return (LetterMemberItemRowBinding)inflateInternal(inflater, R.layout.letter_member_item_row, null, false, component);
  }
}
