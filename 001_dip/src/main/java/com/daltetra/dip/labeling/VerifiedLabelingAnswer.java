package com.daltetra.dip.labeling;

/**
 * The answer a reviewer validated for an item: the reference annotators' answers are scored against.
 */
public class VerifiedLabelingAnswer extends BaseLabelingAnswer {
}
