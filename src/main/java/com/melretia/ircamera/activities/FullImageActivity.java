/*
 * Full-screen pager that shows the images of a MediaGalleryModel passed as a serializable extra
 * under KEY_MODEL, and opens at the model's position. A count such as "2/5" is visible only when
 * there is more than one image, and onPageSelected keeps it current. The back button closes the
 * activity. If the extra, the model or a usable position is missing, the pager stays empty, but
 * the back button still works.
 */
package com.melretia.ircamera.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretia.ircamera.R;
import com.melretia.ircamera.adapter.FullImageAdapter;
import com.melretia.ircamera.models.ImageData;
import com.melretia.ircamera.models.MediaGalleryModel;

import java.util.List;

public class FullImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    public static final String KEY_MODEL = "key_model";
    private List<ImageData> mImageList;
    private TextView mCountTextView;
    private ImageButton mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_full_screen_image);
        mCountTextView = (TextView) findViewById(R.id.txt_count);
        mBackButton = (ImageButton) findViewById(R.id.back_button);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one built, and setClipChildren(false) lets
        // pages draw outside the pager's bounds.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setClipChildren(false);
        if (getIntent()!=null && getIntent().getExtras()!=null){
            MediaGalleryModel mediaGalleryModel = (MediaGalleryModel) getIntent().getExtras().
                    getSerializable(KEY_MODEL);
            if (mediaGalleryModel!=null){
                mImageList = mediaGalleryModel.getImages();
                int position = mediaGalleryModel.getPosition();
                // The position must be below the list size; otherwise no adapter is set and no
                // page listener is added.
                if (mImageList!=null && mImageList.size()>0 && mImageList.size()>position){
                    FullImageAdapter fullImageAdapter = new FullImageAdapter(this,mImageList);
                    mViewPager.setAdapter(fullImageAdapter);
                    // Called directly because the listener is added only after setCurrentItem, so
                    // that jump does not fire onPageSelected.
                    selectedPosition(position);
                    // Passing false jumps to the page without the smooth-scroll animation.
                    mViewPager.setCurrentItem(position,false);
                    mViewPager.addOnPageChangeListener(this);
                }
            }
        }

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        selectedPosition(position);
    }

    private void selectedPosition(int position) {
        if (mImageList != null && mCountTextView != null) {
            if (mImageList.size() > 1) {
                mCountTextView.setVisibility(View.VISIBLE);
                // Position is zero-based, so index 0 of 3 images shows "1/3".
                mCountTextView.setText((position + 1) + "/" + mImageList.size());
            } else {
                mCountTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(this);
    }
}
