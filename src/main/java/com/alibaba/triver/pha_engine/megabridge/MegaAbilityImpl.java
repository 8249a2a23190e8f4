/*
 * Runs a named ability from an ability hub on behalf of a native bridge call and streams its
 * results back through the call's response helper. Each call builds a fresh ability environment
 * and context that carry the page, app and API context as user data, then starts an asynchronous
 * hub call. Finished, in-progress and error results are each sent as JSON. Errors are wrapped
 * under KEY_MEGA_ERROR so the receiving bridge can tell them apart from normal payloads.
 */
package com.alibaba.triver.pha_engine.megabridge;

import com.alibaba.ability.callback.IOnCallbackListener;
import com.alibaba.ability.entrance.AbilityEntrance;
import com.alibaba.ability.env.AbilityContext;
import com.alibaba.ability.env.AbilityEnv;
import com.alibaba.ability.hub.AbilityHubAdapter;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecutingResult;
import com.alibaba.ability.result.FinishResult;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.pha_engine.megabridge.megainvoker.AbilityOperateResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MegaAbilityImpl {
    /**
     * Key under which error results are wrapped; TinyAppBridge looks for it to route the payload
     * to its failure callback.
     */
    public static final String KEY_MEGA_ERROR = "key_mega_error";

    public MegaAbilityImpl() {
        // Ability entry setup runs in every constructor, before any hub call can be made.
        AbilityEntrance.init();
    }

    public AbilityOperateResult callAbilityResult(String abilityHubName, final String actionName, final JSONObject jsonObject, final BridgeResponseHelper bridgeResponseHelper, NativeCallContext nativeCallContext, ApiContext apiContext) {
        AbilityEnv abilityEnv = new AbilityEnv("test", "TinyApp");
        if (nativeCallContext.getRender() != null) {
            // A weak reference keeps the environment from holding the render's activity alive
            // while the asynchronous call is pending.
            abilityEnv.setContextRef(new WeakReference<>(nativeCallContext.getRender().getActivity()));
        }
        AbilityHubAdapter abilityHubAdapter = new AbilityHubAdapter(abilityEnv);
        Map<String, Object> userDataMap = new HashMap<>();
        // Page and app are added only when a render with a page exists; apiContext is always put,
        // even when it is null.
        if (nativeCallContext.getRender() != null && nativeCallContext.getRender().getPage() != null) {
            Page page = (Page) nativeCallContext.getRender().getPage();
            userDataMap.put("page", page);
            userDataMap.put("app", page.getApp());
        }
        userDataMap.put("apiContext", apiContext);
        AbilityContext abilityContext = new AbilityContext(abilityEnv);
        abilityContext.setUserDataMap(userDataMap);
        abilityHubAdapter.asyncCall(abilityHubName, actionName, abilityContext, jsonObject, new IOnCallbackListener() {
            @Override
            public void onCallback(FinishResult finishResult) {
                bridgeResponseHelper.sendBridgeResult(new JSONObject(finishResult.toFormattedData()));
            }

            @Override
            public void ongoingCallback(ExecutingResult executingResult) {
                // Intermediate results go through the same helper, so one call can send several
                // responses before its finish result.
                bridgeResponseHelper.sendBridgeResult(new JSONObject(executingResult.toFormattedData()));
            }

            @Override
            public void onErrorCallback(ErrorResult errorResult) {
                JSONObject errorResultData = new JSONObject();
                errorResultData.put(KEY_MEGA_ERROR, errorResult.toFormattedData());
                bridgeResponseHelper.sendBridgeResult(errorResultData);
            }
        });
        // Returns at once with an empty payload; the ability's real output reaches the caller
        // later, only through bridgeResponseHelper.
        return new AbilityOperateResult(1, new JSONObject());
    }
}
