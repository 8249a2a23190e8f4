package com.alibaba.wireless.lst.tinyscript;

/**
 * A script that cannot be read or that fails while running; the message names the line.
 */
public class ScriptException extends RuntimeException {
    public final Object thrown;

    public ScriptException(String message, int line) {
        super(message + " (line " + line + ")");
        this.thrown = message;
    }

    ScriptException(Object thrown, String message) {
        super(message);
        this.thrown = thrown;
    }
}
