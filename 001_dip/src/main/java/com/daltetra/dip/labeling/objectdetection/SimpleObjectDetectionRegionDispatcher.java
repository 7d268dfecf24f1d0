package com.daltetra.dip.labeling.objectdetection;

import com.daltetra.dip.labeling.BaseLabelingAnswer;
import com.daltetra.dip.labeling.region.LabelingRegion;
import com.daltetra.dip.labeling.region.LabelingRegionDispatcher;
import com.daltetra.dip.labeling.region.RegionElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins each box, in answer order, to the region (with no box yet from its answer) whose first box it overlaps
 * most, if that IoU reaches the threshold; otherwise the box starts a region. A region conflicts unless every
 * answer has a box in it, all of one category.
 */
public class SimpleObjectDetectionRegionDispatcher extends LabelingRegionDispatcher<BoundingBox> {
    private final double iouThreshold;

    public SimpleObjectDetectionRegionDispatcher(double iouThreshold) {
        this.iouThreshold = iouThreshold;
    }

    @Override
    protected List<LabelingRegion<BoundingBox>> buildRegions(List<? extends BaseLabelingAnswer> answers) {
        List<LabelingRegion<BoundingBox>> regions = new ArrayList<>();
        for (RegionElement<BoundingBox> e : flattenedRegionElementsFromAnswers(answers)) {
            LabelingRegion<BoundingBox> best = null;
            double bestIoU = iouThreshold;
            for (LabelingRegion<BoundingBox> region : regions) {
                double iou = region.elements.get(0).annotation.bbox.computeIoUWith(e.annotation.bbox);
                if (!region.hasElementFrom(e.answerIdx) && iou >= bestIoU) {
                    best = region;
                    bestIoU = iou;
                }
            }
            if (best == null) {
                regions.add(new LabelingRegion<>(e));
            } else {
                best.elements.add(e);
            }
        }
        return regions;
    }

    @Override
    protected boolean computeConflict(LabelingRegion<BoundingBox> region, int nbAnswers) {
        return region.elements.size() != nbAnswers
                || region.elements.stream().map(e -> e.annotation.category).distinct().count() > 1;
    }
}
