/* Stand-in for the sign-in page's agreement text (outside SDK, not fetched): a lead text and agreement name -> URL. */
package com.ali.user.mobile.register;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProtocolModel {
    public String protocolTitle;
    public Map<String, String> protocolItems = new LinkedHashMap<>();
}
