/*
 * Shows the lower detail section of an offer: a WindVane web view with rich-text description, a
 * recommendation grid, and a swipeable carousel of bill images with a page indicator. Each attach
 * runs bind, which looks up child views, configures or resumes the web view, and subscribes on the
 * main thread to the cached OfferDetail bus. Each emission tags this view with the offer, toggles
 * each section from the offer's fields, and marks the price-instruction view for gift offers.
 * Detach unsubscribes, then pauses the web view or destroys it if its activity is gone.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.subdetail;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.imaggallery.ImageGalleryDelegate;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.recommend.RecommendGridBinder;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SubDetailView extends LinearLayout {
    /**
     * Looked up and configured once, then kept across attach cycles so it can be paused and
     * resumed instead of reloaded.
     */
    private WVWebView mWindvaneView;
    /**
     * Created at most once, and only for offers whose newSkuOffer is false.
     */
    private RecommendGridBinder mRecommendGridBinder;
    private RecyclerView mRecommendGrid; // 猜你喜欢
    private ViewPager mDocumentsViewPager;
    private ImageGalleryDelegate mImageGalleryDelegate;
    private PageIndicatorView mViewPagerIndicator;
    private View mDucomentHeader;
    private View mViewPagerContainer;

    /**
     * Replaced on every attach and nulled on detach.
     */
    private Subscription mSubscription;

    public SubDetailView(Context context) {
        this(context, null);
    }

    public SubDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Forces a 48dp top padding after inflation, overriding any XML top padding; the other
        // three paddings are kept.
        setPadding(getPaddingLeft(), UIUtils.dp(getContext(), 48), getPaddingRight(), getPaddingBottom());
    }

    private void bind() {
        // The first bind enables JavaScript and wide-viewport overview mode. Later binds resume
        // the web view that the previous detach paused.
        if (mWindvaneView == null) {
            mWindvaneView = findViewById(R.id.webview_product_richtext);
            mWindvaneView.getSettings().setJavaScriptEnabled(true);
            mWindvaneView.getSettings().setUseWideViewPort(true);
            mWindvaneView.getSettings().setLoadWithOverviewMode(true);
        } else {
            mWindvaneView.onResume();
        }
        mRecommendGrid = findViewById(R.id.recommend_grid);
        mDocumentsViewPager = findViewById(R.id.viewpager_documents);
        mImageGalleryDelegate = new ImageGalleryDelegate(mDocumentsViewPager);
        mViewPagerIndicator = findViewById(R.id.indicator);
        mDucomentHeader = findViewById(R.id.documents_header);
        // The pager's parent is hidden together with the header when there are no bill images.
        mViewPagerContainer = (View) mDocumentsViewPager.getParent();

        mDocumentsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwards swipes to the indicator so its highlighted dot follows the current
                // page.
                mViewPagerIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSubscription = EasyRxBus.with(getContext())
                .getCachedBus(OfferDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OfferDetail>() {
                    @Override
                    public void call(final OfferDetail offerDetail) {
                        // Stores the offer as this view's tag; SubPage reads it back in its
                        // pause-event handler to report exposures.
                        setTag(offerDetail);
                        // Only offers with newSkuOffer false get a recommendation grid, and the
                        // null check keeps it from being rebound on later emissions.
                        if (offerDetail.newSkuOffer == false) {
                            if (mRecommendGridBinder == null) {
                                mRecommendGridBinder = new RecommendGridBinder().bind(mRecommendGrid, findViewById(R.id.section_divider_recommend));
                            }
                        }
                        // 底部单据轮播
                        ArrayList<String> documentsList = new ArrayList<String>();
                        // A null billList yields an empty list, which takes the hidden branch
                        // below.
                        for (int i=0; offerDetail.billList != null && i < offerDetail.billList.size(); i++) {
                            documentsList.add(offerDetail.billList.get(i).imageUrl);
                        }

                        if (CollectionUtils.sizeOf(documentsList) > 0) {
                            mDucomentHeader.setVisibility(VISIBLE);
                            mViewPagerContainer.setVisibility(VISIBLE);

                            mImageGalleryDelegate.bind(documentsList, 1);
                            mImageGalleryDelegate.setOnSmallItemClickListener(new ImageGalleryDelegate.OnSmallItemClick() {
                                @Override
                                public void onClick(int position) {
                                    DetailAnalysis.get().onBillClick(offerDetail.offerId);
                                }
                            });
                            mViewPagerIndicator.setCount(documentsList.size());
                            // The indicator appears only for two or more images. Example: one bill
                            // shows the header and pager, but no dots.
                            mViewPagerIndicator.setVisibility(documentsList.size() > 1 ? View.VISIBLE : View.GONE);
                        } else {
                            mDucomentHeader.setVisibility(GONE);
                            mViewPagerContainer.setVisibility(View.GONE);
                        }
                        if (offerDetail.offerDescUrl != null && offerDetail.showOfferDesc) {
                            // Skips the reload when the same description URL is already loaded, so
                            // re-emissions of the same offer don't restart the page.
                            if (!TextUtils.equals(mWindvaneView.getUrl(), offerDetail.offerDescUrl)) {
                                mWindvaneView.loadUrl(offerDetail.offerDescUrl);
                            }
                            mWindvaneView.setVisibility(VISIBLE);
                        } else {
                            mWindvaneView.setVisibility(GONE);
                        }

                        // For gift offers, tags the price-instruction view with "DoNotShow" under
                        // its own id. SubPage checks this tag before making that image visible.
                        if (offerDetail.giftOffer) {
                            View priceStructionView = findViewById(R.id.price_instruction);
                            if (priceStructionView != null) {
                                priceStructionView.setTag(R.id.price_instruction, "DoNotShow");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        if (mWindvaneView != null) {
            // Child views are removed before the pause or destroy call.
            mWindvaneView.removeAllViews();
            // Paused while the page may attach again; destroyed once its activity is gone.
            Activity activity = LstViewUtils.getActivityOrNull(getContext());
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                mWindvaneView.destroy();
            } else {
                mWindvaneView.onPause();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding on every attach re-creates the bus subscription that the previous detach
        // removed.
        bind();
    }
}
