/*
 * Drives the product detail page's top bar. bind looks up the back, favourites, search and more
 * buttons, the badge and the title strip inside the toolbar, then switches the bar to its white
 * look. Two look modes restyle the same four buttons: a white mode with grey icons and visible
 * titles, and a transparent mode with white icons on circle backgrounds and hidden titles. While
 * the toolbar is attached to a window, click streams and event-bus subscriptions are held in one
 * CompositeSubscription, and detaching drops them all. The latest OfferDetail from the bus is kept
 * so button handlers can pass its id and type to analytics and to the more menu.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.appbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.DetailLoadException;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.jakewharton.rxbinding.view.RxView;
import com.mikepenz.iconics.view.IconicsTextView;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class HeadbarBinder implements View.OnAttachStateChangeListener {
    private int[] tempLocation = new int[2];
    private View mToolbar;
    private View mAppBarLayout;
    private Context mContext;
    private IconicsTextView mMenuFav;
    private IconicsTextView mMenuBack;
    private IconicsTextView mMenuMore;
    private IconicsTextView mMenuSearch;
    private TitlesLayout mTitlesLayout;

    /**
     * Latest detail received from the activity's bus. It is null until the first event arrives, so
     * every handler guards its use.
     */
    private OfferDetail mOfferDetail;
    /**
     * Handed to the more menu as its favourite state each time the menu opens.
     */
    private boolean mFavorite = false;
    private BadgeView mBadgeMore;
    private Activity mActivity;

    /**
     * Only stores the toolbar and the activity. bind must run before any mode switch or attach
     * callback, because those read the views and the mContext that bind sets.
     */
    public HeadbarBinder(Toolbar toolbar, Activity activity) {
        mActivity = activity;
        mToolbar = toolbar;
    }

    /**
     * Shows the opaque white bar: buttons lose their circle backgrounds and turn grey, and the
     * title strip becomes visible. The argument is made non-negative and raised to at least 1, and
     * each icon's alpha is that result minus 1. For example, 1.5 gives icon alpha 0.5, and any
     * input from -1 to 1 gives 0.
     */
    public void gotoWhiteMode(float alpha) {
        if (alpha < 0) {
            alpha = -alpha;
        }

        if (alpha < 1) {
            alpha = 1;
        }

        mToolbar.setAlpha(1);
        mMenuBack.setBackgroundDrawable(null);
        mMenuFav.setBackgroundDrawable(null);
        mMenuSearch.setBackgroundDrawable(null);
        mMenuMore.setBackgroundDrawable(null);
        mMenuBack.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
        mMenuFav.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
        mMenuSearch.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
        mMenuMore.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
        mMenuBack.setAlpha(alpha - 1);
        mMenuMore.setAlpha(alpha - 1);
        mMenuFav.setAlpha(alpha - 1);
        mMenuSearch.setAlpha(alpha - 1);

        mTitlesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the see-through bar: white icons on circle backgrounds, titles gone. Any positive
     * argument becomes 0, and a negative one is negated and capped at 1. That value sets the
     * toolbar background's alpha, and the icons get 1 minus it. Example: -0.4 gives a 40% white
     * background with icons at 0.6; -5 gives a full white background with icons at 0; 1 gives a
     * clear background with fully opaque icons.
     */
    public void gotoTransParentMode(float alpha) {
        if (alpha > 0) {
            alpha = 0;
        }

        if (alpha < 0) {
            alpha = -alpha;
        }

        if (alpha > 1) {
            alpha = 1;
        }

        mToolbar.setBackgroundColor(addAlpha("#ffffff", alpha));
        mMenuBack.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_button_background));
        mMenuFav.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_button_background));
        mMenuSearch.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_button_background));
        mMenuMore.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_button_background));

        mMenuBack.setTextColor(Color.WHITE);
        mMenuFav.setTextColor(Color.WHITE);
        mMenuSearch.setTextColor(Color.WHITE);
        mMenuMore.setTextColor(Color.WHITE);

        mMenuBack.setAlpha(1 - alpha);
        mMenuMore.setAlpha(1 - alpha);
        mMenuFav.setAlpha(1 - alpha);
        mMenuSearch.setAlpha(1 - alpha);
        mTitlesLayout.setVisibility(View.GONE);
    }

    // Prefixes a two-digit hex alpha to a "#rrggbb" colour string
    private int addAlpha(String color, float alph) {
        // Scales the 0..1 fraction to 0..255 and pads single hex digits. So 0.4 becomes 102, hex
        // "66", giving "#66ffffff", and 0 becomes "00", a fully transparent colour.
        int alpha = Math.round(alph * 0xff);
        String hex = Long.toHexString(alpha);
        return Color.parseColor(color.replace("#", "#" + (hex.length() == 1 ? "0" + hex : hex)));
    }

    /**
     * Resolves every button view from the toolbar, so the toolbar layout must contain each of
     * these ids. It then registers this object for attach events and starts the bar in white mode.
     */
    public void bind() {
        mContext = mActivity;
        // Attach callbacks are delivered only for attach events after this registration. The
        // subscriptions therefore exist only between a later attach and the following detach.
        mToolbar.addOnAttachStateChangeListener(this);

        mMenuBack = (IconicsTextView) mToolbar.findViewById(R.id.menu_back);
        mMenuFav = (IconicsTextView) mToolbar.findViewById(R.id.menu_fav);
        mMenuSearch = (IconicsTextView) mToolbar.findViewById(R.id.menu_search);
        mMenuMore = (IconicsTextView) mToolbar.findViewById(R.id.menu_more);
        mBadgeMore = (BadgeView) mToolbar.findViewById(R.id.badge_more);

        mTitlesLayout = (TitlesLayout) mToolbar.findViewById(R.id.titles_layout);

        gotoWhiteMode(100);
    }

    private CompositeSubscription mCompositeSubscription;

    @Override
    public void onViewAttachedToWindow(View v) {
        // A new composite is created on each attach. An unsubscribed CompositeSubscription
        // immediately unsubscribes anything added to it, so the one from the last detach can't be
        // reused.
        mCompositeSubscription = new CompositeSubscription();

        mCompositeSubscription.add(
                RxView.clicks(mMenuMore).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Opens the popup 3dp below the more button and seeds it with the current
                        // detail, which may still be null, and with the favourite flag.
                        MoreMenuLayout.showBelow(mMenuMore, 0, UIUtils.dp(mContext, 3)).setOfferDetail(mOfferDetail).setFavovorite(mFavorite);
                        DetailAnalysis.get().onMoreClick(mOfferDetail == null ? null : mOfferDetail.offerType);
                    }
                })
        );

        mCompositeSubscription.add(
                RxView.clicks(mMenuBack).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Finishes the activity before reporting, so the tracker and analytics
                        // calls run while it is finishing. The offer type is null if no detail has
                        // arrived yet.
                        mActivity.finish();
                        LstTracker.get().onPageBack();
                        DetailAnalysis.get().onBackClick(mOfferDetail == null ? null : mOfferDetail.offerType);
                    }
                })
        );

        mCompositeSubscription.add(
                RxView.clicks(mMenuFav).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A page can override the destination with a path string stored in this
                        // view tag. Without the tag, a fixed list-page address is used.
                        Object tag = mMenuFav.getTag(R.id.tag_jump_path);
                        String path = tag == null ? "https://shop.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true" : tag.toString();
                        Services.router().to(mMenuFav.getContext(), Uri.parse(path));
                        DetailAnalysis.get().onChangmaiClick(mOfferDetail == null ? null : mOfferDetail.offerId, mOfferDetail == null ? null : mOfferDetail.offerType);
                    }
                })
        );

        mCompositeSubscription.add(
                RxView.clicks(mMenuSearch).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The spm value joins a fixed prefix, a segment chosen from the offer type
                        // and a fixed suffix. The same value goes to analytics and becomes the
                        // search route's spm query parameter.
                        String spmd = "a21b01.8275576." + DetailAnalysis.spmcFromOfferType(mOfferDetail == null ? null : mOfferDetail.offerType) + ".Top_Search";
                        DetailAnalysis.get().onTopSearch(spmd);
                        Services.router().to(mMenuSearch.getContext(), Uri.parse("router://lst_page_search?spm=" + spmd));
                    }
                })
        );

        // Keeps mOfferDetail pointing at the newest detail posted on this activity's bus.
        mCompositeSubscription.add(
                EasyRxBus.with(mActivity).getCachedBus(OfferDetail.class).subscribe(new SubscriberAdapter<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail detail) {
                        super.onNext(detail);

                        mOfferDetail = detail;
                    }
                }));
        // A failed detail load switches to transparent mode with argument 1, which becomes 0. The
        // result is a fully see-through background, fully opaque white icons and no titles.
        mCompositeSubscription.add(
                EasyRxBus.with(mActivity).getCachedBus(DetailLoadException.class).subscribe(new SubscriberAdapter<DetailLoadException>() {
                    @Override
                    public void onNext(DetailLoadException e) {
                        gotoTransParentMode(1);
                    }
                }));
        // Message counts from the global msg_badge channel set the number on the more button's
        // badge.
        mCompositeSubscription.add(
                EasyRxBus.with("msg_badge").subscribe(Integer.class, new SubscriberAdapter<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        mBadgeMore.setNum(integer);
                    }
                })
        );
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The null check covers a detach that had no earlier attach callback.
        if (null != mCompositeSubscription) {
            mCompositeSubscription.unsubscribe();
        }
    }

}
