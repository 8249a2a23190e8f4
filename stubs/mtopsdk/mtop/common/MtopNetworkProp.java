// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): per-call settings held by a builder.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;

import java.util.HashMap;
import java.util.Map;

public class MtopNetworkProp {
    public MethodEnum method = MethodEnum.GET;
    public ApiTypeEnum apiType;
    public JsonTypeEnum jsonType;
    public int connTimeout;
    public int socketTimeout;
    public int retryTimes;
    public String ttid;
    public String reqBizExt;
    public String customDomain;
    public Map<String, String> requestHeaders;
    public Map<String, String> queryParameterMap;
    public Object reqContext;
    public String userInfo = "DEFAULT";
    public boolean isInnerOpen;
    public String openAppKey;
    public String accessToken;
    public String pageName;
    public String pageUrl;
    public String pTraceId;
    public String openBiz;
    public String miniAppKey;
    public String requestSourceAppKey;
    public String openBizData;
    public int bizId;
    public boolean useCache;
    public boolean useWua;
    public Map<String, String> openApiParams;

    public void addQueryParameter(String key, String value) {
        if (queryParameterMap == null) {
            queryParameterMap = new HashMap<String, String>();
        }
        queryParameterMap.put(key, value);
    }
}
