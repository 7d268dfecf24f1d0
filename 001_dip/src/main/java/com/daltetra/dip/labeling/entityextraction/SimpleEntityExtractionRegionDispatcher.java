/*
 * Gives the base region dispatcher its two steps for entity extraction: grouping the entities of
 * all answers by identical character span, and deciding whether each group disagrees.
 */
package com.daltetra.dip.labeling.entityextraction;

import com.daltetra.dip.labeling.BaseLabelingAnswer;
import com.daltetra.dip.labeling.region.LabelingRegion;
import com.daltetra.dip.labeling.region.LabelingRegionDispatcher;
import com.daltetra.dip.labeling.region.RegionElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One region per exact span (beginningIndex, endIndex); it conflicts unless every answer marked the span with
 * one same category.
 */
public class SimpleEntityExtractionRegionDispatcher extends LabelingRegionDispatcher<NamedEntity> {
    @Override
    protected List<LabelingRegion<NamedEntity>> buildRegions(List<? extends BaseLabelingAnswer> answers) {
        // A LinkedHashMap keeps regions in order of each span's first appearance. List.of gives
        // value equality, so (3,7) from two answers shares one region, while (3,7) and (3,8) stay
        // apart; a null index makes List.of throw NullPointerException.
        Map<List<Long>, LabelingRegion<NamedEntity>> regions = new LinkedHashMap<>();
        for (RegionElement<NamedEntity> e : flattenedRegionElementsFromAnswers(answers)) {
            regions.computeIfAbsent(List.of(e.annotation.beginningIndex, e.annotation.endIndex), k -> new LabelingRegion<>())
                    .elements.add(e);
        }
        return new ArrayList<>(regions.values());
    }

    @Override
    protected boolean computeConflict(LabelingRegion<NamedEntity> region, int nbAnswers) {
        // With 3 answers, (3,7) marked PER by all three is no conflict; marked by only two, or
        // once as ORG, it conflicts.
        return region.elements.size() != nbAnswers
                || region.elements.stream().map(e -> e.annotation.category).distinct().count() > 1;
    }
}
