package com.taobao.apm.monitor.memory;

/**
 * Asks the VM to collect garbage before heap figures are read.
 */
public interface GcTrigger {
    GcTrigger DEFAULT = new GcTrigger() {
        @Override
        public void runGc() {
            // A single gc() call is only a hint; give finalizers a moment, then ask again.
            Runtime.getRuntime().gc();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.runFinalization();
            Runtime.getRuntime().gc();
        }
    };

    void runGc();
}
