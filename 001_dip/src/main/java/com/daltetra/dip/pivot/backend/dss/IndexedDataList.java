package com.daltetra.dip.pivot.backend.dss;

/**
 * Values of an alphanumerical axis, each an index into a list of labels.
 */
public class IndexedDataList {
}
