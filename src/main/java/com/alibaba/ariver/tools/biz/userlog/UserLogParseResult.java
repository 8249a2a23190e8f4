/*
 * Immutable result telling whether a user log was found, and holding that log. Only the two
 * package factories create it, and userLog is null when nothing was found.
 */
package com.alibaba.ariver.tools.biz.userlog;

public class UserLogParseResult<T> {
    public final boolean containsUserLog;
    public final T userLog;

    private UserLogParseResult(boolean containsUserLog, T userLog) {
        this.containsUserLog = containsUserLog;
        this.userLog = userLog;
    }

    static UserLogParseResult noUserLogFound() {
        return new UserLogParseResult(false, null);
    }

    static <T> UserLogParseResult<T> foundUserLog(T userLog) {
        return new UserLogParseResult<>(true, userLog);
    }
}
