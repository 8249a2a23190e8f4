/*
 * Shows a row with an optional icon, title and description, plus a navigation arrow whose tap
 * opens a routed link. create builds the row and reads its static config: fallback data, click and
 * exposure tracking parameters, and a description line limit. bind fills any null title, desc or
 * icon on the model from that fallback data. fill then sets visibility for each field and, when a
 * url is present, routes the tap and sends a click event. create stores the views and config in
 * instance fields, so each instance serves the one row it built, and bind must come after create.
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
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.Map;

public class IconTextSubTextComponent implements Component<IconTextSubTextComponent.IconTextSubText> {

    /**
     * These references are set by create, and fill writes to them rather than searching the view
     * it is given.
     */
    private LstImageView mIconView;
    private TextView mTitleTv;
    private TextView mDescTv;
    private ImageView mLinkTv;

    public Map<String, Object> mData;
    public String dataExpression;

    public JSONObject mClickSPM;
    public JSONObject mExposeSPM;

    @Override
    public View create(Context context, ComponentModel config) {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        // The row starts hidden and becomes visible only when fill receives a non-null model.
        rootView.setVisibility(View.GONE);

        // Passing rootView as parent attaches the layout to it and returns rootView, so the
        // lookups below search through the root.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_layout_icon_text_sub, rootView);
        rootView.setPadding(ScreenUtil.dpToPx(11), ScreenUtil.dpToPx(15), ScreenUtil.dpToPx(11), ScreenUtil.dpToPx(15));
        mTitleTv = (TextView) view.findViewById(R.id.text_main);
        mDescTv = (TextView) view.findViewById(R.id.text_sub);
        mLinkTv = (ImageView) view.findViewById(R.id.icon_nav);
        mIconView = (LstImageView) view.findViewById(R.id.icon);

        // Without a config map every field below stays null: there is no fallback data, no
        // tracking, and the layout's default line limit applies.
        if (config.config != null) {
            mData = (Map<String, Object>) config.config.get("data");
            dataExpression = (String) config.config.get("dataExpression");

            mClickSPM = (JSONObject) config.config.get("clickSpm");
            mExposeSPM = (JSONObject) config.config.get("exposeSpm");

            String descMaxLines = (String) config.config.get("descMaxLines");
            // isDigitsOnly rejects signs, so negative values never reach setMaxLines. A value of
            // "1" also switches to single-line mode.
            if (descMaxLines != null && TextUtils.isDigitsOnly(descMaxLines)) {
                if ("1".equals(descMaxLines)) {
                    mDescTv.setSingleLine(true);
                }
                try {
                    mDescTv.setMaxLines(Integer.parseInt(descMaxLines));
                } catch (NumberFormatException e) {
                    // Values that are empty or do not fit an int keep the default line limit.
                }
            }
        }

        return rootView;
    }

    @Override
    public void bind(View view, IconTextSubText component) {

        // The fallback is written into the model object itself and fills only fields that are
        // still null, so values from the model take precedence.
        if (null != component && null != mData) {
            if (null == component.title) {
                component.title = (String) mData.get("title");
            }
            if (null == component.desc) {
                component.desc = (CharSequence) mData.get("desc");
            }
            if (null == component.icon) {
                component.icon = (String) mData.get("icon");
            }
        }
        // Both values are read at bind time and captured by the click listener that fill installs.
        String ctrlName = mClickSPM == null ? null : mClickSPM.getString("ctrlName");
        String spm = mClickSPM == null ? null : mClickSPM.getString("spm");

        fill(view, component, ctrlName, spm);
    }

    @Override
    public void unbind(View view, IconTextSubText component) {

    }

    public void fill(View view, final IconTextSubText mData, final String ctrlName, final String spm) {
        // The exposure event is sent on every fill that gets a non-null model, so each rebind
        // reports it again.
        if (mExposeSPM != null && mData != null) {
            LstTracker.newExposeEvent("Page_LST_offerdetail").control(mExposeSPM.getString("ctrlName"))
                    .spm(mExposeSPM.getString("spm")).property("offerID", mData.offerId).send();
        }
        if (mData == null) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }

        if (mData.icon != null) {
            mIconView.setImageUrl(mData.icon);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }


        if (mData.title != null) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mData.title);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
        if (mData.desc != null) {
            mDescTv.setText(mData.desc);
            mDescTv.setVisibility(View.VISIBLE);
        } else {
            // A missing description uses INVISIBLE rather than GONE, so the row keeps the
            // description's height while a missing title collapses.
            mDescTv.setVisibility(View.INVISIBLE);
        }

        // The arrow and tap handling appear only for a non-empty url. The click event is sent only
        // when both ctrlName and spm were configured.
        if(!TextUtils.isEmpty(mData.url)) {
            mLinkTv.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Services.router().to(view.getContext(), Uri.parse(mData.url));
                    if (ctrlName != null && spm != null) {
                        LstTracker.newClickEvent("Page_LST_offerdetail")
                                .control(ctrlName)
                                .spm(spm)
                                .property("offerID", mData.offerId)
                                .send();
                    }
                }
            });
        } else {
            mLinkTv.setVisibility(View.GONE);
        }
    }

    public static class IconTextSubText {
        public String offerId;
        public String icon;
        public String title;
        public CharSequence desc;
        public String url;
    }
}
