package com.alibaba.wireless.lst.tinyui.script;

import android.content.Context;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Makes the Evaluator of a TinyUI script: its text (kept copy or fetched), parsed and its top
 * level run.
 */
public class ScriptManager {
    public static Observable<Evaluator> getObservableForEvaluator(Context context, String path) {
        return HttpDownloader.getObservableForHttp(context, path, false).map(new Function<String, Evaluator>() {
            @Override
            public Evaluator apply(String source) {
                return TinyScript.singleInstance().loadCode(source).newEvaluator();
            }
        });
    }
}
