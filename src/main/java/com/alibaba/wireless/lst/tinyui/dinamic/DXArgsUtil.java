package com.alibaba.wireless.lst.tinyui.dinamic;

import android.util.Pair;
import android.view.View;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyui.R;
import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a DinamicX event's script call: args[0] names the script function, the other args (and
 * then the event's own data) are its arguments; the Evaluator is the one tagged on the card's
 * root view.
 */
public class DXArgsUtil {

    public static Evaluator getEvaluator(DXRuntimeContext context) {
        View root = context == null ? null : context.getRootView();
        Object evaluator = root == null ? null : root.getTag(R.id.dx_tag_for_tiny_evaluator);
        return evaluator instanceof Evaluator ? (Evaluator) evaluator : null;
    }

    public static Pair<String, Args> getFunctionNameAndArgs(DXRuntimeContext context, Object[] args) {
        return getFunctionNameAndArgsWithData(context, args);
    }

    public static Pair<String, Args> getFunctionNameAndArgsWithData(DXRuntimeContext context, Object[] args, Object... data) {
        if (args == null || args.length == 0 || !(args[0] instanceof String)) {
            return null;
        }
        List<Object> values = new ArrayList<>(Arrays.asList(args).subList(1, args.length));
        if (data != null) {
            values.addAll(Arrays.asList(data));
        }
        return new Pair<>((String) args[0], new Args(values.toArray()));
    }
}
