/*
 * Builds a versioned lookup from RPC URL strings to invokable methods for server beans.
 * addInstance finds the bean's annotated service interface through checkRService and takes that
 * interface's @RMethod methods. It asks MappingGetterImpl for every URL of each method and stores
 * a ProMethod under each URL plus a version suffix. getRPCMethod later rebuilds the same key to
 * find the method. The map is static, so all instances share one registry.
 */
package com.jallerel.rainbow.core.context.mapping;

import com.jallerel.rainbow.core.context.annotation.RMethod;
import com.jallerel.rainbow.core.context.bean.ProMethod;
import com.jallerel.rainbow.core.context.mapping.impl.MappingGetterImpl;
import com.jallerel.rainbow.core.exception.RPCException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProMethodMapping extends ServiceMapping {


	private static final Logger log = LoggerFactory.getLogger(ProMethodMapping.class);

    /**
     * Keys look like uri + ".v" + version; for example, URL "Svc.get" at version 1 becomes
     * "Svc.get.v1". A repeated key replaces the earlier entry.
     */
    private static final Map<String, ProMethod> methodMap = new HashMap<>();
	private static final List<Class<?>> cache = new ArrayList<>();
	private MappingGetter getter;

    public ProMethodMapping() {
        getter = new MappingGetterImpl();
    }


	// uri -> method mapping
	public void addInstance(Object bean, byte version) {
		Class<?> clazz = bean.getClass();
		Class<?> ifcClass = checkRService(clazz);
        List<Method> rpcMethods = getRMethods(ifcClass);
        for (Method rpcMethod : rpcMethods) {

            List<String> uris = getter.getMethodUrls(ifcClass, rpcMethod);
            for (String uri : uris) {
                try {
                    // A failure here stops registration with an RPCException, and entries already
                    // put for this bean stay in the map.
                    ProMethod proMethod = new ProMethod(rpcMethod, bean);
                    methodMap.put(uri + ".v" + version, proMethod);
                    log.info("init mapping {}->{}", uri, proMethod);
                } catch (Exception e) {
                    log.info("error rpc method ", e);
                    throw new RPCException(e);
                }
            }

        }
		cache.add(ifcClass);
	}

	public ProMethod getRPCMethod(String uri, byte version) {
		String key = uri + ".v" + version;
		return methodMap.get(key);
	}

	private List<Method> getRMethods(Class<?> ifcClass) {
		List<Method> methodList = new ArrayList<Method>();
		// getDeclaredMethods covers only methods declared on the interface itself, not inherited
		// ones.
		Method[] methods = ifcClass.getDeclaredMethods();
		if (methods != null) {
			for (Method method : methods) {
				RMethod rMethod = method.getAnnotation(RMethod.class);
				if (rMethod != null) {
					methodList.add(method);
					log.info("found rpc method : {}", method);
				}
			}
		}
		return methodList;
	}
}
