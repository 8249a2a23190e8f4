/*
 * Hooks app-record creation so that each newly created record gets a launch trace span through
 * TROpenTraceUtils.initOpenTrace; the initialize and finalize callbacks do nothing.
 */
package com.alibaba.triver.kit.api.opentrace;

import com.alibaba.ariver.integration.ipc.server.AppRecordCreatePoint;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;

public class TBAppRecordCreateExtension implements AppRecordCreatePoint {

    @Override
    public synchronized void onInitialized() {

    }

    @Override
    public synchronized void onFinalized() {

    }

    @Override
    public void onAppRecordCreate(RVAppRecord rvAppRecord) {
        // Start the launch trace for the newly created APP record
        TROpenTraceUtils.initOpenTrace(rvAppRecord);
    }
    
}
