/*
 * Builds one protection row by inflating a layout chosen by the caller into this RelativeLayout.
 * bind picks the icon from the protection code: known codes use bundled drawables, and any other
 * code loads the protection's logo URL. It always sets the name, and in detailed mode it also sets
 * the description, adds top padding and, when the layout has one, shows a see-detail link that
 * opens the protection's URL.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.util.AppUtil;

public class ProtectionView extends RelativeLayout {

    /**
     * Matched against Protection.getCode(); both delivery codes share one icon.
     */
    public final String PROTECTION_DATE = "xqbz";
    public final String PROTECTION_DELIVERY_48 = "ssbxsfh";
    public final String PROTECTION_DELIVERY_24 = "essxsfh";
    public final String WYG = "wyg";

    private LstImageView mIcon;
    private TextView mText;
    private TextView mTextDetails;
    private TextView mSeeDetail;

    private int mLayoutId;

    public ProtectionView(Context context, int layoutId) {
        super(context, null);
        mLayoutId = layoutId;
        init(context);
    }


    private void init(Context context) {
        // mLayoutId is assigned in the constructor before init, and inflating must come before the
        // lookups below.
        inflate(context, mLayoutId, this);
        mIcon = (LstImageView) findViewById(R.id.icon_protection);
        mText = (TextView) findViewById(R.id.text_protection);
        mTextDetails = (TextView) findViewById(R.id.text_protection_details);
        mSeeDetail = (TextView) findViewById(R.id.text_see_detail);

        // 6dp on the sides and zero on top and bottom; detailed binding later sets the top padding
        // to 8dp.
        int padding = UIUtils.dp(context, 6);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * @param protection
     * @param show       显示protection的详细信息，适用于在弹窗中显示
     */
    public void bind(final Protection protection, boolean show) {
        
        // TextUtils.equals is null-tolerant, so a null code falls through to the logo URL branch.
        if (TextUtils.equals(PROTECTION_DATE, protection.getCode())) {
            mIcon.setImageDrawable(getResources().getDrawable(R.drawable.xqbz));
        } else if (TextUtils.equals(PROTECTION_DELIVERY_48, protection.getCode())
                || TextUtils.equals(PROTECTION_DELIVERY_24, protection.getCode())) {
            mIcon.setImageDrawable(getResources().getDrawable(R.drawable.ssbxsfh));
        } else if (TextUtils.equals(WYG, protection.getCode())) {
            mIcon.setImageDrawable(getResources().getDrawable(R.drawable.wuyou));
        } else {
            mIcon.setImageUrl(protection.getLitterLogo());
        }

        mText.setText(protection.getName());

        if (show) {
            mTextDetails.setText(protection.getDesc());
            // The top padding is set to 8dp rather than added to, so rebinding does not make it
            // grow.
            setPadding(getPaddingLeft(), UIUtils.dp(getContext(), 8), getPaddingRight(), getPaddingBottom());

            // Layouts without a see-detail view skip the link handling.
            if (mSeeDetail != null) {
                // A null or empty URL hides the link.
                mSeeDetail.setVisibility(isNeedSeeDetail(protection.mUrl) ? VISIBLE : GONE);

                if (isNeedSeeDetail(protection.mUrl)) {
                    mSeeDetail.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouterService routerService = ServiceManager.get(RouterService.class);
                            // Opens the protection's URL through the router, using the application
                            // context.
                            routerService.to(AppUtil.getApplication(), Uri.parse(protection.mUrl));
                        }
                    });
                }
            }
        }
    }

    private boolean isNeedSeeDetail(String url) {
        return !TextUtils.isEmpty(url);
    }
}
