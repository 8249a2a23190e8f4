/*
 * Empty-result view that inflates its layout into itself. When its action button is tapped, it
 * routes the user to one of two landing pages depending on the member's authorization flag.
 */
package com.alibaba.wireless.lst.page;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;

public class NoResultView extends LinearLayout implements View.OnClickListener{
    public NoResultView(Context context) {
        super(context);
        create();
    }

    public NoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    private void create() {
        View root =  LayoutInflater.from(getContext()).inflate(R.layout.empty_result, this);

        root.findViewById(R.id.empty_result_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AliMemberService memberService = ServiceManager.get(AliMemberService.class);
        UserInfo userInfo = memberService.getUserInfo();
        // lstAuth is a nullable Boolean, and null is treated like false, so those users go to the
        // landing URL from the buyer entry config instead of the fixed offer page.
        if (userInfo.lstAuth != null && userInfo.lstAuth) {
            Services.router().to(getContext(), Uri.parse("https://wholesale.example/page/indexLP.html?type=LST_WELL_SELL_OFFER"));
        } else {
            Services.router().to(getContext(), Uri.parse(BuyerEnterConfig.get().getLandingUrl()));
        }
    }
}
