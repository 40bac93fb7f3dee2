/*
 * Declares the service named seriesService with four methods, each taking a name and returning a
 * jdeferred Promise under the method name given in its RMethod annotation.
 */
package com.jallerel.rainbow;

import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.context.annotation.RService;

import org.jdeferred.Promise;

@RService(name = "seriesService")
public interface SeriesService {

    @RMethod(name = "method1")
    Promise method1(String name);

    @RMethod(name = "method2")
    Promise method2(String name);

    @RMethod(name = "method3")
    Promise method3(String name);

    @RMethod(name = "method4")
    Promise method4(String name);
}
