package com.alibaba.ariver.commonability.file.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVFileAbilityProxy {
}
