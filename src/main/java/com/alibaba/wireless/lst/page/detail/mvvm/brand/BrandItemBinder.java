/*
 * Fills a brand section from an offer's brand data and hides it when there is no brand. The image,
 * the description row and the all-offers row each keep their jump URL as a view tag. One shared
 * click handler reads that tag, records the click and routes to the URL.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.brand;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.BrandInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.service.Services;

public class BrandItemBinder implements View.OnClickListener {
    private View mView;

    private TextView mTextBrandTitle;
    private TextView mTextBrandDesc;

    private LstImageView mImagePic;

    private View mBrandDesc;
    private View mBrandAllOffers;

    private View mArrowDesc;
    private View mArrowAllOffers;

    public BrandItemBinder(View view) {
        this.mView = view;

        mTextBrandTitle = (TextView) view.findViewById(R.id.text_brand_title);
        mTextBrandDesc = (TextView) view.findViewById(R.id.text_brand_desc);

        mImagePic = (LstImageView) view.findViewById(R.id.image_pic);

        mBrandDesc = view.findViewById(R.id.brand_desc);
        mBrandAllOffers = view.findViewById(R.id.brand_all_offers);

        mArrowDesc = view.findViewById(R.id.arrow_desc);
        mArrowAllOffers = view.findViewById(R.id.arrow_all_offers);
    }

    public void bindOfferDetail(OfferDetail offerDetail) {
        BrandInfoModel brandInfo = offerDetail.brandInfoModel;
        // A missing model or an empty brandId hides the whole section, and none of its children
        // are rebound.
        if (brandInfo != null && !TextUtils.isEmpty(brandInfo.brandId)) {
            mView.setVisibility(View.VISIBLE);

            mTextBrandTitle.setText(brandInfo.name);
            mTextBrandDesc.setText(brandInfo.desc);

            // An empty image URL leaves the image view as it was.
            if (!TextUtils.isEmpty(brandInfo.imgUrl)) {
                mImagePic.setImageUrl(brandInfo.imgUrl);
            }

            //点击图片、品牌描述、查看品牌所有产品分别跳转各自的url
            mImagePic.setTag(brandInfo.infoUrl);
            mImagePic.setOnClickListener(this);

            mBrandDesc.setTag(brandInfo.descJumpUrl);
            mBrandDesc.setOnClickListener(this);

            // The arrow shows only when the row has a URL. The click listener is set either way,
            // but onClick ignores an empty tag.
            mArrowDesc.setVisibility(TextUtils.isEmpty(brandInfo.descJumpUrl) ? View.GONE : View.VISIBLE);

            mBrandAllOffers.setTag(brandInfo.allOfferJumpUrl);
            mBrandAllOffers.setOnClickListener(this);

            mArrowAllOffers.setVisibility(TextUtils.isEmpty(brandInfo.allOfferJumpUrl) ? View.GONE : View.VISIBLE);

        } else {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImagePic || v == mBrandDesc || v == mBrandAllOffers) {
            // Each of the three views has a String or null tag, set in bindOfferDetail, so the
            // cast holds for them.
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {

                DetailAnalysis.get().onBrandItemClick(v);

                // Adds a fixed spm query parameter to the tag's URI before routing.
                Services.router().to(v.getContext(), Uri.parse(tag).buildUpon().appendQueryParameter("spm", "a21b01.8275576.brandsite.1").build());
            }
        }
    }
}
