/*
 * Exposes bridge calls that drive pull-down refresh and set the page background and text style
 * through the page's container. Each call walks page, page context and container, and acts only
 * when the container is a TriverPageContainer; setBackgroundColor also handles EmbedPageContext.
 * Every other case replies through the callback with an error code and a localized message.
 * startPullDownRefresh first checks the pullRefresh and canPullDown flags in the page start
 * params, and only then checks the container. A null callback still lets the action run but sends
 * no reply. Error codes differ by call: 5 for the pull-refresh calls; for background calls, 1 for
 * a missing or unsupported container, 6 for a failed colour and 3 for a failed text style.
 */
package com.alibaba.triver.bridge;

import android.graphics.Color;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.R;
import com.alibaba.triver.container.TriverPageContainer;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.triver_render.render.WMLTRWebView;

import java.util.HashMap;

/**
 * 下拉刷新和页面背景的bridge
 * 提供开始下拉刷新{@link #startPullDownRefresh(ApiContext, Page, BridgeCallback)}
 * 恢复下拉刷新{@link #restorePullToRefresh(ApiContext, Boolean, Page, BridgeCallback)}
 * 设置下拉刷新{@link #setCanPullDown(ApiContext, boolean, Page, BridgeCallback)}
 * 设置背景颜色 {@link #setBackgroundColor(ApiContext, String, Page, BridgeCallback)}
 * 设置文字颜色 {@link #setBackgroundTextStyle(ApiContext, String, Page, BridgeCallback)}
 */
