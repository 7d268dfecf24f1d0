package com.daltetra.dip.pivot.backend.model;

/**
 * One element (bin) of a chart axis.
 */
public class AxisElt {
}
