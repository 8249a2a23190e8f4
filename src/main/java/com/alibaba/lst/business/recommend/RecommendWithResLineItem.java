/*
 * Renders one list row of up to three recommendation cells from JSON objects, each cell shown
 * either as a classic offer card or as a Dinamic template component. createViewHolder adds one
 * child per slot to the p_recommend_line LinearLayout, picking the layout from getItemType.
 * bindViewHolder hides empty slots and binds offers through OfferBinderSmall, with click and
 * exposure tracking, or binds template data through the row's DinamicComponent. Because cell
 * layouts differ, getItemViewType derives the view type from the three slot types so the adapter
 * reuses only holders with matching children.
 */
package com.alibaba.lst.business.recommend;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.binder.OfferBinderSmall;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.dx.DxUtilKt;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.JsonUtilKt;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendWithResLineItem extends AbstractFlexibleItem<RecommendWithResLineItem.ChildViewHolder> {

    /**
     * Slots in left-to-right order; trailing slots are null when the presenter had fewer than
     * three items left.
     */
    private JSONObject[] mItems = new JSONObject[3];
    private String mPageName;
    private String mSpmAB;
    /**
     * Applies to exposure events from both offer cells and template cells.
     */
    private boolean mExposeEnabled = true;
    private OnBindViewListener mOnBindViewListener;
    /**
     * 一行中三个位置可能混合展示模板和传统offer样式，
     * 所以viewType由三个位置的类型动态拼接而成
     */
    private static final Map<String, Integer> sViewTypes = new HashMap<>();
    private String mScene;

    /**
     * One component per row creates every template child in createViewHolder and binds them later.
     */
    private DinamicComponent mComponent;

    public RecommendWithResLineItem(JSONObject offer1,
                                    JSONObject offer2,
                                    JSONObject offer3,
                                    String pageName,
                                    String spm,
                                    String scene) {
        mItems[0] = offer1;
        mItems[1] = offer2;
        mItems[2] = offer3;

        mPageName = pageName;
        mSpmAB = spm;
        mScene = scene;

        mComponent = new DinamicComponent();
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Children are added only when the root is a LinearLayout; otherwise ChildViewHolder gets
        // no children and bindViewHolder returns early.
        View v = view;
        if (v instanceof LinearLayout) {
            // Null slots still get a child (the small offer layout, since getItemType(null) is
            // "OFFER"), so child index i always matches mItems[i].
            for (JSONObject item : mItems) {
                View child = getItemView(view.getContext(), item);
                ((LinearLayout) v).addView(child);
            }
        }

        return new ChildViewHolder(v, adapter);
    }

    /**
     * Any non-"OFFER" type gets the default container; a template view is added only when
     * templateInfo has a non-empty url. A type without a usable template therefore ends up as an
     * empty container, and bindDinamic skips it.
     */
    private View getItemView(Context context, JSONObject offer) {
        View template = null;
        JSONObject templateJson = offer != null ? offer.getJSONObject("templateInfo") : null;
        if (!"OFFER".equals(getItemType(offer))) {
            template = LayoutInflater.from(context).inflate(R.layout.item_recommend_grid_item_default, null, false);
            if (templateJson != null && !TextUtils.isEmpty(DxUtilKt.dxUrl(templateJson))) {
                ComponentModel componentModel = new ComponentModel();
                componentModel.config = new HashMap<>();
                componentModel.config.put("template", templateJson);

                View child = mComponent.create(context, componentModel);
                if (child != null) {
                    ((LinearLayout) template).addView(child);
                }
            }
        }

        // Only the "OFFER" type reaches here with template still null.
        if (template == null) {
            template = LayoutInflater.from(context).inflate(R.layout.item_offer_grid_item_small, null, false);
        }

        updateLayoutParams(template);
        return template;
    }

    /**
     * Order of choice: the template name when both name and url are non-empty; else a non-empty
     * itemType; else "OFFER". For example, templateInfo with a name but an empty url plus itemType
     * "X" gives "X".
     */
    private String getItemType(JSONObject offer) {
        JSONObject templateJson = offer != null ? offer.getJSONObject("templateInfo") : null;
        if (templateJson != null) {
            String name = DxUtilKt.dxName(templateJson);
            String url = DxUtilKt.dxUrl(templateJson);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                return name;
            }
        }
        if (offer != null && !TextUtils.isEmpty(offer.getString("itemType"))) {
            return offer.getString("itemType");
        }
        return "OFFER";
    }

    /**
     * Sizes each cell to a third of the screen width less fixed gaps, with a width/height ratio of
     * 0.71.
     */
    private static void updateLayoutParams(View child) {
        if (child == null) {
            return;
        }

        View offerView = child;
        int margin = ScreenUtil.dpToPx(3);
        int screenW = UIUtils.screenWidth(AppUtil.getApplication());
        // At density 3 on a 1080 px screen: margin 9, w = (1080 - 15 - 27 - 24) / 3 = 338, and the
        // height below is (int)(338 / 0.71) = 476.
        final int w = (screenW - ScreenUtil.dpToPx(5) - margin * 3 - ScreenUtil.dpToPx(8)) / 3;

        //提前将 itemView 铺满
        LinearLayout.LayoutParams offerParams = (LinearLayout.LayoutParams) offerView.getLayoutParams();
        // Views inflated with a null parent have no layout params yet, so new ones are created;
        // otherwise the existing ones are resized in place.
        if (offerParams == null) {
            offerParams = new LinearLayout.LayoutParams(w, (int) (w / 0.71f));
            offerParams.leftMargin = margin;
        } else {
            offerParams.width = w;
            offerParams.height = (int) (w / 0.71f);
            offerParams.leftMargin = margin;
        }
        offerView.setLayoutParams(offerParams);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        if (holder.children == null) {
            return;
        }

        // Relies on children having one entry per slot in the same order, as createViewHolder
        // built them.
        for (int i = 0; i < mItems.length; i++) {
            if (!isItemValid(mItems[i])) {
                holder.children[i].setVisibility(View.GONE);
            } else {
                holder.children[i].setVisibility(View.VISIBLE);
                String type = getItemType(mItems[i]);
                if ("OFFER".equals(type)) {
                    bindOffer(holder.children[i], mItems[i]);
                } else {
                    bindDinamic(holder.children[i], mItems[i], position);
                }
            }
        }

        if (mOnBindViewListener != null) {
            // The listener gets the whole row's data, null slots included, after all three slots
            // are bound.
            mOnBindViewListener.onBindView(holder.itemView, mItems);
        }
    }

    /**
     * Round-trips the JSON through a string to obtain a typed Offer for the binder and tracking
     * fields.
     */
    private void bindOffer(View v, final JSONObject data) {
        String dataStr = JSON.toJSONString(data);
        Offer offer = JSON.parseObject(dataStr, Offer.class);

        OfferBinderSmall binder = new OfferBinderSmall(v);
        binder.bind(offer, offer.__index__, mScene, mPageName, mSpmAB);
        // The Offer is stored as the tag so the click handler reads the bound offer back from the
        // view itself.
        v.setTag(offer);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    Offer offer = (Offer) v.getTag();
                    // With mSpmAB "a.b" and index 4 this gives "a.b.tuijianclick.4"; the same
                    // value is tracked and passed to the details page.
                    String spmcnt = mSpmAB + ".tuijianclick." + offer.__index__;
                    LstTracker.newClickEvent(mPageName)
                            .willJump(true)
                            .context(v)
                            .control("tuijianclick")
                            .properties(JsonUtilKt.toStringMap(data))
                            .spm(spmcnt)
                            .scm(offer.scm)
                            .traceId(offer.__trace_id__)
                            .property("offerId", offer.id)
                            .property("index", String.valueOf(offer.__index__))
                            .property("lstm", offer.lstm)
                            .property("pvid", offer.pvid)
                            .property("itemInfo", offer.itemInfo)
                            .property("userInfo", offer.userInfo)
                            .send();
                    ServiceManager.require(Router.class).gotoDetails(v.getContext(), offer.id, null, spmcnt);

                }
            }
        });
        // 对offer进行埋点
        if (mExposeEnabled) {
            // Sent on every bind, so a cell that is rebound after scrolling reports exposure
            // again.
            LstTracker.newExposeEvent(mPageName)
                    .context(v)
                    .control("tuijianbg")
                    .properties(JsonUtilKt.toStringMap(data))
                    .property("pageName", mPageName)
                    .property("spm-cnt", mSpmAB + ".tuijianclick." + offer.__index__)
                    .property("obj_type", "offer")
                    .property("objs", offer.id + ".1." + offer.__index__)
                    .scm(offer.scm)
                    .traceId(offer.__trace_id__)
                    .property("lstm", offer.lstm)
                    .property("pvid", offer.pvid)
                    .property("itemInfo", offer.itemInfo)
                    .property("userInfo", offer.userInfo)
                    .send();
        }
    }

    /**
     * The template view is the container's first child; when none was created, nothing is bound
     * and no exposure is sent.
     */
    private void bindDinamic(View v, JSONObject data, int position) {
        if (v instanceof LinearLayout) {
            View child = ((LinearLayout) v).getChildAt(0);
            if (child != null) {
                // Removes the container background so only the template's own drawing shows.
                v.setBackgroundDrawable(null);
                // Writes pageName and spm into the item's JSON itself, so the component and the
                // tracking below read them from data.
                data.put("pageName", mPageName);
                data.put("spm", mSpmAB + ".tuijianclick." + data.getString("__index__") );
                this.mComponent.bind(child, data);
                // 对offer进行埋点
                if (mExposeEnabled) {
                    LstTracker.newExposeEvent(mPageName)
                            .context(v)
                            .control("tuijianbg")
                            .properties(JsonUtilKt.toStringMap(data))
                            .property("pageName", mPageName)
                            .property("spm-cnt", mSpmAB + ".tuijianclick." + data.getString("__index__") )
                            .property("obj_type", data.getString("itemType"))
                            .property("objs", data.getString("recommendId") + ".1." + data.getString("__index__"))
                            .property("lstm", data.getString("lstm"))
                            .scm(data.getString("scm"))
                            .traceId(data.getString("__trace_id__"))
                            .send();
                }
            }
        }
    }

    public void setExposeEnabled(boolean exposeEnabled) {
        mExposeEnabled = exposeEnabled;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality makes the adapter treat each row instance as a distinct item, even
        // when two rows hold equal data.
        return o == this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_line;
    }

    @Override
    public int getItemViewType() {
        // For example "OFFER" + "OFFER" + "OFFER". The static map is shared by all rows, so equal
        // type combinations get the same view type.
        String key = getItemType(mItems[0]) + getItemType(mItems[1]) + getItemType(mItems[2]);
        if (!sViewTypes.containsKey(key)) {
            // View.generateViewId is available from API 17. Below that, ids are assigned in order
            // starting at 1 (size + 1).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // 以避免ID的重复
                // View.generateViewId()可以保证不重复，所以ViewType也不会重复
                // 具体可以查看源码View.generateViewId()
                sViewTypes.put(key, View.generateViewId());
            } else {
                int id = sViewTypes.size();
                sViewTypes.put(key, id + 1);
            }
        }
        // Always present here, because a missing key was inserted just above.
        return sViewTypes.get(key);
    }


    public void setOnBindViewListener(OnBindViewListener onBindViewListener) {
        this.mOnBindViewListener = onBindViewListener;
    }

    /**
     * children is a snapshot of the root's children taken at construction, in the order
     * createViewHolder added them.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {
        private View[] children = null;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            if (view instanceof LinearLayout) {
                children = new View[((LinearLayout) view).getChildCount()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = ((LinearLayout) view).getChildAt(i);
                }
            }
        }

    }

    /**
     * Only a null slot is invalid; an empty JSON object is still bound.
     */
    private static boolean isItemValid(JSONObject offer) {
        return offer != null;
    }

    /**
     * Called after each bind with the row view and its three slot objects.
     */
    public interface OnBindViewListener {
        void onBindView(View itemView, JSONObject[] data);
    }

}
