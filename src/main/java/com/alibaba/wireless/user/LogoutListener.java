/*
 * Two hooks, before and after, that AliMemberService logout methods take and return.
 */
package com.alibaba.wireless.user;

public interface LogoutListener {
    void before();
    void after();
}
