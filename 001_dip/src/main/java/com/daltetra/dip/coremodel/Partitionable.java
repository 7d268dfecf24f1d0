package com.daltetra.dip.coremodel;

/**
 * A flow object that can hold partitions: a dataset, a managed folder, a saved model or a model
 * evaluation store.
 */
public interface Partitionable {
}
