/*
 * Handles the arrival-reminder tap by adding the offer to favorites or removing it, depending on a
 * flag passed in the event arguments. Each tap logs a click, runs the favorite request on the io
 * scheduler and handles the result on the main thread. A progress dialog is shown while the
 * request runs. On success a toast is shown and an InFavoriteEvent is published to the top
 * activity's bus so views can refresh. The subscription is registered with the hosting activity
 * through SubscriptionManager.
 */
package com.alibaba.wireless.lst.page.search.result.dinamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.result.events.InFavoriteEvent;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DXLstArrivalReminderEventHandler extends DXAbsEventHandler {

    public static final long DX_EVENT_LSTARRIVALREMINDER = -1002549438472600756L;

    /**
     * Holds the dialog from the most recent request. Both branches write and dismiss this one
     * field, so overlapping requests share it.
     */
    private Dialog sProgressDialog;

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        // Any exception here is swallowed, such as a failed cast or a null unboxed from args[1],
        // so a bad argument does nothing visible.
        try {
            // Expects the offer id first and the remove flag second; extra arguments are ignored.
            if (args != null && args.length >= 2) {
                // The flag may come as text, for example "true", or as a Boolean. A null Boolean
                // fails to unbox and lands in the empty catch.
                toggleFavorite(runtimeContext, (String) args[0], args[1] instanceof String ? Boolean.parseBoolean((String) args[1]) : (Boolean) args[1]);
            }
        } catch (Exception e) {
        }
    }

    /**
     * remove false adds the offer to favorites and remove true takes it out; each branch shows its
     * own success toast.
     */
    private void toggleFavorite(DXRuntimeContext runtimeContext, String offerid, boolean remove) {
        final Context context = runtimeContext.getContext();
        // The click is tracked before the request starts, so it is logged even if the request
        // later fails.
        LstTracker.newClickEvent(LstTracker.get().currentPageName())
            .control("arrivalReminder")
            .property("offer_id", offerid)
            .send();

        // Shared by both branches; it is also called with null when the server answers false,
        // which falls through to the network error tip.
        final Action1<Throwable> onErrorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                int tip = R.string.common_network_error;
                // Only an ApiException with code COUNT_OVER_LIMIT gets the limit tip; every other
                // error, and null, shows the generic network error.
                if (throwable instanceof ApiException && "COUNT_OVER_LIMIT".equals(((ApiException) throwable).getCode())) {
                    tip = R.string.business_favorites_limit_hit;
                }
                Toasts.makeText(context, tip, Toast.LENGTH_LONG).show();
            }
        };

        if (!remove) {
            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // the dialog and toasts touch the UI safely.
            Subscription subscription = FavoriteApi.add(context, offerid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Stored in the field so the terminate step, a separate callback, can find
                        // and dismiss it.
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
                    public void onNext(Boolean added) {
                        super.onNext(added);
                        // A false result counts as failure, with no exception to report.
                        if (added) {
                            // Marks the offer as in favorites for listeners on the top activity.
                            updateView(offerid, true);
                            Toasts.makeText(context, R.string.business_arrival_remind_added_info, Toast.LENGTH_LONG).show();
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
            // getActivityOrNull may return null when the context is not an activity; the
            // subscription is still passed on.
            SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(context), subscription);
        } else {
            // Mirrors the add branch but calls remove, and reports inFavorite false on success.
            Subscription subscription = FavoriteApi.remove(context, offerid)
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
                    public void onNext(Boolean added) {
                        super.onNext(added);
                        // Despite the parameter name, true here means the removal succeeded.
                        if (added) {
                            updateView(offerid, false);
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
     * Publishes on the bus of whatever activity is on top at that moment, which may differ from
     * the one that started the request. When no activity is on top, nothing is published.
     */
    private void updateView(String offerId, boolean inFavorite) {
        Activity topActivity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        if (topActivity != null) {
            EasyRxBus.with(topActivity).publish(InFavoriteEvent.class, new InFavoriteEvent(offerId, inFavorite));
        }
    }
}
