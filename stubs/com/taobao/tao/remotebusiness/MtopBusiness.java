// Stand-in for the MTOP remote-business layer (outside SDK, not fetched): a MtopBuilder whose result goes to an IRemoteListener on the main
// thread: onSuccess (with the envelope parsed into the output class, when one is given), onSystemError for
// FAIL_SYS_/ANDROID_SYS_ codes, onError otherwise.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MtopBusiness extends MtopBuilder {
    private Class<?> outputClass;
    private int requestType;
    private boolean showLoginUI = true;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    protected MtopBusiness(Mtop mtop, Object request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public MtopBusiness registerListener(MtopListener listener) {
        addListener(listener);
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    /** Asks for the sign-in page on a session error; sign-in is a plain stand-in here, so it is only kept. */
    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public void startRequest() {
        asyncRequest();
    }

    public void startRequest(Class<?> outputClass) {
        this.outputClass = outputClass;
        asyncRequest();
    }

    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        startRequest(outputClass);
    }

    @Override
    protected void onFinished(final MtopResponse response) {
        if (!(listener instanceof IRemoteListener)) {
            super.onFinished(response);
            return;
        }
        final IRemoteListener remote = (IRemoteListener) listener;
        BaseOutDo outDo = null;
        if (response.isApiSuccess() && outputClass != null && response.getBytedata() != null) {
            try {
                outDo = (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outputClass);
            } catch (RuntimeException ignored) {
                // the listener still gets the response
            }
        }
        final BaseOutDo out = outDo;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (response.isApiSuccess()) {
                remote.onSuccess(requestType, response, out, mtopProp.reqContext);
            } else if (response.isSystemError() && remote instanceof IRemoteBaseListener) {
                ((IRemoteBaseListener) remote).onSystemError(requestType, response, mtopProp.reqContext);
            } else {
                remote.onError(requestType, response, mtopProp.reqContext);
            }
        });
    }
}
