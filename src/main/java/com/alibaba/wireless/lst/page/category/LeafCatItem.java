/*
 * Renders one list row of up to three leaf categories side by side for a FlexibleAdapter. The
 * constructor copies id, image URL, name, subtitle and link from each non-null model into numbered
 * fields. bindViewHolder then passes each numbered set through bindLeafCat into the matching slot
 * of the ViewHolder. A slot whose id or name is empty is hidden, so a row with fewer than three
 * models shows fewer slots. Taps go through a weakly held CategoryContract.View, and either open
 * the slot's link through the router or fall back to a search by id.
 */
package com.alibaba.wireless.lst.page.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public class LeafCatItem extends AbstractFlexibleItem<LeafCatItem.ViewHolder> {
    public WeakReference<Context> context;
    public String id1, id2, id3;
    public String imgUrl1, imgUrl2, imgUrl3;
    public String name1, name2, name3;
    public String subtitle1, subtitle2, subtitle3;
    public String parentId;
    public String link1;
    public String link2;
    public String link3;
    public CategoryContract.Model model1;
    public CategoryContract.Model model2;
    public CategoryContract.Model model3;
    public String visibleSpmValue1 = "";
    public String visibleSpmValue2 = "";
    public String visibleSpmValue3 = "";
    /**
     * Held weakly so that adapter items kept after the page is gone do not keep the view alive;
     * clicks are ignored once it has been cleared.
     */
    public WeakReference<CategoryContract.View> view;
    /**
     * Pixel width applied to each slot's name, subtitle and image; the image is also made this
     * tall, so it is square.
     */
    private final int itemWidth;

    /**
     * Any model may be null; the fields of that slot then stay null, and bindLeafCat hides the
     * slot.
     */
    public LeafCatItem(String parentId, CategoryContract.Model model1,
                       CategoryContract.Model model2, CategoryContract.Model model3,
                       CategoryContract.View view, int itemWidth) {
        if (model1 != null) {
            id1 = model1.id;
            imgUrl1 = model1.imgUrl;
            name1 = model1.name;
            subtitle1 = model1.subtitle;
            link1 = model1.linkUrl;
            this.model1 = model1;
        }
        if (model2 != null) {
            id2 = model2.id;
            imgUrl2 = model2.imgUrl;
            name2 = model2.name;
            subtitle2 = model2.subtitle;
            link2 = model2.linkUrl;
            this.model2 = model2;
        }
        if (model3 != null) {
            id3 = model3.id;
            imgUrl3 = model3.imgUrl;
            name3 = model3.name;
            subtitle3 = model3.subtitle;
            link3 = model3.linkUrl;
            this.model3 = model3;
        }
        this.view = new WeakReference<>(view);
        this.itemWidth = itemWidth;
        this.parentId = parentId;
    }

    /**
     * Values handed to the exposure tracker for slots 1 to 3 on each bind; they stay empty strings
     * until this is called.
     */
    public void setVisibleSpm(String visibleSpm1, String visibleSpm2, String visibleSpm3){
        visibleSpmValue1 = visibleSpm1;
        visibleSpmValue2 = visibleSpm2;
        visibleSpmValue3 = visibleSpm3;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof LeafCatItem)) {
            return false;
        }
        LeafCatItem other = (LeafCatItem) o;

        return idEquals(id1, other.id1) && idEquals(id2, other.id2) && idEquals(id3, other.id3);
    }

    /**
     * Null-safe string comparison: a null id equals only another null id.
     */
    private boolean idEquals(String id, String otherId) {
        if (id == null) {
            return otherId == null;
        }
        return id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // ids may be null when the row holds fewer than three categories
        int hashCode = (id1 != null ? id1.hashCode() : 0) + (id2 != null ? id2.hashCode() : 0)
                + (id3 != null ? id3.hashCode() : 0);
        if (name1 != null) {
            hashCode += name1.hashCode();
        }
        if (name2 != null) {
            hashCode += name2.hashCode();
        }
        if (name3 != null) {
            hashCode += name3.hashCode();
        }
        if (subtitle1 != null) {
            hashCode += subtitle1.hashCode();
        }
        if (subtitle2 != null) {
            hashCode += subtitle2.hashCode();
        }
        if (subtitle3 != null) {
            hashCode += subtitle3.hashCode();
        }
        if (imgUrl1 != null) {
            hashCode += imgUrl1.hashCode();
        }
        if (imgUrl2 != null) {
            hashCode += imgUrl2.hashCode();
        }
        if (imgUrl3 != null) {
            hashCode += imgUrl3.hashCode();
        }
        return hashCode;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_leaf_cat_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        bindLeafCat(holder.mName1Tv, holder.mSubtitle1Tv, holder.mImg1, id1, name1, subtitle1, imgUrl1,
                link1, model1, visibleSpmValue1);
        bindLeafCat(holder.mName2Tv, holder.mSubtitle2Tv, holder.mImg2, id2, name2, subtitle2, imgUrl2,
                link2, model2, visibleSpmValue2);
        bindLeafCat(holder.mName3Tv, holder.mSubtitle3Tv, holder.mImg3, id3, name3, subtitle3, imgUrl3,
                link3, model3, visibleSpmValue3);
    }

    /**
     * Shows one category in one slot. The slot container is the name view's parent, which carries
     * the model as its tag and receives the click listener.
     */
    private void bindLeafCat(TextView nameTv, TextView subtitle, LstImageView imgIv,
                             final String id, String name, String subtitleText, final String imgUrl,
                             final String linkUrl, final CategoryContract.Model model, String spmValue) {
        ViewGroup parent = (ViewGroup) nameTv.getParent();

        // Exposure is reported before the empty check, so hidden slots are reported too, possibly
        // with a null model.
        CategoryTracker.get().onLeafCatExpose(parent, model, spmValue);

        parent.setTag(model);

        // A slot with no id or no name is collapsed with GONE so its space is not kept; an empty
        // subtitle alone does not hide the slot.
        if (TextUtils.isEmpty(id) || name == null || name.isEmpty()) {
            parent.setVisibility(View.GONE);

            return;
        }

        parent.setVisibility(View.VISIBLE);

        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameTv.getLayoutParams();
            // Sizes are rewritten only when the width differs, so rebinding a recycled view at the
            // same width skips setLayoutParams and the layout pass it requests.
            if (layoutParams.width != itemWidth) {
                layoutParams.width = itemWidth;
                layoutParams.height = ScreenUtil.dpToPx(24);

                nameTv.setLayoutParams(layoutParams);
            }
        }

        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgIv.getLayoutParams();
            // The 10dp padding is set together with the size, so it is applied on the first bind
            // at a new width and kept afterwards.
            int padding = ScreenUtil.dpToPx(10);
            if (layoutParams.width != itemWidth) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;
                imgIv.setPadding(padding, padding, padding, padding);

                imgIv.setLayoutParams(layoutParams);
            }
        }

        if (imgUrl != null) {
            imgIv.setImageUrl(imgUrl);
        } else {
            // A recycled view may still show a previous slot's picture; a transparent drawable
            // clears it when this slot has no URL.
            imgIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        imgIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        nameTv.setText(name);
        // An empty subtitle is hidden with GONE, so the name and image keep their sizes and the
        // slot just gets shorter.
        if (TextUtils.isEmpty(subtitleText)) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);

            {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subtitle.getLayoutParams();
                if (layoutParams.width != itemWidth) {
                    layoutParams.width = itemWidth;
                    layoutParams.height = ScreenUtil.dpToPx(20);

                    subtitle.setLayoutParams(layoutParams);
                }
            }
            subtitle.setText(subtitleText);
        }

        // A new listener is set on each bind, replacing the one from whichever item this recycled
        // view showed before.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryContract.View view = LeafCatItem.this.view.get();
                // If the view reference has been cleared, the tap does nothing: no tracking and no
                // navigation.
                if (view != null) {
                    // One random id is passed to both tracker calls, so the two click records of
                    // this tap share it.
                    String uuid = UUID.randomUUID().toString();
                    CategoryTracker.clickLeafCate(v, model, uuid);
                    // Only rows under this parent id get the extra position report. The position
                    // is the number of the slot whose id equals the tapped id, checked from slot
                    // 1, so if two slots share an id the lower number wins; it is 0 if none match.
                    if ("111111:first_toYouRecommend".equals(parentId)) {
                        int pos = 0;
                        if (id.equals(id1)) {
                            pos = 1;
                        } else if (id.equals(id2)) {
                            pos = 2;
                        } else if (id.equals(id3)) {
                            pos = 3;
                        }
                        CategoryTracker.clickTuijianLeafCate(v, pos, model, parentId, uuid);
                    }
                    Uri uri = null;
                    // A non-empty link goes through the app router. A link that fails to parse, or
                    // no link at all, falls back to a search-result page for the category id.
                    if (!TextUtils.isEmpty(linkUrl)) {
                        try {
                            uri = Uri.parse(linkUrl);
                        } catch (Exception e) {
                            view.navToSearchResult(String.valueOf(id), null, null);
                            return;
                        }
                        if(uri != null){
                            Services.router().to(AppUtil.getApplication(),uri );
                        }

                    } else {
                        view.navToSearchResult(String.valueOf(id), null, null);
                    }

                }
            }
        });
    }

    /**
     * Holds the name, subtitle and image views of the three slots, looked up once per inflated
     * row.
     */
    public static class ViewHolder extends FlexibleViewHolder {
        public TextView mName1Tv;
        public TextView mName2Tv;
        public TextView mName3Tv;

        public TextView mSubtitle1Tv;
        public TextView mSubtitle2Tv;
        public TextView mSubtitle3Tv;

        public LstImageView mImg1;
        public LstImageView mImg2;
        public LstImageView mImg3;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mName1Tv = (TextView) view.findViewById(R.id.p_category_leaf_cat_name_tv1);
            mName2Tv = (TextView) view.findViewById(R.id.p_category_leaf_cat_name_tv2);
            mName3Tv = (TextView) view.findViewById(R.id.p_category_leaf_cat_name_tv3);

            mSubtitle1Tv = (TextView) view.findViewById(R.id.p_category_leaf_cat_subtitle_tv1);
            mSubtitle2Tv = (TextView) view.findViewById(R.id.p_category_leaf_cat_subtitle_tv2);
            mSubtitle3Tv = (TextView) view.findViewById(R.id.p_category_leaf_cat_subtitle_tv3);

            mImg1 = (LstImageView) view.findViewById(R.id.p_category_leaf_cat_img_iv1);
            mImg2 = (LstImageView) view.findViewById(R.id.p_category_leaf_cat_img_iv2);
            mImg3 = (LstImageView) view.findViewById(R.id.p_category_leaf_cat_img_iv3);
        }
    }

}
