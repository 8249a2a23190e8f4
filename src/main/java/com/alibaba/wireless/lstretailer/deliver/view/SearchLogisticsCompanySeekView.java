/*
 * Lists every stored logistics company and narrows the list to entries matching the typed keyword.
 * Inflation loads all rows from LogisticsDao into a LogisticsCompanySeekAdapter. filter passes
 * each keyword to that adapter's Filter. A tap reports the chosen company to the host activity and
 * records it in the search history.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.SearchLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.widget.view.AlibabaViewStub;

import java.util.ArrayList;
import java.util.List;

public class SearchLogisticsCompanySeekView extends AlibabaViewStub {

    private TextView mEmptyiew;
    private ListView mListView;
    private LogisticsCompanySeekAdapter mAdapter;
    private List<LogisticsModel> mList = new ArrayList<LogisticsModel>();

    public SearchLogisticsCompanySeekView(Activity ct) {
        super(ct);
    }

    public SearchLogisticsCompanySeekView(Context cx, AttributeSet attrs) {
        super(cx, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.search_filter_city_seek_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();

        mEmptyiew = (TextView) this.findViewByID(R.id.city_seek_emptyview);
        mEmptyiew.setText("没有您要筛选的物流公司");
        mListView = (ListView) this.findViewByID(R.id.city_seek_listview);
        // The empty view appears whenever the adapter has zero rows, for example after a keyword
        // that matches nothing.
        mListView.setEmptyView(mEmptyiew);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's current list rather than mList, so the position maps to the
                // filtered rows on screen.
                if (position >= 0 && position < mAdapter.getAdapterList().size()) {
                    LogisticsModel model = mAdapter.getAdapterList().get(position);

                    // 选择物流公司
                    ((SearchLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(model);

                    // 选择条目后更新缓存
                    SearchLogisticsCompanyHistoryView.updateHistorySearchWord(model);
                }
            }
        });

        // The full query result becomes the adapter's filtering source for the life of this view.
        mAdapter = new LogisticsCompanySeekAdapter(mContext, getData());
        mListView.setAdapter(mAdapter);

    }


    /**
     * 获取数据集
     */
    private List<LogisticsModel> getData() {
        mList = LogisticsDao.instance().queryAllLogisticsData();
        return mList;
    }

    public void filter(String keyword) {
        // Works only after inflation, because mAdapter is created there; the adapter applies the
        // results asynchronously.
        mAdapter.getFilter().filter(keyword);
    }

}
