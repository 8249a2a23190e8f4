/* Stand-in for the sign-in SDK's request answer (outside SDK, not fetched). */
package com.ali.user.mobile.rpc;

public class RpcResponse {
    public int code;
    public String message;
    public Object returnValue;
}