public class TriverPullRefreshBridgeExtension implements BridgeExtension {
    /**
     * Log tag used by setBackgroundColor when it logs caught exceptions.
     */
    private static final String TAG = "TriverPullRefreshBridge";

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void startPullDownRefresh(@BindingApiContext ApiContext apiContext, @BindingNode(value = Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // With a null page or null start params, pullRefresh defaults to false and canPullDown to
        // true; otherwise both are read as Boolean values from the start params.
        final boolean pullRefresh = page != null && page.getStartParams() != null
                ? (Boolean) page.getStartParams().get("pullRefresh") : false;
        final boolean canPullDown = page != null && page.getStartParams() != null
                ? (Boolean) page.getStartParams().get("canPullDown") : true;

        // Checked before canPullDown, so a page with both flags off gets the pull-refresh message.
        // A null page always ends here, because pullRefresh is then false.
        if (!pullRefresh) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(5,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_pull_refresh_error)));
            }
            return;
        }

        // Same error code 5 as the other failures here, told apart only by the message.
        if (!canPullDown) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(5,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_canpulldown_error)));
            }
            return;
        }

        // A null page never reaches this check, so in practice it catches a page without a context
        // or container.
        if (page == null || page.getPageContext() == null || page.getPageContext().getPageContainer() == null) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(5,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_pulldown_error)));
            }
        } else {
            // Only a TriverPageContainer can start the refresh; any other container type gets the
            // same error as a missing container.
            if (page.getPageContext().getPageContainer() instanceof TriverPageContainer) {
                ((TriverPageContainer) page.getPageContext().getPageContainer()).startPullDownRefresh();
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }
            } else {
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5,
                            InternationalUtil.getString(apiContext, R.string.triver_bridge_pulldown_error)));
                }
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void restorePullToRefresh(@BindingApiContext ApiContext apiContext, @BindingParam(value = "canPullDown") Boolean canPullDown, @BindingNode(value = Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // Unlike startPullDownRefresh, no start-param flags are consulted; restoring depends only
        // on the container being present.
        if (page == null || page.getPageContext() == null || page.getPageContext().getPageContainer() == null) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(5,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_pulldown_no_support)));
            }
        } else {
            // The canPullDown argument is not passed on; the container's restorePullToRefresh
            // takes no arguments.
            if (page.getPageContext().getPageContainer() instanceof TriverPageContainer) {
                ((TriverPageContainer) page.getPageContext().getPageContainer()).restorePullToRefresh();
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }
            } else {
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5,
                            InternationalUtil.getString(apiContext, R.string.triver_bridge_pulldown_no_support)));
                }
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void setCanPullDown(@BindingApiContext ApiContext apiContext, @BindingParam(value = "canPullDown") boolean canPullDown, @BindingNode(value = Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // Does not read the start params either; the flag given by the caller goes straight to the
        // container together with the page.
        if (page == null || page.getPageContext() == null || page.getPageContext().getPageContainer() == null) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(5,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_setting_error)));
            }
        } else {
            // Other container types get the same settings error as a missing container.
            if (page.getPageContext().getPageContainer() instanceof TriverPageContainer) {
                ((TriverPageContainer) page.getPageContext().getPageContainer()).setCanPullDown(canPullDown, page);
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                }
            } else {
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5,
                            InternationalUtil.getString(apiContext, R.string.triver_bridge_setting_error)));
                }
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void setBackgroundColor(@BindingApiContext ApiContext apiContext, @BindingParam(value = "backgroundColor") String backgroundColor,
                                   @BindingNode(value = Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // The outer try turns any unexpected exception, including a bad colour string in the
        // webview branch, into error 1 with the prefix message followed by the exception text.
        try {
            if (page == null || page.getPageContext() == null || page.getPageContext().getPageContainer() == null) {
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(1,
                            InternationalUtil.getString(apiContext, R.string.triver_bridge_bgcolor_setting_error)));
                }
            } else {
                if (page.getPageContext().getPageContainer() instanceof TriverPageContainer) {
                    // The webview is found by id in the container view and its core view is
                    // coloured too. Example: "#GGGGGG" makes Color.parseColor throw
                    // IllegalArgumentException, which skips the container call and ends in the
                    // outer catch with error 1.
                    View wmlView = page.getPageContext().getPageContainer().getView().findViewById(R.id.triver_webview_id);
                    if (wmlView instanceof WMLTRWebView) {
                        View realWmlWebview = ((WMLTRWebView) wmlView).getCoreView();
                        if (null != realWmlWebview) {
                            realWmlWebview.setBackgroundColor(Color.parseColor(backgroundColor));
                        }
                    }

                    // The container's boolean decides the reply; false, or a null callback, skips
                    // SUCCESS, and only a non-null callback gets error 6.
                    boolean success = ((TriverPageContainer) page.getPageContext().getPageContainer()).setBackgroundColor(backgroundColor);
                    if (callback != null && success) {
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    } else {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(6,
                                    InternationalUtil.getString(apiContext, R.string.triver_bridge_java_error)));
                        }
                    }
                } else if (page.getPageContext().getPageContainer() instanceof EmbedPageContext) {   //处理在非TriverPageContainer中的setBackgroundColor的问题
                    // For an embedded page context the colour is parsed and set straight on the
                    // container's view, and success returns early so the error reply below is
                    // skipped.
                    try {
                        int colorValue = Color.parseColor(backgroundColor);
                        page.getPageContext().getPageContainer().getView().setBackgroundColor(colorValue);
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        }
                        return;
                    } catch (IllegalArgumentException e) {
                        // An unparsable colour string is logged and falls through to the error 6
                        // reply below.
                        RVLogger.e(TAG, e);
                    } catch (NullPointerException e) {
                        // A NullPointerException, for example from a missing container view, is
                        // handled the same way as a bad colour.
                        RVLogger.e(TAG, e);
                    }
                    // Reached only after one of the two catches; unlike the other replies this
                    // message is a fixed string, not a localized resource.
                    if (callback != null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(6, "设置异常，请检查入参"));
                    }
                } else {
                    // Any container that is neither a TriverPageContainer nor an EmbedPageContext
                    // is refused with error 1.
                    if (callback != null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(1,
                                InternationalUtil.getString(apiContext, R.string.triver_bridge_bgcolor_setting_error)));
                    }
                }
            }
        } catch (Exception e) {
            // Logs first, then appends the exception's text to the localized prefix in the reply.
            RVLogger.e(TAG, e);
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(1,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_error_prefix) + e));
            }
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void setBackgroundTextStyle(@BindingApiContext ApiContext apiContext, @BindingParam(value = "textStyle") String textStyle,
                                       @BindingNode(value = Page.class) Page page, @BindingCallback BridgeCallback callback) {
        // A missing page, context or container gets error 1 with the loading-page background
        // message.
        if (page == null || page.getPageContext() == null || page.getPageContext().getPageContainer() == null) {
            if (callback != null) {
                callback.sendBridgeResponse(BridgeResponse.newError(1,
                        InternationalUtil.getString(apiContext, R.string.triver_bridge_loading_page_bgcolor_setting_error)));
            }
        } else {
            if (page.getPageContext().getPageContainer() instanceof TriverPageContainer) {
                // The container replies with a map whose "success" entry is cast to Boolean and
                // decides the response.
                HashMap resp = ((TriverPageContainer) page.getPageContext().getPageContainer()).setBackgroundTextStyle(textStyle);
                boolean success = (Boolean) resp.get("success");
                if (callback != null && success) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else {
                    if (callback != null) {
                        String defaultMsg = InternationalUtil.getString(apiContext, R.string.triver_bridge_loading_page_bgcolor_setting_error);
                        // An errorMsg from the container wins over the default message. Example: a
                        // map with success false and errorMsg "bad style" replies error 3 with
                        // "bad style".
                        String msg = resp.containsKey("errorMsg") ? String.valueOf(resp.get("errorMsg")) : defaultMsg;
                        callback.sendBridgeResponse(BridgeResponse.newError(3, msg));
                    }
                }
            } else {
                // Non-Triver containers cannot set the text style and get error 1.
                if (callback != null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(1, InternationalUtil.getString(apiContext, R.string.triver_bridge_loading_page_bgcolor_setting_error)));
                }
            }
        }
    }

}
