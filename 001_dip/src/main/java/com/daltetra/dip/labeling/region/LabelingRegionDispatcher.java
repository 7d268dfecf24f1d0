/*
 * Groups annotations from several answers into regions. dispatch calls the subclass's
 * buildRegions, then asks computeConflict to flag each region, given how many answers took part.
 * The helper methods turn answers into region elements, numbering each answer by its list position
 * and each annotation by its position in that answer's label.
 */
package com.daltetra.dip.labeling.region;

import com.daltetra.dip.labeling.Annotation;
import com.daltetra.dip.labeling.BaseLabelingAnswer;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class LabelingRegionDispatcher<T extends Annotation> {

    protected abstract List<LabelingRegion<T>> buildRegions(List<? extends BaseLabelingAnswer> answers);

    /**
     * True if this region is conflicting, given the total number of answers, otherwise false.
     */
    protected abstract boolean computeConflict(LabelingRegion<T> region, int nbAnswers);

    public List<LabelingRegion<T>> dispatch(List<? extends BaseLabelingAnswer> answers) {
        List<LabelingRegion<T>> regions = this.buildRegions(answers);

        for (LabelingRegion<T> region : regions) {
            // Conflict is judged one region at a time, against the total answer count rather than
            // the number of elements in the region.
            region.conflicting = this.computeConflict(region, answers.size());
        }

        return regions;
    }

    public List<RegionElement<T>> regionElementsFromAnswers(BaseLabelingAnswer answer, int answerIdx) {
        return IntStream.range(0, answer.label.annotations.size()).mapToObj(i -> new RegionElement<>(answer, answerIdx, i, (T)answer.label.annotations.get(i)))
                .collect(Collectors.toList());
    }

    public List<RegionElement<T>> flattenedRegionElementsFromAnswers(List<? extends BaseLabelingAnswer> answers) {
        // Example: two answers with 2 and 1 annotations yield elements with ids 0_0, 0_1 and 1_0,
        // in that order.
        return IntStream.range(0, answers.size()).mapToObj(i -> regionElementsFromAnswers(answers.get(i), i))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }
}
