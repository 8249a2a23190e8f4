/*
 * Copies an MtopResponse's status code, return code and message, raw bytes, JSON data and success
 * and session flags into a new NetResult; a null response gives an empty NetResult instead of
 * failing.
 */
package com.alibaba.wireless.net.support.convert;

import com.alibaba.wireless.service.net.NetResult;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Turns an MtopResponse into the NetResult callers read.
 */
public class NetResultConvert {

    public Object to(MtopResponse response) {
        NetResult result = new NetResult();
        if (response == null) {
            return result;
        }
        result.responseCode = response.getResponseCode();
        result.errCode = response.getRetCode();
        // The return message fills both errDescription and description.
        result.errDescription = response.getRetMsg();
        result.description = response.getRetMsg();
        result.bytedata = response.getBytedata();
        result.setJsonData(response.getDataJsonObject());
        result.setApiSuccess(response.isApiSuccess());
        result.setSessionInvalid(response.isSessionInvalid());
        return result;
    }
}
