package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** HAND-WRITTEN stand-in for the Ariver engine's @BindingParam (outside host program, not fetched): binds one key of the call's params. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String[] value() default {};

    String[] name() default {};

    boolean required() default false;

    String stringDefault() default "";

    int intDefault() default 0;

    long longDefault() default 0;

    boolean booleanDefault() default false;
}
