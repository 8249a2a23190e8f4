package com.alibaba.ariver.kernel.api.extension.bridge;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's JS API alias (outside host program, not fetched):
 * the JS name, the extension method it maps to, and the bridge scope and call kind.
 */
public class BridgeDSL {
    private final String mName;
    private final String mAction;
    private final String mScope;
    private final String mType;

    public BridgeDSL(String name, String action, String scope, String type) {
        mName = name;
        mAction = action;
        mScope = scope;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public String getAction() {
        return mAction;
    }

    public String getScope() {
        return mScope;
    }

    public String getType() {
        return mType;
    }
}
