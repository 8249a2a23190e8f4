/*
 * Fills the header of the logistics company chooser with the records returned by
 * LogisticsDao.queryTopThreeSearchLogistics and sends taps back to the hosting
 * ChooseLogisticsCompanyActivity. The constructor finds the search input and the favorites section
 * inside the given content view. initHeaderView then inflates one row per record and reveals the
 * section only when at least one record came back. Both the search tap and the row taps cast the
 * context, so the context must be that activity.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseLogisticsCompanyHeaderView {

	private LinearLayout frequentUsedLogisticsContainer;
	private LinearLayout favoriteLogisticsLayout;
	
	private View mContentView;
	private Activity mContext;
	private LayoutInflater mInflater;
	private EditText logisticsSearch;
	
	
	public ChooseLogisticsCompanyHeaderView(Activity context, View contentView) {
		this.mContentView = contentView;
		this.mContext = context;
		mInflater=LayoutInflater.from(context) ;
		logisticsSearch = (EditText) mContentView.findViewById(R.id.logistics_search_input);
		// A click on the field, not typing, hands control to the activity's
		// searchLogisticsCompany.
		logisticsSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ChooseLogisticsCompanyActivity)mContext).searchLogisticsCompany();
			}
		});
		favoriteLogisticsLayout = (LinearLayout)mContentView.findViewById(R.id.deliver_search_favorite_logistics_layout);
		frequentUsedLogisticsContainer = (LinearLayout) mContentView
				.findViewById(R.id.deliver_search_favorite_logistics_item_layout);
	}

	public void initHeaderView(){
		// 获取常用物流公司
		List<LogisticsModel> topThreeRecords = new ArrayList<LogisticsModel>();
		topThreeRecords = LogisticsDao.instance().queryTopThreeSearchLogistics();
		// Returns before setVisibility, so with no records the favorites section keeps whatever
		// visibility the layout gives it.
		if(topThreeRecords.size()==0){
			return;
		}
		// Rows are only appended and never removed first, so calling initHeaderView twice shows
		// each record twice.
		for(int i=0;i<topThreeRecords.size();i++){
			addLayout(topThreeRecords.get(i), frequentUsedLogisticsContainer);
		}
		favoriteLogisticsLayout.setVisibility(View.VISIBLE);
	}
	
	private void addLayout(final LogisticsModel logisticsModel,
			LinearLayout frequentUsedLogisticsContainer) {
		if (logisticsModel == null) {
			return;
		}
		// The row is inflated with a null parent, so its own root layout params are dropped;
		// addView below supplies full width and a fixed height instead.
		RelativeLayout mLayout = (RelativeLayout) mInflater.inflate(
				R.layout.deliver_choose_logistics_listheaderview_item, null);
		TextView mTextWiew = (TextView) mLayout.findViewById(R.id.deliver_search_logistics_frequent_item_name);
		mTextWiew.setText(logisticsModel.getCompanyName());
		mLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((ChooseLogisticsCompanyActivity)mContext).updateAndNotifyLogisticCompanyChoosed(logisticsModel);
			}
		});

		// Fixed row height of 45 dip, converted to pixels by DisplayUtil.
		int h = DisplayUtil.dipToPixel(45);
		frequentUsedLogisticsContainer.addView(mLayout, LinearLayout.LayoutParams.FILL_PARENT, h);
	}
}
