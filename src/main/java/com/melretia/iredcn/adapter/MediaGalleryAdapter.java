/*
 * Feeds a ViewPager with zoomable pages, one per LocationImageModel, each showing the image at
 * that model's URL. instantiateItem inflates a page, fits the image to the screen, adds the page
 * to the container and returns the page view itself as its key. isViewFromObject compares views
 * with that key by identity, and destroyItem removes the key view. Each image load waits for the
 * zoom view's first pre-draw, when it has been measured. No page outlives a data change, and no
 * pager state is saved.
 */
package com.melretia.iredcn.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.bugfender.MyBugfender;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.model.LocationImageModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class MediaGalleryAdapter extends PagerAdapter {
    private static final String TAG = MediaGalleryAdapter.class.getName();
    private Context context = null;
    private LayoutInflater layoutinflater = null;
    /**
     * Replaced by the constructor's list; a null list gives zero pages.
     */
    private List<LocationImageModel> locationImages = new ArrayList<>();
    private class ViewHolder {
        ImageViewTouch img_zoom = null;

    }
   
    public MediaGalleryAdapter(Context context, List<LocationImageModel> imglist) {
        this.context = context;
        layoutinflater = LayoutInflater.from(this.context);
        this.locationImages = imglist;
    }

    public int getCount() {
        return locationImages == null ? 0 : locationImages.size();
    }


    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so layout attributes on the root of row_mediagallery are
        // dropped; the zoom view gets explicit match-parent params below.
        View rowView = layoutinflater.inflate(R.layout.row_mediagallery, null, false);
        ViewHolder holder = new ViewHolder();
        LocationImageModel locationImageModel = locationImages.get(position);

        holder.img_zoom = rowView.findViewById(R.id.img_zoom);
        holder.img_zoom.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.img_zoom.setLayoutParams(ll);
        // A page whose model has no URL is still added, with an empty zoom view.
        if (!TextUtils.isEmpty(locationImageModel.getLocationImageUrl())) {
            setZoomImage(locationImageModel.getLocationImageUrl(), holder.img_zoom);
        }
        container.addView(rowView, 0);
        // The view itself is the page key that isViewFromObject and destroyItem expect.
        return rowView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public boolean isViewFromObject(View view, Object objectValue) {
        return view == ((View) objectValue);
    }
   
    private synchronized void setZoomImage(String url, final ImageViewTouch img_zoom) {
        if (!TextUtils.isEmpty(url)) {
            img_zoom.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the load runs once, on the first pre-draw; the
                            // logged width and height are the sizes measured by then.
                            img_zoom.getViewTreeObserver().removeOnPreDrawListener(this);
                            MyBugfender.Log.d(TAG, "Zoom width = " + img_zoom.getMeasuredWidth() + " Zoom height = " + img_zoom.getMeasuredHeight());
                            try {
                                Glide.with(context)
                                        .load(url)
                                        .placeholder(R.drawable.ic_big_loading_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(img_zoom);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Returning true lets the pending draw go ahead.
                            return true;
                        }
                    });
        }
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed list always shows.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across a save and restore.
        return null;
    }
}
