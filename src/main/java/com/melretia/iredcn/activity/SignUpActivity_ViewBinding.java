/*
 * Binds the SignUpActivity layout's views into the activity's fields and routes clicks on four of
 * them to the activity's onViewClicked method; unbind undoes all of it. The two-argument
 * constructor does the work: each required view is found under the source view, cast to its
 * field's type and stored. The clickable views are also kept in the view7f fields so that unbind
 * can detach their listeners. The one-argument constructor searches the window's decor view, so it
 * must run after the activity's content view is set. unbind may run only once; a second call
 * throws.
 */
package com.melretia.iredcn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melretia.iredcn.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects that it is being called a
   * second time.
   */
  private SignUpActivity target;

  private View view7f0801bb;

  private View view7f0801b6;

  private View view7f0801b9;

  private View view7f0801af;

  @UiThread
  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Searches the whole window, so the required lookups below fail unless the activity's layout
    // is already in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent under source or the view has a different type;
    // the quoted text names the field in that error.
    target.txtSignupTitle = Utils.findRequiredViewAsType(source, R.id.txt_signup_title, "field 'txtSignupTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_login, "field 'imgLogin' and method 'onViewClicked'");
    target.imgLogin = Utils.castView(view, R.id.img_login, "field 'imgLogin'", ImageView.class);
    view7f0801bb = view;
    // The debouncing listener ignores further clicks until the main thread's next pass, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view along, so one handler on the target can serve all four clickable
        // views.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add_your_photo, "field 'imgAddYourPhoto' and method 'onViewClicked'");
    target.imgAddYourPhoto = Utils.castView(view, R.id.img_add_your_photo, "field 'imgAddYourPhoto'", ImageView.class);
    view7f0801b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_add_your_photo, "field 'txtAddYourPhoto' and method 'onViewClicked'");
    target.txtAddYourPhoto = Utils.castView(view, R.id.txt_add_your_photo, "field 'txtAddYourPhoto'", TextView.class);
    view7f0801b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edtFirstname = Utils.findRequiredViewAsType(source, R.id.edt_firstname, "field 'edtFirstname'", EditText.class);
    target.tilFirstname = Utils.findRequiredViewAsType(source, R.id.til_firstname, "field 'tilFirstname'", TextInputLayout.class);
    target.edtLastname = Utils.findRequiredViewAsType(source, R.id.edt_lastname, "field 'edtLastname'", EditText.class);
    target.tilLastname = Utils.findRequiredViewAsType(source, R.id.til_lastname, "field 'tilLastname'", TextInputLayout.class);
    target.edtEmailid = Utils.findRequiredViewAsType(source, R.id.edt_emailid, "field 'edtEmailid'", EditText.class);
    target.tilEmailid = Utils.findRequiredViewAsType(source, R.id.til_emailid, "field 'tilEmailid'", TextInputLayout.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'tilPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.txt_signup, "field 'txtSignup' and method 'onViewClicked'");
    target.txtSignup = Utils.castView(view, R.id.txt_signup, "field 'txtSignup'", TextView.class);
    view7f0801af = view;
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
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the null check above stops any later call.
    this.target = null;

    target.txtSignupTitle = null;
    target.imgLogin = null;
    target.imgAddYourPhoto = null;
    target.txtAddYourPhoto = null;
    target.edtFirstname = null;
    target.tilFirstname = null;
    target.edtLastname = null;
    target.tilLastname = null;
    target.edtEmailid = null;
    target.tilEmailid = null;
    target.edtPassword = null;
    target.tilPassword = null;
    target.txtSignup = null;

    // Detaching each listener drops the anonymous class, which holds the activity, from the view.
    view7f0801bb.setOnClickListener(null);
    view7f0801bb = null;
    view7f0801b6.setOnClickListener(null);
    view7f0801b6 = null;
    view7f0801b9.setOnClickListener(null);
    view7f0801b9 = null;
    view7f0801af.setOnClickListener(null);
    view7f0801af = null;
  }
}
