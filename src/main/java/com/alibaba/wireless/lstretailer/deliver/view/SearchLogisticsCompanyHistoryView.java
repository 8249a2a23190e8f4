/*
 * Shows the saved history of chosen logistics companies and lets the user pick one again. After
 * inflation it loads the list from LogisticsStoreService. A tap passes the chosen model to the
 * host SearchLogisticsCompanyActivity, then writes it back into the history through the store.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.store.LogisticsStoreService;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import java.util.ArrayList;
import java.util.List;

public class SearchLogisticsCompanyHistoryView extends AlibabaViewStub {

    private ListView mHistoryList;
    /**
     * Replaced by the store's list during inflation. The adapter is given that same list, so a
     * tapped position indexes the rows on screen.
     */
    public List<LogisticsModel> mListData = new ArrayList<LogisticsModel>();

    public SearchLogisticsCompanyHistoryView(Activity ct) {
        super(ct);
    }

    public SearchLogisticsCompanyHistoryView(Context cx, AttributeSet attrs) {
        super(cx, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.search_filter_city_history_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();

        mHistoryList = (ListView) findViewByID(R.id.city_history_listview);
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast below requires the view's context to be a
                // SearchLogisticsCompanyActivity. The bounds check ignores positions outside the
                // loaded list.
                if (position >= 0 && position < mListData.size()) {
                    LogisticsModel model = mListData.get(position);

                    // 选择物流公司
                    ((SearchLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(model);

                    // 选择条目后更新缓存
                    updateHistorySearchWord(model);
                }
            }
        });

        LogisticsCompanyHistoryAdapter adapter = new LogisticsCompanyHistoryAdapter(mContext);
        // The click listener above reads this field at tap time, so it sees the list assigned
        // here.
        mListData = LogisticsStoreService.instance().getSearchLogisticsHistoryList();// 获取缓存数据
        adapter.setList(mListData);
        mHistoryList.setAdapter(adapter);
    }


    /**
     * 更新历史搜索记录数据
     */
    public static void updateHistorySearchWord(LogisticsModel model) {
        // Static so the seek view can record a choice made from search results in the same
        // history.
        LogisticsStoreService.instance().putLogistics(model);//更新到历史数据中
    }
}
