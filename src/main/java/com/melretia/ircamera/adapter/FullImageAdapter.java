/*
 * Builds the pages of a ViewPager that shows pictures full screen, one page per ImageData. For
 * each page it inflates a layout, loads the picture's file into the layout's ImageView with Glide
 * and adds the layout to the pager's container. The inflated view is itself the page's key, so
 * destroyItem removes it and isViewFromObject compares by identity.
 */
package com.melretia.ircamera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melretia.ircamera.R;
import com.melretia.ircamera.models.ImageData;

import java.io.File;
import java.util.List;

/** One page per picture, the picture fitted to the screen. */
public class FullImageAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<ImageData> mImageList;

    public FullImageAdapter(Context context, List<ImageData> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_full_image, container, false);
        ImageView imageView = view.findViewById(R.id.full_imageview);
        // Glide loads and decodes the file off the main thread and sets the image when ready, so a
        // large picture does not block paging.
        Glide.with(mContext).load(new File(mImageList.get(position).filePath)).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
