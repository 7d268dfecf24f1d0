/*
 * Python descriptor that adds nothing to the shared descriptor fields.
 */
package com.daltetra.dip.formats.custom;

public class CustomPythonFormatDesc extends CustomFormatDesc {
    
}
