package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.List;

/**
 * The proof photos ("imageArray" URLs, at most config "max", 3 by default; "essenty" "true" marks
 * them required). A tap on a photo posts config "delEvent" with its URL; the add button posts "event".
 */
public class PhotoChosenComponentView extends RefundComponentView {
    private TextView mTitle;
    private LinearLayout mPhotos;

    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout layout = row(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitle = label(context, 14, Color.parseColor("#333333"));
        mPhotos = new LinearLayout(context);
        mPhotos.setPadding(0, dp(context, 8), 0, 0);
        layout.addView(mTitle);
        layout.addView(mPhotos);
        return layout;
    }

    @Override
    public void bind(View view, Object data) {
        Context context = view.getContext();
        mTitle.setText(("true".equals(text(data, "essenty")) ? "* " : "") + title(data));
        mPhotos.removeAllViews();
        int size = dp(context, 64);
        Object images = map(data).get("imageArray");
        int count = 0;
        if (images instanceof List) {
            for (final Object url : (List) images) {
                LstImageView image = new LstImageView(context);
                image.setBackgroundColor(Color.parseColor("#dddddd"));
                image.setImageUrl(String.valueOf(url));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        post(v, config("delEvent"), String.valueOf(url));
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = dp(context, 8);
                mPhotos.addView(image, lp);
                count++;
            }
        }
        String max = config("max");
        if (count < (max == null ? 3 : Integer.parseInt(max))) {
            TextView add = label(context, 12, Color.parseColor("#666666"));
            add.setText(R.string.trade_refund_add_photo);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#eeeeee"));
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post(v, config("event"), "");
                }
            });
            mPhotos.addView(add, new LinearLayout.LayoutParams(size, size));
        }
    }
}
