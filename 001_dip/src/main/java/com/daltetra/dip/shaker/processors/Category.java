package com.daltetra.dip.shaker.processors;

/**
 * The group of the processor library a processor is listed in.
 */
public enum Category {
    GEOGRAPHIC
}
