// Stand-in for DinamicX's engine settings (outside renderer, not fetched).
package com.taobao.android.dinamicx;

/**
 * Immutable settings copied from a Builder; downgradeType stays 0 unless set.
 */
public class DXEngineConfig {
    public final String bizType;
    public final int downgradeType;

    private DXEngineConfig(Builder b) {
        bizType = b.bizType;
        downgradeType = b.downgradeType;
    }

    public static class Builder {
        private final String bizType;
        private int downgradeType;

        public Builder(String bizType) {
            this.bizType = bizType;
        }

        public Builder withDowngradeType(int downgradeType) {
            this.downgradeType = downgradeType;
            return this;
        }

        public DXEngineConfig build() {
            return new DXEngineConfig(this);
        }
    }
}
