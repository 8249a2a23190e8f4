/*
 * Binds one search-result offer into a list row, turning price strings, permissions and tags into
 * text, visibility and click targets. initView looks up the row's views once, and bind then fills
 * them for each offer, so the same binder can be reused for recycled rows. The binder is its own
 * click listener. The add-cart button, the arrival-reminder button and the store link each carry
 * the bound Offer as a view tag, and onClick reads that tag back. The reminder button leads to an
 * asynchronous favorite add or remove that reports back through toasts and an InFavoriteEvent. A
 * nested adapter and view holder show the offer's same-series offers in a horizontal strip inside
 * the row.
 */
package com.alibaba.wireless.lst.page.search.result;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.FeatureTextView;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.wireless.viewtracker.utils.binder.ExposeViewTrackerBinder;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.business.CartButton;
import com.alibaba.wireless.dpl.imaggallery.PlaceHolder;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.result.events.InFavoriteEvent;
import com.alibaba.wireless.lst.page.search.view.GhostTextView;
import com.alibaba.wireless.lstretailer.util.GrayConfigUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;
import com.alibaba.wireless.widget.view.FestivalView;
import com.mikepenz.iconics.view.IconicsTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds references to one row's child views. The public fields can be read or replaced by the code
 * that creates the binder.
 */
public class SearchItemBinder implements View.OnClickListener {

    public View itemDivider;

    public LstImageView imagePic;
    public LstImageView imagePromotionPic;
    public View labelPromotion;
    /**
     * Holds the progress dialog opened when a favorite request subscribes, so that its terminate
     * step can dismiss it. The add and remove branches share this one field.
     */
    private Dialog sProgressDialog;
    public View imageSellout;
    public LeadingImgTextView textSimpleSubject;
    public TextView textRestriction;

    public TextView textPrice;
    public TextView textUnit;

    public RecyclerView seriesOffersRecyclerView;
    public View seriesOffersLayout;
    private SeriesOffersAdapter seriesOffersAdapter;
    public FeatureTextView textFeatures;
    public View buttonAddCart;
    private IconicsTextView storeUrlTv;
    public View itemView;

    private TagsLayout tagsLayout;
    private AButton buttonArrivalReminder;
    public GhostTextView textOldPrice;

    private GhostTextView textUnitPrice;
    private FestivalView bottomTagView;

    /**
     * Views are looked up immediately, so itemView must already contain every id used in initView.
     * findViewById returns null for a missing id, and the later calls on imagePic, storeUrlTv and
     * the recycler view would then throw.
     */
    public SearchItemBinder(View itemView) {
        this.itemView = itemView;
        initView();
    }

