/*
 * Fills the interpreter's global scope with built-in objects and functions, and supplies the
 * methods that the interpreter binds to strings, arrays, objects and numbers when a script reads a
 * member by name. Every built-in is an Interpreter.Builtin lambda that receives the receiver and
 * the evaluated arguments, and arguments that are missing read as null through arg. Built-ins that
 * call back into script code, such as map, reduce or sort, go through the Interpreter instance
 * passed in, so callbacks follow its conversions and its limit on nesting depth.
 */
package com.alibaba.wireless.lst.tinyscript;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The standard functions scripts get: JSON, Math, parseInt/parseFloat/isNaN, String, Number,
 * Object.keys, Array.isArray, console.log, and the methods of strings, arrays, objects and
 * numbers.
 */
final class Builtins {
    private Builtins() {
    }

    static void install(Map<String, Object> globals, final Interpreter in) {
        JSONObject json = new JSONObject();
        // Returns null, which scripts see as undefined, when there is no argument or the argument
        // is null; otherwise it returns the interpreter's text form, which writes objects and
        // arrays as JSON and plain strings without added quotes.
        json.put("stringify", (Interpreter.Builtin) (self, a) -> a.length == 0 || a[0] == null ? null : in.toText(a[0]));
        json.put("parse", (Interpreter.Builtin) (self, a) -> {
            try {
                // Any fastjson failure is rethrown as a ScriptException so a script's try/catch
                // can handle it; a top-level Integer result becomes a Long through fromJava, while
                // an object or array is returned as parsed.
                return Interpreter.fromJava(JSON.parse(in.toText(arg(a, 0))));
            } catch (RuntimeException e) {
                throw new ScriptException("bad JSON", e.getMessage());
            }
        });
        globals.put("JSON", json);

        JSONObject math = new JSONObject();
        // Results go through normalize, so a whole result such as floor(2.7) comes back as the
        // Long 2 rather than the Double 2.0.
        math.put("floor", (Interpreter.Builtin) (self, a) -> Interpreter.normalize(Math.floor(numberArg(a, 0))));
        math.put("ceil", (Interpreter.Builtin) (self, a) -> Interpreter.normalize(Math.ceil(numberArg(a, 0))));
        // Halves round upward because the code floors x + 0.5: 2.5 gives 3 and -2.5 gives -2.
        math.put("round", (Interpreter.Builtin) (self, a) -> Interpreter.normalize(Math.floor(numberArg(a, 0) + 0.5)));
        math.put("abs", (Interpreter.Builtin) (self, a) -> Interpreter.normalize(Math.abs(numberArg(a, 0))));
        math.put("pow", (Interpreter.Builtin) (self, a) -> Interpreter.normalize(Math.pow(numberArg(a, 0), numberArg(a, 1))));
        math.put("sqrt", (Interpreter.Builtin) (self, a) -> Interpreter.normalize(Math.sqrt(numberArg(a, 0))));
        // This result is not normalized, so it always stays a Double.
        math.put("random", (Interpreter.Builtin) (self, a) -> Math.random());
        math.put("max", (Interpreter.Builtin) (self, a) -> {
            // Starts from negative infinity, so max() with no arguments returns that infinity,
            // which normalize leaves as a Double; a NaN argument turns the result into NaN through
            // Math.max. min mirrors this with positive infinity.
            double m = Double.NEGATIVE_INFINITY;
            for (Object o : a) m = Math.max(m, Interpreter.toDouble(o));
            return Interpreter.normalize(m);
        });
        math.put("min", (Interpreter.Builtin) (self, a) -> {
            double m = Double.POSITIVE_INFINITY;
            for (Object o : a) m = Math.min(m, Interpreter.toDouble(o));
            return Interpreter.normalize(m);
        });
        globals.put("Math", math);

        globals.put("parseInt", (Interpreter.Builtin) (self, a) -> {
            // Takes the longest prefix of an optional leading sign followed by digits: " 42px"
            // trims to "42px", stops at index 2 and gives 42. Text with no digits, a lone sign, or
            // digits beyond the long range makes Long.parseLong throw, and the result is NaN.
            String text = in.toText(arg(a, 0)).trim();
            int end = 0;
            while (end < text.length() && (Character.isDigit(text.charAt(end)) || (end == 0 && (text.charAt(0) == '-' || text.charAt(0) == '+')))) end++;
            try {
                return Long.parseLong(text.substring(0, end));
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        });
        // Converts the whole trimmed text, so "3.5" gives 3.5 and "" gives 0, while text followed
        // by a non-numeric tail such as "3.5px" gives NaN.
        globals.put("parseFloat", (Interpreter.Builtin) (self, a) -> Interpreter.toNumber(in.toText(arg(a, 0))));
        // The argument is converted to a number first, so "abc" is NaN while "", null and false
        // all convert to 0 and are not NaN.
        globals.put("isNaN", (Interpreter.Builtin) (self, a) -> Double.isNaN(numberArg(a, 0)));
        globals.put("String", (Interpreter.Builtin) (self, a) -> in.toText(arg(a, 0)));
        globals.put("Number", (Interpreter.Builtin) (self, a) -> Interpreter.toNumber(arg(a, 0)));
        // Follows the interpreter's truthy rules: null, false, 0, NaN and "" are false and
        // everything else is true.
        globals.put("Boolean", (Interpreter.Builtin) (self, a) -> Interpreter.truthy(arg(a, 0)));

        JSONObject object = new JSONObject();
        // Anything other than a JSON object gives an empty array; key order follows the object's
        // map, which is source order for objects built from script literals.
        object.put("keys", (Interpreter.Builtin) (self, a) -> arg(a, 0) instanceof JSONObject
                ? new JSONArray(new ArrayList<Object>(((JSONObject) arg(a, 0)).keySet())) : new JSONArray());
        object.put("assign", (Interpreter.Builtin) (self, a) -> {
            // The first argument is cast directly, so a target that is not an object fails with a
            // ClassCastException rather than a ScriptException; later arguments that are not
            // objects are skipped, and the changed target itself is returned.
            JSONObject target = (JSONObject) arg(a, 0);
            for (int i = 1; i < a.length; i++) if (a[i] instanceof JSONObject) target.putAll((JSONObject) a[i]);
            return target;
        });
        globals.put("Object", object);

        JSONObject array = new JSONObject();
        array.put("isArray", (Interpreter.Builtin) (self, a) -> arg(a, 0) instanceof JSONArray);
        globals.put("Array", array);

        JSONObject console = new JSONObject();
        console.put("log", (Interpreter.Builtin) (self, a) -> {
            StringBuilder sb = new StringBuilder();
            // Arguments are joined with single spaces through toText, so null prints as null and
            // objects print as JSON; the line goes to logcat at debug level under the tag
            // TinyScript.
            for (Object o : a) sb.append(sb.length() == 0 ? "" : " ").append(in.toText(o));
            Log.d("TinyScript", sb.toString());
            return null;
        });
        globals.put("console", console);
    }

    static Object arg(Object[] a, int i) {
        // Reading past the end gives null, which scripts treat as undefined; every built-in here
        // relies on this for optional arguments.
        return i < a.length ? a[i] : null;
    }

    private static double numberArg(Object[] a, int i) {
        return Interpreter.toDouble(arg(a, i));
    }

    private static int intArg(Object[] a, int i, int def) {
        // Missing or null arguments fall back to def; other values go through toLong, which
        // truncates toward zero, so 2.9 becomes 2 and "3" becomes 3, and the result is then
        // narrowed to int.
        return i < a.length && a[i] != null ? (int) Interpreter.toLong(a[i]) : def;
    }

    /**
     * Only hasOwnProperty exists; a null return tells getMember that the name is not a method, so
     * reading any other missing member gives undefined.
     */
    static Interpreter.Builtin objectMethod(String name) {
        if ("hasOwnProperty".equals(name)) {
            // The key is turned into text, so hasOwnProperty(1) checks the key "1" and a missing
            // argument checks "null".
            return (self, a) -> ((JSONObject) self).containsKey(String.valueOf(arg(a, 0)));
        }
        return null;
    }

    static Interpreter.Builtin numberMethod(String name) {
        if ("toFixed".equals(name)) {
            // The format pattern is built from the digit count, so toFixed(2) on 3.14159 uses
            // "%.2f" and gives "3.14"; with no argument the count is 0. Locale.US keeps the
            // decimal separator a dot.
            return (self, a) -> String.format(java.util.Locale.US, "%." + intArg(a, 0, 0) + "f", Interpreter.toDouble(self));
        }
        if ("toString".equals(name)) {
            // Uses numberText, so whole values print without a fraction: 5.0 gives "5".
            return (self, a) -> Interpreter.numberText(Interpreter.toDouble(self));
        }
        return null;
    }

    static Interpreter.Builtin stringMethod(String name) {
        switch (name) {
            case "indexOf":
                // Positions come back as Long, the interpreter's integer type; with no argument
                // the search is for the text "null", because String.valueOf turns a null object
                // into that word.
                return (self, a) -> (long) ((String) self).indexOf(String.valueOf(arg(a, 0)));
            case "lastIndexOf":
                return (self, a) -> (long) ((String) self).lastIndexOf(String.valueOf(arg(a, 0)));
            case "includes":
                return (self, a) -> ((String) self).contains(String.valueOf(arg(a, 0)));
            case "startsWith":
                return (self, a) -> ((String) self).startsWith(String.valueOf(arg(a, 0)));
            case "endsWith":
                return (self, a) -> ((String) self).endsWith(String.valueOf(arg(a, 0)));
            case "substring":
            case "slice": {
                // substring and slice share one lambda. slice counts negative positions from the
                // end and gives "" when start is not before end, while substring treats negatives
                // as 0 and swaps reversed bounds. On "hello", slice(-3) gives start 2 and end 5,
                // so "llo", and substring(4, 1) becomes substring(1, 4), so "ell".
                final boolean slice = "slice".equals(name);
                return (self, a) -> {
                    String s = (String) self;
                    int start = intArg(a, 0, 0);
                    int end = intArg(a, 1, s.length());
                    if (slice) {
                        if (start < 0) start += s.length();
                        if (end < 0) end += s.length();
                    }
                    // Clamping both bounds into 0..length keeps String.substring from throwing
                    // whatever numbers the script passes.
                    start = Math.max(0, Math.min(start, s.length()));
                    end = Math.max(0, Math.min(end, s.length()));
                    return slice ? (start < end ? s.substring(start, end) : "") : s.substring(Math.min(start, end), Math.max(start, end));
                };
            }
            case "substr":
                return (self, a) -> {
                    String s = (String) self;
                    // A negative start counts back from the end with a floor of 0, and the second
                    // argument is a length clamped to the end of the string: "hello".substr(-3, 2)
                    // gives start 2, end min(5, 4) and so "ll".
                    int start = intArg(a, 0, 0) < 0 ? Math.max(0, s.length() + intArg(a, 0, 0)) : Math.min(intArg(a, 0, 0), s.length());
                    return s.substring(start, Math.min(s.length(), start + Math.max(0, intArg(a, 1, s.length()))));
                };
            case "charAt":
                return (self, a) -> {
                    String s = (String) self;
                    int index = intArg(a, 0, 0);
                    // An index out of range gives an empty string instead of throwing.
                    return index >= 0 && index < s.length() ? String.valueOf(s.charAt(index)) : "";
                };
            case "split":
                return (self, a) -> {
                    String s = (String) self;
                    // With no separator the result is a one-element array holding the whole
                    // string, and an empty separator splits the string into single characters.
                    // Otherwise the string splits on every literal occurrence and empty pieces are
                    // kept, so "a,,b" gives ["a","","b"] and "a," gives ["a",""].
                    String sep = arg(a, 0) == null ? null : String.valueOf(arg(a, 0));
                    JSONArray parts = new JSONArray();
                    if (sep == null) {
                        parts.add(s);
                    } else if (sep.isEmpty()) {
                        for (int k = 0; k < s.length(); k++) parts.add(String.valueOf(s.charAt(k)));
                    } else {
                        int from = 0;
                        int at;
                        while ((at = s.indexOf(sep, from)) >= 0) {
                            parts.add(s.substring(from, at));
                            from = at + sep.length();
                        }
                        parts.add(s.substring(from));
                    }
                    return parts;
                };
            case "replace":
                // Only the first match is replaced. Both arguments are quoted, so the search text
                // is literal and a $ or backslash in the replacement is not read as a group
                // reference.
                return (self, a) -> ((String) self).replaceFirst(java.util.regex.Pattern.quote(String.valueOf(arg(a, 0))),
                        java.util.regex.Matcher.quoteReplacement(String.valueOf(arg(a, 1))));
            case "replaceAll":
                // String.replace already swaps every literal occurrence without regex, so no
                // quoting is needed here.
                return (self, a) -> ((String) self).replace(String.valueOf(arg(a, 0)), String.valueOf(arg(a, 1)));
            case "toUpperCase":
                // The case change uses the device's default locale.
                return (self, a) -> ((String) self).toUpperCase();
            case "toLowerCase":
                return (self, a) -> ((String) self).toLowerCase();
            case "trim":
                return (self, a) -> ((String) self).trim();
            case "toString":
                return (self, a) -> self;
            default:
                return null;
        }
    }

    /**
     * Methods that change an array (push, pop, shift, unshift, splice, reverse, sort) work on the
     * receiver in place, while slice, concat, map and filter return new arrays and leave it
     * unchanged.
     */
    static Interpreter.Builtin arrayMethod(String name, final Interpreter in) {
        switch (name) {
            case "push":
                return (self, a) -> {
                    // Appends every argument in order and returns the new length as a Long.
                    Collections.addAll((JSONArray) self, a);
                    return (long) ((JSONArray) self).size();
                };
            case "pop":
                // pop and shift on an empty array return null, which scripts see as undefined,
                // instead of failing.
                return (self, a) -> ((JSONArray) self).isEmpty() ? null : ((JSONArray) self).remove(((JSONArray) self).size() - 1);
            case "shift":
                return (self, a) -> ((JSONArray) self).isEmpty() ? null : ((JSONArray) self).remove(0);
            case "unshift":
                return (self, a) -> {
                    ((JSONArray) self).addAll(0, java.util.Arrays.asList(a));
                    return (long) ((JSONArray) self).size();
                };
            case "slice":
                return (self, a) -> {
                    JSONArray s = (JSONArray) self;
                    int start = intArg(a, 0, 0);
                    int end = intArg(a, 1, s.size());
                    if (start < 0) start += s.size();
                    if (end < 0) end += s.size();
                    start = Math.max(0, Math.min(start, s.size()));
                    // end is clamped to at least start, so a reversed range gives an empty copy
                    // instead of a subList error; on [a,b,c,d], slice(1,-1) gets end 3 and returns
                    // [b,c].
                    end = Math.max(start, Math.min(end, s.size()));
                    return new JSONArray(new ArrayList<>(s.subList(start, end)));
                };
            case "splice":
                return (self, a) -> {
                    JSONArray s = (JSONArray) self;
                    int start = intArg(a, 0, 0);
                    if (start < 0) start += s.size();
                    start = Math.max(0, Math.min(start, s.size()));
                    // Without a count, everything from start onward is removed, and a count is
                    // clamped to what remains. On [a,b,c,d], splice(1, 2, x) removes [b,c] and
                    // then inserts x at index 1, leaving [a,x,d].
                    int count = Math.max(0, Math.min(intArg(a, 1, s.size() - start), s.size() - start));
                    // The removed items are copied before clear(), because subList is a view that
                    // clear() empties.
                    List<Object> removed = new ArrayList<>(s.subList(start, start + count));
                    s.subList(start, start + count).clear();
                    // Inserting from the last extra argument backwards at the same index leaves
                    // the new items in argument order.
                    for (int k = a.length - 1; k >= 2; k--) s.add(start, a[k]);
                    return new JSONArray(removed);
                };
            case "indexOf":
                // indexOf and includes compare with Java equals, so the Long 1 and the Double 1.5
                // are told apart by type as well as value, and a Long never matches a Double.
                return (self, a) -> (long) ((JSONArray) self).indexOf(arg(a, 0));
            case "includes":
                return (self, a) -> ((JSONArray) self).contains(arg(a, 0));
            case "join":
                return (self, a) -> {
                    JSONArray s = (JSONArray) self;
                    // The default separator is a comma; null items print as empty text and other
                    // items through toText.
                    String sep = arg(a, 0) == null ? "," : String.valueOf(arg(a, 0));
                    StringBuilder sb = new StringBuilder();
                    for (int k = 0; k < s.size(); k++) {
                        if (k > 0) sb.append(sep);
                        sb.append(s.get(k) == null ? "" : in.toText(s.get(k)));
                    }
                    return sb.toString();
                };
            case "concat":
                return (self, a) -> {
                    // A new array is built so the receiver is unchanged; array arguments are
                    // spread one level deep and any other value is appended as a single item.
                    JSONArray out = new JSONArray(new ArrayList<>((JSONArray) self));
                    for (Object o : a) {
                        if (o instanceof JSONArray) out.addAll((JSONArray) o);
                        else out.add(o);
                    }
                    return out;
                };
            case "reverse":
                return (self, a) -> {
                    Collections.reverse((JSONArray) self);
                    return self;
                };
            case "sort":
                return (self, a) -> {
                    in.sort((JSONArray) self, arg(a, 0));
                    return self;
                };
            case "forEach":
            case "map":
            case "filter":
            case "find":
            case "findIndex":
            case "some":
            case "every": {
                // One lambda serves seven iteration methods. The callback receives the item, the
                // index as a Long and the array, and is called through the interpreter, so
                // closures, built-ins and native references all work as callbacks.
                final String method = name;
                return (self, a) -> {
                    JSONArray s = (JSONArray) self;
                    JSONArray out = new JSONArray();
                    // size() is read on every round, so items that the callback appends to the
                    // array are visited as well.
                    for (int k = 0; k < s.size(); k++) {
                        Object item = s.get(k);
                        Object r = in.call(arg(a, 0), null, new Object[]{item, (long) k, s}, 0);
                        boolean hit = Interpreter.truthy(r);
                        switch (method) {
                            case "map":
                                out.add(r);
                                break;
                            case "filter":
                                if (hit) out.add(item);
                                break;
                            case "find":
                                // find, findIndex, some and every return as soon as their result
                                // is known; the other methods always run to the end.
                                if (hit) return item;
                                break;
                            case "findIndex":
                                if (hit) return (long) k;
                                break;
                            case "some":
                                if (hit) return true;
                                break;
                            case "every":
                                if (!hit) return false;
                                break;
                            default:
                                break;
                        }
                    }
                    // These are the results when the loop finishes without an early return; find
                    // and forEach fall to the default and give null, which scripts see as
                    // undefined.
                    switch (method) {
                        case "map":
                        case "filter":
                            return out;
                        case "findIndex":
                            return -1L;
                        case "some":
                            return false;
                        case "every":
                            return true;
                        default:
                            return null;
                    }
                };
            }
            case "reduce":
                return (self, a) -> {
                    JSONArray s = (JSONArray) self;
                    int k = 0;
                    Object acc;
                    // With an initial value the fold starts at index 0; without one, the first
                    // item becomes the accumulator and the fold starts at index 1, and an empty
                    // array throws. [1,2,3].reduce(add) calls add(1,2,1,arr) and then
                    // add(3,3,2,arr), giving 6.
                    if (a.length > 1) {
                        acc = a[1];
                    } else {
                        if (s.isEmpty()) throw new ScriptException("reduce of empty array", "reduce of empty array");
                        acc = s.get(0);
                        k = 1;
                    }
                    for (; k < s.size(); k++) acc = in.call(arg(a, 0), null, new Object[]{acc, s.get(k), (long) k, s}, 0);
                    return acc;
                };
            default:
                return null;
        }
    }
}
