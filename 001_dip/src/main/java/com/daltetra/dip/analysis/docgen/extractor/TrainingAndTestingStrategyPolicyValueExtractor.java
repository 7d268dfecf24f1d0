/*
 * Turns a model's train/test split policy into display text for generated documentation, and
 * returns a fixed placeholder when the model has no split description.
 */
package com.daltetra.dip.analysis.docgen.extractor;

import com.daltetra.dip.analysis.model.ModelDetailsBase;
import com.daltetra.dip.analysis.model.SplitParams;
import com.jayway.jsonpath.DocumentContext;

public class TrainingAndTestingStrategyPolicyValueExtractor implements ModelExtractor<String> {

    @Override
    public String extract(DocumentContext documentContext, ModelDetailsBase model) {
        String defaultValue = "No Train and Testing Strategy";

        if(model.splitDesc != null) {
            SplitParams.TrainTestPolicy policy = model.splitDesc.params.ttPolicy;

            // Matching is by constant name across two different enum types, so a policy with no
            // same-named TrainTestPolicyName entry falls through to its raw toString().
            for (TrainingAndTestingStrategyExtractor.TrainTestPolicyName policyName: TrainingAndTestingStrategyExtractor.TrainTestPolicyName.values()) {
                if (policyName.name().equals(policy.name())) {
                    return policyName.getUserFriendlyName();
                }
            }
            return policy.toString();
        }

        return defaultValue;
    }
}
