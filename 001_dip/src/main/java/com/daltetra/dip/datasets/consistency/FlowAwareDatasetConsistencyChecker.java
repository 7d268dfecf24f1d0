/*
 * Checker variant whose target is fixed at construction, so it takes only the result.
 */
package com.daltetra.dip.datasets.consistency;

public interface FlowAwareDatasetConsistencyChecker {
    void cheapCheck(DatasetConsistencyChecker.DatasetConsistencyCheckResult result) throws Exception;
}
