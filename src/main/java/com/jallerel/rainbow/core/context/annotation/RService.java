/*
 * A runtime-visible type annotation with one optional name. ProMethod looks for it on the
 * interfaces of a service class.
 */
package com.jallerel.rainbow.core.context.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RPC Service
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RService {
    String name() default "";
}
