package com.alibaba.triver.kit.api.preload.annotation;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface PreloadThreadType {
    com.alibaba.ariver.kernel.common.service.executor.ExecutorType value() default com.alibaba.ariver.kernel.common.service.executor.ExecutorType.NORMAL;
}
