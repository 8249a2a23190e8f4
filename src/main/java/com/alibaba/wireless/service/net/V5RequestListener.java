/*
 * Base listener for network callbacks. It unwraps the BaseOutDo payload of a NetResult and passes
 * the typed data first to a hook on the calling thread, then to onUIDataArrive through a task
 * posted with Handler_. Progress callbacks are posted the same way. A missing or session-invalid
 * response triggers a login and reaches neither data callback.
 */
package com.alibaba.wireless.service.net;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.util.Handler_;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class V5RequestListener<T extends IMTOPDataObject> implements NetDataListener {
    protected List listData;
    protected boolean hasData = false;
    protected List gridData = null;
    @Override
    public void onProgress(final String key, final int a, final int b) {
        // The index argument is always null on this path.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(null, key, a, b);
            }
        });
    }

    @Override
    public void onDataArrive(NetResult response) {
        // The method returns after calling login, so subclasses get no data callback for this
        // response.
        if(response == null || response.isSessionInvalid()){
            AliMemberService aliMemberService = ServiceManager.get(AliMemberService.class);
            aliMemberService.login(true);
            return;
        }
        IMTOPDataObject data = null;
        // Any failure leaves data null: a non-success API call, a missing BaseOutDo or an empty
        // inner payload. Subclasses must therefore handle a null result.
        if (response != null && response.getData() != null
                && response.isApiSuccess()) {
            BaseOutDo outDo = (BaseOutDo) response.getData();

            if (outDo == null) {
                data = null;
            } else {
                if(outDo.getData() == null){
                    data = null;
                }else{
                    data = (IMTOPDataObject) outDo.getData();
                }
            }
        } else {
            data = null;
        }
        // The cast is unchecked, so a payload of another type fails later inside the subclass
        // callbacks. onThreadDataArrive runs synchronously before the UI task is posted.
        onThreadDataArrive(null, (T) data);
        refreshUI(null, (T) data);
    }
    public abstract void onUIProgress(Object index, String key, int a, int b);

    public void onThreadDataArrive(Object index, T obj) {
    }

    public abstract void onUIDataArrive(Object index, T result);

    /**
     * Carries the context and result into the posted Runnable. Exceptions from onUIDataArrive are
     * printed and swallowed, so one failing callback does not break the poster.
     */
    private class UITask implements Runnable {
        private Object apicontext;
        private T t;

        private UITask(Object apicontext, T t) {
            this.apicontext = apicontext;
            this.t = t;
        }

        @Override
        public void run() {
            try {
                onUIDataArrive(this.apicontext, this.t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Makes the posted task print as the listener that owns it.
         */
        public String toString() {
            return V5RequestListener.this.toString();
        }
    }

    protected void refreshUI(final Object apicontext, final T t) {
        Handler_.getInstance().post(new UITask(apicontext, t));
    }
}
