package com.alibaba.wireless.lstretailer.deliver.db;

import java.io.Serializable;

/**
 * One logistics company: as the company list API returns it, as a row of the logistics table
 * and as the choice handed back between the choose and ship screens.
 */
public class LogisticsModel implements Serializable {
	private String companyId;
	private String companyName;
	private String pinyin;
	private String sortKey;
	private int searchCount;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}
}
