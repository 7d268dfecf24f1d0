package com.daltetra.dip.analysis.docgen.extractor;

/** Names of the train/test strategies of a model as the generated documentation shows them. */
public class TrainingAndTestingStrategyExtractor {
    /** Named as the split policies they describe. */
    public enum TrainTestPolicyName {
        SPLIT_SINGLE_DATASET("Split the dataset"),
        EXPLICIT_FILTERING_SINGLE_DATASET("Explicit extracts from the dataset"),
        EXPLICIT_FILTERING_TWO_DATASETS("Explicit extracts from two datasets");

        private final String userFriendlyName;

        TrainTestPolicyName(String userFriendlyName) {
            this.userFriendlyName = userFriendlyName;
        }

        public String getUserFriendlyName() {
            return userFriendlyName;
        }
    }
}
