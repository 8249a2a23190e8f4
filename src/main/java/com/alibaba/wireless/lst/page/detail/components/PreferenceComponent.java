/*
 * Shows an offer's attribute name/value pairs as a vertical list, in one of two modes: MODE_ALL
 * renders a header and two pairs per row and opens a full list when tapped, while MODE_PREVIEW
 * renders one pair per row. create builds the root and detail container, bind reveals the root and
 * subscribes to the feature stream, and unbind drops the subscriptions. Tapping a MODE_ALL
 * instance builds a second, MODE_PREVIEW instance on the same bus and shows its root in a bottom
 * dialog. The parent keeps that child and detaches it on rebind, on the next tap and on unbind.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.FeatureGroup;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.features.FeatureObserverable;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.dinamic.DinamicEventHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

/**
 * 商品属性
 */

public class PreferenceComponent implements Component<OfferDetail> {
    /**
     * Config key for the exposure value; the same string is used to look up the Dinamic event
     * handler that receives it.
     */
    public static final String EXPOSE_SPM = "exposeSpm";

    public static final int MODE_ALL = 1;
    public static final int MODE_PREVIEW = 2;

    /**
     * Defaults to MODE_ALL, so a component built by the framework gets the header, paired rows and
     * the tap-to-expand behaviour.
     */
    private int mMode = MODE_ALL;
    /**
     * Preview child whose root is shown in the bottom dialog; only the latest one is kept, and the
     * previous one is detached before it is replaced.
     */
    private PreferenceComponent mAllModePreferenceCV;

    private ViewGroup mRoot;
    private LinearLayout mDetailsView;
    private LayoutBinder<FeatureHolder, Feature> mLayoutBinder;

    private CompositeSubscription mSubscription;

    private EasyRxBus mEasyRxBus;
    private View mHeadSection;

    /**
     * Set only in create for MODE_ALL with a config entry, and cleared after the first bind that
     * fires it, so the exposure event is sent at most once per create.
     */
    private String mExposeSpm = null;
    private String mOfferId;

