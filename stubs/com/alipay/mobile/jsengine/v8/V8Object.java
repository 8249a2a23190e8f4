package com.alipay.mobile.jsengine.v8;


/** Stand-in for the Alipay JS engine (outside engine, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class V8Object {
}
