package com.alibaba.ariver.mtop.monitor;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVCountDispatcher {
    default void addListener(int p0, com.alibaba.triver.extensions.AppLifecycleExtension p1) { }
    default void removeListener(int p0, com.alibaba.triver.extensions.AppLifecycleExtension p1) { }
    default void dispatch(anetwork.channel.NetworkEvent p0) { }
    default void dispatch(MtopEvent p0) { }
    public static class Event {
        public int getType() { return 0; }
    }
    public static interface Listener {
    }
    public static class MtopEvent extends com.alibaba.ariver.mtop.monitor.RVCountDispatcher.Event {
        public int subtype;
        public float duration;
    }
    public static class NetworkEvent extends com.alibaba.ariver.mtop.monitor.RVCountDispatcher.Event {
        public int subtype;
        public float duration;
    }
    public static class ResourceEvent extends com.alibaba.ariver.mtop.monitor.RVCountDispatcher.Event {
        public int subtype;
    }
}
