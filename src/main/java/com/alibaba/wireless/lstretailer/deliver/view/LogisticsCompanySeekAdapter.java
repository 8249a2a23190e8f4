/*
 * Backs a list of logistics companies and narrows it with an Android Filter as the user types. The
 * list given to the constructor is both the first displayed list and the source for filtering. The
 * first filter run copies it into mOriginalValues, and every later run matches against that copy.
 * performFiltering builds a new list off the UI thread, then publishResults makes it the displayed
 * list that getView reads names from.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.common.util.HGB2PINYIN;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogisticsCompanySeekAdapter extends BaseAdapter implements Filterable {
	private List<LogisticsModel> logisticsNameList;
	private Context context;
	
	/**
	 * Matches one character in the CJK Unified Ideographs range. A keyword containing any such
	 * character is matched against company names directly, not against their HGB2PINYIN
	 * conversion.
	 */
	static Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");
	
	/**
	 * Snapshot of the constructor's list, made on the first filter run and reused afterwards, so
	 * setList never changes what filtering searches.
	 */
	private ArrayList<LogisticsModel> mOriginalValues;
	private final Object mLock = new Object();
	private List<LogisticsModel> originLogisticsNameList;
	/**
	 * Stays -1 until a filter run with an empty keyword sets it to the full snapshot size.
	 */
	private int realDataCount = -1;// 真实的数据总数
	private MyFilter myFilter;
	
	public LogisticsCompanySeekAdapter(Context context,
			List<LogisticsModel> logisticsNameList) {
		super();
		this.context = context;
		this.logisticsNameList = logisticsNameList;
		this.originLogisticsNameList = logisticsNameList;
	}

	@Override
	public int getCount() {
		return logisticsNameList == null ? 0 : logisticsNameList.size();
	}

	@Override
	public Object getItem(int i) {
		return logisticsNameList == null ? 0 : logisticsNameList.get(i);
	}

	public void setList(List<LogisticsModel> logisticsNameList) {
		if (null != logisticsNameList)
			this.logisticsNameList = logisticsNameList;
	}
	
	public int getRealDataCount() {
		return realDataCount;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// A recycled row reuses its cached TextView; only a new row is inflated and looked up.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.search_filter_city_seek_item_view, null);
			holder = new ViewHolder();
			
			holder.tv_cityName = (TextView) view
					.findViewById(R.id.city_filter_item_text);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (logisticsNameList != null) {
			holder.tv_cityName.setText(logisticsNameList.get(i).getCompanyName());
		}
			
		return view;
	}

	static class ViewHolder {
		TextView tv_cityName;
	}
	
	public List<LogisticsModel> getAdapterList() {
		return logisticsNameList;
	}
	
	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused across keystrokes.
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}
	
	class MyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint == null) {
				return results;
			}
			String keyWord = constraint.toString();
			Matcher matcher = chinesePattern.matcher(keyWord);
			// The matching mode is chosen once per keyword: any CJK character means names are
			// compared, otherwise the HGB2PINYIN strings.
			boolean has = matcher.find();
			
			// 保存原始数据
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<LogisticsModel>(originLogisticsNameList);
				}
			}
			
			// 筛选后的数据
			if (constraint != null && constraint.length() != 0) {
				String prefixString = constraint.toString().toLowerCase();

				final List<LogisticsModel> values = mOriginalValues;

				final int count = values.size();
				final List<LogisticsModel> newValues = new ArrayList<LogisticsModel>(count);

				// Keeps every entry whose lowercased text contains the lowercased keyword
				// anywhere, not only at the start, in snapshot order. For keyword "Ab", a
				// converted string "xaby" matches because "ab" occurs at index 1.
				for (int i = 0; i < count; i++) {
					final LogisticsModel value = values.get(i);// 逐个取出对应的物流商数据
					if (value != null) {
						if (value != null) {
							if(!has) {
								// 取出拼音字符串
								String string = HGB2PINYIN.getPinyin(value.getCompanyName());
								// 将其转换为小写字母
								string = string.toLowerCase();
								
								if (string.indexOf(prefixString) >= 0) {
									newValues.add(value);
								}
							}else {
								String name = value.getCompanyName().toLowerCase();
								if (name.indexOf(prefixString) >= 0) {
									newValues.add(value);
								}
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			} else {
				// An empty keyword returns a fresh copy of the whole snapshot, and that size is
				// what getRealDataCount reports.
				synchronized (mLock) {
					final ArrayList<LogisticsModel> list = new ArrayList<LogisticsModel>(mOriginalValues);
					results.values = list;
					results.count = list.size();
					
					realDataCount = results.count;// 无检索条件，返回的结果就是真实数据
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Zero results invalidate the data set instead of reporting a change.
			logisticsNameList = (List<LogisticsModel>) results.values;
			
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
