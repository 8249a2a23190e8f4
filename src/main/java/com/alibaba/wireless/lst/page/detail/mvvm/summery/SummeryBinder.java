/*
 * Holds public references to an offer summary's views: images, a sell-out view, price and subject
 * texts, labels and a restriction text. It has no logic, so whoever creates it must assign each
 * field before use.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.summery;

import android.view.View;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;

@Deprecated
public class SummeryBinder {

    public LstImageView imagePic;
    public LstImageView imagePromotionPic;
    public View imageSellout;

    public TextView textPrice;
    public TextView textUnit;
    public TextView textOldPrice;
    public TextView textSimpleSubject;

    public TextView lableImport;
    public TextView labelAliWarehouse;
    public TextView labelPromotion;

    public TextView textRestriction;

}
