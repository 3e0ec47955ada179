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

/**
 * Typed view holder for the login screen. The fields cover the id and password inputs with their
 * clear buttons, the server-info input row, the save-id checkbox and the login button.
 */
public abstract class LoginFragmentVariantBinding extends ViewDataBinding {
  @c.a.K
  public final TextView btnServerInfo;

  @c.a.K
  public final CheckBox checkBoxSaveId;

  @c.a.K
  public final EditText editServerInfo;

  @c.a.K
  public final ImageButton editServerInfoClearAll;

  @c.a.K
  public final EditText id;

  @c.a.K
  public final ImageButton idClearAll;

  @c.a.K
  public final TextView idSaveInfoText;

  @c.a.K
  public final LinearLayout idSaveLayout;

  @c.a.K
  public final TextView info;

  @c.a.K
  public final LinearLayout inputLayout;

  @c.a.K
  public final LinearLayout loginRoot;

  @c.a.K
  public final LinearLayout layoutInput;

  @c.a.K
  public final LinearLayout layoutLogo;

  @c.a.K
  public final Button loginBtn;

  @c.a.K
  public final EditText passwd;

  @c.a.K
  public final ImageButton passwdClearAll;

  @c.a.K
  public final LinearLayout passwordInputLayout;

  @c.a.K
  public final RelativeLayout serverInfoLayout;

  /**
   * The parameter order must match the slot order its subclass uses when it casts the mapped
   * views. id and passwd are both EditText, and loginRoot, layoutInput and layoutLogo are all
   * LinearLayout, so a swap still compiles and silently binds the wrong views.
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
   * Binds an existing view tree. The view should be the root of this class's layout, inflated
   * elsewhere.
   */
  public static LoginFragmentVariantBinding bind(@c.a.K View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}}.
   * @deprecated
   */
  @Deprecated
  public static LoginFragmentVariantBinding bindWithComponent(@c.a.K View view,
      @c.a.L Object _bindingComponent) {
    return (LoginFragmentVariantBinding) ViewDataBinding.bind(_bindingComponent, view, R.layout.login_fragment_kolon);
  }

  @c.a.K
  public static LoginFragmentVariantBinding inflate(@c.a.K LayoutInflater inflater) {
    // Inflated without a parent, so the root's XML layout params are not applied until it is added
    // to a container.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @c.a.K
  public static LoginFragmentVariantBinding inflateWithGroup(@c.a.K LayoutInflater inflater,
      @c.a.L ViewGroup root, boolean attachToRoot) {
    // Passing a parent lets the XML layout params resolve against it, even when attachToRoot is
    // false.
    return inflateWithGroupComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #inflateWithGroup(LayoutInflater, ViewGroup, boolean)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static LoginFragmentVariantBinding inflateWithGroupComponent(
      @c.a.K LayoutInflater inflater, @c.a.L ViewGroup root, boolean attachToRoot,
      @c.a.L Object _bindingComponent) {
    return (LoginFragmentVariantBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment_kolon, root, attachToRoot, _bindingComponent);
  }

  /**
   * This method is deprecated. Use {@link #inflate(LayoutInflater)}}.
   * @deprecated
   */
  @Deprecated
  @c.a.K
  public static LoginFragmentVariantBinding inflateWithComponent(
      @c.a.K LayoutInflater inflater, @c.a.L Object _bindingComponent) {
    return (LoginFragmentVariantBinding) ViewDataBinding.inflateInternal(inflater, R.layout.login_fragment_kolon, null, false, _bindingComponent);
  }
}
