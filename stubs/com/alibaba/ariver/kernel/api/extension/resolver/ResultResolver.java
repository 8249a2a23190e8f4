package com.alibaba.ariver.kernel.api.extension.resolver;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResultResolver {
    public static final com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver POSITIVE_RESOLVER = null;
}
