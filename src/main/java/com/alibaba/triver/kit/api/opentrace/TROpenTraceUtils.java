/*
 * Ties a Falco launch trace to an app record. initOpenTrace starts one container span and stores
 * it on the record under a private key, and the other methods look that span up again to add
 * custom stages, set tags, publish collected error text or finish it. Stages and error lists are
 * stored on the same record, keyed by stage name or error type, so the record is the only shared
 * state. Each App overload resolves the record through AppManagerUtils and delegates to the record
 * overload. When initOpenTrace never ran or found no global tracer, no span is found, so stage and
 * tag calls have no effect.
 */
package com.alibaba.triver.kit.api.opentrace;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.taobao.analysis.v3.FalcoContainerSpan;
import com.taobao.analysis.v3.FalcoGlobalTracer;
import com.taobao.analysis.v3.FalcoStage;
import com.taobao.analysis.v3.FalcoTracer;

import java.util.ArrayList;

/**
 * OpenTrace related tool classes
 */
public class TROpenTraceUtils {

    /**
     * Record key holding the root container span; stage names and error types share this key space
     * on the record, so none of them may equal it.
     */
    private static final String TRIVER_LAUNCH_SPAN_KEY = "TRIVER_LAUNCH_SPAN_KEY";


    /**
     * Initializing OpenTrace
     * @param rvAppRecord New APP Record
     */
    public static void initOpenTrace(RVAppRecord rvAppRecord) {
        FalcoTracer globalTracer = FalcoGlobalTracer.get();
        // A null tracer or record leaves the record without a span, which makes every later stage
        // and tag call for that record a no-op.
        if (rvAppRecord != null && globalTracer != null) {
            FalcoContainerSpan startContainerSpan = globalTracer.buildSpan(TROpenTraceConstants.OPEN_TRACE_SPAN_NAME,
                TROpenTraceConstants.OPEN_TRACE_SPAN_NAME).startContainerSpan();

            if (startContainerSpan != null) {
                // Stored only when non-null, so the other methods can treat a missing key as "no
                // trace".
                rvAppRecord.putObjectValue(TRIVER_LAUNCH_SPAN_KEY, startContainerSpan);
            }

        }

    }

    /**
     * Start a certain stage. The stage is stored as a key/value pair on the APP record.
     * @param stageName Stage name
     * @param rvAppRecord APP record
     */
    public static void startStage(String stageName, RVAppRecord rvAppRecord) {
        if (rvAppRecord != null) {
            FalcoContainerSpan falcoContainerSpan =
                (FalcoContainerSpan)rvAppRecord.getObjectValue(TRIVER_LAUNCH_SPAN_KEY);

            // No span means no trace for this record, so the stage is not created.
            if (falcoContainerSpan == null) {
                return;
            }
            Object stageObject = rvAppRecord.getObjectValue(stageName);
            // A stage already stored under this name, even a finished one, blocks a restart;
            // finishStage leaves the stage on the record, so each name can be started once per
            // record.
            if (stageObject != null) {
                return;
            }
            // The stage is timed from the wall clock at this call and stored under its own name so
            // finishStage can find it.
            FalcoStage stage = falcoContainerSpan.customStage(stageName);
            stage.start(System.currentTimeMillis());
            rvAppRecord.putObjectValue(stageName, stage);
        }
    }

    public static void startStage(String stageName, App app) {
        if (app != null) {
            // A null record is handled by the record overload, which then does nothing.
            RVAppRecord rvAppRecord = AppManagerUtils.getAppRecord(app);
            startStage(stageName, rvAppRecord);
        }
    }

    /**
     * Finish a stage
     * @param stageName Stage name
     * @param rvAppRecord APP record
     */
    public static void finishStage(String stageName, RVAppRecord rvAppRecord) {
        if (rvAppRecord != null) {
            FalcoContainerSpan falcoContainerSpan =
                (FalcoContainerSpan)rvAppRecord.getObjectValue(TRIVER_LAUNCH_SPAN_KEY);
            if (falcoContainerSpan == null) {
                return;
            }

            Object stageObject = rvAppRecord.getObjectValue(stageName);
            // Finishing a stage that was never started is ignored; finishing the same name twice
            // calls finish again on the stored stage.
            if (stageObject == null) {
                return;
            }

            FalcoStage stage = (FalcoStage)stageObject;

            stage.finish(System.currentTimeMillis());
        }
    }

    public static void finishStage(String stageName, App app) {
        if (app != null) {
            RVAppRecord rvAppRecord = AppManagerUtils.getAppRecord(app);
            finishStage(stageName, rvAppRecord);
        }
    }

