// Stand-in for FlutterBoost's route request (outside SDK, not fetched): page name, arguments,
// request code.
package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;

    private FlutterBoostRouteOptions(Builder b) {
        pageName = b.pageName;
        arguments = b.arguments;
        requestCode = b.requestCode;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public int requestCode() {
        return requestCode;
    }

    public static class Builder {
        private String pageName;
        private Map<String, Object> arguments = new HashMap<>();
        private int requestCode;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map<String, Object> arguments) {
            this.arguments = arguments == null ? new HashMap<String, Object>() : arguments;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public FlutterBoostRouteOptions build() {
            return new FlutterBoostRouteOptions(this);
        }
    }
}
