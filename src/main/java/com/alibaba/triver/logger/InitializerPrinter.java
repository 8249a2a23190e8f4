/*
 * Forwards every initializer message to TLog as a warning under one fixed tag. It also keeps the
 * messages that contain "exception", "error" or "duplicate", so getHint can hand them back later.
 */
package com.alibaba.triver.logger;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitializerPrinter implements RVProxy.Printer, Serializable {
    private ArrayList<String> mList = new ArrayList<>();

    @Override
    public void print(String msg) {
        AdapterForTLog.logw("Triver.Initializer", msg);
        // The match is a case-sensitive substring test, so "Error" is not kept. msg must be
        // non-null because contains is called on it.
        if (msg.contains("exception") || msg.contains("error") || msg.contains("duplicate")) {
            mList.add(msg);
        }
    }

    /**
     * Returns the live list itself, so later prints still show up in a list that was fetched
     * earlier.
     */
    public List<String> getHint() {
        return mList;
    }
}
