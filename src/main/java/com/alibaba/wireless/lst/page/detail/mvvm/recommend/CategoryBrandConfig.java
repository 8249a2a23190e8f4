/*
 * Holds the display style for brand recommendations, one line (the default) or two paged lines,
 * and derives from it the offer item layout, the item size as a fraction of screen width, and
 * which offers count as exposed. In one-line style, exposure reads the visible children of a
 * LinearLayout through their tags. In two-line style it asks the CategoryBrandAdapter of a
 * ViewPager for the offers of the current page.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.page.detail.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryBrandConfig {

    public static final int STYLE_ONE_LINE = 1;
    public static final int STYLE_TWO_LINES = 2;

    private int mStyle = STYLE_ONE_LINE;


    public CategoryBrandConfig() {

    }


    public void setStyle(int style) {
        mStyle = style;
    }

    public boolean isOneLineStyle() {
        // Compares against the literal 1, the value of STYLE_ONE_LINE.
        return mStyle == 1;
    }


    public View offerView(Context context) {
        // Any style other than one-line gets the pager offer layout.
        if (mStyle == STYLE_ONE_LINE) {
            return LayoutInflater.from(context).inflate(R.layout.layout_category_brand_recommend_item, null);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.layout_category_brand_pager_offer, null);
        }
    }

    public int offerViewWidth(Context context) {
        if (mStyle == STYLE_ONE_LINE) {
            // Example: a 1080px screen gives 432px in one-line style and 360px otherwise;
            // fractions are truncated.
            return (int) (UIUtils.screenWidth(context) / 2.5f);
        } else {
            return (int) (UIUtils.screenWidth(context) / 3f);
        }
    }

    public int offerViewHeight(Context context) {
        if (mStyle == STYLE_ONE_LINE) {
            // Example: a 1080px screen gives 1.4 × 1080 / 2.5 = 604.8, so 604px, and 1.59 × 1080 /
            // 3 = 572.4, so 572px.
            return (int) (UIUtils.screenWidth(context) * 1.4f / 2.5f);
        } else {
            return (int) (UIUtils.screenWidth(context) * 1.59f / 3f);
        }
    }

    /**
     * 返回当前页可见的offer
     * @param view
     * @return
     */
    public List<Offer> getExposeOffers(View view) {
        List<Offer> offers = new ArrayList<>();

        // If the view does not match the style, or the style is neither constant, the result is an
        // empty list.
        if (mStyle == STYLE_ONE_LINE && view instanceof LinearLayout) {
            LinearLayout offersWrapperLayout = (LinearLayout) view;
            for (int i = 0; i < offersWrapperLayout.getChildCount(); i++) {
                View childView = offersWrapperLayout.getChildAt(i);
                if (UIUtils.realVisible(childView)) {
                    // Relies on each visible child carrying its Offer as its tag.
                    offers.add((Offer) childView.getTag());
                }
            }
        } else if (mStyle == STYLE_TWO_LINES && view instanceof ViewPager) {
            ViewPager recommendPager = (ViewPager) view;
            PagerAdapter adapter = recommendPager.getAdapter();
            if (adapter instanceof CategoryBrandAdapter) {
                offers = ((CategoryBrandAdapter) adapter).getOffersFromPosition(recommendPager.getCurrentItem());
            }
        }
        return offers;
    }
}
