/*
 * A value key that groups pre-filterings of a dataset in the geojoin. Two keys are equal when they
 * have the same location, the same grel expression for an enabled filter, and the same distinct
 * flag. Equality and hashing use the same three fields, so the key works in hash-based maps and
 * sets.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.dataflow.exec.filter.FilterDesc;
import com.daltetra.dip.dataflow.exec.filter.FilterDescUtils;
import com.daltetra.dip.util.DatasetLocUtils;

import java.util.Objects;

/** A key that identifies a pre-filtering of a dataset in the geojoin.
 */
public class DatasetPreFilterKey {

    public final boolean distinct;
    public final DatasetLocUtils.DatasetLoc datasetLoc;
    public final String uniqueGrel;

    public DatasetPreFilterKey(DatasetLocUtils.DatasetLoc datasetLoc, FilterDesc filterDesc) throws Exception {

        this.datasetLoc = datasetLoc;
        /* The filter is compared through its grel expression; a disabled filter has none.
         */
        if (filterDesc != null ) {
            this.uniqueGrel = filterDesc.enabled ? FilterDescUtils.getGrelExpression(filterDesc, true) : null;
            // The distinct flag is kept even when the filter is disabled, so a disabled distinct
            // filter still differs from having no filter.
            this.distinct = filterDesc.distinct;
        } else {
            // A null filter gives the same key as a disabled, non-distinct filter on the same
            // location.
            this.uniqueGrel = null;
            this.distinct = false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DatasetPreFilterKey that = (DatasetPreFilterKey) o;
        return distinct == that.distinct &&
                Objects.equals(datasetLoc, that.datasetLoc) &&
                Objects.equals(uniqueGrel, that.uniqueGrel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(distinct, datasetLoc, uniqueGrel);
    }
}
