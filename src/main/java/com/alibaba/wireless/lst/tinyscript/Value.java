package com.alibaba.wireless.lst.tinyscript;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A script value as native functions see it. type: 0 integer (intVal), 1 number with a fraction
 * (floatVal), 2 string (stringVal), 3 object (jsonVal), 4 boolean (boolVal), 5 array (jsonArray),
 * 6 function (closureId, for Evaluator.invoke), -1 null or missing.
 */
public class Value {
    public static final int INT = 0;
    public static final int FLOAT = 1;
    public static final int STRING = 2;
    public static final int OBJECT = 3;
    public static final int BOOL = 4;
    public static final int ARRAY = 5;
    public static final int CLOSURE = 6;
    public static final int NULL = -1;

    public int type = NULL;
    public long intVal;
    public double floatVal;
    public String stringVal;
    public boolean boolVal;
    public JSONObject jsonVal;
    public JSONArray jsonArray;
    public String closureId;

    public Value() {
    }

    public Value(long v) {
        type = INT;
        intVal = v;
        floatVal = v;
    }

    public Value(double v) {
        type = FLOAT;
        floatVal = v;
        intVal = (long) v;
    }

    public Value(boolean v) {
        type = BOOL;
        boolVal = v;
    }

    public Value(String v) {
        type = v == null ? NULL : STRING;
        stringVal = v;
    }

    /** A text value (such as a JSON text handed on as text); flags is kept in intVal. */
    public Value(String v, int flags) {
        this(v);
        intVal = flags;
    }

    /** Any Java value: numbers, text, booleans, maps and lists (as JSON), or null. */
    public Value(Object v) {
        Object js = Interpreter.fromJava(v);
        if (js == null) {
            type = NULL;
        } else if (js instanceof Long) {
            type = INT;
            intVal = (Long) js;
            floatVal = intVal;
        } else if (js instanceof Double) {
            type = FLOAT;
            floatVal = (Double) js;
            intVal = (long) floatVal;
        } else if (js instanceof String) {
            type = STRING;
            stringVal = (String) js;
        } else if (js instanceof Boolean) {
            type = BOOL;
            boolVal = (Boolean) js;
        } else if (js instanceof JSONObject) {
            type = OBJECT;
            jsonVal = (JSONObject) js;
        } else if (js instanceof JSONArray) {
            type = ARRAY;
            jsonArray = (JSONArray) js;
        } else {
            type = STRING;
            stringVal = String.valueOf(js);
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case INT:
                return String.valueOf(intVal);
            case FLOAT:
                return Interpreter.numberText(floatVal);
            case STRING:
                return stringVal;
            case BOOL:
                return String.valueOf(boolVal);
            case OBJECT:
                return jsonVal.toJSONString();
            case ARRAY:
                return jsonArray.toJSONString();
            case CLOSURE:
                return closureId;
            default:
                return "null";
        }
    }
}
