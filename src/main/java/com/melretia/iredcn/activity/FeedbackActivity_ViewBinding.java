/*
 * Connects a FeedbackActivity to its layout: the constructor looks up each view by id, stores the
 * typed views in the activity's fields and gives eight clickable views a listener that sends every
 * click to the activity's single onViewClicked, which must tell them apart by the view passed in.
 * The clickable views are also kept here so that unbind can remove their listeners, while unbind
 * nulls the activity's fields. Construction must happen after the activity's layout is set, since
 * a missing view makes a required lookup fail, and unbind may be called only once.
 */
package com.melretia.iredcn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melretia.iredcn.R;

/**
 * Implements ButterKnife's Unbinder, so the activity can release every binding through one unbind
 * call.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private FeedbackActivity target;

  /**
   * Kept only so unbind can detach this view's click listener; the same holds for the other View
   * fields below.
   */
  private View summaryLayout1View;

  private View txtSubmitView;

  private View addCoolerImageFabView;

  private View addAmbiantImageFabView;

  private View collapseImagebuttonView;

  private View addSceneLayout1View;

  private View finishTextviewView;

  private View imgBackArrowView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Searches from the window's decor view, so the whole activity layout is covered;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup throw an IllegalStateException naming the field, rather than
    // leaving the field null.
    target.imgLocationLogoUrl = Utils.findRequiredViewAsType(source, R.id.img_locationLogoUrl, "field 'imgLocationLogoUrl'", ImageView.class);
    target.txtLocationName = Utils.findRequiredViewAsType(source, R.id.txt_locationName, "field 'txtLocationName'", TextView.class);
    target.txtLocationAddress = Utils.findRequiredViewAsType(source, R.id.txt_locationAddress, "field 'txtLocationAddress'", TextView.class);
    target.txtLocationSalesRep = Utils.findRequiredViewAsType(source, R.id.txt_locationSalesRep, "field 'txtLocationSalesRep'", TextView.class);
    target.takePictureTextview = Utils.findRequiredViewAsType(source, R.id.take_picture_textview, "field 'takePictureTextview'", TextView.class);
    target.sceneRecyclerview = Utils.findRequiredViewAsType(source, R.id.scene_recyclerview, "field 'sceneRecyclerview'", RecyclerView.class);
    // The view is found once and used both for the field and for the listener; the description
    // names both, so a lookup error says which binding failed.
    view = Utils.findRequiredView(source, R.id.summary_layout_1, "field 'summaryLayout1' and method 'onViewClicked'");
    target.summaryLayout1 = Utils.castView(view, R.id.summary_layout_1, "field 'summaryLayout1'", CardView.class);
    summaryLayout1View = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_submit, "field 'txtSubmit' and method 'onViewClicked'");
    target.txtSubmit = Utils.castView(view, R.id.txt_submit, "field 'txtSubmit'", TextView.class);
    txtSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_cooler_image_fab, "field 'addCoolerImageFab' and method 'onViewClicked'");
    target.addCoolerImageFab = Utils.castView(view, R.id.add_cooler_image_fab, "field 'addCoolerImageFab'", TextView.class);
    addCoolerImageFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_ambiant_image_fab, "field 'addAmbiantImageFab' and method 'onViewClicked'");
    target.addAmbiantImageFab = Utils.castView(view, R.id.add_ambiant_image_fab, "field 'addAmbiantImageFab'", TextView.class);
    addAmbiantImageFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.txt_feedback_title, "field 'txtFeedbackTitle'", TextView.class);
    // These four views have a click listener but no field in the activity, so they are only found
    // and never cast.
    view = Utils.findRequiredView(source, R.id.collapse_imagebutton, "method 'onViewClicked'");
    collapseImagebuttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_scene_layout_1, "method 'onViewClicked'");
    addSceneLayout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_textview, "method 'onViewClicked'");
    finishTextviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back_arrow, "method 'onViewClicked'");
    imgBackArrowView = view;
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
    FeedbackActivity target = this.target;
    // A second unbind throws here instead of failing on the already nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call is caught by the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views of its layout.
    target.imgLocationLogoUrl = null;
    target.txtLocationName = null;
    target.txtLocationAddress = null;
    target.txtLocationSalesRep = null;
    target.takePictureTextview = null;
    target.sceneRecyclerview = null;
    target.summaryLayout1 = null;
    target.txtSubmit = null;
    target.addCoolerImageFab = null;
    target.addAmbiantImageFab = null;
    target.txtFeedbackTitle = null;

    // Removing each listener breaks the link from the view back to the activity held by the
    // anonymous listener.
    summaryLayout1View.setOnClickListener(null);
    summaryLayout1View = null;
    txtSubmitView.setOnClickListener(null);
    txtSubmitView = null;
    addCoolerImageFabView.setOnClickListener(null);
    addCoolerImageFabView = null;
    addAmbiantImageFabView.setOnClickListener(null);
    addAmbiantImageFabView = null;
    collapseImagebuttonView.setOnClickListener(null);
    collapseImagebuttonView = null;
    addSceneLayout1View.setOnClickListener(null);
    addSceneLayout1View = null;
    finishTextviewView.setOnClickListener(null);
    finishTextviewView = null;
    imgBackArrowView.setOnClickListener(null);
    imgBackArrowView = null;
  }
}
