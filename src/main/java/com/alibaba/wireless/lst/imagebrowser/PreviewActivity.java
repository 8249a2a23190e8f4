/*
 * Shows a swipeable full-screen pager of device photos with a check toggle on each page, and
 * returns the checked photos' media-store indices to the caller. Intent extras set the start page,
 * the selection cap and the preselected indices. In confirm mode the pager shows only the
 * preselected photos, and each page position is mapped through that list to a media-store index.
 * The check button, the page-change listener and the done label all work on one shared selected
 * set. Tapping done returns that set under SELECTED_LIST and finishes.
 */
package com.alibaba.wireless.lst.imagebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.imagebrowser.imagesource.AllImageSource;
import com.alibaba.wireless.lst.imagebrowser.photoview.PhotoView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.HashSet;

public class PreviewActivity extends Activity {
    public static final int REQUEST_CODE = 0;

    /**
     * Intent extra keys: SELECTED_CONFIRM turns on confirm mode, SELECTED_INDEX carries
     * preselected indices, SELECTED_MAX_COUNT caps the selection, and CURRENT_INDEX is both the
     * start page and the saved-state key. SELECTED_LIST is the key of the result extra.
     */
    public static final String SELECTED_CONFIRM = "selected_confirm";
    public static final String SELECTED_INDEX = "selected_index";
    public static final String SELECTED_LIST = "selected_list";
    public static final String SELECTED_MAX_COUNT = "selected_max_count";
    public static final String CURRENT_INDEX = "index";

    private ViewPager mViewPager;
    private ImageAdapter mImageAdapter;
    private boolean mIsSelectedConfirm;
    private int mSelectedMaxCount;
    private int mCurrentIndex;
    /**
     * In confirm mode this maps a pager position to a media-store index. It is null when the extra
     * is absent.
     */
    private ArrayList<Integer> mArrSelectedIndex = null;
    /**
     * Holds the media-store indices of checked photos, never pager positions, so checks survive
     * the position mapping used in confirm mode.
     */
    private HashSet<Integer> mSelectedSet = new HashSet<>();

