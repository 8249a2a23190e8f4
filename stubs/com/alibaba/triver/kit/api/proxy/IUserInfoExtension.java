package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IUserInfoExtension {
    default boolean isLogin() { return false; }
    default java.lang.String getUserId() { return null; }
    default java.lang.String getNick() { return null; }
    default java.lang.String getUserAvatar() { return null; }
}
