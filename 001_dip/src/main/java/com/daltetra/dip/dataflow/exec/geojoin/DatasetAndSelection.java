/*
 * Pairs a dataset with a streamable selection of it, holding both in package-visible, non-final
 * fields that the constructor sets.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.StreamableDatasetSelection;

class DatasetAndSelection {
    Dataset dataset;
    StreamableDatasetSelection selection;

    public DatasetAndSelection(Dataset dataset, StreamableDatasetSelection selection) {
        this.dataset = dataset;
        this.selection = selection;
    }
}
