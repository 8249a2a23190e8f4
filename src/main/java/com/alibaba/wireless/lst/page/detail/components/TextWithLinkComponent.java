/*
 * Shows a white, padded row with an optional title, an optional description and a link indicator,
 * and opens a URL when the row has a link. create builds the view, copies component config into
 * instance fields, caches the three child views and sends an exposure event. bind fills gaps in
 * the item from the config data and passes it to fill, which sets visibility, text and the click
 * handler. The child views are held in fields, so each instance drives only the view its own
 * create returned, and create must run before bind.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.Map;

public class TextWithLinkComponent implements Component<TextWithLinkComponent.TextWithLink> {

    /**
     * bind fills a null title or desc in place from the config data, so the caller's object is
     * changed.
     */
    public static class TextWithLink {
        public String title;
        public String url;
        public CharSequence desc;
    }

    public String dataExpression;
    public JSONObject mClickSPM;
    public JSONObject mExposeSPM;

    /**
     * Fallback values from config "data": "title" must be a String and "desc" a CharSequence, or
     * the casts in bind throw.
     */
    public Map<String, Object> mData;

    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mLinkTv;

    @Override
    public void bind(View view, TextWithLink textWithLink) {
        // Only null fields are filled, so an empty title on the item still wins over the config
        // value.
        if (textWithLink != null && mData != null) {
            if (textWithLink.title == null) textWithLink.title = (String) mData.get("title");
            if (textWithLink.desc == null) textWithLink.desc = (CharSequence) mData.get("desc");
        }
        String ctrlName = mClickSPM == null ? null : mClickSPM.getString("ctrlName");
        String spm = mClickSPM == null ? null : mClickSPM.getString("spm");
        fill(view, textWithLink, ctrlName, spm);
    }

    @Override
    public void unbind(View view, TextWithLink textWithLink) {

    }

    @Override
    public View create(Context context, ComponentModel model) {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setBackgroundColor(0xffffffff);
        rootView.setVisibility(View.GONE);

        LayoutInflater.from(context).inflate(R.layout.layout_text_with_link, rootView);
        rootView.setPadding(
                ScreenUtil.dpToPx(11),
                ScreenUtil.dpToPx(10),
                ScreenUtil.dpToPx(11),
                ScreenUtil.dpToPx(10)
        );

        mTitleTv = rootView.findViewById(R.id.text_with_link_title);
        mDescTv = rootView.findViewById(R.id.text_with_link_desc);
        mLinkTv = rootView.findViewById(R.id.text_with_link_nav);

        // Each value is cast to the type shown, so a config entry of another type throws
        // ClassCastException here.
        if (model.config != null) {
            mData = (Map<String, Object>) model.config.get("data");
            dataExpression = (String) model.config.get("dataExpression");
            mClickSPM = (JSONObject) model.config.get("clickSpm");
            mExposeSPM = (JSONObject) model.config.get("exposeSpm");
            String maxLinesStr = (String) model.config.get("descMaxLines");
            // Negative or non-numeric strings fail isDigitsOnly and keep the default limit; "1"
            // also turns on single-line mode before the limit becomes 1, while "3" only caps the
            // description at three lines.
            if (maxLinesStr != null && TextUtils.isDigitsOnly(maxLinesStr)) {
                if ("1".equals(maxLinesStr)) {
                    mDescTv.setSingleLine(true);
                }
                try {
                    mDescTv.setMaxLines(Integer.parseInt(maxLinesStr));
                } catch (NumberFormatException e) {
                    // Values that are empty or do not fit an int keep the default line limit.
                }
            }
        }

        // The exposure event is sent once per created view, not on each bind.
        if (mExposeSPM != null) {
            String ctrlName = mExposeSPM.getString("ctrlName");
            String spm = mExposeSPM.getString("spm");
            LstTracker.newExposeEvent("Page_LST_offerdetail").control(ctrlName).spm(spm).send();
        }

        return rootView;
    }

    public void fill(final View view, final TextWithLink textWithLink, String ctrlName, final String spm) {
        if (textWithLink == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);

        if (textWithLink.title != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(textWithLink.title);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }

        // A missing description uses INVISIBLE, which keeps its space in the row, while a missing
        // title collapses with GONE.
        if (textWithLink.desc != null) {
            mDescTv.setText(textWithLink.desc);
            mDescTv.setVisibility(View.VISIBLE);
        } else {
            mDescTv.setVisibility(View.INVISIBLE);
        }

        // Null and empty URLs both count as no link.
        if (!TextUtils.isEmpty(textWithLink.url)) {
            mLinkTv.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.router().to(view.getContext(), Uri.parse(textWithLink.url));

                    // Both names are needed to track the click; with either null the navigation
                    // still happens untracked.
                    if (ctrlName != null && spm != null)
                        LstTracker.newClickEvent("Page_LST_offerdetail").control(ctrlName).spm(spm).send();
                }
            });
        } else {
            mLinkTv.setVisibility(View.GONE);
            // setOnClickListener marks the view clickable even for a null listener, so clickable
            // is cleared afterwards to stop a rebound view from keeping an earlier link's
            // behaviour.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
