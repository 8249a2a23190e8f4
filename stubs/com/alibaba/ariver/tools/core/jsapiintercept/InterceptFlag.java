package com.alibaba.ariver.tools.core.jsapiintercept;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public enum InterceptFlag {
    HANDLE_BY_USER_LOG
}
