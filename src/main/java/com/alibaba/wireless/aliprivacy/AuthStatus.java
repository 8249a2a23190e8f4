package com.alibaba.wireless.aliprivacy;

public enum AuthStatus {
    UNKNOWN,
    GRANTED,
    /**
     * Not granted, and the system would not explain why it is asked: never asked yet, or
     * denied with "don't ask again".
     */
    FIRST_TIME_OR_NEVER_AGAIN,
    SHOULD_SHOW_RATIONALE
}
