/*
 * Connects a MediaGalleryActivity to its layout by finding the pager, the download and share
 * images and the count text by id and storing them in the activity's fields. Clicks on both images
 * go, debounced, to the activity's onViewClicked. The two clicked views are also kept here so
 * unbind can remove their listeners. unbind may run once, and a second call throws.
 */
package com.melretia.iredcn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melretia.iredcn.R;

public class MediaGalleryActivity_ViewBinding implements Unbinder {
  private MediaGalleryActivity target;

  private View imgDownloadView;

  private View imgShareView;

  @UiThread
  public MediaGalleryActivity_ViewBinding(MediaGalleryActivity target) {
    // Uses the decor view, so setContentView must already have run or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaGalleryActivity_ViewBinding(final MediaGalleryActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Looked up untyped so the same view can be cast into the field and also given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.img_Download, "field 'imgDownload' and method 'onViewClicked'");
    target.imgDownload = Utils.castView(view, R.id.img_Download, "field 'imgDownload'", ImageView.class);
    imgDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_Share, "field 'imgShare' and method 'onViewClicked'");
    target.imgShare = Utils.castView(view, R.id.img_Share, "field 'imgShare'", ImageView.class);
    imgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaGalleryActivity target = this.target;
    // Nulling target marks the binding as cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.imgDownload = null;
    target.imgShare = null;
    target.txtCount = null;

    imgDownloadView.setOnClickListener(null);
    imgDownloadView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;
  }
}