    /**
     * Optional. When null, an add-cart click only publishes AddCartClickEvent.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        /**
         * Receives the clicked button, the Offer taken from its tag and the tracking string built
         * in bind.
         */
        void onAddToCart(View item, Offer offer, String spm);
    }

    public void initView() {
        imagePic = (LstImageView) itemView.findViewById(R.id.image_pic);
        textSimpleSubject = (LeadingImgTextView) itemView.findViewById(R.id.text_title);
        textRestriction = (TextView) itemView.findViewById(R.id.id_restriction);
        textPrice = (TextView) itemView.findViewById(R.id.text_price);
        textUnit = (TextView) itemView.findViewById(R.id.price_unit);
        labelPromotion = itemView.findViewById(R.id.label_promotion);
        textOldPrice = (GhostTextView) itemView.findViewById(R.id.text_old_price);
        buttonAddCart = itemView.findViewById(R.id.id_add_cart);
        imageSellout = itemView.findViewById(R.id.image_sellout);
        imagePromotionPic = (LstImageView) itemView.findViewById(R.id.img_promotion_tag);

        // The placeholder is sized for a 60dp image, so it does not depend on the view having been
        // measured yet.
        imagePic.setPlaceHoldForeground(
                PlaceHolder.get().getBySize(imagePic.getContext(), UIUtils.dp(imagePic.getContext(), 60)));

        tagsLayout = (TagsLayout) itemView.findViewById(R.id.labels_layout);
        buttonArrivalReminder = (AButton) itemView.findViewById(R.id.button_arrival_reminder);

        textUnitPrice = (GhostTextView) itemView.findViewById(R.id.text_unit_price);

        // 到店链接
        storeUrlTv = (IconicsTextView) itemView.findViewById(R.id.text_goto_store);
        // The store link's listener is attached once here, while its Offer is attached later in
        // bind through setTag. A click therefore always uses the most recently bound offer.
        storeUrlTv.setOnClickListener(this);
        textFeatures = (FeatureTextView) itemView.findViewById(R.id.text_features);

        itemDivider = itemView.findViewById(R.id.v_line);
        seriesOffersRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycle_view_series);
        seriesOffersLayout = itemView.findViewById(R.id.layout_series);
        // The series strip scrolls horizontally and is not reversed.
        seriesOffersRecyclerView.setLayoutManager(
                new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        bottomTagView =(FestivalView)itemView.findViewById(R.id.tag_bottom);
        // One adapter is created per binder and reused across binds. bind only swaps its list
        // through setItems.
        seriesOffersAdapter = new SeriesOffersAdapter();
        seriesOffersRecyclerView.setAdapter(seriesOffersAdapter);
    }

    /**
     * A null offer returns before anything is touched, so the row keeps whatever the previous bind
     * left in it. Most optional views get a visibility in both branches, because a recycled row
     * would otherwise still show parts of the previous offer.
     */
    public void bind(Offer offer) {
        if( null == offer ) return;

        // Exposure is reported on every bind, including re-binds of the same offer.
        SearchAnalysis.get().onOfferRealExpose(itemView, offer);
        imagePic.setImageUrl(offer.getPicUrl());
        // The corner promotion image appears only when the tag object exists, is enabled and has a
        // non-empty image URL.
        if (offer.promotionCornelTag != null && offer.promotionCornelTag.enable && !TextUtils.isEmpty(offer.promotionCornelTag.imgUrl)){
            imagePromotionPic.setVisibility(View.VISIBLE);
            imagePromotionPic.setImageUrl(offer.promotionCornelTag.imgUrl);
        }else{
            imagePromotionPic.setVisibility(View.GONE);
        }
        if (offer.sellout) {
            imageSellout.setVisibility(View.VISIBLE);
        } else {
            imageSellout.setVisibility(View.GONE);
        }

        // Add-cart is hidden for sold-out offers and for logged-in users without full permission.
        // Logged-out users still see the button.
        if (offer.sellout == true || (UserStates.get().logined() == true && UserStates.get().hasFullPermission() == false)) {
            buttonAddCart.setVisibility(View.GONE);
        } else {
            buttonAddCart.setVisibility(View.VISIBLE);
            buttonAddCart.setTag(offer);
            // The tracking string ends with the offer's __index__, so each position in the list
            // gets a distinct value.
            buttonAddCart.setTag(R.id.tag_spm, "a21b01.8270703.add_cart_button." + String.valueOf(offer.__index__));
            buttonAddCart.setOnClickListener(this);
        }

        // inFavorite is compared to null and then passed as a primitive boolean, so null means no
        // reminder button. Otherwise true or false selects the cancel or add style.
        if (offer.inFavorite != null) {
            buttonArrivalReminder.setVisibility(View.VISIBLE);
            bindArrivalReminder(offer.inFavorite, offer);
        } else {
            buttonArrivalReminder.setVisibility(View.GONE);
        }

        // With a sell unit, the unit is prefixed with a bar, for example sellUnit "box" and
        // subject "Soap" give "box|Soap". Without one, the subject is used alone.
        final String simpleSubject = !TextUtils.isEmpty(offer.sellUnit) ?
                (offer.sellUnit + "|" + offer.simpleSubject) :
                offer.simpleSubject;
        final ArrayList<String> urlList = new ArrayList<>();
        // Collects the image URL of each title tag in order for the leading images of the title.
        for (int i = 0; i < CollectionUtils.sizeOf(offer.titleTags); i++) {
            urlList.add(offer.titleTags.get(i).imageUrl);
        }
        textSimpleSubject.setTextAndImageUrls(simpleSubject, urlList);

        if (CollectionUtils.sizeOf(offer.infoList) > 0) {
            textFeatures.setVisibility(View.VISIBLE);
            textFeatures.setFeatures(offer.infoList);
        } else {
            textFeatures.setVisibility(View.GONE);
        }

        String restriction ;
        // The gmv figure appears only when it is non-zero and the user has full permission.
        // Otherwise the shorter string without gmv is used.
        if (offer.getGmvValue() != 0 && UserStates.get().hasFullPermission()) {
            restriction = itemView.getResources().getString(
                    R.string.offer_restriction_with_gmv,
                    offer.getQuantityBegin(), offer.getUnit(), PriceFormater.get().normalizePrice(offer.getGmvValue()));
        } else {
            restriction = itemView.getResources().getString(
                    R.string.offer_restriction_no_gmv,
                    offer.getQuantityBegin(), offer.getUnit());
        }
        textRestriction.setText(restriction);
        tagsLayout.bind(offer.tagsList);
        // The unit follows the price as a suffix, for example "/box".
        textUnit.setText("/" + offer.getUnit());

        String promotionPrice = offer.getPromotionPrice();
        // Only an empty string or the exact string "0.0" counts as no promotion, in which case the
        // regular price is shown and the promotion label hidden. For example a promotion price
        // "12.50" shows as "¥12.5" with the label visible.
        if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
            textPrice.setText("\u00A5" + removeZero(offer.getPrice()));
            labelPromotion.setVisibility(View.GONE);
        } else {
            textPrice.setText("\u00A5" + removeZero(promotionPrice));
            labelPromotion.setVisibility(View.VISIBLE);
        }

        // The unit-price line needs both a base price and a base unit. If either is empty, the
        // line is hidden.
        if (TextUtils.isEmpty(offer.basePrice) || TextUtils.isEmpty(offer.baseUnit)) {
            textUnitPrice.setVisibility(View.GONE);
        } else {
            textUnitPrice.setVisibility(View.VISIBLE);
            textUnitPrice.setText("\u00A5" + removeZero(offer.basePrice) + "/" + offer.baseUnit);
        }

        if( offer.referencePriceVO == null || TextUtils.isEmpty(offer.referencePriceVO.price) ){
            textOldPrice.setVisibility(View.GONE);
        } else {
            textOldPrice.setVisibility(View.VISIBLE);
            // 划线价仅支持老的样式，渠道价支持新样式
            if ("elide".equals(offer.referencePriceVO.type)) {
                // setFlags replaces the whole flag set, which is why anti-aliasing is switched
                // back on right after. In the other branch setFlags(0) clears a strike-through
                // left by an earlier bind of this recycled view.
                textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                textOldPrice.getPaint().setAntiAlias(true);
                textOldPrice.setText("\u00A5" + removeZero(offer.referencePriceVO.price));
            } else {
                textOldPrice.getPaint().setFlags(0);
                textOldPrice.getPaint().setAntiAlias(true);
                // Any type other than "elide" is shown as a plain labelled price with no
                // strike-through.
                textOldPrice.setText("渠道价 \u00A5" + removeZero(offer.referencePriceVO.price));
            }
        }

        if (TextUtils.isEmpty(offer.storeUrl)) {
            storeUrlTv.setVisibility(View.GONE);
        } else {
            storeUrlTv.setVisibility(View.VISIBLE);
            // The offer is attached only when a store URL exists; onClick still re-checks the URL
            // before routing.
            storeUrlTv.setTag(offer);
        }

        // The divider and the series strip are mutually exclusive: the divider shows only when
        // there are no series offers.
        boolean hasSeriesOffers = offer.seriesOffers != null && offer.seriesOffers.size() > 0;
        seriesOffersLayout.setVisibility(hasSeriesOffers ? View.VISIBLE : View.GONE);
        itemDivider.setVisibility(hasSeriesOffers ? View.GONE : View.VISIBLE);
        // A null list is passed through as is; the adapter then reports zero items.
        seriesOffersAdapter.setItems(offer.seriesOffers);
        // Extra exposure tracking with item and trace ids runs only when the gray config switch is
        // on.
        if( GrayConfigUtil.checkConfigInfoRight("lst_search_config", "advanced_exposure") ){
            new ExposeViewTrackerBinder(itemView).control("search_item_exposure")
                    .property("item_id", offer.id)
                    .property("trace_id", offer.__trace_id__)
                    .bind();
        }
        // 实验控制是否展示底部标签
        Variation variation = UTABTest.activate("searchList_promotion","image_icon").getVariation("showPromotion");
        // A missing variation, or any value other than "NO" (the default being "YES"), shows the
        // bottom tags. Only "NO" binds null to hide them.
        if (null == variation){
            bottomTagView.bind(offer.bottomTagsVO);
        } else {
            String value =  variation.getValueAsString("YES");
            if ("NO".equals(value)) {
                bottomTagView.bind(null);
            } else {
                bottomTagView.bind(offer.bottomTagsVO);
            }
        }
    }

    /**
     * The listener and the Offer tag are set here rather than in initView, so they follow the
     * current bind. The background drawable and text color are rebuilt on every call, so switching
     * between the two states fully replaces the previous style.
     */
    private void bindArrivalReminder(boolean inFavorite, Offer offer) {
        buttonArrivalReminder.setVisibility(View.VISIBLE);
        Context context = buttonArrivalReminder.getContext();
        buttonArrivalReminder.setOnClickListener(this);
        buttonArrivalReminder.setTag(offer);
        if (inFavorite) {
            buttonArrivalReminder.setText(R.string.search_cancel_arrival_reminder);
            buttonArrivalReminder.setBackgroundDrawable(
                    new AButton.DrawableBuilder()
                            .normalBackgroundColor(context.getResources().getColor(R.color.white))
                            .stateful(false)
                            .radius(UIUtils.dp(context, (float) 1.5))
                            .strokeWidth(UIUtils.dp(AppUtil.getApplication(), 1))
                            .strokeNormalColor(context.getResources().getColor(
                                            R.color.color_666666))
                            .build(context));
            buttonArrivalReminder.setTextColor(context.getResources()
                            .getColor(R.color.color_666666));

        } else {
            buttonArrivalReminder.setText(R.string.search_arrival_reminder);
            buttonArrivalReminder.setBackgroundDrawable(
                    new AButton.DrawableBuilder()
                            .normalBackgroundColor(context.getResources().getColor(R.color.white))
                            .stateful(false)
                            .radius(UIUtils.dp(context, (float) 1.5))
                            .strokeWidth(UIUtils.dp(AppUtil.getApplication(), 1))
                            .strokeNormalColor(context.getResources().getColor(R.color.color_lst_red))
                            .build(context));
            buttonArrivalReminder.setTextColor(context.getResources().getColor(R.color.color_lst_red));
        }
    }

    /**
     * Formats a numeric string with at most eleven fraction digits and drops trailing zeros. For
     * example "12.50" becomes "12.5" and "3.00" becomes "3".
     */
    public static String removeZero(final String price) {
        String result = price;
        try {
            double d = Double.parseDouble(price);
            result = new DecimalFormat("#.###########").format(d);
        } catch (Exception e) {
            result = price;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id. Each branch relies on the Offer tag that bind placed
        // on that view.
        if (view.getId() == R.id.id_add_cart) {
            final Offer offer = (Offer) view.getTag();
            final String spm = (String) view.getTag(R.id.tag_spm);

            final AddCartClickEvent event = new AddCartClickEvent(offer.id, spm, offer.scm);
            // The sticky event is published before the optional callback runs.
            EasyRxBus.with(view.getContext()).publishSticky(AddCartClickEvent.class, event);

            if (null != mCallback) {
                mCallback.onAddToCart(view, offer, spm);
            }
        } else if (view.getId() == R.id.button_arrival_reminder) {
            final Offer offer = (Offer) view.getTag();
            final Context context = view.getContext();
            toggleFavorite(context, offer);
        } else if(view.getId() == R.id.text_goto_store) {
            Offer offer = (Offer) view.getTag();
            // The URL is checked again at click time before it is parsed and routed.
            if (!TextUtils.isEmpty(offer.storeUrl)) {
                Services.router().to(view.getContext(), Uri.parse(offer.storeUrl));
            }
        }
    }

    /**
     * Records the click together with the requested state, the inverse of the current inFavorite,
     * and then adds or removes the favorite. It changes neither offer.inFavorite nor the button; a
     * success only publishes InFavoriteEvent with the new state and shows a toast.
     */
    private void toggleFavorite(final Context context, final Offer offer) {
        SearchAnalysis.get().onArrivalReminderClicked(offer.id, !offer.inFavorite);

        Action1<Throwable> onErrorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A network-error message is the default. It is replaced only for an ApiException
                // whose code is COUNT_OVER_LIMIT. A null throwable, which is passed when the
                // server returns false, also falls back to the network-error message.
                int messageId = R.string.common_network_error;
                if (throwable instanceof ApiException) {
                    if ("COUNT_OVER_LIMIT".equals(((ApiException) throwable).getCode())) {
                        messageId = R.string.business_favorites_limit_hit;
                    }
                }
                Toasts.makeText(context, messageId, Toast.LENGTH_LONG).show();
            }
        };

        // The request runs on the io scheduler and delivers on the main thread. The progress
        // dialog opens on subscribe and closes on terminate, which covers both completion and
        // error.
        if (offer.inFavorite == false) {
            Subscription subscription = FavoriteApi.add(context, offer.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            sProgressDialog = LstDialog.showProgress(context);
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            if (null != sProgressDialog) {
                                sProgressDialog.dismiss();
                            }
                        }
                    })
                    .subscribe(new SubscriberAdapter<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            super.onNext(success);
                            if (success) {
                                // The event goes to the bus of whatever activity is on top at
                                // delivery time. If there is none, only the toast is shown.
                                Activity activity = ActivityInfoProvider.getInstance()
                                        .getTopActivityOrNull();
                                if (null != activity) {
                                    EasyRxBus.with(activity).publish(InFavoriteEvent.class,
                                            new InFavoriteEvent(offer.id, true));
                                }
                                Toasts.makeText(context, R.string.business_arrival_remind_added_info, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                onErrorAction.call(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onErrorAction.call(e);
                        }
                    });
            // The subscription is registered under the activity resolved from the context.
            SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(context), subscription);

        } else if (offer.inFavorite == true) {
            // Mirrors the add branch, but calls remove and publishes false in the event.
            Subscription subscription = FavoriteApi.remove(context, offer.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            sProgressDialog = LstDialog.showProgress(context);
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            if (null != sProgressDialog) {
                                sProgressDialog.dismiss();
                            }
                        }
                    })
                    .subscribe(new SubscriberAdapter<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            super.onNext(success);
                            if (success) {
                                Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
                                if (null != activity) {
                                    EasyRxBus.with(activity).publish(InFavoriteEvent.class,
                                            new InFavoriteEvent(offer.id, false));
                                }
                                Toasts.makeText(context, R.string.business_arrival_remind_deleted_info, Toast.LENGTH_LONG).show();
                            } else {
                                onErrorAction.call(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onErrorAction.call(e);
                        }
                    });
            SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(context), subscription);
        }
    }

    /**
     * Carries the offer id, the tracking string from the button tag and the offer's scm value to
     * whoever reads the sticky event.
     */
    public static class AddCartClickEvent {
        public String offerId;
        public String spmTag;
        public String scm;

        public AddCartClickEvent(String offerId, String spmTag, String scm) {
            this.offerId = offerId;
            this.spmTag = spmTag;
            this.scm = scm;
        }
    }

    /**
     * Shows an offer's same-series offers inside the row's horizontal strip.
     */
    static class SeriesOffersAdapter extends RecyclerView.Adapter<SeriesOffersAdapter.SeriesOfferViewHolder>{

        private ArrayList<SeriesOffer> mListOffers;

        /**
         * Keeps a reference to the given list rather than a copy, and notifyDataSetChanged rebinds
         * every visible item.
         */
        public void setItems(ArrayList<SeriesOffer> offers){
            mListOffers = offers;
            notifyDataSetChanged();
            return;
        }

        @Override
        public SeriesOfferViewHolder onCreateViewHolder (ViewGroup parent, int pos){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_same_series_offer_item, parent, false);
            return new SeriesOfferViewHolder(view);
        }

        @Override
        public void onBindViewHolder (SeriesOfferViewHolder holder, int pos){
            // Positions come from getItemCount, so this is reached only when mListOffers is
            // non-null.
            holder.bind(mListOffers.get(pos));
        }

        @Override
        public int getItemCount () {
            // A null list counts as empty.
            return mListOffers != null ? mListOffers.size() : 0;
        }

        // 同系列offer
        static class SeriesOfferViewHolder extends RecyclerView.ViewHolder {

            private final LstImageView mIvCover;
            private final TextView mTvSimpleSubject;
            private final TextView mTvPrice;
            private final TextView mTvUnit;
            private final View mVLabelPromotion;
            private final CartButton mCartButton;

            public SeriesOfferViewHolder(View itemView) {
                super(itemView);

                mIvCover = (LstImageView) itemView.findViewById(R.id.image_pic);
                mTvSimpleSubject = (TextView) itemView.findViewById(R.id.text_title);
                mTvPrice = (TextView) itemView.findViewById(R.id.text_price);
                mTvUnit = (TextView) itemView.findViewById(R.id.price_unit);
                mVLabelPromotion = itemView.findViewById(R.id.label_promotion);
                mCartButton = (CartButton) itemView.findViewById(R.id.id_add_cart);
                // The default offer image is set once per holder as the placeholder shown before a
                // cover loads.
                mIvCover.setPlaceHoldImageResId(R.drawable.default_offer);
            }

            /**
             * A null offer returns early and leaves the holder as it was. Otherwise every listener
             * reads the SeriesOffer from itemView's tag at click time, and that tag is set as the
             * last step here, so a recycled holder routes to the offer it currently shows.
             */
            public void bind(final SeriesOffer offer) {
                if (null == offer) {
                    return;
                }

                mIvCover.setImageUrl(offer.offerImage);
                mTvUnit.setText("/" + offer.unit);

                // The subtitle is preferred, and the full title is used only when the subtitle is
                // empty.
                if (!TextUtils.isEmpty(offer.offerSubTitle)) {
                    mTvSimpleSubject.setText(offer.offerSubTitle);
                } else {
                    mTvSimpleSubject.setText(offer.offerTitle);
                }

                String promotionPrice = offer.discountPrice;
                // Uses the same rule as the main row: an empty discount price or the exact string
                // "0.0" falls back to the regular price and hides the promotion label.
                if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
                    mTvPrice.setText(generatePrice(mTvPrice.getContext(), offer.price));
                    mVLabelPromotion.setVisibility(View.GONE);
                } else {
                    mTvPrice.setText(generatePrice(mTvPrice.getContext(), promotionPrice));
                    mVLabelPromotion.setVisibility(View.VISIBLE);
                }

                //添加购物车
                if (UserStates.get().logined() == true && !UserStates.get().hasFullPermission()) {
                    mCartButton.setVisibility(View.GONE);
                } else {
                    mCartButton.setVisibility(View.VISIBLE);
                    mCartButton.setTag(offer);
                    mCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object tag = itemView.getTag();
                            if (tag instanceof SeriesOffer) {
                                SeriesOffer offer = (SeriesOffer) tag;
                                String offerId = offer.offerId;
                                SearchAnalysis.get().onClickSeriesCart(v, offerId);
                                // The cart button opens the SKU selection for the series offer
                                // instead of adding it to the cart directly.
                                SKURouter.gotoOffer(v.getContext(), offerId, "a21b01.8270703.tongxiliedjanniu.1");
                            }
                        }
                    });
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = itemView.getTag();
                        if (tag instanceof SeriesOffer) {
                            SeriesOffer offer=(SeriesOffer)tag;
                            String offerId = offer.offerId;
                            SearchAnalysis.get().onClickSeriesDetail(v, offerId);
                            // A tap anywhere else on the card opens the offer's details page.
                            ServiceManager.require(Router.class).gotoDetails(v.getContext(), offerId, null, "a21b01.8270703.tongxiliedj.1");
                        }
                    }
                });
                itemView.setTag(offer);
            }

            /**
             * The yen sign and the number get separate text appearances, 14 and 16 styles. The
             * number first goes through removeZero, so "8.80" renders as "¥8.8".
             */
            private SpannableString generatePrice(Context context, String price) {
                return new SmarterSpannableBuilder()
                        .append("\u00A5", new TextAppearanceSpan(context, R.style.Text14_LstRed))
                        .append(removeZero(price), new TextAppearanceSpan(context, R.style.Text16_LstRed))
                        .build();
            }
        }

    }
}
