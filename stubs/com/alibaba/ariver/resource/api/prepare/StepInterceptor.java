package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface StepInterceptor {
    default boolean after(com.alibaba.ariver.resource.api.prepare.PrepareStep p0, com.alibaba.ariver.resource.api.prepare.PrepareController p1) { return false; }
    default boolean before(com.alibaba.ariver.resource.api.prepare.PrepareStep p0, com.alibaba.ariver.resource.api.prepare.PrepareController p1) { return false; }
    default boolean onError(com.alibaba.ariver.resource.api.prepare.PrepareException p0, com.alibaba.ariver.resource.api.prepare.PrepareController p1) { return false; }
    default void init(com.alibaba.ariver.resource.api.prepare.PrepareContext p0, com.alibaba.ariver.resource.api.prepare.PrepareCallback p1) { }
    default void onGetAppInfo(com.alibaba.ariver.resource.api.models.AppModel p0) { }
}
