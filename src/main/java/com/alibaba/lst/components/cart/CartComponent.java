/*
 * Binds an offer to an add-to-cart view and an optional arrival-reminder button, and handles
 * clicks on both. The fluent setters attach the views and register this object as their click
 * listener, and `bindOffer` then sets visibility, styling and tags from the offer. Clicking the
 * cart button either calls an injected listener or opens the offer page and sends a tracking
 * event. Clicking the reminder button adds or removes the offer as a favorite through
 * `FavoriteApi`. On success that calls the offer's `inFavoriteSetAction`, which updates the offer
 * and redraws the button while this component still holds that offer.
 */
package com.alibaba.lst.components.cart;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.alibaba.wireless.tracker.LstTrackerUtils;
import com.alibaba.wireless.util.AppUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CartComponent implements View.OnClickListener {
    /**
     * Last offer passed to `bindOffer`; the favorite callback compares against it by identity
     * before touching the view.
     */
    public Offer offer;
    public View buttonAddCart;
    public TextView buttonArrivalReminder;
    /**
     * When non-null, a cart-button click goes only to this listener, with no page routing or
     * tracking here.
     */
    private View.OnClickListener addCartListener;
    /**
     * Progress dialog for the favorite request in flight, shown on subscribe and dismissed when
     * the request ends with either success or error.
     */
    private Dialog sProgressDialog;
    /**
     * Forwarded to a `NewCartComponent` only when non-empty, and sent as `page_id` with reminder
     * click events.
     */
    private String pageId;

    public void setAddCartListener(View.OnClickListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    /**
     * Null is accepted; the field then stays null and `bindOffer` skips all reminder handling.
     */
    public CartComponent buttonArrivalReminder(final TextView buttonArrivalReminder) {
        this.buttonArrivalReminder = buttonArrivalReminder;
        if (buttonArrivalReminder != null) {
            buttonArrivalReminder.setOnClickListener(this);
        }
        return this;
    }

    /**
     * Null is accepted here, but `bindOffer` calls `setVisibility` on this view without a check,
     * so it must be set before binding.
     */
    public CartComponent cartButton(final View buttonAddCart) {
        this.buttonAddCart = buttonAddCart;
        if (buttonAddCart != null) {
            buttonAddCart.setOnClickListener(this);
        }
        return this;
    }

    /**
     * Set this before `bindOffer`, since the bind step is where the id reaches a
     * `NewCartComponent`.
     */
    public CartComponent pageId(String pageId){
        this.pageId = pageId;
        return this;
    }

    public CartComponent bindOffer(Offer offer) {
        return bindOffer(offer, null);
    }

    public CartComponent bindOffer(final Offer offer, final ViewGroup parent) {
        this.offer = offer;
        // Hidden when sold out, or when a logged-in user lacks full permission. A user who is not
        // logged in still sees the button, for example `sellout` false and `logined` false gives
        // `VISIBLE`.
        if (offer.sellout || (UserStates.get().logined() && !UserStates.get().hasFullPermission())) {
            buttonAddCart.setVisibility(View.GONE);
        } else {
            buttonAddCart.setVisibility(View.VISIBLE);
            buttonAddCart.setTag(offer);
            buttonAddCart.setOnClickListener(this);
        }

        // A `NewCartComponent` handles its own clicks, so the listener set above is removed and
        // neither `onClick` nor `addCartListener` runs for it.
        if (buttonAddCart instanceof NewCartComponent) {
            buttonAddCart.setOnClickListener(null);
            NewCartComponent cartComponent = (NewCartComponent) buttonAddCart;
            cartComponent.bind(offer, parent);
            // An empty or null `pageId` leaves the component's own page id unchanged.
            if (!TextUtils.isEmpty(pageId)){
                cartComponent.setPageId(pageId);
            }
        }

        if (buttonArrivalReminder != null) {
            // without a favorite state the reminder button stays hidden
            if (offer.inFavorite == null) {
                buttonArrivalReminder.setVisibility(View.GONE);
            } else {
                // `inFavorite` is a nullable `Boolean`, checked above, and is unboxed here.
                bindArrivalReminder(offer.inFavorite, offer);
            }
            // The callback is attached to the offer and replaced on every bind, so any holder of
            // the offer can push a new favorite state into the model and this view.
            offer.inFavoriteSetAction = new Action1<Boolean>() {
                @Override
                public void call(Boolean inFavorite) {
                    // The raw item map is kept in step so anything that reads `inFavorite` from
                    // `originItem` sees the new value.
                    offer.inFavorite = inFavorite;
                    if (offer.originItem != null) {
                        offer.originItem.put("inFavorite", inFavorite);
                    }
                    // If this component has since been bound to a different offer, for example a
                    // reused row, only the data is updated and the view is left alone.
                    if (CartComponent.this.offer == offer) {
                        bindArrivalReminder(inFavorite, offer);
                    }
                }
            };
            if (offer.originItem != null) {
                // Exposes the same callback in the raw item map under `inFavoriteSetAction`.
                offer.originItem.put("inFavoriteSetAction", offer.inFavoriteSetAction);
            }
        }

        return this;
    }

    /**
     * Also re-attaches the click listener and the offer tag, because this runs both on bind and
     * from the favorite callback. `AButton` instances get a built white, stroked drawable; other
     * `TextView`s get drawable resources.
     */
    private void bindArrivalReminder(boolean inFavorite, Offer offer) {
        buttonArrivalReminder.setVisibility(View.VISIBLE);
        Context context = buttonArrivalReminder.getContext();
        buttonArrivalReminder.setOnClickListener(this);
        buttonArrivalReminder.setTag(offer);
        // Favorited means the button offers to cancel, in grey. Not favorited offers the reminder,
        // in red for `AButton` or white text on the resource background otherwise.
        if (inFavorite) {
            if (buttonArrivalReminder instanceof AButton) {
                buttonArrivalReminder.setText(R.string.component_cancel_arrival_reminder);
                buttonArrivalReminder.setBackgroundDrawable(new AButton.DrawableBuilder()
                        .normalBackgroundColor(context.getResources().getColor(R.color.white))
                        .stateful(false)
                        .radius(UIUtils.dp(context, 1.5f))
                        .strokeWidth(UIUtils.dp(AppUtil.getApplication(), 1f))
                        .strokeNormalColor(context.getResources().getColor(R.color.color_666666)).build(context));
            } else {
                buttonArrivalReminder.setText(R.string.new_cart_cancel_arrival_reminder);
                buttonArrivalReminder.setBackgroundResource(R.drawable.new_cart_remove_arrival_remind);
            }
            buttonArrivalReminder.setTextColor(context.getResources().getColor(R.color.color_666666));
        } else {
            buttonArrivalReminder.setText(R.string.component_arrival_reminder);
            if (buttonArrivalReminder instanceof AButton) {
                buttonArrivalReminder.setBackgroundDrawable(new AButton.DrawableBuilder()
                        .normalBackgroundColor(context.getResources().getColor(R.color.white))
                        .stateful(false)
                        .radius(UIUtils.dp(context, 1.5f))
                        .strokeWidth(UIUtils.dp(AppUtil.getApplication(), 1f))
                        .strokeNormalColor(context.getResources().getColor(R.color.color_lst_red)).build(context));

                buttonArrivalReminder.setTextColor(context.getResources().getColor(R.color.color_lst_red));
            } else {
                buttonArrivalReminder.setBackgroundResource(R.drawable.new_cart_arrival_remind);
                buttonArrivalReminder.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the two stored buttons.
        if (v == buttonAddCart) {
            if (addCartListener == null) {
                // The default path opens the offer page by id and then records the click.
                SKURouter.gotoOffer(v.getContext(), offer.id, null, null);
                trackCartClick(v, offer);
            } else {
                addCartListener.onClick(v);
            }
        } else if (v == buttonArrivalReminder) {
            // The tracked action is the opposite of the current state: `inFavorite` false means
            // this click adds, so it is sent as `GOODS_ALERTS`.
            trackArrivalReminderClick(offer.id, !offer.inFavorite);
            toggleFavorite(v.getContext(), offer);
        }
    }

    /**
     * Picks add or remove from the current `offer.inFavorite`. The request runs on the IO
     * scheduler and results arrive on the main thread, where the dialog, toasts and callback touch
     * views.
     */
    private void toggleFavorite(final Context context, final Offer offer) {
        final Action1<Throwable> onErrorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // The default message is the network error. Only an `ApiException` with code
                // `COUNT_OVER_LIMIT` shows the favorites-limit message, and a null argument
                // (server answered false) falls back to the default.
                int error = R.string.common_network_error;
                if (t instanceof ApiException) {
                    if ("COUNT_OVER_LIMIT".equals(((ApiException) t).getCode())) {
                        error = R.string.business_favorites_limit_hit;
                    }
                }
                Toasts.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        };

        // Not yet favorited, so the click adds.
        if (!offer.inFavorite) {
            Subscription s;
            s = FavoriteApi.add(context, offer.id)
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
                            if (sProgressDialog != null) {
                                sProgressDialog.dismiss();
                            }
                        }
                    })
                    .subscribe(new SubscriberAdapter<Boolean>() {
                        @Override
                        public void onNext(Boolean b) {
                            super.onNext(b);
                            if (b) {
                                if (offer.inFavoriteSetAction != null) {
                                    // Updates the model and view through the bound callback; if
                                    // none is set, the offer's state stays unchanged.
                                    offer.inFavoriteSetAction.call(true);
                                }
                                Toasts.makeText(context, R.string.business_arrival_remind_added_info, Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                // The server answered false, which is treated as a failure.
                                onErrorAction.call(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            onErrorAction.call(e);
                        }
                    });
            // Registers the subscription under the hosting activity, or under null when the
            // context has no activity.
            SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(context), s);
        } else {
            Subscription s;
            // Mirrors the add branch, but passes false to the callback and shows the removed
            // message.
            s = FavoriteApi.remove(context, offer.id)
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
                            if (sProgressDialog != null) {
                                sProgressDialog.dismiss();
                            }
                        }
                    })
                    .subscribe(new SubscriberAdapter<Boolean>() {
                        @Override
                        public void onNext(Boolean b) {
                            super.onNext(b);
                            if (b) {
                                if (offer.inFavoriteSetAction != null) {
                                    offer.inFavoriteSetAction.call(false);
                                }
                                Toasts.makeText(context, R.string.business_arrival_remind_deleted_info, Toast.LENGTH_LONG)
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
            SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(context), s);
        }
    }

    private void trackCartClick(View view, Offer item) {
        // The spm prefix comes from the current page event, or is empty if there is none. For
        // example, "a.b" becomes "a.b.add_cart_botton.1".
        String spm = LstTracker.currentPageEventOrNull() == null ? "" : LstTracker.currentPageEventOrNull().getSpmCnt();
        LstTracker.newClickEvent(LstTracker.get().currentPageName())
                .arg1("add_cart_botton")
                .willJump(true)
                .context(view)
                .spm(spm + ".add_cart_botton.1")
                .property("item_id", offer.id)
                .property("offerId", offer.id)
                .properties(LstTrackerUtils.getCommonProperties(LstTracker.get().currentPageName()))
                .scm(offer.scm)
                .traceId(offer.__trace_id__)
                .send();
    }

    private void trackArrivalReminderClick(String offerId, boolean isCollect) {
        // For example, an spm of "x.y" with `isCollect` true gives "x.y.GOODS_ALERTS.1", and with
        // false gives "x.y.GOODS_CANCEL_ALERTS.1".
        String spm = LstTracker.currentPageEventOrNull() == null ? "" : LstTracker.currentPageEventOrNull().getSpmCnt();

        LstTracker.newClickEvent(LstTracker.get().currentPageName())
                .control(isCollect ? "GOODS_ALERTS" : "GOODS_CANCEL_ALERTS")
                .property("offerID", offerId)
                .property("page_id", pageId)
                .spm(spm + (isCollect ? ".GOODS_ALERTS" : ".GOODS_CANCEL_ALERTS") + ".1")
                .send();
    }
}
