package com.daltetra.dip.shaker.processors;

/**
 * Tags the processor library is searched by.
 */
public enum ProcessorTag {
    GEOGRAPHIC,
    ENRICH
}
