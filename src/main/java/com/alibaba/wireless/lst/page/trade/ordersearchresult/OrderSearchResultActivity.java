/*
 * Hosts order search or filter results on one screen. The title depends on whether the launch URI
 * mentions searchKeyWord. The screen reads the keyword, start time and end time from string extras
 * and builds an OrderStateInfo, which the result view wrapper binds to begin loading.
 */
package com.alibaba.wireless.lst.page.trade.ordersearchresult;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

public class OrderSearchResultActivity extends BaseActivity {
    private AlibabaTitleBarView mTitleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_searchresult);
        mTitleBar = (AlibabaTitleBarView) findViewById(R.id.searchresult_titlebar);
        Uri uri = getIntent().getData();
        if (uri!=null && uri.toString().contains("searchKeyWord")){
            mTitleBar.setTitle(getString(R.string.trade_search_result));
        }else{
            mTitleBar.setTitle(getString(R.string.trade_filter_result));
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layout_container);
        final OrderSearchResultViewWrapper helper = new OrderSearchResultViewWrapper(this);
        String searchKeyWord = getIntent().getStringExtra("searchKeyWord");
        String startTimeStr = getIntent().getStringExtra("startTime");
        String endTimeStr = getIntent().getStringExtra("endTime");
        // -1 marks a missing or unparsable time and becomes null below. Both parses share one try,
        // so a bad startTime such as "abc" leaves endTime at -1 too. A bad endTime keeps an
        // already parsed startTime.
        long startTime = -1;
        long endTime = -1;
        try {
            if (startTimeStr != null) {
                startTime = Long.parseLong(startTimeStr);
            }
            if (endTimeStr != null) {
                endTime = Long.parseLong(endTimeStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The wrapper's root is inflated without a parent, so it gets its full-size layout params
        // here.
        frameLayout.addView(helper.getView(),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        OrderStateInfo orderStateInfo = new OrderStateInfo();
        orderStateInfo.name = "全部";
        orderStateInfo.status = "";
        orderStateInfo.searchKeyWord = searchKeyWord;
        orderStateInfo.startTime = startTime==-1 ? null: new Long(startTime);
        orderStateInfo.endTime = endTime==-1 ? null: new Long(endTime);
        helper.onBind(orderStateInfo);
    }
}
