/*
 * Holds the schema of the local logistics company table: its name, column names, column positions
 * and the create and drop statements.
 */
package com.alibaba.wireless.lstretailer.deliver.db;

import android.provider.BaseColumns;

public class LogisticsDB {
	public static final String TABLE_NAME = "ali_mobile_logistics";
	
	public final class LogisticsCols implements BaseColumns {
		public static final String COL_LOGISTICS_ID = "logistics_id";
		public static final String COL_LOGISTICS_NAME = "logistics_name";
		public static final String COL_LOGISTICS_PINYIN = "logistics_pinyin";
		public static final String COL_LOGISTICS_SORTKEY = "logistics_sort_key";
		public static final String COL_LOGISTICS_SEARCH_COUNT = "logistics_search_count";
		
		/**
		 * These positions follow the column order of CREATE_TB_LOGISTICS, with _id at 0. They hold
		 * only for cursors that return every column in table order, so reordering the columns
		 * there means renumbering them here.
		 */
		public static final int I_ID = 0;
		public static final int I_LOGISTICS_ID = I_ID + 1;
		public static final int I_LOGISTICS_NAME = I_ID + 2;
		public static final int I_LOGISTICS_PINYIN = I_ID + 3;
		public static final int I_LOGISTICS_SORTKEY = I_ID + 4;
		public static final int I_LOGISTICS_SEARCH_COUNT = I_ID + 5;
		
	}
	
	/**
	 * Only logistics_id is required; the other data columns accept null.
	 */
	public static final String CREATE_TB_LOGISTICS = "create table if not exists " + TABLE_NAME + " ("
			+ LogisticsCols._ID
			+ " integer primary key autoincrement, "
			+ LogisticsCols.COL_LOGISTICS_ID
			+ " text not null, " 
			+ LogisticsCols.COL_LOGISTICS_NAME
			+ " text, "
			+ LogisticsCols.COL_LOGISTICS_PINYIN
			+ " text, "
			+ LogisticsCols.COL_LOGISTICS_SORTKEY
			+ " text, "
			+ LogisticsCols.COL_LOGISTICS_SEARCH_COUNT
			+ " long);";
	public static final String DROP_TB_LOGISTICS = " DROP TABLE IF EXISTS " + TABLE_NAME;
}
