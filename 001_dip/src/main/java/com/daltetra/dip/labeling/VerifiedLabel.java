package com.daltetra.dip.labeling;

import java.util.List;

/**
 * An answer compared with the verified answer: pairs of (verified category, index of the answer's annotation).
 * A null category marks an answer annotation with no verified match, a null index a verified annotation the
 * answer lacks.
 */
public abstract class VerifiedLabel {
    public static class AnnotationPair {
        public final String category;
        public final Integer annotationIdx;

        public AnnotationPair(String category, Integer annotationIdx) {
            this.category = category;
            this.annotationIdx = annotationIdx;
        }
    }

    public static class NamedEntityExtractionVerifiedLabel extends VerifiedLabel {
        public final List<AnnotationPair> entityPairs;

        public NamedEntityExtractionVerifiedLabel(List<AnnotationPair> entityPairs) {
            this.entityPairs = entityPairs;
        }
    }

    public static class ObjectDetectionVerifiedLabel extends VerifiedLabel {
        /** A pair of boxes, with their intersection over union (0 when one side is missing). */
        public static class BoundingBoxPair extends AnnotationPair {
            public final double iou;

            public BoundingBoxPair(double iou, String category, Integer annotationIdx) {
                super(category, annotationIdx);
                this.iou = iou;
            }
        }

        public final List<BoundingBoxPair> boundingBoxPairs;

        public ObjectDetectionVerifiedLabel(List<BoundingBoxPair> boundingBoxPairs) {
            this.boundingBoxPairs = boundingBoxPairs;
        }
    }
}
