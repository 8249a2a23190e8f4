/*
 * Answers the chooseAddress bridge call by first deciding, on a background thread, whether the
 * mini app may read the user's address list, then handing the choice to the IEBizProxy obtained
 * from ExtensionPoint. Access is granted when needAuth returns false for the page's app, or when
 * StatusGetter's auth check lists "scope.addressList" with access. With access, the proxy's
 * outcome goes back through the BridgeCallback, as JSON on success or as a BridgeResponse error on
 * failure. A denied or failed check ends in error code 10 with a localized unauthorized message.
 */
package com.alibaba.triver.ebiz.api;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.R;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.app.TriverPageWrapper;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.support.ui.auth.settings.StatusGetter;
import com.alibaba.triver.support.ui.auth.settings.StatusItemEntity;

import java.util.List;

/**
 * 地址组件
 */
public class AddressBridgeExtension implements BridgeExtension {

    private static final String TAG = "Triver.AddressBridgeExtension";

    /**
     * No setup or teardown is needed because the extension holds no state beyond the static TAG.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * ThreadType puts this call on the UI thread, so the AsyncTask moves the authorization lookup
     * into doInBackground and returns to the UI thread in onPostExecute, where the proxy call and
     * every callback reply are made.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void chooseAddress(@BindingParam("addAddress") String addAddress,
                              @BindingParam("searchAddress") String searchAddress,
                              @BindingParam("locateAddress") String locateAddress,
                              @BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext,
                              @BindingCallback BridgeCallback callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // This shortcut applies only when the page and its app exist and needAuth returns
                // false; in every other case the code goes on to the scope check.
                if (page != null && page.getApp() != null && !MtopHeadUtils.needAuth(page.getApp(), page.getApp().getData(AppModel.class),
                        apiContext.getPluginId())) {
                    return true;
                }
                // pluginInfo stays null when there is no page or app, and it is passed on to
                // requestAuthCheck as null.
                DynamicPluginInfo pluginInfo = null;
                try {
                    if (page != null && page.getApp() != null) {
                        pluginInfo = page.getApp().getData(DynamicPluginInfo.class);
                    }

                    // Only an entry with hasAccess set and a scopeName exactly equal to
                    // "scope.addressList" grants access; a null list, null entries or other scopes
                    // all lead to false.
                    List<StatusItemEntity> statusItemEntities = StatusGetter.requestAuthCheck(page.getApp().getData(AppModel.class),
                        pluginInfo, true);
                    if (statusItemEntities != null) {
                        for (StatusItemEntity item : statusItemEntities) {
                            if (item != null && item.hasAccess &&
                                    TextUtils.equals("scope.addressList", item.scopeName)) {
                                return true;
                            }
                        }
                    }

                } catch (Throwable e) {
                    // Any Throwable from the lookups, including one caused by a missing page, is
                    // logged and then treated as no authorization.
                    RVLogger.e(e.getMessage());
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean hasAuth) {
                super.onPostExecute(hasAuth);
                try {
                    // The check guards against a null Boolean before unboxing; null counts as not
                    // authorized.
                    if (hasAuth != null && hasAuth) {
                        IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
                        if (proxy != null) {
                            // The proxy receives the bridge's activity and the page wrapped
                            // together with a wrapper of its app.
                            proxy.chooseAddress(apiContext.getActivity(), new TriverPageWrapper(page,
                                            new TriverAppWrapper(page.getApp())),
                                    new IEBizProxy.IEBizCallback() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            callback.sendJSONResponse(result);
                                        }

                                        @Override
                                        public void onFail(String errorCode, String errorMsg, JSONObject data) {
                                            // The proxy reports its error code as a string; "11"
                                            // becomes 11, while a non-numeric code or null makes
                                            // parseInt throw, and code 5 is used instead.
                                            int errCode;
                                            try {
                                                errCode = Integer.parseInt(errorCode);
                                            } catch (Exception e) {
                                                RVLogger.w(TAG, "chooseAddress " + e.getMessage());
                                                errCode = 5;
                                            }
                                            callback.sendBridgeResponse(new BridgeResponse.Error(errCode, errorMsg));
                                        }
                                    });
                        } else {
                            // When no IEBizProxy implementation is available, the reply is error 5
                            // with a fixed message instead of the unauthorized error.
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "ebiz proxy is null"));
                        }
                        // Returning here stops an authorized call from also receiving the
                        // unauthorized error below.
                        return;
                    }
                } catch (Throwable t) {
                    // An exception raised while building or invoking the proxy is only logged, so
                    // control falls through to the unauthorized reply.
                    RVLogger.w(TAG, t.getMessage());
                }

                // This is reached when hasAuth is false or null, or after an exception in the
                // block above, and it always answers with error 10.
                String msg = LangResourceUtil.getString(R.string.ariver_engine_api_unauthorized_user_info);
                callback.sendBridgeResponse(new BridgeResponse.Error
                        (10, msg));
            }
        }.execute();
    }

    @Override
    public Permission permit() {
        return null;
    }
}
