/*
 * Records one annotation together with its origin: the answer index, the annotation's index within
 * that answer, an id built from both, and the annotator when the answer is a LabelingAnswer.
 */
package com.daltetra.dip.labeling.region;

import com.daltetra.dip.labeling.Annotation;
import com.daltetra.dip.labeling.BaseLabelingAnswer;
import com.daltetra.dip.labeling.LabelingAnswer;
import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public class RegionElement<T extends Annotation> {
    public final String id;
    public final T annotation;
    public final int answerIdx;
    public final String annotator;
    public final int annotationIdx;

    public RegionElement(BaseLabelingAnswer answer, int answerIdx, int annotationIdx, T annotation) {
        // For answer 1 and annotation 3 the id is "1_3", which stays distinct within one dispatch.
        this.id = answerIdx + "_" + annotationIdx;
        this.annotation = annotation;
        this.answerIdx = answerIdx;
        this.annotationIdx = annotationIdx;

        // Init annotator if answer is a LabelingAnswer
        if(answer instanceof LabelingAnswer) {
            this.annotator = ((LabelingAnswer) answer).annotatorId;
        } else {
            this.annotator = null;
        }
    }

}
