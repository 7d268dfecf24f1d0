/*
 * Java descriptor that adds formatClass, the class name CustomJavaOutputFormatter loads through
 * the plugin classloader.
 */
package com.daltetra.dip.formats.custom;

public class CustomJavaFormatDesc extends CustomFormatDesc {

    public String formatClass;
    
}
