package com.daltetra.hproxy.utils;

import java.lang.reflect.Field;

/**
 * Reads fields by name, private ones included, on objects whose classes come from a given class
 * loader (e.g. a JDBC driver's).
 */
public class Reflector {
    private final ClassLoader classLoader;

    public Reflector(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * The value of the field {@code name} of {@code obj}, looked up in its class and then its
     * superclasses. Throws NoSuchFieldException when no class declares it.
     */
    public Object getAttribute(Object obj, String name) throws Exception {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + obj.getClass().getName()
                + (classLoader == null ? "" : " (loader " + classLoader + ")"));
    }
}
