/*
 * Reflective access to structures for the metadata layer. Attribute reads and writes go straight
 * to the structure's own getAttributeValue and setAttributeValue, while operations are resolved at
 * run time. invokeOperation scans the public methods of the instance's class, or of the
 * operation's implementation class when there is no instance. It looks for a method with a
 * matching name whose parameter types accept the argument values, using accepts and box to match
 * primitives against their wrapper objects. The first such method is invoked, and any failure
 * reaches the caller as an unchecked exception.
 */
package com.sybase.sup.client.persistence;

import com.sybase.persistence.AbstractStructure;
import com.sybase.persistence.PersistenceException;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.NoSuchOperationException;
import com.sybase.reflection.OperationMetaData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflective get / set / invoke on structures, used by the reflection metadata.
 */
public abstract class ReflectionHelper {

    public static Object getAttributeValue(AbstractStructure instance, AttributeMetaData amd) {
        return instance.getAttributeValue(amd);
    }

    public static void setAttributeValue(AbstractStructure instance, AttributeMetaData amd, Object value) {
        instance.setAttributeValue(amd, value);
    }

    /**
     * Calls the public method named like the operation whose parameters accept args. A null
     * instance calls a static method of the operation's implementation class. Exceptions thrown by
     * the method reach the caller unchecked.
     */
    public static Object invokeOperation(AbstractStructure instance, OperationMetaData omd, Object[] args) {
        // A null argument array counts as no arguments, so only zero-parameter methods can match.
        Object[] params = (args == null) ? new Object[0] : args;
        Class<?> cls = (instance != null) ? instance.getClass() : omd.getClassMetaData().getImplementationClass();
        // getMethods includes inherited public methods in no specified order, so the first
        // acceptable overload wins.
        for (Method m : cls.getMethods()) {
            // Without an instance there is no receiver, so only static methods qualify.
            if (m.getName().equals(omd.getName())
                    && (instance != null || Modifier.isStatic(m.getModifiers()))
                    && accepts(m.getParameterTypes(), params)) {
                try {
                    // Static methods are called with a null receiver even when an instance was
                    // given.
                    return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : instance, params);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Runtime exceptions thrown by the method pass through unchanged; checked ones
                    // are wrapped in PersistenceException.
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new PersistenceException(cause.toString(), cause);
                } catch (IllegalAccessException e) {
                    throw new PersistenceException(e.toString(), e);
                }
            }
        }
        throw new NoSuchOperationException().initName(omd.getName()).finishInit();
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        // For example, (int, String) accepts {5, null}, because Integer matches int through box
        // and null fits a reference type, but rejects {null, "x"}, because null cannot fill a
        // primitive.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (args[i] == null) {
                if (t.isPrimitive()) {
                    return false;
                }
            } else if (!box(t).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == boolean.class) return Boolean.class;
        if (t == char.class) return Character.class;
        if (t == byte.class) return Byte.class;
        if (t == short.class) return Short.class;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == float.class) return Float.class;
        if (t == double.class) return Double.class;
        // Among the primitives, only void.class reaches this line.
        return Void.class;
    }

}
