/*
 * Shows a summary list of an offer's promotion activities in the page and, on click, a bottom
 * dialog listing them in detail. bind(OfferDetail) builds summary view models and binds them
 * through a LayoutBinder of SummaryActivityBinder rows, hiding the section when there are none.
 * bind() subscribes to clicks on the section. Each click builds a fresh popup layout and binder,
 * which fill from the latest OfferDetail when the popup attaches. Once a popup binder exists,
 * later bind(OfferDetail) calls refill it as well.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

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
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

/**
 * 活动
 */
@Deprecated
public class PromotionActivitiesBinder implements View.OnAttachStateChangeListener {
    private LinearLayout mActivitiesParentView;
    private LinearLayout mActivitiesView;
    private LayoutBinder<SummaryActivityBinder, SummaryPromotionActivityViewModel> mActivitiesBinder;

    private LinearLayout mPopActivitiesView;
    private LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> mPopActivitiesBinder;
    private Func0<DetailActivityBinder> mPopupActivityObtainer;

    private CompositeSubscription mSubscription;

    private OfferDetail mOfferDetail;

    /**
     * Registers for detach so the click subscription is released along with the section.
     */
    public PromotionActivitiesBinder(LinearLayout activitiesParentView) {
        mActivitiesParentView = activitiesParentView;
        mActivitiesView = (LinearLayout) activitiesParentView.findViewById(R.id.activities);
        mActivitiesParentView.addOnAttachStateChangeListener(this);
        mActivitiesBinder = new LayoutBinder<>(mActivitiesView);
    }

    public void bind(OfferDetail offerDetail) {
        mOfferDetail = offerDetail;
        // A missing or empty activity list hides the whole section.
        ArrayList<SummaryPromotionActivityViewModel> viewModels = SummaryPromotionActivityViewModel.build(offerDetail.getActivityModelList(), mActivitiesParentView.getContext());

        if (CollectionUtils.sizeOf(viewModels) == 0) {
            mActivitiesParentView.setVisibility(View.GONE);
            return;
        }

        mActivitiesParentView.setVisibility(View.VISIBLE);

        mActivitiesBinder.bind(new Func0<SummaryActivityBinder>() {
            @Override
            public SummaryActivityBinder call() {
                return PromotionActivitiesBinder.this.obtainBinderSummary();
            }
        }, viewModels);

        // Non-null only after the first click; it refills the popup rows with the new offer.
        if (mPopActivitiesBinder != null) {
            mPopActivitiesBinder.bind(mPopupActivityObtainer, DetailPromotionActivityViewModel.build(offerDetail.getActivityModelList(), mActivitiesParentView.getContext()));
        }
    }

    public void bind() {
        // Expects bind(OfferDetail) to have run before the first click, since the click handler
        // reads mOfferDetail.offerId.
        mSubscription = new CompositeSubscription();

        mSubscription.add(RxView.clicks(mActivitiesParentView)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Context context = mActivitiesParentView.getContext();

                        // Each click builds a new popup view, binder and factory, so rows from an
                        // earlier opening are never reused.
                        mPopActivitiesView = new LinearLayout(context);
                        mPopActivitiesView.setOrientation(LinearLayout.VERTICAL);

                        mPopActivitiesBinder = new LayoutBinder<>(mPopActivitiesView);
                        mPopupActivityObtainer = new Func0<DetailActivityBinder>() {
                            @Override
                            public DetailActivityBinder call() {
                                return PromotionActivitiesBinder.this.obtainBinderDetail();
                            }
                        };

                        mPopActivitiesView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                // Rows are built when the dialog attaches, from whichever
                                // OfferDetail was bound last.
                                if (mOfferDetail != null && mPopActivitiesBinder != null) {
                                    mPopActivitiesBinder.bind(mPopupActivityObtainer, DetailPromotionActivityViewModel.build(mOfferDetail.getActivityModelList(), mActivitiesParentView.getContext()));
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                // Drops only the popup view reference; mPopActivitiesBinder and
                                // mPopupActivityObtainer are kept.
                                mPopActivitiesView = null;
                            }
                        });

                        // The dialog is positioned relative to the section view that was clicked.
                        BottomDialog.createDialog(mActivitiesParentView.getContext(), mPopActivitiesView)
                                .setTitle(R.string.detail_promotion_activities)
                                .showAbove(mActivitiesParentView);

                        DetailAnalysis.get().onActivitiesClick(mOfferDetail.offerId);
                    }
                }));
    }


    public SummaryActivityBinder obtainBinderSummary() {
        // Inflated with the section as the parent for layout params only. The layout's root must
        // be a RelativeLayout for this cast to work.
        return new SummaryActivityBinder((RelativeLayout) LayoutInflater.from(mActivitiesParentView.getContext()).inflate(R.layout.layout_promotion_activity_summary, mActivitiesParentView, false));
    }

    public DetailActivityBinder obtainBinderDetail() {
        // Uses the section, not the popup, as the parent for layout params.
        return new DetailActivityBinder(LayoutInflater.from(mActivitiesParentView.getContext()).inflate(R.layout.layout_promotion_activity_detail, mActivitiesParentView, false));
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Ends the click subscription. Because this listener is also removed, re-attaching the
        // section does not restore clicks until bind() is called again.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

        v.removeOnAttachStateChangeListener(this);
    }
}
