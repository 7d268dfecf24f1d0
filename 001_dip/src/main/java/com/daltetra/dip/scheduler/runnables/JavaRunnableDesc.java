package com.daltetra.dip.scheduler.runnables;

/** A macro written in Java: the class (a plugin.CustomRunnable) in the plug-in's jars. */
public class JavaRunnableDesc extends DSSRunnableDesc {
    public String clazz;
}
