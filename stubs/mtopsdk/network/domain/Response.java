// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): the raw network answer behind a call (code and headers).
package mtopsdk.network.domain;

import java.util.List;
import java.util.Map;

public class Response {
    public final int code;
    public final Map<String, List<String>> headers;

    public Response(int code, Map<String, List<String>> headers) {
        this.code = code;
        this.headers = headers;
    }
}
