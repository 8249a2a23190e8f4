/*
 * Stores logistics companies in a local table reached through the app's content provider at
 * CONTENT_URI, with rows keyed by logistics_id. instance() builds one shared DAO and, at that
 * point only, registers the table definition and makes sure the table exists. Writes upsert one
 * company at a time, optionally inside a batch transaction. Reads map cursor rows to
 * LogisticsModel by fixed column positions, and search counts rank the top-three list.
 */
package com.alibaba.wireless.lstretailer.deliver.db;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.db.AppDBDef;
import com.alibaba.wireless.db.DBProvider;
import com.alibaba.wireless.db.DBRegistry;
import com.alibaba.wireless.db.DBUtil;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDao {

	public static final Uri CONTENT_URI = Uri.parse(DBProvider.DB_PROVIDER +
			"/" + LogisticsDB.TABLE_NAME);

	private String TAG = "LogisticsDao";
	private ContentResolver resolver;

	private static LogisticsDao mInstance;

	/**
	 * Registration and the table check happen only when the instance is first created; later calls
	 * just return it.
	 */
	public static LogisticsDao instance() {
		if (mInstance == null) {
			ContentResolver resolver = AppUtil.getApplication().getContentResolver();
			mInstance = new LogisticsDao(resolver);
			DBRegistry.registerTable(LogisticsTableDefinition.getInstance(), AppDBDef.DB_PROVIDER_AUTHORITY);
			DBUtil.checkTableCreated("com.alibaba.wireless.lstretailer.common.db.DBProvider", resolver, LogisticsDB.TABLE_NAME, LogisticsDB.CREATE_TB_LOGISTICS);
		}
		return mInstance;
	}

	public LogisticsDao(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * Returns false for a null or empty list, when no provider client is available, or when an
	 * insert throws, and true otherwise. The finally block ends the transaction and releases the
	 * client on every path after acquisition.
	 */
	public boolean batchInsertLogistics(List<LogisticsModel> models, String sortKey) {
		if (models == null || models.size() == 0) {
			return false;
		}

    	ContentProviderClient client = resolver.acquireContentProviderClient("com.alibaba.wireless.lstretailer.common.db.DBProvider");
    	if (client == null) {
    		return false;
    	}
    	SQLiteDatabase db = ((DBProvider)client.getLocalContentProvider()).getmDbHelper().getWritableDatabase();

		try {
			db.beginTransaction();
			for (LogisticsModel model : models) {
				if (model != null) {
					// Every model in the batch is stamped with the same sortKey, replacing
					// whatever it held.
					model.setSortKey(sortKey);
					insertLogistics(model);
				}
			}

			// This is reached only if no insert threw, so the transaction is marked successful
			// only after a complete loop.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(TAG, "sql error", e);
			return false;
		} finally {
			if (null != db) {
				db.endTransaction();
			}
			client.release();
		}

		return true;
	}

	public void insertLogistics(LogisticsModel model) {
		if (model == null) {
			return;
		}
		ContentValues values = getLogisticsValues(model);
		// Looks up an existing row with the same company id. None means insert; otherwise every
		// column is overwritten, search count included, so re-saving a model whose count is 0
		// resets the stored count to 0.
		LogisticsModel logisticsModel = query(null, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?", new String[]{model.getCompanyId()}, null);
		if (logisticsModel == null) {
			resolver.insert(CONTENT_URI, values);
		} else {
			resolver.update(CONTENT_URI, values, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?", new String[]{model.getCompanyId()});
		}
	}

	/**
	 * Returns rows ordered by sort key, or null rather than an empty list when the table has no
	 * rows.
	 */
	public List<LogisticsModel> queryAllLogisticsData() {
		String sortKey = "logistics_sort_key";
		return queryList(null, null, null, sortKey);
	}

	public Cursor getAllLogisticsDataCursor() {
		return resolver.query(CONTENT_URI, null, null, null, "logistics_sort_key");
	}

	/**
	 * Increments from the count held in the model, not the one in the table. Returns the number of
	 * rows updated, which is 0 if the id has no row.
	 */
	public int updateSearchCount(LogisticsModel model) {
		ContentValues values = new ContentValues();
		values.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_SEARCH_COUNT, (model.getSearchCount() + 1));
		String where = LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?";
		String[] whereValue = {model.getCompanyId()};
		return resolver.update(CONTENT_URI, values, where, whereValue);
	}

	public int updateSearchCount(String logisticsId) {
		// Reading the row first makes the increment start from the stored count; an unknown id
		// returns 0 without writing.
		LogisticsModel model = query(null, LogisticsDB.LogisticsCols.COL_LOGISTICS_ID + "=?", new String[]{logisticsId}, null);
		if (model == null) {
			return 0;
		}
		return updateSearchCount(model);
	}

	public List<LogisticsModel> queryTopThreeSearchLogistics() {
		List<LogisticsModel> previews = new ArrayList<LogisticsModel>();
		List<LogisticsModel> models = new ArrayList<LogisticsModel>();
		String sortOrder = LogisticsDB.LogisticsCols.COL_LOGISTICS_SEARCH_COUNT + " desc";
		previews = queryList(null, null, null, sortOrder);
		if (previews != null) {
			// Rows come sorted by count descending, so the first zero ends the scan. For counts 7,
			// 5, 3, 1 the result is 7, 5, 3; for 7, 0, 0 it is just 7; an empty table gives an
			// empty list.
			for (int i=0; i<3 && i<previews.size(); i++) {
				LogisticsModel model= previews.get(i);
				if (model.getSearchCount() != 0) {
					models.add(model);
				} else {
					break;
				}
			}
		}

		return models;
	}

	/**
	 * Query errors are logged and swallowed; both no rows and a failure return null.
	 */
	private List<LogisticsModel> queryList(String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder) {

		List<LogisticsModel> models = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(CONTENT_URI, projection, selection,
					selectionArgs, sortOrder);
			if ((cursor != null) && (cursor.moveToFirst())) {
				models = transferModelList(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return models;	
	}
	
	private LogisticsModel query(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogisticsModel model = null;
		Cursor cursor = null;
		try {
			cursor = resolver.query(CONTENT_URI, projection, selection,
					selectionArgs, sortOrder);
			if ((cursor != null) && (cursor.moveToFirst())) {
				model = transferToModel(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "queryList", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return model;
	}
	
	/**
	 * Maps the row the cursor already points at; mapRowToMessage never returns null, so the loop
	 * exits on its first pass.
	 */
	protected LogisticsModel transferToModel(Cursor cursor) {
		LogisticsModel model = null;
		while (!cursor.isAfterLast()) {
			model = mapRowToMessage(cursor);
			if (model != null)
				break;
		}
		return model;
	}
	
	public List<LogisticsModel> transferModelList(Cursor cursor) {
		List<LogisticsModel> models = new ArrayList<LogisticsModel>();
		while (!cursor.isAfterLast()) {
			LogisticsModel model = mapRowToMessage(cursor);
			if (model != null) {
				models.add(model);
				cursor.moveToNext();
			}
		}
		return models;
	}

	/**
	 * Reads by position, which relies on the null projection the queries here pass so that every
	 * column comes back in table order.
	 */
	private LogisticsModel mapRowToMessage(Cursor cursor) {
		LogisticsModel model = new LogisticsModel();
		model.setCompanyId(cursor.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_ID));
		model.setCompanyName(cursor.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_NAME));
		model.setPinyin(cursor.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_PINYIN));
		model.setSortKey(cursor.getString(LogisticsDB.LogisticsCols.I_LOGISTICS_SORTKEY));
		model.setSearchCount(cursor.getInt(LogisticsDB.LogisticsCols.I_LOGISTICS_SEARCH_COUNT));
		return model;
	}

	private ContentValues getLogisticsValues(LogisticsModel model) {
		ContentValues values = new ContentValues();
		values.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_ID, model.getCompanyId());
		values.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_NAME, model.getCompanyName());
		values.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_PINYIN, model.getPinyin());
		values.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_SORTKEY, model.getSortKey());
		values.put(LogisticsDB.LogisticsCols.COL_LOGISTICS_SEARCH_COUNT, model.getSearchCount());
		return values;
	}

}
