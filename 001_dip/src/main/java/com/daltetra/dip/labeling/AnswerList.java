/*
 * Holds two wrappers: one around a list of labeling answers and one around a list of verified
 * answers. Each constructor stores the list it is given as a public field.
 */
package com.daltetra.dip.labeling;

import java.util.List;

public class AnswerList {

    public static class LabelingAnswerList {
        public List<LabelingAnswer> labelingAnswers;
        public LabelingAnswerList(List<LabelingAnswer> labelingAnswers) {
            this.labelingAnswers = labelingAnswers;
        }
    }

    public static class VerifiedLabelingAnswerList {
        public List<VerifiedLabelingAnswer> verifiedLabelingAnswers;
        public VerifiedLabelingAnswerList(List<VerifiedLabelingAnswer> verifiedLabelingAnswers) {
            this.verifiedLabelingAnswers = verifiedLabelingAnswers;
        }
    }
}
