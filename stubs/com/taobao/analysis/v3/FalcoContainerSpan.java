/* Stand-in for Falco trace spans (outside SDK, not fetched): holds stages and tags; finish writes them to the log. */
package com.taobao.analysis.v3;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FalcoContainerSpan {
    private final String name;
    private final List<FalcoStage> stages = new ArrayList<>();
    private final Map<String, String> tags = new HashMap<>();

    FalcoContainerSpan(String name) {
        this.name = name;
    }

    public synchronized FalcoStage customStage(String stageName) {
        FalcoStage stage = new FalcoStage(stageName);
        stages.add(stage);
        return stage;
    }

    public synchronized void setTag(String key, String value) {
        tags.put(key, value);
    }

    public synchronized void finish() {
        StringBuilder sb = new StringBuilder(name).append(' ').append(tags);
        for (FalcoStage s : stages) {
            sb.append(' ').append(s.name).append('=').append(s.finishTime - s.startTime);
            if (s.error != null) {
                sb.append('(').append(s.error).append(')');
            }
        }
        Log.d("Falco", sb.toString());
    }
}
