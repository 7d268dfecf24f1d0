package com.daltetra.dip.labeling;

/**
 * An annotator's answer; once reviewed, verifiedLabel holds the comparison with the verified answer.
 */
public class LabelingAnswer extends BaseLabelingAnswer {
    public enum AnswerStatus {
        PENDING_REVIEW, REVIEWED
    }

    public String annotatorId;
    public AnswerStatus status = AnswerStatus.PENDING_REVIEW;
    /** Null until the answer is reviewed. */
    public VerifiedLabel verifiedLabel;
}
