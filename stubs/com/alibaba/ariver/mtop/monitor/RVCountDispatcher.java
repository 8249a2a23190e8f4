/*
 * Default keeps one copy-on-write listener list per event type, made on the first addListener for
 * that type; dispatch calls that type's listeners in the order they were added, and does nothing
 * for a type with none.
 */
package com.alibaba.ariver.mtop.monitor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Ariver kernel's request counter (outside host program, not fetched): network (type 1), mtop (2)
 * and resource (3) events go to the listeners registered for their type.
 * Its implementation is {@link Default}, which the kernel's proxy table hands out when nothing else is set.
 */
@com.alibaba.ariver.kernel.api.annotation.DefaultImpl("com.alibaba.ariver.mtop.monitor.RVCountDispatcher$Default")
public interface RVCountDispatcher {
    void addListener(int type, Listener listener);

    void removeListener(int type, Listener listener);

    void dispatch(Event event);

    interface Listener {
        void onEvent(Event event);
    }

    class Event {
        private final int mType;

        Event(int type) {
            mType = type;
        }

        public int getType() { return mType; }
    }

    class NetworkEvent extends Event {
        public int subtype;
        public long duration;

        public NetworkEvent() { super(1); }
    }

    class MtopEvent extends Event {
        public int subtype;
        public long duration;

        public MtopEvent() { super(2); }
    }

    class ResourceEvent extends Event {
        public int subtype;

        public ResourceEvent() { super(3); }
    }

    class Default implements RVCountDispatcher {
        private final Map<Integer, List<Listener>> mListeners = new ConcurrentHashMap<>();

        @Override
        public void addListener(int type, Listener listener) {
            List<Listener> list = mListeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mListeners.put(type, list);
            }
            list.add(listener);
        }

        @Override
        public void removeListener(int type, Listener listener) {
            List<Listener> list = mListeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }

        @Override
        public void dispatch(Event event) {
            List<Listener> list = mListeners.get(event.getType());
            if (list != null) {
                for (Listener listener : list) {
                    listener.onEvent(event);
                }
            }
        }
    }
}
