package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HAND-WRITTEN stand-in for the Ariver engine's @BindingNode (outside host program, not fetched): binds the calling App or Page. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingNode {
    Class<?> value();
}
