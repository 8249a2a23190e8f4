/*
 * Runs parsed script Nodes by walking the tree: statements go through exec and expressions through
 * eval, both switching on Node.kind, with a chain of Scope maps holding variables. Return, Break
 * and Continue are stackless RuntimeExceptions that the enclosing call or loop catches, while
 * script errors are ScriptExceptions. call picks the path by callee type: script closures, bound
 * or free built-ins, and native functions the engine registered. Values crossing to native code
 * are converted to and from Value, and closures handed out get ids in this instance's map so
 * callByName and fromValue can find them later. The global scope, closure map and call depth are
 * unsynchronized fields, and Evaluator synchronizes its run and invoke methods.
 */
package com.alibaba.wireless.lst.tinyscript;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs parsed scripts. Script values are null, Boolean, Long, Double, String, JSONObject,
 * JSONArray and Closure.
 */
final class Interpreter {

    /**
     * A lexical scope whose lookups follow parent links up to the global scope, so an inner scope
     * hides outer variables of the same name.
     */
    static final class Scope {
        final Map<String, Object> vars = new HashMap<>();
        final Scope parent;

        Scope(Scope parent) {
            this.parent = parent;
        }

        Scope find(String name) {
            for (Scope s = this; s != null; s = s.parent) {
                // Uses containsKey rather than get, so a variable holding null still counts as
                // defined and stops the search.
                if (s.vars.containsKey(name)) return s;
            }
            return null;
        }
    }

    /**
     * A script function value: the func node and the scope it was created in, which becomes the
     * parent of each call's locals. id stays null until the closure is first handed to native
     * code.
     */
    static final class Closure {
        final Node fn;
        final Scope scope;
        String id;

        Closure(Node fn, Scope scope) {
            this.fn = fn;
            this.scope = scope;
        }
    }

    /** A built-in function or a method bound to its receiver. */
    interface Builtin {
        Object call(Object self, Object[] args);
    }

    /**
     * Pairs a built-in with the receiver it was read from, so a method taken as a value, such as
     * s.trim, still knows its string when it is called later.
     */
    static final class Bound {
        final Object self;
        final Builtin builtin;

        Bound(Object self, Builtin builtin) {
            this.self = self;
            this.builtin = builtin;
        }
    }

    private static final class Return extends RuntimeException {
        final Object value;

        Return(Object value) {
            // The super constructor with suppression and stack traces turned off makes throwing
            // these for ordinary control flow cheap.
            super(null, null, false, false);
            this.value = value;
        }
    }

    private static final class Break extends RuntimeException {
        Break() {
            super(null, null, false, false);
        }
    }

    private static final class Continue extends RuntimeException {
        Continue() {
            super(null, null, false, false);
        }
    }

    private final TinyScript engine;
    private final Evaluator evaluator;
    private final Scope global = new Scope(null);
    private final Map<String, Closure> closures = new HashMap<>();
    /**
     * Counter for closure ids; it only ever increases, so ids are not reused, and no code shown
     * here removes entries from the closures map.
     */
    private int closureSeq;
    /**
     * Current nesting depth of script closure calls, which call caps at 200.
     */
    private int depth;

    Interpreter(TinyScript engine, Evaluator evaluator) {
        this.engine = engine;
        this.evaluator = evaluator;
        // Built-ins go straight into the global variables, so a script can replace any of them by
        // assigning to the same name.
        Builtins.install(global.vars, this);
    }

    void runProgram(Node program) {
        try {
            // The program runs in the global scope, so its top-level vars and functions become
            // globals that callByName can find later.
            exec(program, global);
        } catch (Return r) {
            // a top-level return ends the script
        }
    }

    Object callByName(String name, Object[] javaArgs) {
        // Closure ids are looked up before global names, so if a global shares a name with a
        // handed-out closure id, the closure wins.
        Object fn = closures.get(name);
        if (fn == null) {
            fn = global.vars.get(name);
        }
        // Anything that is not a script closure is rejected, including built-ins, native
        // references and undefined names.
        if (!(fn instanceof Closure)) {
            throw new ScriptException("no function " + name, 0);
        }
        Object[] args = new Object[javaArgs.length];
        for (int i = 0; i < args.length; i++) {
            // Value arguments go through fromValue and other objects through fromJava, so a
            // closure id inside a Value maps back to its closure.
            args[i] = javaArgs[i] instanceof Value ? fromValue((Value) javaArgs[i]) : fromJava(javaArgs[i]);
        }
        return call(fn, null, args, 0);
    }

