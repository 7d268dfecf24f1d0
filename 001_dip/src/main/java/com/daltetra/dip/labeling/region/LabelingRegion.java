/*
 * Holds one group of annotations that a dispatcher judged to cover the same item, each tagged with
 * the answer it came from. A flag is set when the group could not be resolved.
 */
package com.daltetra.dip.labeling.region;

import com.daltetra.dip.labeling.Annotation;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@UIModel
public class LabelingRegion<T extends Annotation> {
    public List<RegionElement<T>> elements = new ArrayList<>();

    // Whether this region could not be disambiguated
    public boolean conflicting = false;

    public LabelingRegion() {
    }

    public LabelingRegion(RegionElement<T> element1) {
        this.elements.add(element1);
    }

    public LabelingRegion(RegionElement<T> element1, RegionElement<T> element2) {
        Collections.addAll(this.elements, element1, element2);
    }

    public LabelingRegion(List<RegionElement<T>> elements) {
        this.elements.addAll(elements);
    }

    /**
     * Indices are the answer positions the dispatcher assigned, so hasElementFrom(0) tests for an
     * annotation from the first answer.
     */
    public boolean hasElementFrom(int answerIdx) {
        return this.elements.stream().anyMatch(e -> e.answerIdx == answerIdx);
    }
}
