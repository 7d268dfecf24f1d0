/*
 * Contract for per-dataset consistency checks: callers pass a request of flags and a result that
 * implementations fill with info messages, with cheap and expensive checks as separate entry
 * points.
 */
package com.daltetra.dip.datasets.consistency;

import com.daltetra.dip.coremodel.InfoMessage;

public interface DatasetConsistencyChecker {

    class DatasetConsistencyCheckResult extends InfoMessage.InfoMessages {
    }
    
    class DatasetConsistencyCheckRequest {
        /**
         * Defaults are basic checks on and data-consistency checks off; the no-argument
         * constructor keeps them.
         */
        public boolean basicChecks = true;
        public boolean consistencyWithData = false;
        
        public DatasetConsistencyCheckRequest() {}
        public DatasetConsistencyCheckRequest(boolean basicChecks, boolean consistencyWithData) {
            this.basicChecks = basicChecks;
            this.consistencyWithData = consistencyWithData;
        }
    }
    
    void cheapCheck(DatasetConsistencyCheckRequest request, DatasetConsistencyCheckResult result) throws Exception;
    void expensiveCheck(DatasetConsistencyCheckRequest request, DatasetConsistencyCheckResult result) throws Exception;
}
