package com.alibaba.ariver.kernel.api.annotation;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HAND-WRITTEN stand-in for the Ariver kernel's @ThreadType (outside host program, not fetched): the thread an action runs on. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ThreadType {
    ExecutorType value() default ExecutorType.SYNC;
}
