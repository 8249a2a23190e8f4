/*
 * Shows a row of up to three brand logos, each a square itemWidth pixels wide, as a
 * FlexibleAdapter list item. Each slot is bound on its own: a null brand or logo hides that slot,
 * and otherwise the logo is loaded, an exposure is reported and a click handler is attached. A
 * click on a brand without a link asks the page view to open search results for that brand, scoped
 * to topCatId unless joining was turned off. A click on a brand with a link routes to that link
 * instead. The page view is held through a WeakReference, so clicks are dropped once it has been
 * collected.
 */
package com.alibaba.wireless.lst.page.category;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class BrandItem extends AbstractFlexibleItem<BrandItem.ViewHolder> {
    /**
     * Used as both the width and the height of each logo, which keeps every slot square.
     */
    private final int itemWidth;
    private Brand mBrand1;
    private Brand mBrand2;
    private Brand mBrand3;
    /**
     * Weak, so the item does not keep the page view alive; every click has to check whether it is
     * still there.
     */
    public WeakReference<CategoryContract.View> view;
    public String topCatId;
    /**
     * When false, brand searches send an empty category id instead of topCatId; it defaults to
     * true.
     */
    private boolean mJoinable = true;

    public BrandItem(String topCatId, CategoryContract.View view, int itemWidth, Brand brand1, Brand brand2, Brand brand3) {
        this.topCatId = topCatId;
        this.view = new WeakReference<>(view);
        this.itemWidth = itemWidth;
        this.mBrand1 = brand1;
        this.mBrand2 = brand2;
        this.mBrand3 = brand3;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    /**
     * The click handler reads this field at click time, so a change also applies to listeners that
     * are already attached.
     */
    public void setJoinable(boolean joinable) {
        mJoinable = joinable;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_brand_lo;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // The slots are bound one by one, so a row can show one, two or three logos depending on
        // which brands are non-null.
        bindBrand(holder.imageView1, mBrand1);
        bindBrand(holder.imageView2, mBrand2);
        bindBrand(holder.imageView3, mBrand3);
    }

    private void bindBrand(final LstImageView simpleDraweeView, final Brand model) {
        if (model == null || model.brandLogo == null) {
            simpleDraweeView.setVisibility(View.GONE);
            return;
        }
        simpleDraweeView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
        // The layout params are replaced only when the width differs, which avoids requesting a
        // new layout on every bind of a recycled slot.
        if (params.width != itemWidth) {
            params.width = itemWidth;
            params.height = itemWidth;
            simpleDraweeView.setLayoutParams(params);
        }
        simpleDraweeView.setTag(model);
        CategoryTracker.exposeBrand(simpleDraweeView, model);
        // FIT_CENTER keeps the whole logo visible inside the square slot without cropping it.
        simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        simpleDraweeView.setImageUrl(model.brandLogo);
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CategoryContract.View v1 = view.get();
                // Once the page view is gone the click is ignored and is not reported either.
                if (v1 == null) {
                    return;
                }
                CategoryTracker.clickBrand(simpleDraweeView, model);
                if (TextUtils.isEmpty(model.linkUrl)) {
                    // Example: with mJoinable false this calls navToSearchResult("", model.id,
                    // null), a search by brand that is not limited to the top category.
                    v1.navToSearchResult(mJoinable ? topCatId : "", model.id, null);
                } else {
                    Uri uri = null;
                    // If parsing throws, uri stays null, so only the search fallback runs and the
                    // router below is skipped.
                    try {
                        uri = Uri.parse(model.linkUrl);
                    } catch (Exception e) {
                        // fall back to the search result page when the link can't be parsed
                        v1.navToSearchResult(mJoinable ? topCatId : "", model.id, null);
                    }

                    if (uri != null) {
                        // Routing uses the application context rather than the view's context.
                        Services.router().to(AppUtil.getApplication(), uri);
                    }
                }
            }
        });
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public LstImageView imageView1;
        public LstImageView imageView2;
        public LstImageView imageView3;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            imageView1 = (LstImageView) view.findViewById(R.id.imageview_brand1);
            imageView2 = (LstImageView) view.findViewById(R.id.imageview_brand2);
            imageView3 = (LstImageView) view.findViewById(R.id.imageview_brand3);

            // Each slot is null-checked before the placeholder is set, so a layout that lacks one
            // of the ids does not crash here.
            if (imageView1 != null){
                imageView1.setPlaceHoldForeground(ContextCompat.getDrawable(imageView1.getContext(), R.drawable.default_offer));
            }
            if (imageView2 != null){
                imageView2.setPlaceHoldForeground(ContextCompat.getDrawable(imageView2.getContext(), R.drawable.default_offer));
            }
            if (imageView3 != null){
                imageView3.setPlaceHoldForeground(ContextCompat.getDrawable(imageView3.getContext(), R.drawable.default_offer));
            }
        }
    }

}
