package com.alibaba.wireless.service.net.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An @Api method that needs the login session (value) and a signed request (encode).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Session {
    boolean value() default true;

    boolean encode() default false;
}
