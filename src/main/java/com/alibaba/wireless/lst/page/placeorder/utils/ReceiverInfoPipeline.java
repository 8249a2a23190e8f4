/*
 * Singleton hand-off store: produce files a ReceiverInfo under its identity hash and returns that
 * key, and consume removes and returns it, so each key can be read once.
 */
package com.alibaba.wireless.lst.page.placeorder.utils;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;

import java.util.HashMap;

public class ReceiverInfoPipeline {
	private static ReceiverInfoPipeline sInstance;

	private HashMap<Integer, ReceiverInfo> mOrderMap = new HashMap<>();

	public static ReceiverInfoPipeline get() {
		if (sInstance == null) {
			sInstance = new ReceiverInfoPipeline();
		}
		return sInstance;
	}

	private ReceiverInfoPipeline() {
	}

	public int produce(ReceiverInfo receiverInfo) {
		int hashCode = System.identityHashCode(receiverInfo);
		mOrderMap.put(System.identityHashCode(receiverInfo),
				receiverInfo);
		return hashCode;
	}

	public ReceiverInfo consume(int hashCode) {
		// Returns null for an unknown or already consumed key.
		return mOrderMap.remove(hashCode);
	}
}