    private TextView mTvIndicator;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_borwser_preview);

        Intent intent = getIntent();
        if (intent != null) {
            mCurrentIndex = intent.getIntExtra(CURRENT_INDEX, 0);
            // Without the extra, only one photo can be checked.
            mSelectedMaxCount = intent.getIntExtra(SELECTED_MAX_COUNT, 1);
            mIsSelectedConfirm = intent.getBooleanExtra(SELECTED_CONFIRM, false);
            mArrSelectedIndex = intent.getIntegerArrayListExtra(SELECTED_INDEX);
            if (mArrSelectedIndex != null) {
                mSelectedSet.addAll(mArrSelectedIndex);
            }
        }

        mViewPager = findViewById(R.id.view_pager);
        mImageAdapter = new ImageAdapter(this);
        // Outside confirm mode the adapter pages through every photo, and the preselected indices
        // only set the initial checks.
        if (mIsSelectedConfirm) {
            mImageAdapter.setSelectedIndexs(mArrSelectedIndex);
        }
        mViewPager.setAdapter(mImageAdapter);
        mTvIndicator = findViewById(R.id.tv_indicator);

        // The listener is not registered yet, so this jump fires no onPageSelected. The check
        // state and indicator for the first page are therefore set by hand below.
        mViewPager.setCurrentItem(mCurrentIndex);

        int currentImageIndex = mCurrentIndex;
        // Example: preselected [7, 3] with start page 1 checks whether index 3 is selected.
        if (mIsSelectedConfirm && !mArrSelectedIndex.isEmpty()) {
            currentImageIndex = mArrSelectedIndex.get(mCurrentIndex);
        }
        findViewById(R.id.iv_check).setSelected(mSelectedSet.contains(currentImageIndex));

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator and saved state both read mCurrentIndex, so it has to follow every
                // swipe.
                mCurrentIndex = position;
                refreshIndicator();

                int index = position;
                if (mIsSelectedConfirm) {
                    index = mArrSelectedIndex.get(position);
                }
                findViewById(R.id.iv_check).setSelected(mSelectedSet.contains(index));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        final TextView tvDone = findViewById(R.id.tv_done);
        final String txtDone = getResources().getString(R.string.image_browser_done);
        // Shows the done text followed by the count and cap, for example "2/9".
        tvDone.setText(txtDone + mSelectedSet.size() + "/" + mSelectedMaxCount);

        findViewById(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = v.isSelected();
                // Only adding is blocked at the cap; unchecking always goes through.
                if (!isSelected && mSelectedSet.size() >= mSelectedMaxCount) {
                    String strOverCount = String.format(getResources().getString(R.string.image_browser_selected_over_count), mSelectedMaxCount);
                    Toast.makeText(getApplicationContext(), strOverCount, Toast.LENGTH_SHORT).show();
                    return;
                }
                int currentIndex = mViewPager.getCurrentItem();
                if (mIsSelectedConfirm) {
                    currentIndex = mArrSelectedIndex.get(currentIndex);
                }
                if (!isSelected) {
                    mSelectedSet.add(currentIndex);
                } else if (mSelectedSet.contains(currentIndex)) {
                    mSelectedSet.remove(currentIndex);
                }
                v.setSelected(!isSelected);
                tvDone.setText(txtDone + mSelectedSet.size() + "/" + mSelectedMaxCount);
            }
        });

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set is copied into an ArrayList for the extra. The order follows HashSet
                // iteration, not the order of checking.
                ArrayList<Integer> result = new ArrayList<>();
                for (Integer index : mSelectedSet) {
                    result.add(index);
                }

                Intent intent = new Intent();
                intent.putIntegerArrayListExtra(SELECTED_LIST, result);
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        refreshIndicator();
    }

    private void refreshIndicator() {
        // Positions start at 0 but are shown from 1: page 0 of 12 shows "1/12".
        mTvIndicator.setText((mCurrentIndex + 1) + "/" + mImageAdapter.getCount());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_INDEX, mCurrentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurrentIndex = savedInstanceState.getInt(CURRENT_INDEX);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImageAdapter != null) {
            // Closes the media-store cursor owned by the adapter's image source.
            mImageAdapter.release();
        }
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Builds a new black PhotoView for each page and loads the mapped photo's file into it. The
     * page count is the preselected list's size when one was set, otherwise the cursor's row
     * count.
     */
    private static class ImageAdapter extends PagerAdapter {
        private IImageSource mImageSource;
        private ArrayList<Integer> mArrSelectedIndex;

        public ImageAdapter(Context context) {
            mImageSource = new AllImageSource(context);
        }

        public void release() {
            if (mImageSource != null) {
                mImageSource.release();
            }
        }

        public void setSelectedIndexs(ArrayList<Integer> arrSelectedIndex) {
            mArrSelectedIndex = arrSelectedIndex;
        }

        @Override
        public int getCount() {
            return mArrSelectedIndex != null ? mArrSelectedIndex.size() :  (mImageSource == null ? 0 : mImageSource.getCount());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setBackgroundColor(Color.BLACK);
            if (mImageSource != null) {
                // In confirm mode the page position indexes the preselected list; otherwise it is
                // the media-store index itself.
                int index = mArrSelectedIndex != null ? mArrSelectedIndex.get(position) : position;
                Image image = mImageSource.getImage(index);
                // A missing image or an empty path leaves the page as a blank black view.
                if (image != null && !TextUtils.isEmpty(image.path)) {
                    // The EXIF degree picks a rotation processor. limitSize bounds decoding by the
                    // view's size, and a failed load shows the error drawable.
                    Phenix.instance().load(SchemeInfo.wrapFile(image.path))
                            .bitmapProcessors(
                                    RotateBitmapProcessor.getProcessor(image.degree)
                            )
                            .error(R.drawable.image_browser_wave_default_error)
                            .limitSize(photoView)
                            .into(photoView);
                }
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // matches it.
            return view == object;
        }
    }
}
