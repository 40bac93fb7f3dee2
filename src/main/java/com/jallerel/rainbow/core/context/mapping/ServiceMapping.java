/*
 * Resolves a bean class to its @RService interface and to that interface's service name; both
 * methods throw IllegalArgumentException when no such interface exists.
 */
package com.jallerel.rainbow.core.context.mapping;

import com.jallerel.rainbow.core.context.annotation.RService;

public class ServiceMapping {

    protected Class<?> checkRService(Class<?> target) {
        Class<?>[] ifcs = target.getInterfaces();
        if (ifcs == null || ifcs.length == 0) {
            throw new IllegalArgumentException("类" + target + "没有找到标有@RService注解的接口");
        }
        // Only interfaces the class declares directly are checked, in declaration order, and the
        // first annotated one wins.
        for (Class<?> ifc : ifcs) {
            RService rService = ifc.getAnnotation(RService.class);
            if (rService != null) {
                return ifc;
            }
        }
        throw new IllegalArgumentException("类" + target + "没有找到标有@RService注解的接口");
    }

    protected String getServiceName(Class<?> target) {
	    Class<?> ifc = checkRService(target);
        RService rService = ifc.getAnnotation(RService.class);
        String name = rService.name();
        if (name.equals("")) {
            name = ifc.getSimpleName();
        }
        return name;
    }
}
