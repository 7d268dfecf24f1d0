package com.daltetra.dip.pivot.backend.model;

/**
 * A column sent as is, without aggregation.
 */
public class Unaggregated extends ColumnWithType {
}
