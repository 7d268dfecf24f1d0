/*
 * Scores one annotator answer against a verified answer for object detection by pairing their
 * bounding boxes. computeVerifiedLabel sends both answers to a region dispatcher built with the
 * same IoU threshold. It turns each resulting region into a pair holding the IoU, the verified
 * category and the annotator's annotation index. The inherited scoring reads these pairs back
 * through getPairsFromVerifiedLabel, and isFalsePositive adds the rule that a pair below the IoU
 * threshold is a false positive.
 */
package com.daltetra.dip.labeling.objectdetection;

import com.daltetra.dip.labeling.BaseLabelingAnswer;
import com.daltetra.dip.labeling.LabelingAnswer;
import com.daltetra.dip.labeling.VerifiedLabel;
import com.daltetra.dip.labeling.VerifiedLabelingAnswer;
import com.daltetra.dip.labeling.region.LabelingRegion;
import com.daltetra.dip.labeling.region.RegionElement;
import com.daltetra.dip.labeling.score.LabelingClassicalScoreComputer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SimpleObjectDetectionScoreComputer extends LabelingClassicalScoreComputer<VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair> {

    private final double iouThreshold;

    public SimpleObjectDetectionScoreComputer(double iouThreshold) {
        this.iouThreshold = iouThreshold;
    }

    @Override
    public VerifiedLabel.ObjectDetectionVerifiedLabel computeVerifiedLabel(LabelingAnswer answer, VerifiedLabelingAnswer verifiedAnswer) {
        // The list order fixes the answer indices: the annotator answer gets 0 and the verified
        // answer 1, and the filters below depend on that.
        List<BaseLabelingAnswer> answersToDispatch = Arrays.asList(answer, verifiedAnswer);
        List<LabelingRegion<BoundingBox>> regions = new SimpleObjectDetectionRegionDispatcher(iouThreshold).dispatch(answersToDispatch);

        List<VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair> boundingBoxPairs = regions.stream().map(region -> {
            RegionElement<BoundingBox> annotation = region.elements.stream().filter(e -> e.answerIdx == 0).findFirst().orElse(null);
            RegionElement<BoundingBox> verifiedAnnotation = region.elements.stream().filter(e -> e.answerIdx == 1).findFirst().orElse(null);

            // A region with a box from only one side keeps IoU 0.0, so any positive threshold
            // marks it a false positive. The missing side leaves the category or the index null.
            double iou = 0.0;
            if(annotation != null && verifiedAnnotation != null) {
                iou = annotation.annotation.bbox.computeIoUWith(verifiedAnnotation.annotation.bbox);
            }

            return new VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair(
                    iou,
                    verifiedAnnotation != null ? verifiedAnnotation.annotation.category : null,
                    annotation != null ? annotation.annotationIdx : null
            );
        }).collect(Collectors.toList());
        return new VerifiedLabel.ObjectDetectionVerifiedLabel(boundingBoxPairs);
    }

    @Override
    public List<VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair> getPairsFromVerifiedLabel(VerifiedLabel verifiedLabel) {
        return ((VerifiedLabel.ObjectDetectionVerifiedLabel) verifiedLabel).boundingBoxPairs;
    }

    @Override
    public boolean isFalsePositive(VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair boundingBoxPair) {
        return super.isFalsePositive(boundingBoxPair) || boundingBoxPair.iou < iouThreshold;
    }
}
