package com.daltetra.dip.pivot.backend.model;

/**
 * A geometry column shown on a map.
 */
public class GeometryColumn extends ColumnWithType {
}
