/*
 * Renders a consultant tab for one offer: a pull-to-refresh scroll view that first holds a loading
 * placeholder and, after the first successful query, a view built from a detail template.
 * getMainView must run before bind, which sends the first query once and subscribes to a bus
 * channel keyed by the context's hash code so later events re-query with a trading area id. Each
 * query cancels the one in flight, results bind to the shared template renderer, and both success
 * and failure tell the listener to show the tab. unbind cancels both subscriptions and clears the
 * guard so the next start or attach queries again.
 */
package com.alibaba.wireless.lst.page.detail.consultant;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.pagemanager.pagermanager.Pager;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.ComponentViewResolverImpl;
import com.alibaba.wireless.lst.page.detail.dinamic.DetailTemplateManagerImpl;
import com.alibaba.wireless.lst.turbox.core.ComponentRender;
import com.alibaba.wireless.lst.turbox.core.TemplateRender;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConsultantPage extends Pager implements View.OnAttachStateChangeListener {

    /**
     * onShouldShow is called with true both after data binds and after a failed load.
     */
    public interface ShouldShowListener {

        void onShouldShow(boolean result);
    }

    private ShouldShowListener mShouldShowListener;

    private String mOfferId;

    public ConsultantPage(Context context, String offerId) {
        super(context);
        mOfferId = offerId;
    }

    private TemplateRender mTemplateRender = new TemplateRender();

    /**
     * Adds a renderer to the shared template render and returns its root view, or null if setup
     * throws; sendRequest calls this only when it swaps out the placeholder.
     */
    public View create(Context context) {
        try {
            mTemplateRender.addRender(new ComponentRender(new ComponentViewResolverImpl()));
            mTemplateRender.setTemplateManager(new DetailTemplateManagerImpl("template_detail_consultant"));
            return mTemplateRender.create(context);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    private Subscription mSubscription;

    /**
     * Uses mView, so getMainView must already have run; dropping the earlier subscription keeps
     * one bus listener per page, and each event payload must be a String trading area id.
     */
    private void registerRequestEvent() {
        if (mSubscription != null) mSubscription.unsubscribe();

        mSubscription = EasyRxBus.with("event_detail_consultant_request" + mView.getContext().hashCode())
                .subscribe(Object.class, new SubscriberAdapter<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        sendRequest(mOfferId, (String) o);
                    }
                });
    }

    public void setShouldShowListener(ShouldShowListener shouldShowListener) {
        mShouldShowListener = shouldShowListener;
    }

    private Subscription mRequestSubscription;

    /**
     * A null offer id or a missing or logged-out member service makes this return without any
     * request or view change.
     */
    public void sendRequest(String offerId, String tradingAreaId) {
        if (offerId == null) return;

        AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
        if (aliMemberService == null || !aliMemberService.isLogin()) return;

        // The placeholder exists only until the first success, so later queries update content
        // without showing a loading state.
        if (mNetResultView != null) {
            mNetResultView.loading(ScreenUtil.getString(R.string.detail_consult_loading));
        }

        // 如果已经发起了请求，就取消他
        if (mRequestSubscription != null) {
            mRequestSubscription.unsubscribe();
        }

        mRequestSubscription = Services.net().api(ConsultantApi.class).queryConsultant(offerId, tradingAreaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<JSONObject>() {
                    @Override
                    public void onNext(JSONObject result) {
                        super.onNext(result);
                        // Throwing here lets RxJava's subscriber wrapper pass the empty response
                        // to onError, so it takes the failure path.
                        if (result == null || result.size() == 0) {
                            throw new IllegalArgumentException("empty consult data");
                        } else {
                            // Runs only on the first success: the placeholder is removed and
                            // nulled, so the template view is created and added once and later
                            // results only rebind it.
                            if (mNetResultView != null) {
                                mNetResultView.stop();
                                mView.getRefreshableView().removeView(mNetResultView);
                                mNetResultView = null;

                                ScrollView view = mView.getRefreshableView();
                                view.addView(create(mView.getContext()));
                            }

                            mTemplateRender.bind(result);

                            if (mShouldShowListener != null) mShouldShowListener.onShouldShow(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After a success there is no placeholder, so a later failure leaves the
                        // last content on screen and only notifies the listener.
                        if (mNetResultView != null) {
                            mNetResultView.setResult(ScreenUtil.getString(R.string.detail_consult_load_failed), R.drawable.lst_load_error);
                            mNetResultView.setButton(ScreenUtil.getString(R.string.detail_consult_reload), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry uses the page's own offer id and drops the trading
                                    // area id of the failed query.
                                    sendRequest(mOfferId, null);
                                }
                            });
                        }

                        if (mShouldShowListener != null) mShouldShowListener.onShouldShow(true);
                    }
                });
    }

    private boolean mHasRendered;

    /**
     * The flag makes repeated onStart and attach calls send only one query and one bus
     * subscription until unbind resets it.
     */
    public void bind(String offerId) {
        if (!mHasRendered) {
            sendRequest(offerId, null);

            registerRequestEvent();

            mHasRendered = true;
        }
    }

    public void unbind(String offerId) {
        if (mSubscription != null) mSubscription.unsubscribe();

        if (mRequestSubscription != null) mRequestSubscription.unsubscribe();

        mHasRendered = false;
    }

    private PullToRefreshScrollView mView;
    private NetResultView mNetResultView;

    @Override
    public View getMainView() {
        // Built once and reused; the placeholder added here is the view sendRequest later sets
        // loading, error or retry on, and removes after the first success.
        if (mView == null) {
            mView = new PullToRefreshScrollView(mContext, 3);

            mView.setTag(getKey());
            mView.FRICTION = 1f;
            mView.setLayoutParams(generateLayoutParams(mContext));

            // add NetResultView as loading placeholder

            mNetResultView = new NetResultView(mView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            mNetResultView.setMinimumHeight(ScreenUtil.dpToPx(500));

            mView.getRefreshableView().addView(mNetResultView, params);
        }

        return mView;
    }

    @Override
    public String getKey() {
        return "consultant";
    }

    @Override
    public String getTitle() {
        return "参谋";
    }

    @Override
    public void onStart() {
        super.onStart();
        bind(mOfferId);
    }

    /**
     * The context is not used; the params fill the parent with zero margins.
     */
    private ViewGroup.LayoutParams generateLayoutParams(Context context) {
        return new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Attach and detach pair with bind and unbind, so a detached page stops both its query and its
     * bus subscription.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        bind(mOfferId);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        unbind(mOfferId);
    }
}
