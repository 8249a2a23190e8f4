package com.alibaba.mmcHmjs.common_business.timestamp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server for its current time.
 */
public class GetTimestampRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.common.getTimestamp";
    public String VERSION = "*";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
}
