/*
 * Each call builds its request object, fills its payload fields and hands it to
 * AliApiProxy.asyncApiCall with the matching response class and the caller's listener. The private
 * constant-named fields on each request hold the API name, version and the ecode and session
 * flags; both requests set NEED_SESSION to true. Discern's payload type supplies the token that
 * confirm sends.
 */
package com.alibaba.wireless.ma.mtop;

import com.alibaba.wireless.service.net.AliApiProxy;
import com.alibaba.wireless.service.net.V5RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Scan-to-login calls: discern resolves a scanned login code to its session token, and confirm lets
 * the signed-in user of this phone approve that session.
 */
public class TaobaoLoginScanRequestApi {

    /**
     * The listener is typed with the payload that DiscernResponse.getData returns, whose token is
     * what requestConfirm takes.
     */
    public static void requestDiscern(String code, int type, V5RequestListener<ComTaobaoMtopLoginScanDiscernResponseData> listener) {
        DiscernRequest request = new DiscernRequest();
        request.code = code;
        request.type = type;
        new AliApiProxy<DiscernRequest, DiscernResponse>().asyncApiCall(request, DiscernResponse.class, listener);
    }

    /**
     * The token is sent as given; QrCodeLoginActivity passes its "token" extra here.
     */
    public static void requestConfirm(String token, V5RequestListener<ConfirmResult> listener) {
        ConfirmRequest request = new ConfirmRequest();
        request.token = token;
        new AliApiProxy<ConfirmRequest, ConfirmResponse>().asyncApiCall(request, ConfirmResponse.class, listener);
    }

    static class DiscernRequest implements IMTOPDataObject {
        private String API_NAME = "com.taobao.mtop.login.scan.discern";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = true;
        String code;
        int type;
    }

    public static class DiscernResponse extends BaseOutDo {
        private ComTaobaoMtopLoginScanDiscernResponseData data;

        /**
         * Returns the concrete payload type, matching the listener's type parameter in
         * requestDiscern.
         */
        @Override
        public ComTaobaoMtopLoginScanDiscernResponseData getData() {
            return data;
        }

        public void setData(ComTaobaoMtopLoginScanDiscernResponseData data) {
            this.data = data;
        }
    }

    static class ConfirmRequest implements IMTOPDataObject {
        private String API_NAME = "com.taobao.mtop.login.scan.confirm";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = true;
        String token;
    }

    public static class ConfirmResponse extends BaseOutDo {
        private ConfirmResult data;

        /**
         * Returns ConfirmResult, the type QrCodeLoginActivity reads isSuccess from.
         */
        @Override
        public ConfirmResult getData() {
            return data;
        }

        public void setData(ConfirmResult data) {
            this.data = data;
        }
    }

    /** Answer of confirm: whether the session was signed in. */
    public static class ConfirmResult implements IMTOPDataObject {
        /**
         * Defaults to false, so an answer without the flag counts as not signed in.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