    /**
     * Finish a stage
     * @param stageName Stage name
     * @param rvAppRecord APP record
     * @param errorMessage Error message passed when finishing the stage
     */
    public static void finishStage(String stageName, RVAppRecord rvAppRecord, String errorMessage) {
        if (rvAppRecord != null) {
            FalcoContainerSpan falcoContainerSpan =
                (FalcoContainerSpan)rvAppRecord.getObjectValue(TRIVER_LAUNCH_SPAN_KEY);
            if (falcoContainerSpan == null) {
                return;
            }

            Object stageObject = rvAppRecord.getObjectValue(stageName);
            if (stageObject == null) {
                return;
            }

            FalcoStage stage = (FalcoStage)stageObject;

            // Same lookup as the two-argument version, but the error message is handed to the
            // stage's finish.
            stage.finish(System.currentTimeMillis(), errorMessage);
        }
    }

    public static void finishStage(String stageName, App app, String errorMessage) {
        if (app != null) {
            RVAppRecord rvAppRecord = AppManagerUtils.getAppRecord(app);
            finishStage(stageName, rvAppRecord, errorMessage);
        }
    }

    /**
     * Finish the root Span.
     * @param app App whose launch span is finished
     */
    public static void finishSpan(App app) {
        if (app == null) {
            return;
        }
        // Only the root span is finished here; stored stages are not touched by this method.
        RVAppRecord rvAppRecord = AppManagerUtils.getAppRecord(app);
        if (rvAppRecord != null) {
            FalcoContainerSpan falcoContainerSpan =
                (FalcoContainerSpan)rvAppRecord.getObjectValue(TRIVER_LAUNCH_SPAN_KEY);
            if (falcoContainerSpan != null) {
                falcoContainerSpan.finish();
            }
        }

    }

    public static void setTag(App app, String key, String value) {
        if (app != null) {
            RVAppRecord rvAppRecord = AppManagerUtils.getAppRecord(app);
            setTag(rvAppRecord, key, value);
        }
    }

    public static void setTag(RVAppRecord rvAppRecord, String key, String value) {
        if (rvAppRecord != null) {
            FalcoContainerSpan falcoContainerSpan =
                (FalcoContainerSpan)rvAppRecord.getObjectValue(TRIVER_LAUNCH_SPAN_KEY);
            // Tags for a record without a span are dropped.
            if (falcoContainerSpan != null) {
                falcoContainerSpan.setTag(key, value);
            }
        }
    }

    public static void onJSError(App app, String jsMessageContent) {
        // JS errors accumulate in a list stored on the record under the key OpenTraceJSError.
        addErrorToList("OpenTraceJSError", app, jsMessageContent);
    }

    public static void onJSAPIError(App app, String apiName, String jsMessageContent) {
        // The API name is joined to the message with "::", so API "getX" with message "fail" is
        // stored as "getX::fail".
        addErrorToList("OpenTraceJSAPIError", app, apiName + "::" + jsMessageContent);
    }

    /**
     * Appends one message to a per-type list kept on the record, creating and storing the list on
     * first use, then writes the whole list to the span as a tag. The list grows even when no span
     * exists; only the tag write is skipped then.
     */
    private static void addErrorToList(String errorType, App app, String jsMessageContent) {
        if (app == null) {
            return;
        }
        RVAppRecord rvAppRecord = AppManagerUtils.getAppRecord(app);
        if (rvAppRecord == null) {
            return;
        }
        ArrayList<String> errorList = null;
        if (rvAppRecord.containsKey(errorType)) {
            errorList = (ArrayList<String>)rvAppRecord.getObjectValue(errorType);
        } else {
            errorList = new ArrayList<>();
            rvAppRecord.putObjectValue(errorType, errorList);
        }

        // errorList is null only when the key exists with a null value; then the message is not
        // recorded.
        if (errorList != null) {
            errorList.add(jsMessageContent);
            FalcoContainerSpan falcoContainerSpan =
                (FalcoContainerSpan)rvAppRecord.getObjectValue(TRIVER_LAUNCH_SPAN_KEY);
            if (falcoContainerSpan != null) {
                // The tag is replaced each time with the full list text, e.g. "[e1, e2]". Each
                // error type writes its own tag.
                falcoContainerSpan.setTag("OpenTraceJSAPIError".equals(errorType)
                        ? TROpenTraceConstants.OPEN_TRACE_JSAPI_ERROR_TAG : TROpenTraceConstants.OPEN_TRACE_JS_ERROR_TAG, errorList.toString());
            }
        }
    }
}
