package com.alibaba.wireless.lst.tinyscript;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One running script: its global variables and functions, the functions it handed to native
 * code (by closure id), and extras the host keeps with it.
 */
public class Evaluator {
    private final String id = UUID.randomUUID().toString();
    private final Map<String, Object> extras = new ConcurrentHashMap<>();
    final Interpreter interpreter;

    Evaluator(TinyScript engine) {
        interpreter = new Interpreter(engine, this);
    }

    synchronized void run(Node program) {
        interpreter.runProgram(program);
    }

    /**
     * Calls a script function, by the name of a global function or by a closure id a native
     * function received. A missing function throws ScriptException.
     */
    public synchronized Value invoke(String function, Args args) {
        Object result = interpreter.callByName(function, args == null ? new Object[0] : args.values);
        return result == null ? null : interpreter.toValue(result);
    }

    public String getId() {
        return id;
    }

    public void putExtra(String key, Object value) {
        if (value == null) {
            extras.remove(key);
        } else {
            extras.put(key, value);
        }
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtraString(String key, String value) {
        putExtra(key, value);
    }

    public String getExtraString(String key) {
        Object value = extras.get(key);
        return value instanceof String ? (String) value : null;
    }
}