    // ---- statements ----

    private void exec(Node n, Scope scope) {
        switch (n.kind) {
            case "block":
                // Hoisting first lets statements call functions declared further down the same
                // block.
                hoist(n, scope);
                for (Node s : n.list) exec(s, scope);
                return;
            case "var":
                for (int i = 0; i < n.names.size(); i++) {
                    Node init = n.list.get(i);
                    // Skips a declaration that hoist already defined in this scope, so the
                    // statement does not replace the hoisted closure with a second one.
                    if (init != null && "func".equals(init.kind) && init.name != null && n.names.get(i).equals(init.name)
                            && scope.vars.containsKey(init.name)) {
                        continue; // hoisted function declaration
                    }
                    // var defines the name in the current scope, hiding any outer variable of that
                    // name; a declaration without an initializer stores null.
                    scope.vars.put(n.names.get(i), init == null ? null : eval(init, scope));
                }
                return;
            case "expr":
                eval(n.a, scope);
                return;
            case "if":
                if (truthy(eval(n.a, scope))) {
                    // Each branch body runs in a fresh child scope, so a var declared inside an if
                    // is not visible after it.
                    exec(n.b, new Scope(scope));
                } else if (n.c != null) {
                    exec(n.c, new Scope(scope));
                }
                return;
            case "for": {
                // The init clause gets its own scope, and every round's body gets a new child of
                // it, so body variables are fresh each round while the counter keeps its value.
                Scope loop = new Scope(scope);
                if (n.a != null) exec(n.a, loop);
                // A missing condition keeps looping until the body breaks or returns.
                while (n.b == null || truthy(eval(n.b, loop))) {
                    try {
                        exec(n.d, new Scope(loop));
                    } catch (Break b) {
                        break;
                    } catch (Continue c) {
                        // next round
                    }
                    // The update runs after a normal round and after continue, but not after
                    // break.
                    if (n.c != null) eval(n.c, loop);
                }
                return;
            }
            case "do":
                do {
                    try {
                        // The body runs once before the first test; the test is evaluated in the
                        // outer scope, so variables declared in the body are not visible to it.
                        exec(n.d, new Scope(scope));
                    } catch (Break b) {
                        break;
                    } catch (Continue c) {
                        // next round
                    }
                } while (truthy(eval(n.b, scope)));
                return;
            case "forin":
            case "forof": {
                // Items are collected before the loop, so changes the body makes to the target do
                // not change what is visited. for-in yields keys, or indexes as Long for arrays
                // and strings, while for-of yields values or single characters; any other target,
                // including null, runs zero times.
                Object target = eval(n.a, scope);
                List<Object> items = new ArrayList<>();
                if (target instanceof JSONObject) {
                    if ("forin".equals(n.kind)) items.addAll(((JSONObject) target).keySet());
                    else items.addAll(((JSONObject) target).values());
                } else if (target instanceof JSONArray) {
                    JSONArray array = (JSONArray) target;
                    for (int i = 0; i < array.size(); i++) items.add("forin".equals(n.kind) ? (Object) (long) i : array.get(i));
                } else if (target instanceof String) {
                    String text = (String) target;
                    for (int i = 0; i < text.length(); i++) items.add("forin".equals(n.kind) ? (Object) (long) i : String.valueOf(text.charAt(i)));
                }
                for (Object item : items) {
                    Scope loop = new Scope(scope);
                    // Each item gets its own scope holding the loop variable, so closures created
                    // in the body keep that round's value.
                    loop.vars.put(n.name, item);
                    try {
                        exec(n.d, loop);
                    } catch (Break b) {
                        break;
                    } catch (Continue c) {
                        // next item
                    }
                }
                return;
            }
            case "return":
                // Return unwinds through any number of nested statements up to the catch in call
                // or in runProgram.
                throw new Return(n.a == null ? null : eval(n.a, scope));
            case "break":
                throw new Break();
            case "continue":
                throw new Continue();
            case "throw":
                Object thrown = eval(n.a, scope);
                // The thrown value travels on the exception, so a catch clause receives the
                // original value and not only the message.
                throw new ScriptException(thrown, "uncaught " + toText(thrown) + " (line " + n.line + ")");
            case "try":
                try {
                    exec(n.a, new Scope(scope));
                } catch (ScriptException e) {
                    if (n.b == null) throw e;
                    Scope handler = new Scope(scope);
                    // The catch variable gets the thrown value, or the exception's message when no
                    // thrown value is attached.
                    if (n.name != null) handler.vars.put(n.name, e.thrown == null ? e.getMessage() : e.thrown);
                    exec(n.b, handler);
                } finally {
                    // finally runs in its own scope even when there is no catch clause and the
                    // error is rethrown, or when the try body returns or breaks.
                    if (n.c != null) exec(n.c, new Scope(scope));
                }
                return;
            default:
                throw new ScriptException("cannot run " + n.kind, n.line);
        }
    }

