/*
 * Marks a component that exposes one filter description through a single getter.
 */
package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.dataflow.exec.filter.FilterDesc;

public interface WithPostFilter {
    FilterDesc getPostFilter();
}
