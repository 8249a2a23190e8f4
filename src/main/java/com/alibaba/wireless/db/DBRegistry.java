/*
 * Static registry that links table definitions to content URIs. Registering a table stores it by
 * name, adds an authority/tableName path to a shared UriMatcher, and maps that path's match code
 * back to the table name. getTableDefinition reverses this chain to find the table for a URI.
 */
package com.alibaba.wireless.db;

import android.content.UriMatcher;
import android.net.Uri;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表注册和管理
 *
 */
public final class DBRegistry {
	
	/**
	 * Table name to definition.
	 */
	private static Map<String, TableDefinition> sTableReg = new HashMap<String, TableDefinition>();
	/**
	 * Unmatched URIs return NO_MATCH, which is -1.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Match code to table name, bridging the matcher and sTableReg.
	 */
	private static Map<Integer, String> sUrlMapping = new HashMap<Integer, String>();
	
	/**
	 * 添加uri
	 * 
	 * @param authority
	 * @param tableName
	 * @param uriFlag
	 */
	private static synchronized void addUriMapping(String authority, String tableName, int uriFlag) {
		sUriMatcher.addURI(authority, tableName, uriFlag);
		sUrlMapping.put(uriFlag, tableName);
	}
	
	/**
	 * 表注册 - 同时将表和path交关联 -- 没有Provider name
	 * @param td
	 */
	public static synchronized void registerTable(TableDefinition td){
        if (td == null || td.getmTableName() == null || "".equals(td.getmTableName().trim())) {
            throw new DBException("Invalid TableDefinition object.");
        }

        // 已经注册过
        if (sTableReg.containsKey(td.getmTableName())) {
            throw new DBException("Invalid TableDefinition object the table with same name already registerd.");
        }

        sTableReg.put(td.getmTableName(), td);
        
        // The code is the registry size after insertion, so the first table gets 1 and the second
        // gets 2. This class never removes tables, so codes stay distinct.
        addUriMapping(td.getmProviderAuthority(), td.getmTableName(), sTableReg.size());
	}
	
	/**
	 * 表注册 - 同时将表和path交关联 -- 指定Provider Name
	 * @param td
	 * @param authority
	 */
	public static synchronized void registerTable(TableDefinition td, String authority){
        // Unlike the other overload, release builds only log and skip an invalid or duplicate
        // table; debug builds throw.
        if (td == null ||td.getmTableName() == null || "".equals(td.getmTableName().trim())) {
        	if(Global.isDebug()){
        		throw new DBException("Invalid TableDefinition object.");
        	}else{
        		Log.e("DBRegistry", "Invalid TableDefinition object.");
        		return;
        	}
            
        }

        // 已经注册过
        if (sTableReg.containsKey(td.getmTableName())) {
        	if(Global.isDebug()){
        		throw new DBException("Invalid TableDefinition object the table with same name already registerd.");
        	}else{
        		Log.e("DBRegistry", "Invalid TableDefinition object the table with same name already registerd.");
        		return;
        	}
            
        }
        
        // Overwrites the authority stored in the definition with the given one.
        td.setmProviderAuthority(authority);

        sTableReg.put(td.getmTableName(), td);
        
        addUriMapping(authority, td.getmTableName(), sTableReg.size());
	}
	
	/**
	 * 获取表定义
	 */
	public static synchronized List<TableDefinition> getTableDefinitions() {
        // Returns null, not an empty list, when nothing is registered.
        if (sTableReg.size() == 0)
            return null;

        TableDefinition td = null;
        List<TableDefinition> retList = new ArrayList<TableDefinition>();
        Set<String> keySet = sTableReg.keySet();

        for (String key : keySet) {
            td = sTableReg.get(key);
            if (td != null) {
                retList.add(td);
            }
        }

        return retList;
    }
	
	/**
	 * 获取UriMatch
	 */
	public static UriMatcher getUrlMatcher() {
        return sUriMatcher;
    }
	
	public static synchronized TableDefinition getTableDefinition(Uri uri) {
        if (uri == null) {
            return null;
        }

        // An unmatched URI gives NO_MATCH, which has no entry in sUrlMapping, so the table name
        // and the result are null.
        Integer val = sUriMatcher.match(uri);
        String tblName = sUrlMapping.get(val);

        return sTableReg.get(tblName);
    }

}
