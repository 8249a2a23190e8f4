// Stand-in for Phenix's traffic monitor setup (outside SDK, not fetched): keeps the analyzer.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class StatMonitor4Phenix {
    private static NetworkAnalyzer analyzer;

    public static void setupFlowMonitor(Context context, NetworkAnalyzer networkAnalyzer) {
        analyzer = networkAnalyzer;
    }

    public static void setupFlowMonitor(Context context, NetworkAnalyzer networkAnalyzer, int sampleRate) {
        setupFlowMonitor(context, networkAnalyzer);
    }

    public static NetworkAnalyzer getNetworkAnalyzer() {
        return analyzer;
    }
}
