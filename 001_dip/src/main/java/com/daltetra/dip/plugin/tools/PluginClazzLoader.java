package com.daltetra.dip.plugin.tools;

/** Instantiates the classes of a plug-in through the plug-in's class loader. */
public class PluginClazzLoader {
    private final ClassLoader classLoader;

    public PluginClazzLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /** A new instance of the class, made with its public no-argument constructor. */
    public Object loadClazz(String className) throws ReflectiveOperationException {
        Class<?> clazz = Class.forName(className, true, classLoader);
        return clazz.getConstructor().newInstance();
    }
}
