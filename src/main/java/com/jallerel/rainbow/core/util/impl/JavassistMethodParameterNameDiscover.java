/*
 * Finds the compiled form of a reflected method with Javassist and reads its parameter names from
 * the local variable table, slot by slot. It scans the declared methods of that name and uses the
 * first one whose parameter type names all match. Anything that fails along the way, whether
 * thrown or missing, ends in null rather than a partial array.
 */
package com.jallerel.rainbow.core.util.impl;

import com.jallerel.rainbow.core.util.MethodParameterNameDiscover;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LocalVariableAttribute;

/**
 * Reads parameter names from the local variable table of the method's compiled class, so the
 * class must be compiled with debug information. Gives null when the names cannot be read.
 */
public class JavassistMethodParameterNameDiscover implements MethodParameterNameDiscover {

    @Override
    public String[] getParameterNames(Method method) {
        try {
            // A new pool on each call, so nothing is cached from one call to the next.
            ClassPool pool = new ClassPool(true);
            // Lets the pool find the class through its own class loader, not only through the
            // system class path.
            pool.insertClassPath(new ClassClassPath(method.getDeclaringClass()));
            CtClass ctClass = pool.get(method.getDeclaringClass().getName());
            Class<?>[] types = method.getParameterTypes();
            for (CtMethod ctMethod : ctClass.getDeclaredMethods(method.getName())) {
                CtClass[] ctTypes = ctMethod.getParameterTypes();
                boolean same = ctTypes.length == types.length;
                for (int i = 0; same && i < types.length; i++) {
                    // getTypeName writes arrays the way Javassist names them, e.g.
                    // "java.lang.String[]", where getName would give "[Ljava.lang.String;".
                    same = ctTypes[i].getName().equals(types[i].getTypeName());
                }
                if (!same) {
                    continue;
                }
                CodeAttribute code = ctMethod.getMethodInfo().getCodeAttribute();
                // Abstract and native methods carry no code, so they have no names to read.
                if (code == null) {
                    return null;
                }
                LocalVariableAttribute table = (LocalVariableAttribute) code.getAttribute(LocalVariableAttribute.tag);
                if (table == null) {
                    return null;
                }
                // slot 0 holds "this" in an instance method; long and double take two slots
                int slot = Modifier.isStatic(method.getModifiers()) ? 0 : 1;
                String[] names = new String[types.length];
                for (int i = 0; i < types.length; i++) {
                    // For an instance method taking (int a, long b, String c), the names are read
                    // from slots 1, 2 and 4.
                    names[i] = table.variableNameByIndex(slot);
                    slot += (types[i] == long.class || types[i] == double.class) ? 2 : 1;
                }
                return names;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
