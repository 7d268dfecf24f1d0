package com.daltetra.dip.shaker.facet;

/**
 * Each element of a JSON array cell counts separately, so counts can add up to more than the
 * number of rows.
 */
public class ArrayFacet extends AlphanumLikeFacet {
    public int badRows; // number of rows that could not be parsed as a list
}
