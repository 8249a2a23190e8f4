/* Stand-in for the device grade evaluator (outside SDK, not fetched): grades by the heap the VM allows (0 high, 1 middle, 2 low). */
package com.ali.alihadeviceevaluator;

public class AliHAHardware {
    private static final AliHAHardware INSTANCE = new AliHAHardware();

    public static AliHAHardware getInstance() {
        return INSTANCE;
    }

    public OutlineInfo getOutlineInfo() {
        long mb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        OutlineInfo info = new OutlineInfo();
        info.deviceLevel = mb >= 512 ? 0 : mb >= 256 ? 1 : 2;
        return info;
    }

    public static class OutlineInfo {
        public int deviceLevel;
    }
}
