/*
 * Implements the "tsGet" template expression. It finds the script Evaluator tagged on the card's
 * root view and reads the function name and arguments from the expression args. It then calls the
 * function and unwraps the script Value into a plain Java object that DinamicX can bind.
 */
package com.alibaba.wireless.lst.tinyui.dinamic;

import android.util.Pair;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.tinyui.Debug;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * "tsGet" in a DinamicX template: the value the script function args[0] returns for the other
 * args (numbers, text, booleans, JSON), or null.
 */
public class DXDataParserTSGet extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Evaluator evaluator = DXArgsUtil.getEvaluator(context);
        Pair<String, Args> call = DXArgsUtil.getFunctionNameAndArgs(context, args);
        // A card with no evaluator, or args that do not start with a function name, yields null
        // rather than an error.
        if (evaluator == null || call == null) {
            return null;
        }
        try {
            // Stored before the call so the script function can reach the running template's
            // context.
            evaluator.putExtra(TinyUI.KEY_DX_RUNTIME_CONTEXT, context);
            Value value = evaluator.invoke(call.first, call.second);
            if (value == null) {
                return null;
            }
            switch (value.type) {
                case Value.INT:
                    return value.intVal;
                case Value.FLOAT:
                    return value.floatVal;
                case Value.STRING:
                    return value.stringVal;
                case Value.BOOL:
                    return value.boolVal;
                case Value.OBJECT:
                    return value.jsonVal;
                case Value.ARRAY:
                    return value.jsonArray;
                // A value of any other type becomes null.
                default:
                    return null;
            }
        } catch (Exception e) {
            // Script failures go to the debug hook, and the expression evaluates to null.
            Debug.showDebugException(evaluator, e);
            return null;
        }
    }
}
