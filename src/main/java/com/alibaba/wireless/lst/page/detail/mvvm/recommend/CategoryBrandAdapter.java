/*
 * Pages grouped offers for a ViewPager. Each group is cut into pages of up to six offers, and the
 * pages of all groups are laid out one after another. mSectionIndexes records the first page of
 * each group so callers can jump to a group. Each page inflates a two-line layout, putting slots 0
 * to 2 on the top line and 3 to 5 on the bottom, with child views from the supplied factory.
 * getOffersFromPosition returns a page's non-null offers for exposure reporting.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func0;

public class CategoryBrandAdapter extends PagerAdapter {
    static class CategoryBrandItem extends PojoParent {

        /**
         * Six fixed slots; on a group's last, shorter page the trailing slots stay null.
         */
        public Offer[] offers = new Offer[6];
    }

    private int[] mSectionIndexes;
    private List<CategoryBrandItem> mItems = new ArrayList<>();
    private Func0<CategorybrandBinder.ChildViewHolder> mViewHolderFunc;

    public CategoryBrandAdapter(Func0<CategorybrandBinder.ChildViewHolder> viewHolderFunc, List<List<Offer>> offers) {
        super();
        mViewHolderFunc = viewHolderFunc;

        // A null list gives zero groups and no pages.
        mSectionIndexes = new int[CollectionUtils.sizeOf(offers)];
        // 挨个组分成CategoryBrandItem
        for (int i = 0; i < CollectionUtils.sizeOf(offers); i++) {
            // Example: groups of 8 and 3 offers give pages 0 and 1 for group 0 and page 2 for
            // group 1, so the indexes are [0, 2].
            mSectionIndexes[i] = mItems.size();
            addOffers(offers.get(i));
        }
    }


    private void addOffers(List<Offer> offers) {
        // Example: 8 offers give a full page at p=0 and, at p=6, a page with 2 offers after the
        // break; an empty group adds no page, so its index equals the next group's.
        for (int p = 0; p < CollectionUtils.sizeOf(offers); p = p + 6) {
            CategoryBrandItem item = new CategoryBrandItem();
            for (int j = 0; j < 6; j++) {
                if (p + j >= CollectionUtils.sizeOf(offers)) {
                    break;
                }
                item.offers[j] = offers.get(p + j);
            }
            mItems.add(item);
        }
    }

    public int getSectionNum() {
        return mSectionIndexes.length;
    }

    public int getSectionIndex(int section) {
        // Only sections past the end fall back to page 0.
        if (section < mSectionIndexes.length) {
            return mSectionIndexes[section];
        }
        return 0;
    }

    /**
     * 返回某页的offer列表，用于展示曝光。因为一个页可能只有部分的offer有效
     * @param currentItem
     * @return
     */
    public List<Offer> getOffersFromPosition(int currentItem) {
        List<Offer> offers = new ArrayList<>();
        // currentItem must be a valid page index; null slots are skipped, so a short page yields
        // fewer than six offers.
        for (Offer offer : mItems.get(currentItem).offers) {
            if (offer != null) {
                offers.add(offer);
            }
        }
        return offers;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = View.inflate(container.getContext(), R.layout.layout_category_brand_pager_item, null);
        LinearLayout line1 = (LinearLayout) layout.findViewById(R.id.category_brand_pager_item_line1);
        LinearLayout line2 = (LinearLayout) layout.findViewById(R.id.category_brand_pager_item_line2);

        CategoryBrandItem categoryBrandItem = mItems.get(position);

        for (int i = 0; i < categoryBrandItem.offers.length; i++) {
            if (categoryBrandItem.offers[i] != null) {
                // The factory is called once for each non-null offer, and each view holder
                // receives its slot index.
                CategorybrandBinder.ChildViewHolder viewHolder = mViewHolderFunc.call();
                viewHolder.bind(categoryBrandItem.offers[i], i);

                View offer = viewHolder.getView();
                // 上下两行分开
                if (i < 3) {
                    line1.addView(offer);
                } else {
                    line2.addView(offer);
                }
            }
        }

        // The inflated page serves as the page key, which isViewFromObject checks by identity and
        // destroyItem removes.
        container.addView(layout);

        return layout;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
