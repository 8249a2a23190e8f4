/*
 * Keeps a persisted history of logistics companies, plus a timestamp for the company data, in the
 * app's persisted cache. putLogistics reads the list, drops any entry with the same company id,
 * appends the new one and trims to 50 before writing back, so the list runs oldest to newest.
 */
package com.alibaba.wireless.lstretailer.deliver.store;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.service.Services;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明
 */
public class LogisticsStoreService {
	
	private static final String PERSISTED_KEY_LOGISTICS_SEARCH_HISTORY = "persisted_key_logistics_search_history";//索引
	
	private static final String PERSISTED_KEY_LOGISTICS_DATA_TIME = "persisted_key_logistics_data_time";// 时间戳
	
	private static final LogisticsStoreService instance = new LogisticsStoreService();

	private LogisticsStoreService(){}
	
	public static final LogisticsStoreService instance(){
		return instance;
	}
	
	public synchronized List<LogisticsModel> getSearchLogisticsHistoryList(){
			
			List<LogisticsModel> searchPropertyHistroyList = null;
			try{
				searchPropertyHistroyList = (List<LogisticsModel>) Services.cache().getPersistedCache()
						.getCache(PERSISTED_KEY_LOGISTICS_SEARCH_HISTORY);
			} catch (Exception e) {
				Log.e("LogisticsSearchHistoryStoreService", "getSearchLogisticsHistoryList IllegalAccessException", e);
			}
			// A missing or unreadable cache entry yields a fresh empty list, so callers never get
			// null.
			return searchPropertyHistroyList == null ? new ArrayList<LogisticsModel>() : searchPropertyHistroyList;
		
	}
	
	/**
	 * 将保存历史记录
	 * @param model
	 */
	public void putLogistics( LogisticsModel model)
	{
		List<LogisticsModel> searchHistroyList = getSearchLogisticsHistoryList();
		// Re-adding a known company moves it to the end: with [A, B, C], adding B again gives [A,
		// C, B].
		LogisticsModel oldOne = isContain(searchHistroyList, model);
		if (null != oldOne) {
			searchHistroyList.remove(oldOne);
		} 
		searchHistroyList.add(model);	
		
		// Removing one entry is enough because each call adds at most one: 50 entries plus a new
		// company makes 51, and index 0, the oldest, is dropped.
		if (searchHistroyList.size() > 50) {
			searchHistroyList.remove(0);
		} 
		saveLogistics(searchHistroyList);
	}
	
	
	/**
	 * 判定是否存在，只判定一个属性，不适合多个属性判断
	 * 
	 * @param searchHistroyList
	 *            列表
	 * @param model
	 *            模型
	 * @return
	 */
	public LogisticsModel isContain(List<LogisticsModel> searchHistroyList, LogisticsModel model) {
		for (LogisticsModel item : searchHistroyList) {
			// Matches on company id alone, calling equals on each stored id, so stored ids must be
			// non-null.
			if (item.getCompanyId().equals(model.getCompanyId())) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * 保存搜索记录
	 * 
	 * @param searchHistroyList
	 *            列表
	 */
	private void saveLogistics(List<LogisticsModel> searchHistroyList) {
		Services.cache().getPersistedCache().putCache(PERSISTED_KEY_LOGISTICS_SEARCH_HISTORY, searchHistroyList);
	}
	
	/**
	 * 保存物流公司数据更新时间
	 */
	public static void saveLogisticsDataTime(long time) {
		Services.cache().getPersistedCache().putCache(LogisticsStoreService.PERSISTED_KEY_LOGISTICS_DATA_TIME, time);
	}
	
	/**
	 * 是否需要更新物流公司数据（超过一天或本地无数据）
	 */
	public static boolean isNeedToUpdateLogisticsData() {
		long now = System.currentTimeMillis();
		Long lastDataTime = (Long) Services.cache().getPersistedCache().getCache(LogisticsStoreService.PERSISTED_KEY_LOGISTICS_DATA_TIME);
		if (lastDataTime == null) {
			return true;
		}
		// Returns false only when a time is stored, at most 86,400,000 ms old, and the query is
		// non-null; saved 10 hours ago with data gives false, while 25 hours gives true without
		// querying.
		return (now - lastDataTime.longValue() <= 24 * 60 * 60 * 1000 && LogisticsDao.instance().queryAllLogisticsData() != null) ? false : true ;
	}

}
