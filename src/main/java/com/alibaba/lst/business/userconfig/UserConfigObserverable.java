package com.alibaba.lst.business.userconfig;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Channel on which pages ask for the user config (level, home tabs) to be fetched again; the
 * value sent is the delay in milliseconds.
 */
public class UserConfigObserverable {

    private static final UserConfigObserverable sInstance = new UserConfigObserverable();

    private final Subject<Long, Long> mRequestSubject = PublishSubject.<Long>create().toSerialized();

    public static UserConfigObserverable getInstance() {
        return sInstance;
    }

    public Subject<Long, Long> getRequestSubject() {
        return mRequestSubject;
    }

    public void requestUpdate() {
        mRequestSubject.onNext(0L);
    }
}
