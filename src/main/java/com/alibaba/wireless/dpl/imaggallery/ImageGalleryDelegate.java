/*
 * Connects a small inline ViewPager to an ImageGalleryAdapter and to a fullscreen overlay. The
 * constructor installs the adapter and listeners, and bind passes the URLs to the adapter while
 * keeping its own copy for the overlay. Tapping a page opens the overlay at that page through
 * OverlayImageHelper. Swiping in the overlay moves the small pager to the same page, so the two
 * stay in step. An optional TextView shows "current/total" and is refreshed on bind and on every
 * page change.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import rx.functions.Action1;

public class ImageGalleryDelegate {

    private List<String> mImages;
    private TextView mImagePageIndexer;
    private Context mContext;
    private ViewPager mSmallViewPager;
    private ImageGalleryAdapter mSmallImageAdapter;
    private OnSmallItemClick mSmallItemClickListener = null;
    private static final String TAG = "ImageGalleryDelegate";
    private int mFlag;
    /**
     * Equals the flag value that ImageGalleryAdapter checks for its width-stretched, top-anchored
     * scaling.
     */
    public static final int OPTION_FLAG_SHOW_TOP = 1;

    public void setOnSmallItemClickListener(OnSmallItemClick onSmallItemClickListener){
        this.mSmallItemClickListener = onSmallItemClickListener;
    }

    public ImageGalleryDelegate(ViewPager smallViewPager){
        this(smallViewPager, null);
    }

    public ImageGalleryDelegate(ViewPager smallViewPager, TextView page_indexer) {
        mImagePageIndexer = page_indexer;
        // A final local copy, so the overlay callback can move this pager.
        final ViewPager small = mSmallViewPager = smallViewPager;
        mContext = smallViewPager.getContext();
        mSmallImageAdapter = new ImageGalleryAdapter();
        mSmallImageAdapter.setItemClickListener(new ImageGalleryAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // mImages is read at tap time, so the overlay shows the latest bound list. If bind
                // was never called, the list is null and showOverlayImage returns without showing
                // anything.
                OverlayImageHelper.showOverlayImage(mContext, mImages, position, new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        small.setCurrentItem(integer);
                    }
                });
                if(null != mSmallItemClickListener){
                	// Receives the small pager's position right after the overlay has been
                	// requested.
                	mSmallItemClickListener.onClick(position);
                }
            }
        });
        mSmallViewPager.setAdapter(mSmallImageAdapter);
        mSmallViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected : "+ position);
                if(mImagePageIndexer != null){
                    // Positions start at 0, so position 2 of 5 images shows "3/5".
                    mImagePageIndexer.setText((position+1) + "/"+mSmallImageAdapter.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void bind(List<String> images){
        bind(images, 0);
    }
    /**
     * 必须要绑定数据，才能显示
     * @param images
     * @param flag  显示Flag  OPTION_FLAG_SHOW_TOP 展示到最上面一个界面
     */
    public void bind(List<String> images, int flag) {
        mFlag = flag;
        mImages  = images;
        mSmallImageAdapter.bind(images, flag);
        if (mImagePageIndexer!= null){
            // Uses the pager's current item, so rebinding while on the first page of four shows
            // "1/4".
            mImagePageIndexer.setText(mSmallViewPager.getCurrentItem() + 1 +"/" + mSmallImageAdapter.getCount());
        }
    }

    public static interface OnSmallItemClick {
    	//注意，点击小图，获得的是小图当前的position
        public void onClick(int position);
    }
}
