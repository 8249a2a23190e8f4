// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): the app worker; no JS runs, scripts are kept.
package com.taobao.pha.core.phacontainer;

import java.util.ArrayList;
import java.util.List;

public class PHAWorker {
    private final List<String> scripts = new ArrayList<>();

    public void evaluateJavaScript(String script) {
        scripts.add(script);
    }

    public List<String> getEvaluatedScripts() {
        return scripts;
    }
}
