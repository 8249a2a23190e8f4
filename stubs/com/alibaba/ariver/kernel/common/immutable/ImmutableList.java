package com.alibaba.ariver.kernel.common.immutable;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ImmutableList<T> {
    public java.lang.Object get(int p0) { return null; }
}
