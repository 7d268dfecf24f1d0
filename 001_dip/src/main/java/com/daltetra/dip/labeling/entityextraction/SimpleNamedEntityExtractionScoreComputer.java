/*
 * Pairs a labeler's named entities with the verified answer's entities so the classical score
 * computer can score them. Entities from each answer are grouped by their beginning-end span. A
 * span only in the answer yields pairs with no verified category, and a span only in the verified
 * answer yields pairs with no answer index. Shared spans are matched by category first, then
 * leftovers are paired by position. The pairs are wrapped in a NamedEntityExtractionVerifiedLabel
 * and read back through getPairsFromVerifiedLabel.
 */
package com.daltetra.dip.labeling.entityextraction;

import com.daltetra.dip.labeling.LabelingAnswer;
import com.daltetra.dip.labeling.VerifiedLabel;
import com.daltetra.dip.labeling.VerifiedLabelingAnswer;
import com.daltetra.dip.labeling.region.RegionElement;
import com.daltetra.dip.labeling.score.LabelingClassicalScoreComputer;
import com.daltetra.dss.shadelib.org.apache.commons.lang3.tuple.ImmutablePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SimpleNamedEntityExtractionScoreComputer
        extends LabelingClassicalScoreComputer<VerifiedLabel.AnnotationPair> {

    @Override
    public VerifiedLabel.NamedEntityExtractionVerifiedLabel computeVerifiedLabel(LabelingAnswer answer, VerifiedLabelingAnswer verifiedAnswer) {
        SimpleEntityExtractionRegionDispatcher dispatcher = new SimpleEntityExtractionRegionDispatcher();
        List<VerifiedLabel.AnnotationPair> entityPairs = new ArrayList<>();
        Map<ImmutablePair<Long, Long>, List<RegionElement<NamedEntity>>> annotationsFromAnswer =
                groupAnnotationsByCoordinates(dispatcher.regionElementsFromAnswers(answer, 0));
        Map<ImmutablePair<Long, Long>, List<RegionElement<NamedEntity>>> annotationsFromVerifiedAnswer =
                groupAnnotationsByCoordinates(dispatcher.regionElementsFromAnswers(verifiedAnswer, 0));
        // Compare entities with the same coordinates from the answer to their verified version
        HashSet<ImmutablePair<Long, Long>> intersectionKeys = new HashSet<>(annotationsFromAnswer.keySet());
        // intersectionKeys is a copy, so retainAll leaves the answer's own key set untouched.
        intersectionKeys.retainAll(annotationsFromVerifiedAnswer.keySet());

        // Looping over the answer's spans rather than the intersection lets one loop handle both
        // shared and answer-only spans.
        for (ImmutablePair<Long, Long> key : annotationsFromAnswer.keySet()) {
            if (intersectionKeys.contains(key)) {
                // Collectors.toMap without a merge function throws IllegalStateException when two
                // entities in one span share a category, so each span needs distinct categories.
                Map<String, RegionElement<NamedEntity>> verifiedCategoryToElement = annotationsFromVerifiedAnswer.get(key)
                        .stream()
                        .collect(
                                Collectors.toMap(re -> re.annotation.category,
                                        Function.identity())
                        );
                Map<String, RegionElement<NamedEntity>> labeledCategoryToElement =
                        annotationsFromAnswer.get(key)
                                .stream()
                                .collect(
                                        Collectors.toMap(re -> re.annotation.category,
                                                Function.identity())
                                );
                // Exact category matches become pairs of the category and the answer's index. Both
                // maps drop that category so only mismatches remain. For example, answer {PER,
                // LOC} against verified {PER, ORG} yields (PER, index of PER) here.
                for (RegionElement<NamedEntity> re : annotationsFromAnswer.get(key)){
                    if (verifiedCategoryToElement.containsKey(re.annotation.category)) {
                        entityPairs.add(new VerifiedLabel.AnnotationPair(
                                re.annotation.category, re.annotationIdx));
                        verifiedCategoryToElement.remove(re.annotation.category);
                        labeledCategoryToElement.remove(re.annotation.category);
                    }
                }
                List<RegionElement<NamedEntity>> remainingCorrectCategoriesList =
                        new ArrayList<>(verifiedCategoryToElement.values());
                List<RegionElement<NamedEntity>> remainingLabeledCategoriesList =
                        new ArrayList<>(labeledCategoryToElement.values());
                // Leftovers are zipped in map iteration order, and the shorter side is padded with
                // null. For example, answer [LOC] against verified [ORG, DATE] gives (ORG, LOC's
                // index) and (DATE, null).
                for (int i = 0; i < Math.max(remainingLabeledCategoriesList.size(),
                        remainingCorrectCategoriesList.size()); i++) {
                    Integer annotationIdx = remainingLabeledCategoriesList.size() > i ? remainingLabeledCategoriesList.get(i).annotationIdx : null;
                    String verifiedCategory = remainingCorrectCategoriesList.size() > i ? remainingCorrectCategoriesList.get(i).annotation.category : null;
                    entityPairs.add(new VerifiedLabel.AnnotationPair(verifiedCategory, annotationIdx));
                }
            } else {
                // The verified answer has nothing at this span, so each entity gets a pair with a
                // null category.
                for (RegionElement<NamedEntity> element : annotationsFromAnswer.get(key)) {
                    entityPairs.add(new VerifiedLabel.AnnotationPair(null, element.annotationIdx));
                }
            }
        }

        // Spans only in the verified answer produce one pair per entity, with a null answer index.
        for (ImmutablePair<Long, Long> key : annotationsFromVerifiedAnswer.keySet()) {
            if (!intersectionKeys.contains(key)) {
                for (RegionElement<NamedEntity> re : annotationsFromVerifiedAnswer.get(key)) {
                    entityPairs.add(
                            new VerifiedLabel.AnnotationPair(re.annotation.category, null));
                }
            }
        }
        return new VerifiedLabel.NamedEntityExtractionVerifiedLabel(entityPairs);
    }

    private Map<ImmutablePair<Long, Long>, List<RegionElement<NamedEntity>>> groupAnnotationsByCoordinates(List<RegionElement<NamedEntity>> regionElements) {
        return
                regionElements.stream().collect(
                        Collectors.toMap(
                                a -> new ImmutablePair(a.annotation.beginningIndex, a.annotation.endIndex),
                                a -> new ArrayList<>(Collections.singletonList(a)),
                                (l1, l2) -> {
                                    l1.addAll(l2);
                                    return l1;
                                })
                );
    }

    @Override
    public List<VerifiedLabel.AnnotationPair> getPairsFromVerifiedLabel(
            VerifiedLabel verifiedLabel) {
        // Unchecked cast: a label of any other VerifiedLabel subtype raises ClassCastException.
        return ((VerifiedLabel.NamedEntityExtractionVerifiedLabel) verifiedLabel).entityPairs;
    }

}
