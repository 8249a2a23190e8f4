package com.alibaba.wireless.lst.tinyscript;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The script engine: native functions every script can call, and loading of script text.
 * {@code singleInstance().loadCode(text).newEvaluator()} runs a script's top level and gives the
 * Evaluator through which its functions are called.
 */
public class TinyScript {
    private static final TinyScript INSTANCE = new TinyScript();

    /** A native function; args has at least the registered count (missing ones are null values). */
    public interface Callable {
        Value call(Evaluator evaluator, Value[] args);
    }

    /** Asked before each native call; true skips the call, which then gives null. */
    public interface CallInterceptor {
        boolean onInterceptCall(Evaluator evaluator, String name, Value[] args);
    }

    static final class Native {
        final int argc;
        final Callable callable;

        Native(int argc, Callable callable) {
            this.argc = argc;
            this.callable = callable;
        }
    }

    /** Parsed script text, from which any number of evaluators can be made. */
    public static class Code {
        private final Node program;

        Code(Node program) {
            this.program = program;
        }

        public Evaluator newEvaluator() {
            Evaluator evaluator = new Evaluator(INSTANCE);
            evaluator.run(program);
            return evaluator;
        }
    }

    final Map<String, Native> natives = new ConcurrentHashMap<>();
    volatile CallInterceptor interceptor;

    public static TinyScript singleInstance() {
        return INSTANCE;
    }

    public void registerFunction(String name, int argc, Callable callable) {
        natives.put(name, new Native(argc, callable));
    }

    public void setCallInterceptor(CallInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /** Parses script text; a syntax error throws ScriptException. */
    public Code loadCode(String source) {
        return new Code(new Parser(source == null ? "" : source).parseProgram());
    }
}
