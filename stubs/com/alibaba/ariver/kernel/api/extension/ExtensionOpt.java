package com.alibaba.ariver.kernel.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ExtensionOpt {
    public static com.alibaba.ariver.kernel.api.extension.ExtensionOpt.MethodInvokeOptimizer getMethodInvokeOptimizer(java.lang.Class p0, boolean p1) { return null; }
    public static class MethodInvokeOptimizer {
    }
}
