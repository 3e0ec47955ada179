/*
 * Holds typed references to the views of the login_fragment_kolon layout and offers the ways to
 * obtain them, either by binding an already inflated view or by inflating the layout. Each public
 * final field is set once in the constructor, which a concrete subclass calls with views it has
 * already found. Every factory method ends in ViewDataBinding.bind or
 * ViewDataBinding.inflateInternal with R.layout.login_fragment_kolon, and the result is cast to
 * this type. The one-argument bind and inflate forms, and inflateWithGroup, pass DataBindingUtil's
 * default component to their deprecated counterparts, so both styles produce the same kind of
 * instance.
 */
package com.telvetia.meettalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wemeets.meettalk.yura.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract because the layout-specific subclass does the view lookup; this type only stores the
 * views and routes construction.
 */
public abstract class LoginFragmentVariantBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnServerInfo;

  @NonNull
  public final CheckBox checkBoxSaveId;

  @NonNull
  public final EditText editServerInfo;

  @NonNull
  public final ImageButton editServerInfoClearAll;

  @NonNull
  public final EditText id;

  @NonNull
  public final ImageButton idClearAll;

  @NonNull
  public final TextView idSaveInfoText;

  @NonNull
  public final LinearLayout idSaveLayout;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final LinearLayout loginRoot;

  @NonNull
  public final LinearLayout layoutInput;

  @NonNull
  public final LinearLayout layoutLogo;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final EditText passwd;

  @NonNull
  public final ImageButton passwdClearAll;

  @NonNull
  public final LinearLayout passwordInputLayout;

  @NonNull
  public final RelativeLayout serverInfoLayout;

  /**
   * The root view and local field count go to ViewDataBinding, and each remaining argument is
   * stored in the field of the same name; the subclass passes its views by position, so reordering
   * or inserting parameters must be mirrored in every caller.
   */
  protected LoginFragmentVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnServerInfo, CheckBox checkBoxSaveId, EditText editServerInfo,
      ImageButton editServerInfoClearAll, EditText id, ImageButton idClearAll,
      TextView idSaveInfoText, LinearLayout idSaveLayout, TextView info, LinearLayout inputLayout,
      LinearLayout loginRoot, LinearLayout layoutInput, LinearLayout layoutLogo, Button loginBtn,
      EditText passwd, ImageButton passwdClearAll, LinearLayout passwordInputLayout,
      RelativeLayout serverInfoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnServerInfo = btnServerInfo;
    this.checkBoxSaveId = checkBoxSaveId;
    this.editServerInfo = editServerInfo;
    this.editServerInfoClearAll = editServerInfoClearAll;
    this.id = id;
    this.idClearAll = idClearAll;
    this.idSaveInfoText = idSaveInfoText;
    this.idSaveLayout = idSaveLayout;
    this.info = info;
    this.inputLayout = inputLayout;
    this.loginRoot = loginRoot;
    this.layoutInput = layoutInput;
    this.layoutLogo = layoutLogo;
    this.loginBtn = loginBtn;
    this.passwd = passwd;
    this.passwdClearAll = passwdClearAll;
    this.passwordInputLayout = passwordInputLayout;
    this.serverInfoLayout = serverInfoLayout;
  }

  /**
   * The view must be the root of an inflated login_fragment_kolon layout, because
   * ViewDataBinding.bind is given that layout id.
   */
  public static LoginFragmentVariantBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static LoginFragmentVariantBinding bindWithComponent(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // ViewDataBinding.bind picks the binding registered for this layout id, and the cast relies on
    // that binding extending this class.
    return (LoginFragmentVariantBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.login_fragment_kolon);
  }

  @NonNull
  public static LoginFragmentVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LoginFragmentVariantBinding inflateWithGroup(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static LoginFragmentVariantBinding inflateWithGroupComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object _bindingComponent) {
    // With attachToRoot false, a non-null root only supplies layout parameters; with true, the
    // inflated view is added to root.
    return (LoginFragmentVariantBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment_kolon, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @NonNull
  public static LoginFragmentVariantBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
    // A null parent and attachToRoot false return the inflated root detached, so the caller must
    // add it to a hierarchy itself.
    return (LoginFragmentVariantBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment_kolon, null, false, _bindingComponent);
  }
}
