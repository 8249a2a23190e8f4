/*
 * Renders the bottom toolbar of an offer detail page and drives it from event streams. Each
 * OfferDetail taken from the context's cached bus sets the hint line, the main button's text,
 * enabled and selected style, and the warehouse entry, then starts listening to that offer's
 * favourite state. For a sold-out offer the main button becomes an arrival reminder that uses the
 * same favourite add and remove calls as the favourite area, so both read mFavorited. Cart count
 * and total come from user preferences and refresh on cart change events, and every subscription
 * sits in one composite that is dropped on detach.
 */
package com.alibaba.wireless.lst.page.detail.mvvm;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.events.CartAmountChangedEvent;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.permission.PermissionConfig;
import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.UserPreferences;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Arrays;
import java.util.List;

import lst.wireless.alibaba.com.cart.ui.AddToCargoAnimHelp;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class BottomPanel extends LinearLayout {


    private View mButton;
    private TextView mActionText;
    private TextView mHintText;
    private ImageView mFavouritesIconBtn;
    private TextView mFavouritesIconText;

    private View mWarehouseArea;
    private TextView mWareHouseName;
    private View mAmountArea;
    private View mAmountAreaNew;
    /**
     * Written only by the stream in listenFavorite; the click handlers read it to choose between
     * adding and removing, and never flip it themselves.
     */
    private boolean mFavorited;
    private OfferDetail mOfferDetail;

    private CompositeSubscription mSubscription;
    /**
     * Kept apart from the composite so that a new offer's favourite stream can replace the
     * previous one.
     */
    private Subscription mFavoriteSubscription;
    private TextView mTextCartPrice;
    private BadgeView mCartCountDot;
    /**
     * Ids split from setBucketIds; null until a non-empty value other than "ignore" arrives. It
     * switches the warehouse entry off and picks which cart area is shown.
     */
    private List<String> mBucketIds = null;

    private String mPageName = null;
    private String mSpmAB = null;
    /**
     * Passed to SKURouter when the main button opens the SKU selection.
     */
    private String mTaskCode = null;

    public BottomPanel(Context context) {
        this(context, null);
    }

    public BottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // Runs before the other views are looked up because updateAmount finds its own badge and
        // price views.
        updateAmount();

        mSubscription = new CompositeSubscription();

        mButton = findViewById(R.id.actionButton);
        mActionText = (TextView) findViewById(R.id.actionText);
        mHintText = (TextView)findViewById(R.id.hintText);
        mFavouritesIconBtn = (ImageView) findViewById(R.id.favouritesBtn);
        mFavouritesIconText = (TextView) findViewById(R.id.favouritesText);

        mWarehouseArea = findViewById(R.id.warehouse_area);
        mWareHouseName = (TextView) findViewById(R.id.warehouse_name);
        mAmountArea = findViewById(R.id.amountArea);
        mAmountAreaNew = findViewById(R.id.amountArea_new);

        // 监听商品详情数据变化
        mSubscription.add(EasyRxBus.with(getContext())
                .getCachedBus(OfferDetail.class)
                .subscribe(new SubscriberAdapter<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail detail) {
                        super.onNext(detail);
                        mOfferDetail = detail;

                        // Once hidden here the panel stays GONE, since this class never sets it
                        // back to VISIBLE.
                        if (mOfferDetail != null && mOfferDetail.nontradableOffer) {
                            // 不可交易商品隐藏底部工具条
                            setVisibility(GONE);
                            return;
                        }

                        if (mOfferDetail != null) {
                            // Runs before the button style below, so the sold-out branch at the
                            // next step overrides the style this call set. Stream results that
                            // arrive later call it again.
                            updateFavoriteState();
                            listenFavorite(mOfferDetail.offerId);
                        }

                        String hint = getHintText(detail);
                        if (TextUtils.isEmpty(hint)) {
                            mHintText.setVisibility(GONE);
                        } else {
                            mHintText.setVisibility(VISIBLE);
                            mHintText.setText(hint);
                        }

                        // Sold-out offers keep the button enabled for arrival reminders, except
                        // for level "S0" users, who get a disabled button.
                        if (detail.sellOut) {
                            updateBottomButtonStyle(true, false);
                            if ("S0".equals(UserStates.get().getLevel())) {
                                updateBottomButtonStyle(false, false);
                            }
                        } else if (isActiveLimitNoOffer(detail) || "S0".equals(UserStates.get().getLevel()) || (UserStates.get().logined() && !UserStates.get().hasFullPermission() && !detail.tryOutOffer)) {
                            updateBottomButtonStyle(false, false);
                            if (isActiveLimitNoOffer(detail)) {
                                mActionText.setText(R.string.promotion_limit_0);
                            } else {
                                mActionText.setText(R.string.add_to_cart);
                            }
                        } else {
                            mActionText.setText(R.string.add_to_cart);
                            updateBottomButtonStyle(true, false);
                        }

                        // The warehouse entry needs a store model and is suppressed by the
                        // "cang_touchuan_nav_v1" bucket. Bucket ids set later take effect only on
                        // the next detail emission.
                        if (detail.storeModel == null || (mBucketIds != null && mBucketIds.contains("cang_touchuan_nav_v1"))) {
                            mWarehouseArea.setVisibility(GONE);
                        } else {
                            mWarehouseArea.setVisibility(VISIBLE);
                            mWareHouseName.setText(detail.storeModel.name);

                            // Exposure is tracked only when both page name and spm prefix are set.
                            // For an Ali warehouse the control is "toolbar_alistoreBG" and the spm
                            // becomes spmAB + "." + spmc + ".toolbar_alistoreBG".
                            if (!TextUtils.isEmpty(mPageName)
                                    && !TextUtils.isEmpty(mSpmAB)) {
                                String controlName = new StringBuilder()
                                        .append("toolbar_")
                                        .append(detail.storeModel.aliWarehouse ? "alistoreBG" : "shopBG")
                                        .toString();
                                LstTracker.newExposeEvent(mPageName)
                                        .control(controlName)
                                        .spm(mSpmAB + "." + DetailAnalysis.spmcFromOfferType(detail.offerType) + "." + controlName)
                                        .property("offerID", detail.offerId)
                                        .send();
                            }
                        }
                    }
                }));

        mSubscription.add(RxView.clicks(mButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mOfferDetail != null) {
                    // The enabled state set by updateBottomButtonStyle is the gate, so disabled
                    // taps are dropped silently.
                    if (!mButton.isEnabled()) {
                        return;
                    }

                    // In stock: opens SKU selection with the fixed spm prefix "a21b01.8275576" and
                    // logs the click with the current tab number.
                    if (!mOfferDetail.sellOut) {
                        String spm = "a21b01.8275576." + DetailAnalysis.spmcFromOfferType(mOfferDetail.offerType) + ".Cart_Click";
                        SKURouter.gotoOffer(getContext(), mOfferDetail.offerId, spm, null, null, mTaskCode);
                        DetailAnalysis.get().onCartClick(mButton, mOfferDetail, spm, getCurrentTabIndex());
                    } else {
                        if (!UserStates.get().logined()) {
                            // Not logged in: login is started with a route back to this offer's
                            // detail page, and the reminder is not toggled.
                            UserStates.get().login("router://lst_page_detail?offerId=" + mOfferDetail.offerId);
                            return;
                        }

                        if (mFavorited) {
                            DetailAnalysis.get().onGoodsAlertsCancel(mOfferDetail.offerId, mOfferDetail.offerType);
                        } else {
                            DetailAnalysis.get().onGoodsAlertsAdd(mOfferDetail.offerId, mOfferDetail.offerType);
                        }
                        // The arrival reminder reuses the favourite add and remove calls, with
                        // plain toasts instead of the flying animation.
                        favouritesOption(getContext().getString(R.string.business_arrival_remind_added_info), getContext().getString(R.string.business_arrival_remind_deleted_info), false);
                    }
                }
            }
        }));

        // Both cart areas lead to the same cart list; setBucketIds decides which of the two is
        // visible.
        mSubscription.add(RxView.clicks(mAmountArea).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                gotoCartList(mAmountArea);
            }
        }));
        mSubscription.add(RxView.clicks(mAmountAreaNew).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                gotoCartList(mAmountAreaNew);
            }
        }));

        // 监听购物车数量/总价
        mSubscription.add(EasyRxBus.get(CartAmountChangedEvent.class)
            .subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
                @Override
                public void onNext(CartAmountChangedEvent event) {
                    super.onNext(event);
                    // The event's own fields are not read; the count and total are re-read from
                    // user preferences.
                    updateAmount();
                }
            }));

        mSubscription.add(RxView.clicks(findViewById(R.id.favouritesArea)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (mOfferDetail == null) {
                    return;
                }

                if (!UserStates.get().logined()) {
                    UserStates.get().login("router://lst_page_detail?offerId=" + mOfferDetail.offerId);
                    return;
                }

                if (mFavorited) {
                    DetailAnalysis.get().onMoreMenuFavMinus(mOfferDetail.offerId);
                } else {
                    DetailAnalysis.get().onMoreMenuFavAdd(mOfferDetail.offerId);
                }
                favouritesOption(getContext().getString(R.string.detail_favorites_added_info), getContext().getString(R.string.detail_favorites_deleted_info), true);
            }
        }));

        mSubscription.add(RxView.clicks(findViewById(R.id.warehouse_area)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Does nothing unless the store model carries a non-empty jump URL.
                if (mOfferDetail != null && mOfferDetail.storeModel != null
                        && !TextUtils.isEmpty(mOfferDetail.storeModel.jumpUrl)) {

                    Uri arUrl = Uri.parse(mOfferDetail.storeModel.jumpUrl);
                    if (!TextUtils.isEmpty(mPageName)
                            && !TextUtils.isEmpty(mSpmAB)) {
                        // Click controls drop the "BG" suffix used by the exposure event, so they
                        // read "toolbar_alistore" or "toolbar_shop".
                        String controlName = new StringBuilder()
                                .append("toolbar_")
                                .append(mOfferDetail.storeModel.aliWarehouse ? "alistore" : "shop")
                                .toString();
                        String spm = mSpmAB + "." + DetailAnalysis.spmcFromOfferType(mOfferDetail.offerType) + "." + controlName;
                        LstTracker.newClickEvent(mPageName)
                                .control(controlName)
                                .spm(spm)
                                .property("offerID", mOfferDetail.offerId)
                                .send();

                        // The spm is appended to the jump URL only when tracking info is present;
                        // otherwise the URL is opened unchanged.
                        arUrl = arUrl.buildUpon()
                                .appendQueryParameter("spm", spm)
                                .build();
                    }

                    Services.router().to(getContext(), arUrl);
                }
            }
        }));

    }

    /**
     * Returns null when both the minimum order quantity and the step are at most 1. With moq 3 and
     * multiple 2 it joins both texts as "<moq text> | <step text>", minimum first.
     */
    private String getHintText(final OfferDetail detail) {
        if (detail.getMoq() <= 1 && detail.multiple <= 1) {
            return null;
        }

        String hint;
        if (detail.getMoq() > 1 && detail.multiple > 1) {
            // 起订量和步进均大于1，起订量在前，步进在后
            String moqStr = getResources().getString(R.string.offer_restriction_recommend, String.valueOf(detail.getMoq()), detail.getUnit());
            String multipleStr = getResources().getString(R.string.offer_restriction_mop, String.valueOf(detail.multiple));

            hint = moqStr + " | " + multipleStr;
        } else if (detail.getMoq() > 1) {
            // 起订量大于1
            hint = getResources().getString(R.string.offer_restriction_recommend, String.valueOf(detail.getMoq()), detail.getUnit());
        } else {
            // 步进大于1
            hint = getResources().getString(R.string.offer_restriction_mop, String.valueOf(detail.multiple));
        }
        return hint;
    }

    private void gotoCartList(View view) {
        String spmab = "a21b01.8275576.";
        // With no detail loaded the spm part is derived from an empty offer type.
        String spmc = DetailAnalysis.spmcFromOfferType(mOfferDetail == null ? "" : mOfferDetail.offerType);
        String spmd = "Cart_links_Click";
        String cpm = spmab + spmc + "." + spmd;
        DetailAnalysis.get().onCartLinkClick(cpm);
        // The cart list is opened with the built spm, e.g. "a21b01.8275576." + spmc +
        // ".Cart_links_Click".
        ServiceManager.require(Router.class).gotoCartList(getContext(), cpm);
    }

    /**
     * Returns the host DetailActivity's tab index plus one as a string, so tab 0 gives "1". When
     * the host is not a live DetailActivity it falls back to "1".
     */
    private String getCurrentTabIndex() {
        Activity activity = LstViewUtils.getActivityOrNull(this);
        boolean usable = false;
        if (activity != null && activity instanceof DetailActivity && !activity.isFinishing()) {
            usable = true;
        }
        // Activity.isDestroyed exists only from API 17, so older devices rely on the isFinishing
        // check alone.
        if (usable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            usable = usable & !activity.isDestroyed();
        }
        int currentTap = 0;
        if (usable) {
            currentTap = ((DetailActivity) activity).getCurrentTabIndex();
        }

        return String.valueOf(currentTap + 1);
    }

    /**
     * Adds or removes the favourite depending on mFavorited at the time of the call, and needs
     * mOfferDetail to be non-null. A false result shows the network error toast; the new state
     * reaches the UI only through the listenFavorite stream.
     */
    private void favouritesOption(String addedMsg, String deletedMsg, boolean showAnim) {
        Action1<Throwable> onError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A COUNT_OVER_LIMIT API error gets the dedicated limit message, other errors show
                // their own message, and errors without a message show nothing.
                if (throwable != null && (throwable instanceof ApiException)
                        && "COUNT_OVER_LIMIT".equals(((ApiException)throwable).getCode())) {

                    Toasts.makeText(getContext(), R.string.business_favorites_limit_hit, Toast.LENGTH_LONG).show();
                } else if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {

                    Toasts.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };

        if (mFavorited) {
            mSubscription.add(FavoriteApi.remove(getContext(), mOfferDetail.offerId).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean success) {
                    if (success) {
                        Toasts.makeText(getContext(), deletedMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toasts.makeText(getContext(), R.string.common_network_error, Toast.LENGTH_LONG).show();
                    }
                }
            }, onError));
        } else {
            mSubscription.add(FavoriteApi.add(getContext(), mOfferDetail.offerId).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean success) {
                    if (success) {
                        if (showAnim) {
                            showFavoriteAnimation(addedMsg);
                        } else {
                            Toasts.makeText(getContext(), addedMsg, Toast.LENGTH_LONG).show();
                        }
                        // 请求权限
                        if (PermissionConfig.get().canShowNotification("detail")) {
                            PermissionManager.get().promptPermissionIgnoreLastPromptTime(getContext(), "lst.permission.notification", "detail");
                        }
                    } else {
                        Toasts.makeText(getContext(), R.string.common_network_error, Toast.LENGTH_LONG).show();
                    }
                }
            }, onError));
        }
    }

    /**
     * Flies the offer's first image from the favourite icon to the activity's menu_fav view. If
     * there is no image, no host activity or no such view, it falls back to a toast with the given
     * tips.
     */
    private void showFavoriteAnimation(String tips) {
        String url = null;
        if (mOfferDetail != null && !CollectionUtils.isEmpty(mOfferDetail.imageList)) {
            url = mOfferDetail.imageList.get(0);
        }

        boolean shown = false;

        if (!TextUtils.isEmpty(url)) {
            Activity context = LstViewUtils.getActivityOrNull(this);
            if (context != null) {
                int[] startPosition = new int[2];
                mFavouritesIconBtn.getLocationInWindow(startPosition);

                View endView = context.findViewById(R.id.menu_fav);
                if (endView != null) {
                    int[] toPosition = new int[2];
                    endView.getLocationInWindow(toPosition);

                    new AddToCargoAnimHelp().addOfferToFavorite(
                            context,
                            startPosition,
                            toPosition,
                            url, null
                    );
                    shown = true;
                    // 保留跳转链接
                    endView.setTag(
                            R.id.tag_jump_path,
                            "https://m.shop.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true&isAttention=true"
                    );
                }
            }
        }

        if (!shown) {
            Toasts.makeText(getContext(), tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each new detail replaces the previous stream; CompositeSubscription.remove also unsubscribes
     * it, so states from an earlier offer stop arriving.
     */
    private void listenFavorite(String offerId) {
        if (mFavoriteSubscription != null) {
            mSubscription.remove(mFavoriteSubscription);
        }
        // concatWith subscribes to the favourite bus only after find(offerId) completes, so the
        // lookup result comes first and later bus values follow in order.
        mFavoriteSubscription = FavoriteApi.find(offerId)
                .concatWith(EasyRxBus.with(getContext())
                        .getCachedBus(FavoriteApi.class)
                        .map(new Func1<FavoriteApi, Boolean>() {
                            @Override
                            public Boolean call(FavoriteApi favoriteApi) {
                                return favoriteApi.favored;
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean b) {
                        super.onNext(b);
                        mFavorited = b;
                        updateFavoriteState();
                    }
                });
        mSubscription.add(mFavoriteSubscription);

    }

    /**
     * Needs mOfferDetail to be set. In stock, it shows the favourite area with an online-switch
     * label, falling back to the string resource when the switch value is empty. Sold out, it
     * hides that area and turns the main button into an arrival reminder, shown selected once set.
     */
    private void updateFavoriteState() {
        if (!mOfferDetail.sellOut) {

            ((View)mFavouritesIconBtn.getParent()).setVisibility(VISIBLE);

            if (mFavorited) {
                //已收藏
                String add = OnlineSwitch.check("detail_remove_from_favorite").getValue();
                if (TextUtils.isEmpty(add)) {
                    add = getContext().getString(R.string.btn_remove_from_favorite);
                }
                mFavouritesIconText.setText(add);
                mFavouritesIconBtn.setImageResource(R.drawable.detail_bottom_shared);
            } else {
                String delete = OnlineSwitch.check("detail_add_to_favorite").getValue();
                if (TextUtils.isEmpty(delete)) {
                    delete = getContext().getString(R.string.btn_add_to_favorite);
                }
                mFavouritesIconText.setText(delete);
                mFavouritesIconBtn.setImageResource(R.drawable.detail_bottom_no_share);
            }
        } else {
            if (mFavorited) {
                mActionText.setText(R.string.remove_arrival_reminder);
                updateBottomButtonStyle(true, true);
            } else {
                mActionText.setText(R.string.arrival_reminder);
                updateBottomButtonStyle(true, false);
            }

            ((View)mFavouritesIconBtn.getParent()).setVisibility(GONE);
        }
    }

    private void updateBottomButtonStyle(boolean isEnable, boolean isSelected) {
        mButton.setEnabled(isEnable);
        mButton.setSelected(isSelected);

        mActionText.setTextColor(isSelected ?
                ContextCompat.getColor(getContext(), R.color.detail_bottom_button_text_dark) :
                ContextCompat.getColor(getContext(), R.color.white));
        // Uses the same condition as getHintText, so the label is 18sp when no hint line is shown
        // and 15sp when a hint shares the button. Needs mOfferDetail to be set.
        mActionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOfferDetail.getMoq() <= 1 && mOfferDetail.multiple <= 1 ? 18 : 15);

        mHintText.setTextColor(isSelected ?
            ContextCompat.getColor(getContext(), R.color.detail_bottom_button_text_dark) :
                ContextCompat.getColor(getContext(), R.color.white));
    }

    private void updateAmount() {
        mCartCountDot = (BadgeView) findViewById(R.id.id_shopping_list_num);
        // Count defaults to 0 when the preference is missing.
        mCartCountDot.setNum(UserPreferences.readInteger("badge_shopCartCount", 0));

        mTextCartPrice = (TextView) findViewById(R.id.text_sum_price);
        mTextCartPrice.setText(generatePrice(UserPreferences.readString("badge_shopCartAmount")));
    }

    /**
     * Parses a yuan amount and rounds it to cents before formatting, e.g. "12.5" gives 1250 cents.
     * A null or unparsable string throws and yields "¥0".
     */
    private String generatePrice(String strPrice) {
        try {
            // 元单位
            float fP = Float.parseFloat(strPrice);
            long totalPrice = Math.round(fP * 100);
            return "¥" + PriceFormater.get().normalizePrice(totalPrice);
        } catch (Exception e) {
            return "¥0";
        }
    }

    /**
     * 限时活动商品数量为0的判断标志
     */
    private boolean isActiveLimitNoOffer(OfferDetail detail) {
        // True only for a limited promotion whose remaining count is exactly 0; a missing
        // promotion counts as not limited.
        if (detail.pricePromotionActivity != null && detail.pricePromotionActivity.limit && detail.pricePromotionActivity.limitCount == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mSubscription != null) {
            // Once unsubscribed, a CompositeSubscription unsubscribes anything added later, so
            // favourite requests started after detach are cancelled at once.
            mSubscription.unsubscribe();
        }
    }

    public void setBucketIds(String bucketIds) {
        // Null or empty input keeps the earlier ids, and "ignore" does the same; both only
        // re-apply the cart area choice.
        if (!TextUtils.isEmpty(bucketIds)) {
            if ("ignore".equals(bucketIds)) {
                onBucketsSet();
                return;
            }

            // Ids are separated by '|', so "a|amount_area_new_nav_v1" gives two ids.
            String[] ids = bucketIds.split("\\|");
            if (ids.length > 0) {
                mBucketIds = Arrays.asList(ids);
            }
        }
        onBucketsSet();
    }

    private void onBucketsSet() {
        // Called before inflation the views are still null, so nothing is changed.
        if (mAmountArea == null || mAmountAreaNew == null) {
            return;
        }

        // The "amount_area_new_nav_v1" bucket shows mAmountArea and hides mAmountAreaNew; any
        // other set of ids does the reverse.
        if (mBucketIds != null && mBucketIds.contains("amount_area_new_nav_v1")) {
            mAmountArea.setVisibility(VISIBLE);
            mAmountAreaNew.setVisibility(GONE);
        } else {
            mAmountArea.setVisibility(GONE);
            mAmountAreaNew.setVisibility(VISIBLE);
        }
    }

    public void setPageName(String pageName) {
        // Page name and spm prefix must both be set for the warehouse exposure and click events to
        // be sent.
        mPageName = pageName;
    }

    public void setSpmAB(String spmAB) {
        mSpmAB = spmAB;
    }

    public void setTaskCode(String taskCode) {
        mTaskCode = taskCode;
    }

}
