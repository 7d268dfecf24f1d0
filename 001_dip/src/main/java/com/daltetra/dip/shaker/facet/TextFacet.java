/*
 * Adds nothing to AlphanumLikeFacet; it only gives that summary its own type.
 */
package com.daltetra.dip.shaker.facet;

public class TextFacet extends AlphanumLikeFacet {
}
