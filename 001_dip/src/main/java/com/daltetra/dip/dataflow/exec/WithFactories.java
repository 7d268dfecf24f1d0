package com.daltetra.dip.dataflow.exec;

/**
 * A processor that is given its column and row factories.
 */
public interface WithFactories {
}
