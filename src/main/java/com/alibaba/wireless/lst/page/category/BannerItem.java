/*
 * Renders one banner image as a FlexibleAdapter list item, sized from a width given at
 * construction. On bind it hides the image when there is no model or image URL. Otherwise it
 * derives the height from the width, loads the image and reports an exposure through
 * CategoryTracker. It also attaches a click handler that reports the click and routes to the
 * banner's link.
 */
package com.alibaba.wireless.lst.page.category;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.service.Services;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class BannerItem extends AbstractFlexibleItem<BannerItem.ViewHolder> {

    private BannerModel mBannerModel;
    /**
     * Pixel width used to derive the image height on each bind. It is public, so a new value takes
     * effect at the next bind.
     */
    public int bannerWidth = 0;
    private String mCategoryId;

    public BannerItem(BannerModel item, int width, String categoryId) {
        this.mBannerModel = item;
        this.bannerWidth = width;
        this.mCategoryId = categoryId;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_banner;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        final BannerModel model = mBannerModel;
        // A null model or empty image URL hides the view and skips loading, tracking and the click
        // handler.
        if (model == null || TextUtils.isEmpty(model.imgUrl)) {
            holder.imageView.setVisibility(View.GONE);
            return;
        }
        // The cast requires the image's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        // keep the banner at a 526:168 aspect ratio
        int width = bannerWidth;
        int height = 168;
        // Integer division truncates: a width of 1052 gives 1052*168/526 = 336, a width of 1000
        // gives 168000/526 = 319, and a width of 0 gives a height of 0.
        params.height = (width * height) / 526;

        holder.imageView.setLayoutParams(params);
        // Shown again explicitly because a recycled holder may have been hidden by an earlier bind
        // that had no image.
        holder.imageView.setVisibility(View.VISIBLE);

        holder.imageView.setImageUrl(model.imgUrl);
        // Tagging the view with its model keeps the banner data reachable from the view itself,
        // for example by the tracker call below.
        holder.imageView.setTag(model);
        CategoryTracker.exposeBanner(holder.imageView, model, mCategoryId);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a link ignores the click, and the click is not reported either.
                if (TextUtils.isEmpty(model.linkUrl)) {
                    return;
                }
                CategoryTracker.clickBanner(holder.imageView, model, mCategoryId);
                // Routing uses the image view's own context.
                Services.router().to(holder.imageView.getContext(), Uri.parse(model.linkUrl));
            }
        });
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public LstImageView imageView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            imageView = (LstImageView) view.findViewById(R.id.imageview_banner);

        }
    }
}
