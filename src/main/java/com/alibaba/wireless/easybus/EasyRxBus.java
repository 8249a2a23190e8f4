package com.alibaba.wireless.easybus;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Event bus on RxJava subjects, one subject per event class. getDefault() is the app-wide bus;
 * with(key) gives a bus per key (a Context, or a name) that removeContext/removeSelf drops
 * together with its subscriptions. A published event reaches the subscribers of each class it is
 * an instance of (one published as Object reaches String subscribers too), on the publishing
 * thread. A cached bus replays its last event to new subscribers (publishSticky fills it).
 */
public class EasyRxBus {

    private static final EasyRxBus DEFAULT = new EasyRxBus(null);
    private static final Map<Object, EasyRxBus> BUSES = new HashMap<Object, EasyRxBus>();

    private final Object key;
    private final Map<Class, Subject> subjects = new HashMap<Class, Subject>();
    private final Map<Class, Subject> cachedSubjects = new HashMap<Class, Subject>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private EasyRxBus(Object key) {
        this.key = key;
    }

    public static EasyRxBus getDefault() {
        return DEFAULT;
    }

    public static EasyRxBus with(Object key) {
        synchronized (BUSES) {
            EasyRxBus bus = BUSES.get(key);
            if (bus == null) {
                bus = new EasyRxBus(key);
                BUSES.put(key, bus);
            }
            return bus;
        }
    }

    public static void removeContext(Object context) {
        EasyRxBus bus;
        synchronized (BUSES) {
            bus = BUSES.remove(context);
        }
        if (bus != null) {
            bus.subscriptions.clear();
        }
    }

    public static <T> Subject<T, T> get(Class<T> eventClass) {
        return DEFAULT.getBus(eventClass);
    }

    public static <T> Subject<T, T> getCached(Class<T> eventClass) {
        return DEFAULT.getCachedBus(eventClass);
    }

    public static void remove(Class eventClass) {
        DEFAULT.removeSubject(eventClass);
    }

    /**
     * Subscribes on the cached bus of the given context (its last event comes first); the subscription ends with
     * removeContext.
     */
    public static <T> Subscription subscribeToDisposeable(Context context, Class<T> eventClass, Subscriber<? super T> subscriber) {
        EasyRxBus bus = with(context);
        Subscription subscription = bus.getCachedBus(eventClass).subscribe(subscriber);
        bus.subscriptions.add(subscription);
        return subscription;
    }

    public static String dump() {
        StringBuilder sb = new StringBuilder("default=").append(DEFAULT.subjectNames());
        synchronized (BUSES) {
            for (Map.Entry<Object, EasyRxBus> entry : BUSES.entrySet()) {
                sb.append(", ").append(entry.getKey()).append('=').append(entry.getValue().subjectNames());
            }
        }
        return sb.toString();
    }

    private synchronized String subjectNames() {
        return String.valueOf(subjects.keySet());
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Subject<T, T> getBus(Class<T> eventClass) {
        Subject subject = subjects.get(eventClass);
        if (subject == null) {
            subject = PublishSubject.<T>create().toSerialized();
            subjects.put(eventClass, subject);
        }
        return subject;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Subject<T, T> getCachedBus(Class<T> eventClass) {
        Subject subject = cachedSubjects.get(eventClass);
        if (subject == null) {
            subject = BehaviorSubject.<T>create().toSerialized();
            cachedSubjects.put(eventClass, subject);
        }
        return subject;
    }

    public <T> Subscription subscribe(Class<T> eventClass, Subscriber<? super T> subscriber) {
        Subscription subscription = getBus(eventClass).subscribe(subscriber);
        if (this != DEFAULT) {
            subscriptions.add(subscription);
        }
        return subscription;
    }

    /**
     * As subscribe(eventClass, subscriber); with observeOnMainThread the events reach the
     * subscriber on the main thread.
     */
    public <T> Subscription subscribe(Class<T> eventClass, Subscriber<? super T> subscriber, boolean observeOnMainThread) {
        if (!observeOnMainThread) {
            return subscribe(eventClass, subscriber);
        }
        Subscription subscription = getBus(eventClass).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        if (this != DEFAULT) {
            subscriptions.add(subscription);
        }
        return subscription;
    }

    public <T> void publish(Class<T> eventClass, T event) {
        for (Subject subject : receivers(subjects, getBus(eventClass), event)) {
            subject.onNext(event);
        }
    }

    /** The event class's own subject, and each other subject of the map whose class the event is an instance of. */
    private synchronized List<Subject> receivers(Map<Class, Subject> map, Subject own, Object event) {
        List<Subject> receivers = new ArrayList<Subject>();
        receivers.add(own);
        for (Map.Entry<Class, Subject> entry : map.entrySet()) {
            if (entry.getValue() != own && entry.getKey().isInstance(event)) {
                receivers.add(entry.getValue());
            }
        }
        return receivers;
    }

    /**
     * Delivers to current subscribers and keeps the event for later subscribers of the cached bus.
     */
    public <T> void publishSticky(Class<T> eventClass, T event) {
        for (Subject subject : receivers(cachedSubjects, getCachedBus(eventClass), event)) {
            subject.onNext(event);
        }
        publish(eventClass, event);
    }

    public synchronized void removeSubject(Class eventClass) {
        subjects.remove(eventClass);
        cachedSubjects.remove(eventClass);
    }

    public void removeSelf() {
        synchronized (BUSES) {
            BUSES.remove(key);
        }
        subscriptions.clear();
    }
}