    @Override
    public void bind(View root, OfferDetail detail) {
        // A null feature list hides the whole component and skips subscribing, so nothing is wired
        // until a detail with features arrives.
        if (detail.getFeatureInfoList() == null) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            mOfferId = detail.offerId;
            if (!TextUtils.isEmpty(mExposeSpm)) {
                final DinamicEventHandler dinamicEventHandler = Dinamic.getEventHandler(PreferenceComponent.EXPOSE_SPM);
                if (dinamicEventHandler != null) {
                    // Sends the value that DinamicUtil.getValue computes from the configured
                    // string and this detail; if no handler is registered, the value is still
                    // cleared below.
                    dinamicEventHandler.handleEvent(root, DinamicUtil.getValue(mExposeSpm, detail));
                }
                mExposeSpm = null;
            }

            // Resubscribes on every bind; onAttachedToWindow first drops the previous
            // subscriptions, so repeated binds do not stack listeners.
            onAttachedToWindow();
        }
    }

    @Override
    public void unbind(View root, OfferDetail data) {
        onDetachedFromWindow();
    }

    @Override
    public View create(Context context, ComponentModel model) {
        mRoot = new LinearLayout(context);
        // Stays hidden until the feature stream emits; onNext turns it visible.
        mRoot.setVisibility(View.GONE);
        ((LinearLayout) mRoot).setOrientation(LinearLayout.VERTICAL);
        // Re-applies the mode now that mRoot exists, so a MODE_ALL instance inflates its header
        // here as child 0, above the details container added below.
        setMode(mMode);

        LayoutInflater inflater = LayoutInflater.from(context);
        mDetailsView = (LinearLayout) inflater.inflate(R.layout.layout_preference_details, mRoot, false);
        mDetailsView.setOrientation(LinearLayout.VERTICAL);
        mLayoutBinder = new LayoutBinder<>(mDetailsView);
        mRoot.addView(mDetailsView);
        if (mMode == MODE_ALL && model != null && model.config != null) {
            mExposeSpm = model.config.get(EXPOSE_SPM) == null ? null : String.valueOf(model.config.get(EXPOSE_SPM));
        }
        return mRoot;
    }

    private FeatureHolder obtainFeatureHolder() {
        int layoutId = mMode == MODE_ALL ? R.layout.layout_preference_item_group : R.layout.layout_preference_item;
        View itemView = LayoutInflater.from(mDetailsView.getContext()).inflate(layoutId, mDetailsView, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FeatureHolder(itemView, mMode);
    }

    /**
     * In MODE_ALL this needs mRoot to inflate the header, so it must follow create; in
     * MODE_PREVIEW it only touches mRoot when a header exists, which is why the click handler can
     * call it before create.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        if (mMode == MODE_ALL) {
            if (mHeadSection == null) {
                mHeadSection = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_preference_header, mRoot, false);
                mRoot.addView(mHeadSection, 0);
            }
        } else {
            if (mHeadSection != null) {
                if (mHeadSection.getParent() != null) {
                    mRoot.removeView(mHeadSection);
                }
                mHeadSection = null;
            }
        }
    }

    protected void onAttachedToWindow() {
        // The bus is taken from the context only when it is an Activity; the preview child gets
        // its bus through setBus instead and skips this.
        if (mEasyRxBus == null && mRoot.getContext() instanceof Activity) {
            mEasyRxBus = EasyRxBus.with(mRoot.getContext());
        }
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mAllModePreferenceCV != null) {
            mAllModePreferenceCV.onDetachedFromWindow();
        }
        mSubscription = new CompositeSubscription();
        if (mMode == MODE_ALL) {
            Subscription click = RxView.clicks(mRoot)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if (mAllModePreferenceCV != null) {
                                mAllModePreferenceCV.onDetachedFromWindow();
                            }
                            // A fresh preview is built on every tap, with a null model so it never
                            // reads an exposure value, and attached before its root is handed to
                            // the dialog.
                            mAllModePreferenceCV = new PreferenceComponent();
                            mAllModePreferenceCV.setMode(PreferenceComponent.MODE_PREVIEW);
                            mAllModePreferenceCV.setBus(EasyRxBus.with(mRoot.getContext()));
                            mAllModePreferenceCV.create(mRoot.getContext(), null);
                            mAllModePreferenceCV.onAttachedToWindow();

                            BottomDialog
                                    .createDialog(mRoot.getContext(), mAllModePreferenceCV.mRoot)
                                    .setTitle(R.string.product_preferences)
                                    .showAbove(mRoot);
                            DetailAnalysis.get().onParameterClick(mOfferId);
                        }
                    });
            mSubscription.add(click);
        }
        // Features arrive on the main thread; in MODE_ALL they are regrouped into pairs before
        // binding, and in preview they are bound one per row.
        Subscription subscription = FeatureObserverable.getObserverable(mEasyRxBus, mMode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<List<Feature>>() {
                    @Override
                    public void onNext(List<Feature> features) {
                        super.onNext(features);
                        mRoot.setVisibility(View.VISIBLE);
                        if (mHeadSection != null) {
                            // The header divider is hidden when the emitted list is null.
                            mHeadSection.findViewById(R.id.preference_divider).setVisibility(features == null ? View.GONE : View.VISIBLE);
                        }
                        mLayoutBinder.bind(new Func0<FeatureHolder>() {
                            @Override
                            public FeatureHolder call() {
                                // Each row is inflated for the current mode, so the holder's mode
                                // and layout always match.
                                return obtainFeatureHolder();
                            }
                        }, mMode == MODE_ALL ? joinTwoFeaturesToGroup(features): features);
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Pairs consecutive features into one group per row. For 5 features the result has 3 entries,
     * (0,1), (2,3) and (4, "", ""); the empty second half is hidden later by FeatureHolder.bind.
     */
    private List<Feature> joinTwoFeaturesToGroup(List<Feature> features) {
        List<Feature> newFeatures = new ArrayList<>();
        for (int i = 0; i < features.size(); i += 2) {
            if (i + 1 < features.size()){
                newFeatures.add(new FeatureGroup(features.get(i).name, features.get(i).value,
                        features.get(i + 1).name, features.get(i + 1).value));
            } else {
                newFeatures.add(new FeatureGroup(features.get(i).name, features.get(i).value,
                        "", ""));
            }
        }

        return newFeatures;
    }

    private void setBus(EasyRxBus easyRxBus) {
        this.mEasyRxBus = easyRxBus;
    }

    /**
     * Stops this component's streams and, recursively, those of the open preview child.
     */
    protected void onDetachedFromWindow() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mAllModePreferenceCV != null) {
            mAllModePreferenceCV.onDetachedFromWindow();
        }
    }

    /**
     * Binds one row; the second name/value views exist only for MODE_ALL rows and are null in
     * preview, which skips the group branch.
     */
    private static class FeatureHolder implements LayoutBinder.ViewHolder<Feature> {

        private View itemView;
        private TextView textName;
        private TextView textValue;
        private TextView textName1;
        private TextView textValue1;

        public FeatureHolder(View itemView, int mode) {
            this.itemView = itemView;
            textName = (TextView) itemView.findViewById(R.id.preference_name);
            textValue = (TextView) itemView.findViewById(R.id.preference_value);
            textName1 = mode == MODE_ALL ? (TextView) itemView.findViewById(R.id.preference_name_1) : null;
            textValue1 = mode == MODE_ALL ? (TextView) itemView.findViewById(R.id.preference_value_1) : null;
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(Feature feature, int position) {
            // A row whose first name or value is empty is hidden entirely, including any second
            // pair it carries.
            if (!TextUtils.isEmpty(feature.name) && !TextUtils.isEmpty(feature.value)) {
                itemView.setVisibility(View.VISIBLE);
                // A full-width colon is appended to each name, so "Color" shows as "Color：".
                textName.setText(feature.name + "：");
                textValue.setText(feature.value);
                if (feature instanceof FeatureGroup && textName1 != null && textValue1 != null) {
                    FeatureGroup featureGroup = (FeatureGroup) feature;
                    // An odd trailing feature produces a group with an empty second half, which
                    // this branch hides.
                    if (!TextUtils.isEmpty(featureGroup.name1) && !TextUtils.isEmpty(featureGroup.value1)) {
                        textName1.setVisibility(View.VISIBLE);
                        textValue1.setVisibility(View.VISIBLE);
                        textName1.setText(featureGroup.name1 + "：");
                        textValue1.setText(featureGroup.value1);
                    } else {
                        textName1.setVisibility(View.GONE);
                        textValue1.setVisibility(View.GONE);
                    }
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }
    }
}
