/*
 * Binds the activity's annotated view fields to views found under a source view and sends clicks
 * on the close and submit views to onViewClicked. The one-argument constructor searches the
 * window's decor view. Each lookup is a required one, so a layout without one of these ids fails
 * at bind time. unbind reverses the binding once: it nulls the fields and removes both click
 * listeners.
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
import com.melretia.iredcn.utils.customviews.FontFitTextView;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    private ForgotPasswordActivity target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View imgLoginView;
    private View txtSubmitView;

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.txtForgotPasswordTitle = Utils.findRequiredViewAsType(source, R.id.txt_forgot_password_title, "field 'txtForgotPasswordTitle'", FontFitTextView.class);
        view = Utils.findRequiredView(source, R.id.img_login, "field 'imgLogin' and method 'onViewClicked'");
        target.imgLogin = Utils.castView(view, R.id.img_login, "field 'imgLogin'", ImageView.class);
        imgLoginView = view;
        // ButterKnife's debouncing listener drops a click that comes right after another one,
        // which limits double taps on these views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.edtEmailid = Utils.findRequiredViewAsType(source, R.id.edt_emailid, "field 'edtEmailid'", EditText.class);
        target.tilEmailid = Utils.findRequiredViewAsType(source, R.id.til_emailid, "field 'tilEmailid'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onViewClicked'");
        target.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
        txtSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second unbind call fails here because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtForgotPasswordTitle = null;
        target.imgLogin = null;
        target.edtEmailid = null;
        target.tilEmailid = null;
        target.txtSubmit = null;

        imgLoginView.setOnClickListener(null);
        imgLoginView = null;
        txtSubmitView.setOnClickListener(null);
        txtSubmitView = null;
    }
}
