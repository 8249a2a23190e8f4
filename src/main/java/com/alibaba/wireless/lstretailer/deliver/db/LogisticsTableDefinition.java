/*
 * Describes the logistics table for the database layer: one shared instance names the table and
 * runs its create statement on both create and upgrade.
 */
package com.alibaba.wireless.lstretailer.deliver.db;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.wireless.db.TableDefinition;

public class LogisticsTableDefinition extends TableDefinition {

	private static final LogisticsTableDefinition INSTANCE = new LogisticsTableDefinition();

	public static LogisticsTableDefinition getInstance() {
		return INSTANCE;
	}

	private LogisticsTableDefinition() {
		setmTableName(LogisticsDB.TABLE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(LogisticsDB.CREATE_TB_LOGISTICS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The statement uses if not exists, so an upgrade keeps an existing table and its rows
		// unchanged.
		db.execSQL(LogisticsDB.CREATE_TB_LOGISTICS);
	}

}
