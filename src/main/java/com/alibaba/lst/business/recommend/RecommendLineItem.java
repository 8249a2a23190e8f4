/*
 * Renders one row of up to three offer cards and reports exposure and clicks for them.
 * createViewHolder fills a LinearLayout root with three equal-width small cards, and the holder
 * captures those children. bindViewHolder maps offer slot i to child i, hiding empty slots and
 * binding filled ones through OfferBinderSmall. For each bound offer it builds an exposure event
 * and either sends it or hands it to a ViewExpose. A click reads the offer back from the card's
 * tag, sends a click event and opens the offer's details through the Router service.
 */
package com.alibaba.lst.business.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.binder.OfferBinderSmall;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendLineItem extends AbstractFlexibleItem<RecommendLineItem.ChildViewHolder> implements View.OnClickListener {

    /**
     * Exactly three slots, and a null slot hides its card.
     */
    private Offer[] mOffers = new Offer[3];
    private String mPageName;
    private String mSpmAB;
    private String mScene;
    /**
     * True by default; setExposeEnabled changes it for the binds that follow.
     */
    private boolean mExposeEnabled = true;
    private ViewExpose mViewExpose;

    public RecommendLineItem(Offer offer0, Offer offer1, Offer offer2, String pageName, final String spmAB, ViewExpose viewExpose, String scene) {
        mOffers[0] = offer0;
        mOffers[1] = offer1;
        mOffers[2] = offer2;
        mPageName = pageName;
        mSpmAB = spmAB;
        mViewExpose = viewExpose;
        mScene = scene;
    }

    /**
     * Identity equality keeps each row distinct, even when two rows hold the same offers.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_line;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Only a LinearLayout root gets cards; any other root leaves holder.children null, and the
        // bind then returns early.
        if (view instanceof LinearLayout) {
            int size = mOffers.length;
            for (int i = 0; i < size; i++) {
                // Inflated with no parent, so the card usually has no layout params yet, which is
                // why the null branch below builds new ones.
                View childView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_offer_grid_item_small, null, false);
                // Subtracts the fixed outer padding plus one 3dp left margin per card, then splits
                // the rest evenly. If dpToPx gives 15, 9 and 24 px for 5, 3 and 8 dp on a 1080px
                // screen, the width is (1080 - 15 - 27 - 24) / 3 = 338 px, and the height is 338 /
                // 0.71, truncated to 476 px.
                int width = (int) ((UIUtils.screenWidth(AppUtil.getApplication()) - ScreenUtil.dpToPx(5) - ScreenUtil.dpToPx(3) * size - ScreenUtil.dpToPx(8)) / size);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
                if (null == params) {
                    params = new LinearLayout.LayoutParams(width, (int) (width / 0.71f));
                    params.leftMargin = ScreenUtil.dpToPx(3);
                } else {
                    params.width = width;
                    params.height = (int) (width / 0.71f);
                    params.leftMargin = ScreenUtil.dpToPx(3);
                }
                childView.setLayoutParams(params);
                ((LinearLayout) view).addView(childView);

            }
        }
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // Guards against a holder whose root was not a LinearLayout.
        if (null == holder.children) {
            return;
        }
        for (int i = 0; i < mOffers.length; i++) {
            if (null == mOffers[i]) {
                holder.children[i].setVisibility(View.GONE);
            } else {
                holder.children[i].setVisibility(View.VISIBLE);
                // A new binder is made for each card on every bind.
                OfferBinderSmall binder = new OfferBinderSmall(holder.children[i]);

                binder.bind(mOffers[i], mOffers[i].__index__, mScene, mPageName, mSpmAB);
                // The tag carries the offer to onClick, and the item itself is the listener.
                holder.children[i].setTag(mOffers[i]);
                holder.children[i].setOnClickListener(this);

                // Builds one event for each non-null offer on every bind, so rebinding the row
                // builds its events again.
                if (mExposeEnabled) {
                    LstTracker.EventTrackerBuilder event = LstTracker.newExposeEvent(mPageName)
                            .context(holder.children[i])
                            .control("tuijianbg")
                            .property("pageName", mPageName)
                            .property("spm-cnt", mSpmAB + ".tuijianclick." + mOffers[i].__index__)
                            .property("obj_type", "offer")
                            .property("objs", mOffers[i].id + ".1." + mOffers[i].__index__)
                            .scm(mOffers[i].scm)
                            .traceId(mOffers[i].__trace_id__)
                            .property("lstm", mOffers[i].lstm)
                            .property("pvid", mOffers[i].pvid)
                            .property("itemInfo", mOffers[i].itemInfo)
                            .property("userInfo", mOffers[i].userInfo);

                    // When a ViewExpose is set, the item does not send the event itself and leaves
                    // it to the handler.
                    if (null != mViewExpose) {
                        mViewExpose.onExpose(event);
                    } else {
                        event.send();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A card with no tag ignores the click.
        if (v.getTag() != null) {
            final Offer data = (Offer) v.getTag();
            final String spm = mSpmAB + ".tuijianclick." + data.__index__;
            LstTracker.newClickEvent(mPageName)
                    .willJump(true)
                    .context(v)
                    .control("tuijianclick")
                    .spm(spm)
                    .scm(data.scm)
                    .traceId(data.__trace_id__)
                    .property("offerId", data.id)
                    .property("index", String.valueOf(data.__index__))
                    .property("lstm", data.lstm)
                    .property("pvid", data.pvid)
                    .property("itemInfo", data.itemInfo)
                    .property("userInfo", data.userInfo)
                    .send();

            // Passes the same spm to the details page as the one in the click event.
            ServiceManager.require(Router.class)
                    .gotoDetails(v.getContext(), data.id, null, spm);

        }
    }

    public void setExposeEnabled(boolean enabled) {
        mExposeEnabled = enabled;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        /**
         * Captured once when the holder is built, so these are the cards that createViewHolder
         * added to the row.
         */
        private View[] children = null;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            if (view != null && view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) view;
                children = new View[layout.getChildCount()];
                for (int i = 0; i < children.length; i++) {
                    children[i] = layout.getChildAt(i);
                }
            }

        }
    }

    /**
     * Receives the fully built exposure event in place of the item sending it.
     */
    public interface ViewExpose {
        void onExpose(LstTracker.EventTrackerBuilder builder);
    }
}
