/*
 * Connects a LoginActivity to its layout by finding each required view by id and storing it in the
 * activity's fields. Clicks on the login button, the forgot-password text, the sign-up text and
 * the language layout all go, debounced, to the activity's single onViewClicked handler. The
 * binder keeps its own references to those four clickable views so unbind can detach their
 * listeners. unbind may run only once.
 */
package com.melretia.iredcn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melretia.iredcn.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which also marks the binding as
   * cleared.
   */
  private LoginActivity target;

  /**
   * Kept apart from target.txtLogin so unbind can still remove the listener after the activity
   * field has been nulled.
   */
  private View txtLoginView;

  private View txtForgotPasswordView;

  private View txtSignupView;

  /**
   * The only reference to the language layout, since the activity gets its clicks but no field for
   * it.
   */
  private View changeLanguageLayoutView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted text names the field in that error.
    target.edtEmailid = Utils.findRequiredViewAsType(source, R.id.edt_emailid, "field 'edtEmailid'", EditText.class);
    target.tilEmailid = Utils.findRequiredViewAsType(source, R.id.til_emailid, "field 'tilEmailid'", TextInputLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'tilPassword'", TextInputLayout.class);
    // Found untyped first so the same view can be cast into the field and also given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.txt_login, "field 'txtLogin' and method 'onViewClicked'");
    target.txtLogin = Utils.castView(view, R.id.txt_login, "field 'txtLogin'", Button.class);
    txtLoginView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.versionTextview = Utils.findRequiredViewAsType(source, R.id.version_textview, "field 'versionTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_forgot_password, "field 'txtForgotPassword' and method 'onViewClicked'");
    target.txtForgotPassword = Utils.castView(view, R.id.txt_forgot_password, "field 'txtForgotPassword'", TextView.class);
    txtForgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtOr = Utils.findRequiredViewAsType(source, R.id.txt_or, "field 'txtOr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_signup, "field 'txtSignup' and method 'onViewClicked'");
    target.txtSignup = Utils.castView(view, R.id.txt_signup, "field 'txtSignup'", TextView.class);
    txtSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtPowereByMelreTia = Utils.findRequiredViewAsType(source, R.id.txt_powere_by_ebest_iot, "field 'txtPowereByMelreTia'", TextView.class);
    target.changeLanguageLabelTextview = Utils.findRequiredViewAsType(source, R.id.change_language_label_textview, "field 'changeLanguageLabelTextview'", TextView.class);
    target.langTextview = Utils.findRequiredViewAsType(source, R.id.lang_textview, "field 'langTextview'", TextView.class);
    // The error text names only the method because this view has no activity field.
    view = Utils.findRequiredView(source, R.id.change_language_layout, "method 'onViewClicked'");
    changeLanguageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still reaches the
    // activity.
    LoginActivity target = this.target;
    // A second unbind call fails here instead of working on references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmailid = null;
    target.tilEmailid = null;
    target.edtPassword = null;
    target.tilPassword = null;
    target.txtLogin = null;
    target.versionTextview = null;
    target.txtForgotPassword = null;
    target.txtOr = null;
    target.txtSignup = null;
    target.txtPowereByMelreTia = null;
    target.changeLanguageLabelTextview = null;
    target.langTextview = null;

    // The listeners are removed because they are anonymous objects that hold the activity.
    txtLoginView.setOnClickListener(null);
    txtLoginView = null;
    txtForgotPasswordView.setOnClickListener(null);
    txtForgotPasswordView = null;
    txtSignupView.setOnClickListener(null);
    txtSignupView = null;
    changeLanguageLayoutView.setOnClickListener(null);
    changeLanguageLayoutView = null;
  }
}
