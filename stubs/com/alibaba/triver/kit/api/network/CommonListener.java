package com.alibaba.triver.kit.api.network;

/** Stand-in for the Triver host's request listener (outside host program, not fetched): gets a request's parsed success or failure data. */
public interface CommonListener<S, F> {
    void onSuccess(S data);

    void onFailure(String errorCode, String errorMsg, F errorData);
}
