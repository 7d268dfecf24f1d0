package com.daltetra.dip.shaker.text;

/**
 * Has a label shown to users.
 */
public interface Labelled {
    String getLabel();
}
