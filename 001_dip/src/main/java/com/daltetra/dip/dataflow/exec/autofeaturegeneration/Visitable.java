/*
 * Lets a graph element pass itself to a Visitor for double dispatch.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

public interface Visitable {
    void accept(Visitor visitor);
}
