package com.daltetra.dip.datalayer;

/**
 * A processor that reads one stream of rows.
 */
public interface SingleInputRowProcessor {
}
