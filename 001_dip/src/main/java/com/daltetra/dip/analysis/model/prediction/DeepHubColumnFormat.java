/*
 * Models the JSON shapes of object detection columns: ground-truth boxes, predicted boxes with a
 * confidence, and pairings between the two. The static parse methods turn a column string into a
 * list and give an empty list for blank input, but they validate nothing.
 * ObjectDetectionTargetParser wraps the target parse with a check() on every item. It turns JSON
 * syntax and format errors into a null result with capped logging, so a malformed value yields
 * null instead of an exception.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.daltetra.j2ts.annotations.UIModel;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DeepHubColumnFormat {

    /**
     * Extends IllegalArgumentException so it stays unchecked, and the parser catches it by type to
     * tell format errors apart from other failures.
     */
    static class BadColumnFormatException extends IllegalArgumentException {
        private static final long serialVersionUID = 1L;

        public BadColumnFormatException(String s) {
            super(s);
        }
    }

    @UIModel
    public static class ObjectDetectionTargetItem {
        public String category;
        public float[] bbox;

        public void check() {
            if (StringUtils.isBlank(this.category)) {
                throw new BadColumnFormatException("Category is empty");
            }
            if (this.bbox == null) {
                throw new BadColumnFormatException("Bbox is null");
            }
            if (this.bbox.length != 4) {
                throw new BadColumnFormatException("Wrong length for bbox: should be of size 4, is of size " + bbox.length);
            }
            // Boxes are [x0, y0, w, h]. The origin may be 0 but width and height must be positive,
            // so [0, 0, 3, 4] passes and [10, 5, 0, 20] fails.
            if (bbox[0] < 0 || bbox[1] < 0 || bbox[2] <= 0 || bbox[3] <= 0) {
                throw new BadColumnFormatException(
                        "Wrong bbox format, expecting COCO like [x0, y0, w, h] format bbox is " + Arrays.toString(bbox));
            }
        }
    }

    @UIModel
    public static class ObjectDetectionPredictedItem extends ObjectDetectionTargetItem {
        public float confidence;

        @Override
        public void check() {
            super.check();
            // Accepts a confidence from 0 to 1 inclusive, and only after the inherited category
            // and box checks have passed.
            if (confidence < 0 || confidence > 1) {
                throw new BadColumnFormatException("confidence is out of (0, 1) interval: " + confidence);
            }
        }
    }

    @UIModel
    public static class PairingItem {
        public int gt_id;
        public int det_id;
        public double iou;
    }

    @UIModel
    public static class EnrichedObjectDetectionPairedItem {
        public double iou;
        public ObjectDetectionPredictedItem detection;
        public ObjectDetectionTargetItem groundTruth;

        public EnrichedObjectDetectionPairedItem(double iou, ObjectDetectionPredictedItem detection, ObjectDetectionTargetItem groundTruth) {
            this.iou = iou;
            this.detection = detection;
            this.groundTruth = groundTruth;
        }

        /**
         * The one-argument constructors leave the other side null and iou at 0.0.
         */
        public EnrichedObjectDetectionPairedItem(ObjectDetectionTargetItem groundTruth) {
            this.groundTruth = groundTruth;
        }

        public EnrichedObjectDetectionPairedItem(ObjectDetectionPredictedItem detection) {
            this.detection = detection;
        }
    }

    public static class ObjectDetectionTargetParser {
        private static final int MAX_WARNING_MESSAGES = 50;

        /**
         * Counted per parser instance, so the warning cap applies over each parser's lifetime and
         * not globally.
         */
        private int numWarnings = 0;

        public List<ObjectDetectionTargetItem> parse(String val) {
            try {
                List<ObjectDetectionTargetItem> parsed = parseObjectDetectionTarget(val);
                // One invalid item rejects the whole list, because any failing check throws into
                // the catch below.
                parsed.forEach(o -> o.check());
                return parsed;
            } catch (JsonSyntaxException | BadColumnFormatException e) {
                // Logs the first 50 failures together with the value, then one notice on the 51st,
                // then nothing more; the counter stops at 51.
                if (numWarnings < MAX_WARNING_MESSAGES) {
                    logger.warn("Failed to parse column as bounding box, value=" + val, e);
                    numWarnings++;
                } else if (numWarnings == MAX_WARNING_MESSAGES) {
                    logger.warn("Too many failures to parse column as bounding box, skipping next warnings");
                    numWarnings++;
                }
                // Null signals a value that could not be parsed, unlike the empty list returned
                // for blank input.
                return null;
            }
        }
    }

    public static List<ObjectDetectionTargetItem> parseObjectDetectionTarget(String val) {
        if (StringUtils.isBlank(val)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build typed
        // items.
        return JSON.parse(val, new TypeToken<List<ObjectDetectionTargetItem>>() {});
    }

    /**
     * Unlike ObjectDetectionTargetParser, this method and the pairing parser run no check() on the
     * parsed items.
     */
    public static List<ObjectDetectionPredictedItem> parseObjectDetectionPrediction(String val) {
        if (StringUtils.isBlank(val)) {
            return new ArrayList<>();
        }
        return JSON.parse(val, new TypeToken<List<ObjectDetectionPredictedItem>>() {});
    }

    public static List<PairingItem> parseObjectDetectionPairing(String val) {
        if (StringUtils.isBlank(val)) {
            return new ArrayList<>();
        }
        return JSON.parse(val, new TypeToken<List<PairingItem>>() {});
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.analysis.data_format");
}
