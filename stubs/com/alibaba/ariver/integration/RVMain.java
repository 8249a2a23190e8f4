/*
 * Keeps started records in a LongSparseArray keyed by start token and guarded by locking that
 * array. Tokens come from an AtomicLong seeded with the current time and incremented once per
 * record, so they rise. Because the array orders its keys ascending, the last app-id match is the
 * latest start. getAppRecords() hands out a clone, and both start methods log and make no record
 * when no RVClientStarter is registered.
 */
package com.alibaba.ariver.integration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.collection.LongSparseArray;

import com.alibaba.ariver.app.api.ParamUtils;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's app launcher (outside host program, not fetched): starting a
 * mini app makes an {@link RVAppRecord} under a new start token and hands it to the registered
 * {@link RVClientStarter}, which opens the container (activity or fragment); the start params are typed first
 * ({@link ParamUtils#unifyAll}). Records stay until finished.
 */
public class RVMain {
    private static final String TAG = "AriverKernel:RVMain";
    private static final AtomicLong sTokens = new AtomicLong(System.currentTimeMillis());
    private static final LongSparseArray<RVAppRecord> sRecords = new LongSparseArray<>();

    public interface Callback {
    }

    public static List<RVAppRecord> getAppRecords(String appId) {
        List<RVAppRecord> result = new ArrayList<>();
        synchronized (sRecords) {
            for (int i = 0; i < sRecords.size(); i++) {
                if (sRecords.valueAt(i).getAppId() != null && sRecords.valueAt(i).getAppId().equals(appId)) {
                    result.add(sRecords.valueAt(i));
                }
            }
        }
        return result;
    }

    public static LongSparseArray<RVAppRecord> getAppRecords() {
        synchronized (sRecords) {
            return sRecords.clone();
        }
    }

    public static RVAppRecord getAppRecord(long startToken) {
        synchronized (sRecords) {
            return sRecords.get(startToken);
        }
    }

    /** The latest started record of the app. */
    public static RVAppRecord getAppRecord(String appId) {
        List<RVAppRecord> records = getAppRecords(appId);
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    public static void removeAppRecord(RVAppRecord record) {
        synchronized (sRecords) {
            sRecords.remove(record.getStartToken());
        }
    }

    private static RVAppRecord newRecord(String appId, Bundle startParams, Bundle sceneParams) {
        RVAppRecord record = new RVAppRecord(appId, sTokens.incrementAndGet(),
                startParams == null ? new Bundle() : startParams, sceneParams == null ? new Bundle() : sceneParams);
        ParamUtils.unifyAll(record.getStartParams(), true);
        synchronized (sRecords) {
            sRecords.put(record.getStartToken(), record);
        }
        return record;
    }

    public static void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        RVClientStarter starter = RVProxy.get(RVClientStarter.class);
        if (starter == null) {
            RVLogger.e(TAG, "no RVClientStarter registered, cannot start " + appId);
            return;
        }
        RVAppRecord record = newRecord(appId, startParams, sceneParams);
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = appId;
        bundle.startToken = record.getStartToken();
        bundle.startParams = record.getStartParams();
        bundle.sceneParams = record.getSceneParams();
        record.setActivityClz(starter.startClient(context, record, new Intent().putExtra("ariverStartBundle", bundle)));
    }

    public static void createFragment(Context context, String appId, Bundle startParams, Bundle sceneParams, Callback callback) {
        RVClientStarter starter = RVProxy.get(RVClientStarter.class);
        if (starter == null) {
            RVLogger.e(TAG, "no RVClientStarter registered, cannot create " + appId);
            return;
        }
        RVAppRecord record = newRecord(appId, startParams, sceneParams);
        starter.createFragment(context, record, new Bundle());
    }
}
