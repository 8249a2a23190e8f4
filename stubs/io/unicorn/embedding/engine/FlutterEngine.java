// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): engine listener types.
package io.unicorn.embedding.engine;

import android.view.View;

public class FlutterEngine {
    public interface EngineListener {
        void onRenderFinish(String instanceId);

        void onRenderFailed(String instanceId, String errMsg);

        void onViewCreated(String instanceId, View view);
    }

    public interface JSExceptionListener {
        void onException(String instanceId, String errorMsg);
    }

    public interface JSLogListener {
        void onLog(int level, String tag, String message);
    }
}
