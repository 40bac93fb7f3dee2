/*
 * A runtime-visible method annotation that carries a name, an integer alias and an ACK type. The
 * defaults are an empty name, an alias of -1 and ACKType.NONE.
 */
package com.jallerel.rainbow.core.context.annotation;

import com.jallerel.rainbow.core.protocol.ACKType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RPC Method
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RMethod {
    String name() default "";

    int alias() default -1;

    ACKType ack() default ACKType.NONE;
}