    /** Function declarations of a block are defined before its statements run. */
    private void hoist(Node block, Scope scope) {
        for (Node s : block.list) {
            // Only a single-name var whose initializer is a func node with the same name counts as
            // a declaration, and the closure is created over the block's scope.
            if ("var".equals(s.kind) && s.list.size() == 1 && s.list.get(0) != null && "func".equals(s.list.get(0).kind)
                    && s.names.get(0).equals(s.list.get(0).name)) {
                scope.vars.put(s.names.get(0), new Closure(s.list.get(0), scope));
            }
        }
    }

    // ---- expressions ----

    private Object eval(Node n, Scope scope) {
        switch (n.kind) {
            case "lit":
                return n.value;
            case "name": {
                Scope s = scope.find(n.name);
                if (s != null) return s.vars.get(n.name);
                // An unknown name falls back to the natives registered on the engine, returned as
                // a reference that is resolved when it is called; if there is no such native, the
                // read throws.
                if (engine.natives.containsKey(n.name)) return new NativeRef(n.name);
                throw new ScriptException(n.name + " is not defined", n.line);
            }
            case "func":
                return new Closure(n, scope);
            case "array": {
                JSONArray array = new JSONArray();
                for (Node item : n.list) array.add(eval(item, scope));
                return array;
            }
            case "object": {
                // The ordered JSONObject keeps keys in source order, which Object.keys and for-in
                // then follow.
                JSONObject object = new JSONObject(true);
                for (int i = 0; i < n.names.size(); i++) object.put(n.names.get(i), eval(n.list.get(i), scope));
                return object;
            }
            case "member":
                return getMember(eval(n.a, scope), eval(n.b, scope), n.line);
            case "call":
                return evalCall(n, scope);
            case "assign": {
                Object value = eval(n.b, scope);
                if (!"=".equals(n.name)) {
                    // Compound operators use the first character of the operator, so += applies
                    // binary "+". The right side is evaluated before the target is read, and for
                    // member targets the object and key expressions are evaluated here and again
                    // inside assign.
                    value = binary(n.name.substring(0, 1), eval(n.a, scope), value, n.line);
                }
                assign(n.a, scope, value);
                return value;
            }
            case "incr": {
                Object old = eval(n.a, scope);
                // The old value is converted to a number first, so for a variable holding "5" the
                // increment stores 6, not "51". When n.value is TRUE the expression returns the
                // updated number; otherwise it returns the old value converted to a number.
                Object updated = binary("++".equals(n.name) ? "+" : "-", toNumber(old), 1L, n.line);
                assign(n.a, scope, updated);
                return Boolean.TRUE.equals(n.value) ? updated : toNumber(old);
            }
            case "cond":
                return truthy(eval(n.a, scope)) ? eval(n.b, scope) : eval(n.c, scope);
            case "logic": {
                Object left = eval(n.a, scope);
                // Short-circuits: the right side is evaluated only when it is needed, and the
                // deciding operand itself is returned, not a boolean.
                if ("&&".equals(n.name)) return truthy(left) ? eval(n.b, scope) : left;
                return truthy(left) ? left : eval(n.b, scope);
            }
            case "bin":
                return binary(n.name, eval(n.a, scope), eval(n.b, scope), n.line);
            case "unary": {
                if ("typeof".equals(n.name)) {
                    Object v;
                    // typeof on an undefined name gives "undefined" instead of throwing; any other
                    // ScriptException raised while evaluating the operand is turned into
                    // "undefined" in the same way.
                    try {
                        v = eval(n.a, scope);
                    } catch (ScriptException e) {
                        return "undefined";
                    }
                    return typeOf(v);
                }
                Object v = eval(n.a, scope);
                switch (n.name) {
                    case "!":
                        return !truthy(v);
                    case "-":
                        // Negation is computed as 0 - x so that a Long stays a Long; unary plus
                        // and any other operator fall through to plain number conversion.
                        return binary("-", 0L, toNumber(v), n.line);
                    default:
                        return toNumber(v);
                }
            }
            default:
                throw new ScriptException("cannot evaluate " + n.kind, n.line);
        }
    }

