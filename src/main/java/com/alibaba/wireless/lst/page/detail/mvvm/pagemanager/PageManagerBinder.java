/*
 * Builds the tabbed pager of the offer detail screen. The constructor creates the main, sub and
 * consultant pages up front. bind connects a ViewPager, a PagerManager and the toolbar's
 * TitlesLayout to one shared page list, which starts empty. The list is filled when the first
 * OfferDetail arrives on the activity's event bus, and mPageChecked makes later events return
 * early. Tab taps move both the PagerManager and the ViewPager and send a click event; swipes
 * reach the title layout through a listener that is added when the list is filled.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.pagemanager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.pagemanager.pagermanager.BasePagerAdapter;
import com.alibaba.lst.pagemanager.pagermanager.MyOnPageChangeListener;
import com.alibaba.lst.pagemanager.pagermanager.Pager;
import com.alibaba.lst.pagemanager.pagermanager.PagerManager;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.consultant.ConsultantPage;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.appbar.TitlesLayout;
import com.alibaba.wireless.lst.page.detail.mvvm.maindetail.MainPage;
import com.alibaba.wireless.lst.page.detail.mvvm.subdetail.SubPage;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.user.AliMemberService;

import java.util.ArrayList;
import java.util.List;

public class PageManagerBinder {
    private ViewPager mViewPager;
    private BasePagerAdapter mBasePagerAdapter;
    private MainPage mMainPage;
    private SubPage mSubPage;
    private ConsultantPage mConsultantPage;
    private Activity mActivity;
    private Toolbar mToolBar;

    private PagerManager mPagerManager;

    private TitlesLayout mTitlesLayout;

    private String mOfferId;
    /**
     * Set only after the first OfferDetail has filled the page list. Later bus events return early
     * on it, so pages and page-change listeners are not added a second time.
     */
    private boolean mPageChecked = false;

    /**
     * Used only by being passed to the MainPage constructor.
     */
    private final String mBucketIds;

    public PageManagerBinder(Activity activity, ViewPager viewPager, Toolbar bar, String offerId, String bucketIds) {
        this.mActivity = activity;
        this.mViewPager = viewPager;
        this.mOfferId = offerId;
        mToolBar = bar;
        mBucketIds = bucketIds;
        mMainPage = new MainPage(mActivity, mToolBar, mBucketIds);

        mSubPage = new SubPage(mActivity);
        mConsultantPage = new ConsultantPage(mActivity, mOfferId);

        // The cast requires the toolbar's layout to hold a TitlesLayout with this id; bind calls
        // methods on it without a null check.
        mTitlesLayout = (TitlesLayout) mToolBar.findViewById(R.id.titles_layout);

    }

    public void bind() {
        // One list shared by the PagerManager, the adapter built on it and the bus subscriber
        // below, which fills it in place later. It is final so the anonymous subscriber can
        // capture it. Until then the pager shows no pages.
        final List<Pager> pagerList = new ArrayList<>();
        mPagerManager = new PagerManager(pagerList);
        mBasePagerAdapter = new BasePagerAdapter(mPagerManager);
        mViewPager.setAdapter(mBasePagerAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener(mPagerManager));
        // The pager holds at most three pages and the limit keeps two on each side of the current
        // one, so every page stays created while the screen is open.
        mViewPager.setOffscreenPageLimit(2);
        mTitlesLayout.setOnSelectionChangedListener(new TitlesLayout.SelectionChangedListener() {
            @Override
            public void onSelectionChanged(Pager pager, int position) {
                // The manager and the ViewPager are both told, so the manager's current page
                // matches the visible item.
                mPagerManager.setCurrentPage(position);
                mViewPager.setCurrentItem(position, true);
                LstTracker.EventTrackerBuilder trackerBuilder = LstTracker.newClickEvent("Page_LST_offerdetail");
                // Tab names are 1-based while index stays 0-based. Tapping the second tab gives
                // position 1, control "tab2_click", spm "a21b01.8275576.tab2_click.1" and index
                // "1".
                trackerBuilder.control("tab" + (position + 1) + "_click");
                trackerBuilder.spm("a21b01.8275576.tab" + (position + 1) + "_click.1");
                trackerBuilder.property("offerId", mOfferId);
                trackerBuilder.property("index", position + "");
                trackerBuilder.send();
            }
        });
        EasyRxBus.subscribeToDisposeable(mActivity, OfferDetail.class, new SubscriberAdapter<OfferDetail>() {

            @Override
            public void onNext(OfferDetail offerDetailModel) {
                super.onNext(offerDetailModel);
                if (mPageChecked) {
                    return;
                }
                // The main page is always first, which is why showPage(0) below opens it.
                pagerList.add(mMainPage);
                if (shouldShowSubPage(offerDetailModel) && !pagerList.contains(mSubPage)) {
                    pagerList.add(mSubPage);
                }
                // ServiceManager may return null here, so the consultant tab needs a present
                // service, a logged-in user and an advisor model on the offer.
                AliMemberService service = ServiceManager.get(AliMemberService.class);
                if (service != null && service.isLogin() && offerDetailModel.lstPurchaseAdvisorBaseModel != null && !pagerList.contains(mConsultantPage)) {
                    pagerList.add(mConsultantPage);
                }
                mTitlesLayout.setPagerList(pagerList);
                // Added inside the guarded block, so only one such listener is attached. It keeps
                // the title highlight in step when the user swipes instead of tapping.
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mTitlesLayout.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The list was changed in place, so the adapter must be told before the first page
                // is shown. The flag is set last, after the pages are in place.
                mBasePagerAdapter.notifyDataSetChanged();
                mPagerManager.showPage(0);
                mPageChecked = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Shows the sub page if the description is enabled and has a URL, or the offer is not a
     * newSkuOffer, or billList has items. A newSkuOffer with showOfferDesc false and an empty
     * billList gets no sub page.
     */
    private boolean shouldShowSubPage(OfferDetail offerDetailModel) {
        return (offerDetailModel.showOfferDesc && !TextUtils.isEmpty(offerDetailModel.offerDescUrl)) || !offerDetailModel.newSkuOffer || !CollectionUtils.isEmpty(offerDetailModel.billList);
    }

    public View getMainPageView() {
        return mMainPage.getMainView();
    }
}
