/* Stand-in for the sign-in SDK's register request (outside SDK, not fetched). */
package com.ali.user.mobile.register.model;

public class BaseRegistRequest {
    public String regFrom;
}
