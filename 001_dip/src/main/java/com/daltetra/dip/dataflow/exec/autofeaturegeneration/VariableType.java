/*
 * Enumerates the four kinds of variable a column can be classified as.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

public enum VariableType {
    CATEGORY, NUMERIC, TEXT, DATE
}
