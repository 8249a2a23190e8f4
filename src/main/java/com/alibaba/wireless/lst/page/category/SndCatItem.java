/*
 * Defines the second-level category row for a FlexibleAdapter list. Binding shows the name and,
 * for searchable items, a navigation marker. A tap opens the item's link or, without a link, the
 * search result for its id. An optional ranking label opens its own link. The host view is held
 * through a weak reference, so clicks do nothing once that view has been collected.
 */
package com.alibaba.wireless.lst.page.category;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SndCatItem extends AbstractFlexibleItem<SndCatItem.ViewHolder> {

    public String id;

    public String name;

    public String linkUrl;
    public String rankLink;
    public String rankTitle;

    /**
     * When false, taps on the name or marker are ignored and the marker is hidden.
     */
    public boolean searchable = false;

    /**
     * Weak so that list items do not keep the page view alive.
     */
    public WeakReference<CategoryContract.View> view;

    public SndCatItem(CategoryContract.View view, String id, String name, String link, boolean searchable, CategoryContract.HotSalesEntryModel hotSalesEntryModel) {
        super();

        // Items start visible in the adapter.
        setHidden(false);


        this.id = id;
        this.name = name;
        this.linkUrl = link;
        this.searchable = searchable;
        this.view = new WeakReference<>(view);
        // Without a hot-sales model the rank fields stay null, and binding hides the rank views.
        if(hotSalesEntryModel!=null){
            rankLink = hotSalesEntryModel.link;
            rankTitle = hotSalesEntryModel.title;
        }


    }


    /**
     * Items match on id and name. If either is null on this item, it equals nothing, not even
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SndCatItem) {
            if (this.id != null && this.name != null) {
                SndCatItem that = (SndCatItem) o;
                return this.id.equals(that.id) && this.name.equals(that.name);
            }
        }
        return false;
    }

    /**
     * Needs both id and name to be non-null.
     */
    @Override
    public int hashCode() {
        return this.id.hashCode() + this.name.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_snd_cat_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        holder.mNameTv.setText(name);

        if(searchable) {
            holder.mNavTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same for searchable and
            // non-searchable items.
            holder.mNavTv.setVisibility(View.INVISIBLE);
        }


        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!searchable) {
                    return;
                }

                if (SndCatItem.this.view.get() != null) {
                    // Tracker
                    CategoryTracker.clickSecondLevelCat(view, id);

                    // A non-empty link wins over id-based search. If parsing the link throws, the
                    // code falls back to searching by id. An item with neither link nor id does
                    // nothing.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        Uri routerUri = null;
                        try {
                            routerUri = Uri.parse(linkUrl);
                        } catch (Exception e) {
                            SndCatItem.this.view.get().navToSearchResult(String.valueOf(id), null, null);
                        }

                        if (routerUri != null) {
                            Services.router().to(AppUtil.getApplication(), routerUri);
                        }
                    } else {
                        if (!TextUtils.isEmpty(id)){
                        SndCatItem.this.view.get().navToSearchResult(String.valueOf(id), null, null);
                        }
                    }
                }
            }
        };
        // The same listener serves both the name and the marker, so either one triggers the same
        // navigation.
        holder.mNameTv.setTag(this);
        holder.mNavTv.setOnClickListener(onclick);
        holder.mNameTv.setOnClickListener(onclick);

        if(rankTitle != null) {
            holder.mRankTv.setVisibility(View.VISIBLE);
            holder.mRankTv.setText(rankTitle);
            holder.mRankImg.setVisibility(View.VISIBLE);
            // The listener is cleared when there is no link, so a recycled holder does not keep
            // the previous item's rank target.
            if(rankLink != null) {
                holder.mRankTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryTracker.clickRankLink(v, id);
                        Services.router().to(v.getContext(), Uri.parse(rankLink));
                    }
                });
            } else {
                holder.mRankTv.setOnClickListener(null);
            }
        } else {
            // GONE here removes the rank views from the layout entirely.
            holder.mRankImg.setVisibility(View.GONE);
            holder.mRankTv.setVisibility(View.GONE);

        }

    }

    /**
     * Looks up the row's views once per holder; bindViewHolder only fills them in.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView mNameTv;

        public TextView mNavTv;

        public TextView mRankTv;


        public View mRankImg;


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mNameTv = (TextView) view.findViewById(R.id.p_category_snd_cat_name_tv);
            mNavTv = (TextView) view.findViewById(R.id.p_category_snd_cat_nav_tv);


            mRankTv = (TextView) view.findViewById(R.id.p_category_snd_cat_rank_text);
            mRankImg = view.findViewById(R.id.p_category_snd_cat_rank_img);

        }
    }
}
