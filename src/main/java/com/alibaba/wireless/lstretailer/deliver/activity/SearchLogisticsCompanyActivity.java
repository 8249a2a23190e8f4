/*
 * Hosts the screen for finding a logistics company, made of an input view, a history view and a
 * seek view, and returns the chosen company to the caller. The views are looked up in onCreate,
 * and getSeekView and getHistoryView expose two of them to other code. Choosing a company goes
 * through updateAndNotifyLogisticCompanyChoosed, which bumps the company's stored search count
 * before the result is set and the screen closes.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.view.SearchLogisticsCompanyHistoryView;
import com.alibaba.wireless.lstretailer.deliver.view.SearchLogisticsCompanyInputView;
import com.alibaba.wireless.lstretailer.deliver.view.SearchLogisticsCompanySeekView;

public class SearchLogisticsCompanyActivity extends AlibabaTitleBarActivity {
    private SearchLogisticsCompanyInputView mSearchLogisticsCompanyInputView;
    private SearchLogisticsCompanyHistoryView mSearchLogisticsCompanyHistoryView;

    private SearchLogisticsCompanySeekView mSearchLogisticsCompanySeekView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_search_logistics_company_main_view);
        mSearchLogisticsCompanyInputView = (SearchLogisticsCompanyInputView) findViewById(R.id.search_logistics_company_input_view);
        mSearchLogisticsCompanyHistoryView = (SearchLogisticsCompanyHistoryView) findViewById(R.id.search_logistics_company_history_view);
        mSearchLogisticsCompanySeekView = (SearchLogisticsCompanySeekView) findViewById(R.id.search_logistics_company_seek_view);
        mSearchLogisticsCompanyInputView.setVisibility(View.VISIBLE);
        mSearchLogisticsCompanyHistoryView.setVisibility(View.VISIBLE);
        mSearchLogisticsCompanySeekView.setVisibility(View.VISIBLE);
        // The seek view ends this sequence invisible, so at first only the input and history views
        // show, while the seek view still keeps its layout space.
        mSearchLogisticsCompanySeekView.setVisibility(View.INVISIBLE);
        LstTracker.newCustomEvent("usage")
                .control("delivery_log")
                .property("component", "SearchLogisticsCompanyActivity")
                .send();
    }

    @Override
    protected String getCommonTitle() {
        return "检索物流公司";
    }

    public SearchLogisticsCompanySeekView getSeekView() {
        return mSearchLogisticsCompanySeekView;
    }

    public SearchLogisticsCompanyHistoryView getHistoryView() {
        return mSearchLogisticsCompanyHistoryView;
    }
    
    public void updateAndNotifyLogisticCompanyChoosed(LogisticsModel model) {
        // The count written is the model's own count plus one, so 4 becomes 5 in the table, while
        // the model sent back still carries 4.
        LogisticsDao.instance().updateSearchCount(model);
        Intent intent = new Intent();
        // The model travels in the result intent, so it must stay Parcelable or Serializable for
        // this putExtra call to compile.
        intent.putExtra(ChooseLogisticsCompanyActivity.LogisticsConstant.KEY_CHOOSED_LOGISTICS_COMPANY, model);
        doNotifyLogisticCompanyChoosed(intent);
    }

    public void doNotifyLogisticCompanyChoosed(Intent intent) {
        // Callers must check for RESULT_CODE_CHOOSE_FROM_SEARCH rather than RESULT_OK. The result
        // reaches them once finish() closes this screen.
        setResult(ChooseLogisticsCompanyActivity.LogisticsConstant.RESULT_CODE_CHOOSE_FROM_SEARCH, intent);
        finish();
    }
}
