/*
 * Adapts a list of JSON objects into a RecyclerView that mixes offer rows and property-filter
 * rows. getViewType chooses the row kind from each object's "itemType" field, and
 * OnCreateViewHolder inflates the matching holder. OnBindViewHolder converts the raw JSON into a
 * typed model and hands it to that holder, together with the delivery flag and filters set from
 * outside. The exposure and clicked-offer lists come from the caller and are filled in place:
 * exposure keys are recorded here, while clicked ids are recorded by the offer holders this
 * adapter creates.
 */
package com.alibaba.wireless.lst.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.category.data.model.PropertyModel;
import com.alibaba.wireless.lst.category.widget.PureRecyclerView;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.wireless.lst.page.category.R;

import java.util.List;

public class CategoryOfferListAdapter extends PureRecyclerView.PureAdapter<JSONObject> {
    private Context mContext;
    private List<String> mExposeInfo;
    private List<String> mClickedOffers;
    private PropertyViewHolder.OnItemClickListener mOnPropertyClickListener;
    private List<JSONObject> mFilters;

    public void setAliDelivery(boolean aliDelivery) {
        mAliDelivery = aliDelivery;
    }

    public boolean getAliDelivery(){
        return mAliDelivery;
    }

    private boolean mAliDelivery = false;

    /**
     * Keeps the caller's lists by reference, so entries added during binding and clicking are
     * visible to whoever passed them in.
     */
    public CategoryOfferListAdapter(Context context, List<String> exposeData, List<String> clickedOffers, PropertyViewHolder.OnItemClickListener onPropertyClickListener) {
        mContext = context;
        mExposeInfo = exposeData;
        mClickedOffers = clickedOffers;
        mOnPropertyClickListener = onPropertyClickListener;
    }

    public void setFilters(List<JSONObject> filters) {
        mFilters = filters;
    }

    @Override
    public RecyclerView.ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Resource ids serve as view types because they are unique ints, and getViewType returns
        // exactly these two ids for known item types.
        if (viewType == R.id.id_category_list_item_offer) {
            return new OfferViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.new_component_recycle_item_offer, parent, false),
                    mClickedOffers,
                    CategoryTracker.sPageId
            );
        } else if (viewType == R.id.id_category_list_item_property) {
            return new PropertyViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.category_list_item_property, parent, false)
            );
        } else {
            // Any other view type gets an empty FrameLayout holder, so unrecognised items take a
            // row but show nothing.
            return new RecyclerView.ViewHolder(new FrameLayout(mContext)) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
    }

    @Override
    public void OnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = getItem(position);
        String exposeInfo = null;
        // Resets visibility because a recycled holder may still be INVISIBLE from an earlier
        // failed bind below.
        holder.itemView.setVisibility(View.VISIBLE);
        try {
            if (holder instanceof OfferViewHolder) {
                OfferViewHolder offerViewHolder = (OfferViewHolder) holder;
                // Serialising and reparsing maps the JSON fields onto the typed Offer, while
                // originItem keeps the raw object alongside it.
                Offer item = JSON.parseObject(JSON.toJSONString(jsonObject), Offer.class);
                item.originItem = jsonObject;
                offerViewHolder.bindViewHolder(item, position, mAliDelivery, mFilters);
                // Exposure key is "itemType:id", for example "OFFER:123"; it is set only after a
                // successful bind, so a failed bind records no exposure.
                exposeInfo = jsonObject.getString("itemType") + ":" + jsonObject.getString("id");
            } else if (holder instanceof PropertyViewHolder) {
                ((PropertyViewHolder) holder).bind(
                        JSON.parseObject(JSON.toJSONString(jsonObject), PropertyModel.class),
                        position,
                        mOnPropertyClickListener
                );
                exposeInfo = jsonObject.getString("itemType") + ":" + jsonObject.getString("id");
            }
        } catch (Exception e) {
            // A bind error is logged and the row hidden with INVISIBLE, so it keeps its space
            // instead of breaking the list.
            Log.e("CategoryOfferListAdapter", "bind failed at position " + position, e);
            holder.itemView.setVisibility(View.INVISIBLE);
        }

        if (null != mExposeInfo && !TextUtils.isEmpty(exposeInfo)) {
            // Keys are kept unique and capped at 1000; once the cap is reached no further keys are
            // recorded.
            if (mExposeInfo.size() < 1000 && !mExposeInfo.contains(exposeInfo)) {
                mExposeInfo.add(exposeInfo);
            }
        }
    }

    @Override
    public int getViewType(int position) {
        // "OFFER" and "PROPERTY" map to the two holder types; null items or other types fall back
        // to the parent's view type, which lands in the empty-row branch of OnCreateViewHolder.
        JSONObject jsonObject = getItem(position);
        if (null != jsonObject) {
            if ("OFFER".equals(jsonObject.getString("itemType"))) {
                return R.id.id_category_list_item_offer;
            } else if ("PROPERTY".equals(jsonObject.getString("itemType"))) {
                return R.id.id_category_list_item_property;
            }
        }
        return super.getViewType(position);
    }
}
