/*
 * Data holder for one page of offer search results: offers, raw JSON items, filter groups, tag
 * filters, promotions, paging and trace info. dealWithSameCategory prunes filter groups that only
 * repeat the category already being searched.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.business.pojo.RecommendWordInfo;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.mvvm.filter.StaticQuery;

import java.util.ArrayList;
import java.util.Iterator;

public class OffersResult extends PojoParent {
    private ArrayList<Offer> offers;
    private ArrayList<JSONObject> items;
    private ArrayList<SNBusinessResult> snBusinessResult;
    private ArrayList<TagFiltResult> newTagFiltResult;
    private ArrayList<TagFiltResult> moreOptionTagFiltResult;
    private SNBusinessResult topBrandResult;
    /**
     * The only list created up front; the other list fields stay null until set.
     */
    public ArrayList<Promotion> promotionFiltResult = new ArrayList<>();
    public String predictedDeafCat;
    public Trace trace;
    public int beginPage;
    public String bucketInfo;
    public ExtendResult extendBarVO;
    public SceneFeatureInfo sceneFeatureInfo;
    public RecommendWordInfo recommendWordInfo;

    public JSONObject categoryMarketVO;

    public boolean needExtendOffer;

    public String getPredictedDeafCat() {
        return predictedDeafCat;
    }

    public void setPredictedDeafCat(String predictedDeafCat) {
        this.predictedDeafCat = predictedDeafCat;
    }

    public StaticQuery getStaticQuery() {
        return staticQuery;
    }

    public void setStaticQuery(StaticQuery staticQuery) {
        this.staticQuery = staticQuery;
    }

    /**
     * Declared below its accessors but used by them and by toString.
     */
    private StaticQuery staticQuery;

    public ArrayList<Offer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }

    public ArrayList<JSONObject> getItems() {
        return items;
    }

    public void setItems(ArrayList<JSONObject> items) {
        this.items = items;
    }

    public ArrayList<SNBusinessResult> getSnBusinessResult() {
        return snBusinessResult;
    }

    public void setSnBusinessResult(ArrayList<SNBusinessResult> snBusinessResult) {
        this.snBusinessResult = snBusinessResult;
    }

    /**
     * Prints only offers, filter groups, predictedDeafCat and staticQuery; the other fields are
     * left out.
     */
    @Override
    public String toString() {
        return "OffersResult{" +
                "offers=" + offers +
                ", snBusinessResult=" + snBusinessResult +
                ", predictedDeafCat='" + predictedDeafCat + '\'' +
                ", staticQuery=" + staticQuery +
                '}';
    }

    public SNBusinessResult getTopBrandResult() {
        return topBrandResult;
    }

    public void setTopBrandResult(SNBusinessResult topBrandResult) {
        this.topBrandResult = topBrandResult;
    }

    public ArrayList<TagFiltResult> getNewTagFiltResult() {
        return newTagFiltResult;
    }

    public void setNewTagFiltResult(ArrayList<TagFiltResult> newTagFiltResult) {
        this.newTagFiltResult = newTagFiltResult;
    }

    public ArrayList<TagFiltResult> getMoreOptionTagFiltResult() {
        return moreOptionTagFiltResult;
    }

    public void setMoreOptionTagFiltResult(ArrayList<TagFiltResult> moreOptionTagFiltResult) {
        this.moreOptionTagFiltResult = moreOptionTagFiltResult;
    }

    /**
     * Removes category filter groups that hold a single value which is the searched category and
     * is not selected, then returns this for chaining. Example: with searchCategoryId "123", a
     * category group whose only value has id "123" and is unselected is removed. The same group is
     * kept if that value is selected or if the group has two values.
     */
    public OffersResult dealWithSameCategory(String searchCategoryId) {
        if (CollectionUtils.sizeOf(snBusinessResult) > 0) {
            // An explicit iterator is used so entries can be removed during the loop without a
            // ConcurrentModificationException.
            Iterator<SNBusinessResult> it = snBusinessResult.iterator();
            while (it.hasNext()) {
                SNBusinessResult result = it.next();
                // TextUtils.equals treats two nulls as equal, so a null search id also removes a
                // group whose single value has a null id.
                if (result.isTypeCategory() == true && CollectionUtils.sizeOf(result.getValues()) == 1 && TextUtils.equals(result.getValues().get(0).getId(), searchCategoryId) && result.getValues().get(0).isSelected() == false) {
                    it.remove();
                }
            }
        }
        return this;
    }
}