    private void assign(Node target, Scope scope, Object value) {
        if ("name".equals(target.kind)) {
            Scope s = scope.find(target.name);
            (s == null ? global : s).vars.put(target.name, value);
            return;
        }
        Object object = eval(target.a, scope);
        Object key = eval(target.b, scope);
        if (object instanceof JSONObject) {
            ((JSONObject) object).put(toText(key), value);
        } else if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            // Writing past the end pads with null up to the index: setting index 3 on a one-item
            // array adds three nulls and then sets the last one.
            int index = (int) toLong(key);
            while (array.size() <= index) array.add(null);
            array.set(index, value);
        } else {
            // Strings, numbers, booleans and null cannot take member writes and raise a
            // ScriptException.
            throw new ScriptException("cannot set " + toText(key) + " of " + toText(object), target.line);
        }
    }

    /** Reference to a native function registered with the engine. */
    static final class NativeRef {
        final String name;

        NativeRef(String name) {
            this.name = name;
        }
    }

    private Object evalCall(Node n, Scope scope) {
        Object self = null;
        Object fn;
        // For a method call the receiver is evaluated once and passed on as this; for a plain call
        // self stays null.
        if ("member".equals(n.a.kind)) {
            self = eval(n.a.a, scope);
            fn = getMember(self, eval(n.a.b, scope), n.line);
        } else {
            fn = eval(n.a, scope);
        }
        Object[] args = new Object[n.list.size()];
        // Arguments are evaluated left to right, after the callee.
        for (int i = 0; i < args.length; i++) args[i] = eval(n.list.get(i), scope);
        return call(fn, self, args, n.line);
    }

    Object call(Object fn, Object self, Object[] args, int line) {
        if (fn instanceof Closure) {
            Closure closure = (Closure) fn;
            // Stops at 200 nested closure calls and raises a ScriptException instead of recursing
            // further.
            if (depth >= 200) {
                throw new ScriptException("calls nested too deep", line);
            }
            depth++;
            try {
                // Locals are a child of the scope where the closure was created, not of the
                // caller's scope, which gives lexical scoping.
                Scope local = new Scope(closure.scope);
                for (int i = 0; i < closure.fn.names.size(); i++) {
                    // Missing parameters get null; extra arguments are reachable only through the
                    // arguments array.
                    local.vars.put(closure.fn.names.get(i), i < args.length ? args[i] : null);
                }
                local.vars.put("arguments", new JSONArray(java.util.Arrays.asList(args)));
                // this is bound only for method calls; in a plain call a read of this looks
                // through the outer scopes like any other name.
                if (self != null) local.vars.put("this", self);
                try {
                    exec(closure.fn.a, local);
                } catch (Return r) {
                    return r.value;
                }
                // A function that ends without return gives null, which scripts see as undefined.
                return null;
            } finally {
                depth--;
            }
        }
        if (fn instanceof Bound) {
            // A bound method ignores the receiver at the call site and uses the one captured when
            // it was read.
            return ((Bound) fn).builtin.call(((Bound) fn).self, args);
        }
        if (fn instanceof Builtin) {
            return ((Builtin) fn).call(self, args);
        }
        if (fn instanceof NativeRef) {
            return callNative(((NativeRef) fn).name, args);
        }
        throw new ScriptException(toText(fn) + " is not a function", line);
    }

    private Object callNative(String name, Object[] args) {
        TinyScript.Native nat = engine.natives.get(name);
        // The Value array is padded with empty Values up to the native's argc, so the native
        // always gets at least that many slots.
        Value[] values = new Value[Math.max(args.length, nat.argc)];
        for (int i = 0; i < values.length; i++) values[i] = i < args.length ? toValue(args[i]) : new Value();
        TinyScript.CallInterceptor interceptor = engine.interceptor;
        // An interceptor that returns true replaces the native call entirely, and the script
        // receives null.
        if (interceptor != null && interceptor.onInterceptCall(evaluator, name, values)) {
            return null;
        }
        Value result = nat.callable.call(evaluator, values);
        return result == null ? null : fromValue(result);
    }

    // ---- members ----

    private Object getMember(Object object, Object key, int line) {
        // The key is turned into text first, so obj[1] reads the key "1".
        String name = toText(key);
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            // Own keys win over built-in method names, so an object with its own hasOwnProperty
            // field returns that field.
            if (json.containsKey(name)) return json.get(name);
            Builtin method = Builtins.objectMethod(name);
            return method == null ? null : new Bound(object, method);
        }
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            if ("length".equals(name)) return (long) array.size();
            // Numeric keys and all-digit names index the array, and reads out of range give null
            // instead of throwing; any other name looks up an array method.
            if (key instanceof Number || isIndex(name)) {
                int index = (int) toLong(key);
                return index >= 0 && index < array.size() ? array.get(index) : null;
            }
            Builtin method = Builtins.arrayMethod(name, this);
            return method == null ? null : new Bound(object, method);
        }
        if (object instanceof String) {
            String text = (String) object;
            if ("length".equals(name)) return (long) text.length();
            if (key instanceof Number || isIndex(name)) {
                int index = (int) toLong(key);
                return index >= 0 && index < text.length() ? String.valueOf(text.charAt(index)) : null;
            }
            Builtin method = Builtins.stringMethod(name);
            return method == null ? null : new Bound(object, method);
        }
        // Other Java maps are read by key, with no method lookup.
        if (object instanceof Map) {
            return ((Map<?, ?>) object).get(name);
        }
        if (object instanceof Long || object instanceof Double) {
            Builtin method = Builtins.numberMethod(name);
            return method == null ? null : new Bound(object, method);
        }
        if (object == null) {
            // Only null throws on member access; booleans, functions and other values give
            // undefined.
            throw new ScriptException("cannot read " + name + " of null", line);
        }
        return null;
    }

    private static boolean isIndex(String name) {
        if (name.isEmpty()) return false;
        for (int i = 0; i < name.length(); i++) if (!Character.isDigit(name.charAt(i))) return false;
        return true;
    }

    // ---- operators ----

    private Object binary(String op, Object l, Object r, int line) {
        switch (op) {
            case "+":
                // + joins text when either side is a string, object or array, using toText, so "a"
                // + 1 is "a1" and [1] + 1 is "[1]1"; otherwise both sides become numbers.
                if (l instanceof String || r instanceof String || l instanceof JSONObject || l instanceof JSONArray
                        || r instanceof JSONObject || r instanceof JSONArray) {
                    return toText(l) + toText(r);
                }
                return arith(op, toNumber(l), toNumber(r));
            case "-":
            case "*":
            case "/":
            case "%":
                return arith(op, toNumber(l), toNumber(r));
            case "==":
                return looseEquals(l, r);
            case "!=":
                return !looseEquals(l, r);
            case "===":
                return strictEquals(l, r);
            case "!==":
                return !strictEquals(l, r);
            case "<":
            case ">":
            case "<=":
            case ">=": {
                int c;
                if (l instanceof String && r instanceof String) {
                    c = ((String) l).compareTo((String) r);
                } else {
                    double a = toDouble(l);
                    double b = toDouble(r);
                    // A NaN on either side makes every ordering comparison false. Two strings
                    // compare by UTF-16 code units, so "10" < "9" is true.
                    if (Double.isNaN(a) || Double.isNaN(b)) return false;
                    c = Double.compare(a, b);
                }
                return "<".equals(op) ? c < 0 : ">".equals(op) ? c > 0 : "<=".equals(op) ? c <= 0 : c >= 0;
            }
            case "in":
                // in checks key text for objects and the numeric index range for arrays; for any
                // other right side it is false.
                if (r instanceof JSONObject) return ((JSONObject) r).containsKey(toText(l));
                if (r instanceof JSONArray) {
                    long i = toLong(l);
                    return i >= 0 && i < ((JSONArray) r).size();
                }
                return false;
            default:
                throw new ScriptException("unknown operator " + op, line);
        }
    }

    private static Object arith(String op, Object a, Object b) {
        // Two Longs stay in integer arithmetic, which wraps around on long overflow; mixed or
        // Double operands use double math and are then normalized.
        if (a instanceof Long && b instanceof Long) {
            long x = (Long) a;
            long y = (Long) b;
            switch (op) {
                case "+":
                    return x + y;
                case "-":
                    return x - y;
                case "*":
                    return x * y;
                case "%":
                    // An integer remainder by zero gives NaN instead of Java's
                    // ArithmeticException.
                    return y == 0 ? (Object) Double.NaN : (Object) (x % y);
                default:
                    // Division stays a Long only when it is exact: 6 / 3 gives 2, 7 / 2 gives 3.5
                    // as a Double, and 1 / 0 gives Infinity.
                    if (y != 0 && x % y == 0) return x / y;
                    return (double) x / y;
            }
        }
        double x = toDouble(a);
        double y = toDouble(b);
        double result;
        switch (op) {
            case "+":
                result = x + y;
                break;
            case "-":
                result = x - y;
                break;
            case "*":
                result = x * y;
                break;
            case "%":
                result = x % y;
                break;
            default:
                result = x / y;
        }
        return normalize(result);
    }

    static Object normalize(double d) {
        // Whole doubles smaller than 9e15 in magnitude become Long, so 2.0 becomes 2 and -0.0
        // becomes 0; NaN, infinities, fractions and larger values stay Double.
        if (!Double.isInfinite(d) && !Double.isNaN(d) && d == Math.rint(d) && Math.abs(d) < 9e15) return (long) d;
        return d;
    }

    private static boolean strictEquals(Object l, Object r) {
        if (l == null || r == null) return l == r;
        // Numbers compare by double value, so the Long 1 equals the Double 1.0; strings and
        // booleans compare with equals, and objects, arrays and functions only by identity.
        if (l instanceof Number && r instanceof Number) return toDouble(l) == toDouble(r);
        if (l instanceof String || l instanceof Boolean) return l.equals(r);
        return l == r;
    }

    private static boolean looseEquals(Object l, Object r) {
        if (l == null || r == null) return l == r;
        if (l instanceof Number || r instanceof Number) {
            // When one side is a number and the other is a number, string or boolean, both become
            // numbers, so "1" == 1 and true == 1 are true. Everything else uses the strict rules,
            // so "1" == true is false.
            if (l instanceof Number && r instanceof Number || l instanceof String || r instanceof String
                    || l instanceof Boolean || r instanceof Boolean) {
                return toDouble(l) == toDouble(r);
            }
        }
        return strictEquals(l, r);
    }

    // ---- conversions ----

    static boolean truthy(Object v) {
        if (v == null) return false;
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) {
            // null, false, 0, NaN and "" are falsy, and every object, array and function is
            // truthy.
            double d = ((Number) v).doubleValue();
            return d != 0 && !Double.isNaN(d);
        }
        if (v instanceof String) return !((String) v).isEmpty();
        return true;
    }

    static Object toNumber(Object v) {
        if (v instanceof Long || v instanceof Double) return v;
        // Other Number types such as Integer, Float or BigDecimal go through fromJava so that they
        // come back as Long or Double.
        if (v instanceof Number) return fromJava(v);
        if (v instanceof Boolean) return (Boolean) v ? 1L : 0L;
        if (v == null) return 0L;
        if (v instanceof String) {
            String text = ((String) v).trim();
            if (text.isEmpty()) return 0L;
            try {
                // Integer text is tried first so that "42" stays a Long; "4.0" parses as a double
                // and normalizes to 4, blank text gives 0, and anything that cannot be parsed
                // gives NaN, as do objects and arrays below.
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                try {
                    return normalize(Double.parseDouble(text));
                } catch (NumberFormatException e2) {
                    return Double.NaN;
                }
            }
        }
        return Double.NaN;
    }

    static double toDouble(Object v) {
        Object n = toNumber(v);
        return ((Number) n).doubleValue();
    }

    static long toLong(Object v) {
        // Truncates toward zero; a Java cast turns NaN into 0.
        return (long) toDouble(v);
    }

    static String numberText(double d) {
        // Mirrors the rule in normalize for printing: 5.0 prints as "5" and 3.5 as "3.5", while
        // NaN and very large values use Double's own text.
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9e15) return String.valueOf((long) d);
        return String.valueOf(d);
    }

    String toText(Object v) {
        if (v == null) return "null";
        if (v instanceof Double) return numberText((Double) v);
        // Objects are written through toJson, so functions nested inside appear as closure ids or
        // null.
        if (v instanceof JSONObject || v instanceof JSONArray) return JSON.toJSONString(toJson(v));
        // Every kind of function value prints as the word function.
        if (v instanceof Closure || v instanceof Bound || v instanceof Builtin || v instanceof NativeRef) return "function";
        return String.valueOf(v);
    }

    static String typeOf(Object v) {
        if (v == null) return "undefined";
        if (v instanceof Boolean) return "boolean";
        if (v instanceof Number) return "number";
        if (v instanceof String) return "string";
        if (v instanceof Closure || v instanceof Bound || v instanceof Builtin || v instanceof NativeRef) return "function";
        return "object";
    }

    /** Java values into script values; maps and lists become JSON objects and arrays. */
    static Object fromJava(Object v) {
        if (v == null || v instanceof Long || v instanceof Double || v instanceof String || v instanceof Boolean
                || v instanceof JSONObject || v instanceof JSONArray || v instanceof Closure) {
            return v;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        // longValue keeps only the low 64 bits of a BigInteger that does not fit in a long.
        if (v instanceof BigInteger) return ((BigInteger) v).longValue();
        if (v instanceof Float || v instanceof BigDecimal) return normalize(((Number) v).doubleValue());
        if (v instanceof Number) return normalize(((Number) v).doubleValue());
        if (v instanceof Character) return String.valueOf(v);
        if (v instanceof Map) {
            JSONObject json = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) json.put(String.valueOf(e.getKey()), fromJava(e.getValue()));
            return json;
        }
        if (v instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List<?>) v) array.add(fromJava(o));
            return array;
        }
        // A Value nested inside a map or list becomes null here; top-level Values are converted by
        // fromValue instead.
        if (v instanceof Value) return null;
        // Any other object is first turned into JSON by fastjson and then converted again.
        return fromJava(JSON.toJSON(v));
    }

    Object fromValue(Value v) {
        switch (v.type) {
            case Value.INT:
                return v.intVal;
            case Value.FLOAT:
                return normalize(v.floatVal);
            case Value.STRING:
                return v.stringVal;
            case Value.BOOL:
                return v.boolVal;
            case Value.OBJECT:
                return fromJava(v.jsonVal);
            case Value.ARRAY:
                return fromJava(v.jsonArray);
            case Value.CLOSURE:
                // A closure id that is not in this interpreter's map gives null.
                return closures.get(v.closureId);
            default:
                return null;
        }
    }

    Value toValue(Object v) {
        if (v instanceof Closure) {
            Closure closure = (Closure) v;
            // The id is assigned once per closure, so handing out the same closure twice gives the
            // same id and one map entry.
            if (closure.id == null) {
                closure.id = "closure_" + (++closureSeq);
                closures.put(closure.id, closure);
            }
            Value value = new Value();
            value.type = Value.CLOSURE;
            value.closureId = closure.id;
            return value;
        }
        if (v instanceof JSONObject || v instanceof JSONArray) return new Value(toJson(v));
        // Functions other than script closures cannot cross to native code and become empty
        // Values.
        if (v instanceof Bound || v instanceof Builtin || v instanceof NativeRef) return new Value();
        return new Value(v);
    }

    /** A copy for native code: functions inside become their closure ids. */
    private Object toJson(Object v) {
        if (v instanceof JSONObject) {
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) copy.put(e.getKey(), toJson(e.getValue()));
            return copy;
        }
        if (v instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object o : (JSONArray) v) copy.add(toJson(o));
            return copy;
        }
        // Nested closures are registered and replaced by their id string, and other function
        // values are dropped as null.
        if (v instanceof Closure) return toValue(v).closureId;
        if (v instanceof Bound || v instanceof Builtin || v instanceof NativeRef) return null;
        return v;
    }

    /** Sorts with the script's comparator, or by text when there is none. */
    void sort(JSONArray array, final Object comparator) {
        // Sorts a copy and writes it back, so the comparator never sees a partly reordered array.
        // Without a comparator items compare by their toText form, so [10, 9] stays [10, 9]
        // because "10" sorts before "9".
        List<Object> items = new ArrayList<>(array);
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                if (comparator == null) return toText(a).compareTo(toText(b));
                // Only the sign of the comparator's result matters; a NaN result has NaN as its
                // signum, which casts to 0 and counts as equal.
                return (int) Math.signum(toDouble(call(comparator, null, new Object[]{a, b}, 0)));
            }
        });
        array.clear();
        array.addAll(items);
    }
}
