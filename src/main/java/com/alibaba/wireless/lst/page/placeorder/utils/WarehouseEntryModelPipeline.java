/*
 * Singleton hand-off store for WarehouseEntryModel objects: produce returns the identity hash it
 * files the object under, and consume removes and returns it, so a key works once.
 */
package com.alibaba.wireless.lst.page.placeorder.utils;

import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import java.util.HashMap;

public class WarehouseEntryModelPipeline {
	private static WarehouseEntryModelPipeline sInstance;

	private HashMap<Integer, WarehouseEntryModel> mMap = new HashMap<>();

	public static WarehouseEntryModelPipeline get() {
		if (sInstance == null) {
			sInstance = new WarehouseEntryModelPipeline();
		}
		return sInstance;
	}

	private WarehouseEntryModelPipeline() {
	}

	public int produce(WarehouseEntryModel warehouseEntryModel) {
		int hashCode = System.identityHashCode(warehouseEntryModel);
		// Producing the same object twice stores it once under the same key.
		mMap.put(hashCode, warehouseEntryModel);
		return hashCode;
	}

	public WarehouseEntryModel consume(int hashCode) {
		return mMap.remove(hashCode);
	}
}
