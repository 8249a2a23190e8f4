// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): the answer to one call. bytedata holds the whole envelope
// {"api","v","ret":["CODE::message"],"data"}; dataJsonObject is its "data" as org.json.
package mtopsdk.mtop.domain;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MtopResponse implements Serializable {
    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public String getResponseLog() {
        return "api=" + api + ", v=" + v + ", retCode=" + retCode + ", retMsg=" + retMsg + ", responseCode="
                + responseCode;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode) && responseCode == 200;
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode);
    }

    public boolean isMtopServerError() {
        return retCode != null && retCode.startsWith("FAIL_SYS_");
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    public boolean isSystemError() {
        return isMtopServerError() || isMtopSdkError();
    }

    @Override
    public String toString() {
        return "MtopResponse[" + getResponseLog() + ", data=" + dataJsonObject + "]";
    }
}
