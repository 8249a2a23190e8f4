/*
 * Shows a summary of the offer's promotion activities and, on tap, opens a bottom dialog listing
 * their details. create inflates the layout, registers itself for attach-state changes and builds
 * the summary binder. bind(View, OfferDetail) stores the offer, fills the summary rows and then
 * subscribes to clicks. Each click builds a fresh popup container and binder, which are filled
 * once the popup attaches. Detaching the parent view, or calling unbind, cancels the click
 * subscription and removes the attach listener.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

public class CouponActivitiesComponent implements Component<OfferDetail>, View.OnAttachStateChangeListener {

    /**
     * The offer from the latest bind. The click handler and the popup attach callback read it
     * later, so a popup always reflects the most recent bind.
     */
    private OfferDetail mOfferDetail;
    private LinearLayout mActivitiesParentView;
    private LinearLayout mActivitiesView;
    private LayoutBinder<SummaryActivityBinder, SummaryPromotionActivityViewModel> mActivitiesBinder;
    private LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> mPopActivitiesBinder;

    private LinearLayout mPopActivitiesView;

    /**
     * Recreated on each call to bind(). Detach and unbind cancel whichever instance is current at
     * that time.
     */
    private CompositeSubscription mSubscription;

    public void bind(OfferDetail offerDetail) {
        this.mOfferDetail = offerDetail;

        ArrayList<SummaryPromotionActivityViewModel> activityList = SummaryPromotionActivityViewModel.build(offerDetail.getActivityModelList(), mActivitiesParentView.getContext());
        // An empty activity list hides the whole block and returns before any summary rows are
        // bound.
        if (CollectionUtils.sizeOf(activityList) == 0) {
            mActivitiesParentView.setVisibility(View.GONE);
            return;
        }

        mActivitiesParentView.setVisibility(View.VISIBLE);

        // The factory supplies the summary row binders, each wrapping a newly inflated row.
        mActivitiesBinder.bind(new Func0<SummaryActivityBinder>() {
            @Override
            public SummaryActivityBinder call() {
                return obtainBinderSummary();
            }
        }, activityList);

        // The popup binder exists only after the block has been tapped at least once. When it
        // does, its rows are rebuilt for the new offer as well.
        if(mPopActivitiesBinder != null) {
            mPopActivitiesBinder.bind(mPopupActivityObtainer, DetailPromotionActivityViewModel.build(offerDetail.getActivityModelList(), mActivitiesParentView.getContext()));
        }
    }

    public void bind() {
        mSubscription = new CompositeSubscription();
        mSubscription.add(RxView.clicks(mActivitiesParentView)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Context context = mActivitiesParentView.getContext();
                        // A new container and binder are built on every click, replacing the
                        // fields left by any earlier popup.
                        mPopActivitiesView = new LinearLayout(context);
                        mPopActivitiesView.setOrientation(LinearLayout.VERTICAL);
                        mPopActivitiesBinder = new LayoutBinder<>(mPopActivitiesView);

                        mPopupActivityObtainer = new Func0<DetailActivityBinder>() {
                            @Override
                            public DetailActivityBinder call() {
                                return obtainBinderDetail();
                            }
                        };

                        // Popup rows are bound when the container attaches to a window, that is
                        // when the dialog shows it, using the offer current at that moment.
                        mPopActivitiesView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                                if(mOfferDetail != null && mPopActivitiesBinder != null) {
                                    mPopActivitiesBinder.bind(mPopupActivityObtainer, DetailPromotionActivityViewModel.build(mOfferDetail.getActivityModelList(), mActivitiesParentView.getContext()));
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {
                                // Only the container field is cleared. The popup binder and its
                                // factory stay set, so later calls to bind(OfferDetail) still
                                // rebind that binder.
                                mPopActivitiesView = null;
                            }
                        });

                        BottomDialog.createDialog(mActivitiesParentView.getContext(), mPopActivitiesView)
                                .setTitle(R.string.detail_promotion_activities)
                                .showAbove(mActivitiesParentView);

                        // The offer id is read from the stored offer, so bind(OfferDetail) must
                        // have run before any click is handled.
                        DetailAnalysis.get().onActivitiesClick(mOfferDetail.offerId);
                    }
                }));

    }

    /**
     * Factory for popup row binders. It is set on the first click and reused by bind(OfferDetail)
     * and by the popup attach callback.
     */
    private Func0<DetailActivityBinder> mPopupActivityObtainer;

    public SummaryActivityBinder obtainBinderSummary() {
        // Inflated against the parent for layout params but with attachToRoot false, so the row is
        // returned without being added to any parent.
        return new SummaryActivityBinder((RelativeLayout) LayoutInflater
                .from(mActivitiesParentView.getContext()).inflate(R.layout.layout_promotion_activity_summary, mActivitiesParentView, false));
    }

    /**
     * Uses the summary parent as the inflation parent and context, even though these rows are
     * shown in the popup container.
     */
    public DetailActivityBinder obtainBinderDetail() {
        return new DetailActivityBinder(LayoutInflater
                .from(mActivitiesParentView.getContext()).inflate(R.layout.layout_promotion_activity_detail, mActivitiesParentView, false));
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        // The listener is added only in create. After one detach or unbind, re-attaching the same
        // view no longer reaches this component.
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void bind(View view, OfferDetail offerDetail) {
        // Data is bound before the click subscription is created. bind() runs even when the list
        // was empty and the block is hidden.
        bind(offerDetail);
        bind();
    }

    @Override
    public void unbind(View view, OfferDetail offerDetail) {
        // unbind reuses the detach path, which cancels the click subscription and removes this
        // listener from the view passed in.
        onViewDetachedFromWindow(view);
    }

    @Override
    public View create(Context context, ComponentModel componentModel) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_coupon_activities, null);
        mActivitiesParentView = (LinearLayout)view;
        mActivitiesView = (LinearLayout)view.findViewById(R.id.activities);
        mActivitiesParentView.addOnAttachStateChangeListener(this);
        mActivitiesBinder = new LayoutBinder<>(mActivitiesView);
        return view;
    }
}
