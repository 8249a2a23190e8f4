package com.alibaba.jsi.standard;


/** Stand-in for the JSI JS engine (outside engine, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JSContext {
}
