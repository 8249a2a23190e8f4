// Stand-in for Weex's callback to a page (outside engine, not fetched): no JS runs; the data
// handed back is kept so the caller can read it.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;
    private Object lastData;

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
        lastData = data;
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        lastData = data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Object getLastData() {
        return lastData;
    }
}
