/*
 * Binds the progress bar and the two containers of HelpFragment from a view in the constructor and
 * sets them back to null in unbind, which can be called only once.
 */
package com.melretia.iredcn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melretia.iredcn.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  @UiThread
  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    // Each lookup requires the view with that id and type, and the quoted text names the field in
    // any error.
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
    target.llayWebviewContainer = Utils.findRequiredViewAsType(source, R.id.llay_webview_container, "field 'llayWebviewContainer'", LinearLayout.class);
    target.llayHelpContainer = Utils.findRequiredViewAsType(source, R.id.llay_help_container, "field 'llayHelpContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpFragment target = this.target;
    // A second unbind fails here because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingProgressBar = null;
    target.llayWebviewContainer = null;
    target.llayHelpContainer = null;
  }
}
