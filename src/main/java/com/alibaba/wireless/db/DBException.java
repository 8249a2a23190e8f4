/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.alibaba.wireless.db;

public class DBException extends RuntimeException {
    public DBException(String message) {
        super(message);
    }
}
