package com.daltetra.dip.shaker.model;

/**
 * What data a chart on a dataset is drawn from.
 */
public class ChartsOnDatasetDataSpec {
}
