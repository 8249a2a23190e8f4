package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Parcel;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's record of one JS API call from a page (outside host program,
 * not fetched): the API name, its params, the node (page) and render it came from, and who sent it.
 */
public class NativeCallContext {
    private String name;
    private JSONObject params;
    private Node node;
    private String id;
    private Render render;
    private String source;
    private Object originalData;
    private String callMode;
    private String pluginId;
    private Object contextId;

    public NativeCallContext() {
    }

    public NativeCallContext(Builder<?> builder) {
        name = builder.name;
        params = builder.params;
        node = builder.node;
        id = builder.id;
        render = builder.render;
        source = builder.source;
        originalData = builder.originalData;
        callMode = builder.callMode;
    }

    public NativeCallContext(Parcel in) {
        name = in.readString();
        String json = in.readString();
        params = json == null ? null : JSONObject.parseObject(json);
        id = in.readString();
        source = in.readString();
        callMode = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(params == null ? null : params.toJSONString());
        dest.writeString(id);
        dest.writeString(source);
        dest.writeString(callMode);
    }

    public Render getRender() { return render; }
    public JSONObject getParams() { return params; }
    public String getId() { return id; }
    public Object getContextId() { return contextId; }
    public String getPluginId() { return pluginId; }
    public Node getNode() { return node; }
    public String getName() { return name; }
    public String getSource() { return source; }

    public static class Builder<T extends Builder<T>> {
        String name;
        JSONObject params;
        Node node;
        String id;
        Render render;
        String source;
        Object originalData;
        String callMode;

        @SuppressWarnings("unchecked")
        private T self() { return (T) this; }

        public T name(String name) { this.name = name; return self(); }
        public T params(JSONObject params) { this.params = params; return self(); }
        public T node(Node node) { this.node = node; return self(); }
        public T id(String id) { this.id = id; return self(); }
        public T render(Render render) { this.render = render; return self(); }
        public T source(String source) { this.source = source; return self(); }
        public T originalData(Object originalData) { this.originalData = originalData; return self(); }
        public T callMode(String callMode) { this.callMode = callMode; return self(); }

        public NativeCallContext build() { return new NativeCallContext(this); }
    }
}
