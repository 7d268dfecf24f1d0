/*
 * Checks three prediction model helpers: the deep-hub object detection parsers, the scoring
 * compatibility flags of causal and deep-hub model details, and the drift deviation computed from
 * the bounds of drift model accuracy. Each test builds its own objects, with no shared state.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.mec.drift.DriftResult;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PredictionModelFormatsTest {

    @Test
    void objectDetectionFormats() {
        DeepHubColumnFormat.ObjectDetectionTargetParser parser = new DeepHubColumnFormat.ObjectDetectionTargetParser();
        // A well-formed item with a category and four bbox numbers gives a list of one.
        assertEquals(1, parser.parse("[{\"category\":\"c\",\"bbox\":[0,0,10,5]}]").size());
        // A bbox whose third number is 0 makes the whole parse return null, and so do a blank
        // category and input that is not JSON.
        assertNull(parser.parse("[{\"category\":\"c\",\"bbox\":[0,0,0,5]}]"));
        assertNull(parser.parse("[{\"category\":\" \",\"bbox\":[0,0,10,5]}]"));
        assertNull(parser.parse("not json"));
        // A blank string parses to an empty list, not null.
        assertTrue(parser.parse(" ").isEmpty());

        DeepHubColumnFormat.ObjectDetectionPredictedItem p = DeepHubColumnFormat.parseObjectDetectionPrediction(
                "[{\"category\":\"c\",\"bbox\":[1,2,3,4],\"confidence\":1.5}]").get(0);
        // Parsing accepts a confidence of 1.5; only check() rejects it, and its message names the
        // interval.
        assertEquals("confidence is out of (0, 1) interval: 1.5", assertThrows(IllegalArgumentException.class, p::check).getMessage());
        assertEquals(0.5, DeepHubColumnFormat.parseObjectDetectionPairing("[{\"gt_id\":0,\"det_id\":2,\"iou\":0.5}]").get(0).iou);
    }

    @Test
    void causalAndDeepHubScoredOnlyByThePythonApiNode() {
        // Both detail classes go through the same loop, so they must share the same flags: only
        // the two API node paths accept them.
        for (PredictionModelDetails d : new PredictionModelDetails[]{new CausalPredictionModelDetails(), new DeepHubPredictionModelDetails()}) {
            assertFalse(d.javaScoreCompatibility.compatible);
            assertFalse(d.sqlCompatibility.compatible);
            assertFalse(d.pythonCompatibility.compatible);
            assertTrue(d.pythonApiNodeScoreCompatibility.compatible);
            assertTrue(d.apiNodeScoreCompatibility.compatible);
        }
        assertEquals("Causal prediction is not compatible with Java scoring", new CausalPredictionModelDetails().javaScoreCompatibility.reason);
    }

    @Test
    void driftDeviation() {
        DataEvaluationMetrics m = new DataEvaluationMetrics();
        // No accuracy object, or one whose bounds are unset, gives a null deviation.
        assertNull(m.getDataDriftDeviation());
        m.driftModelAccuracy = new DriftResult.DriftModelResult.DriftModelAccuracy();
        assertNull(m.getDataDriftDeviation());
        m.driftModelAccuracy.lower = 0.5;
        m.driftModelAccuracy.value = 0.6;
        m.driftModelAccuracy.upper = 0.8;
        // The expected 0.2 equals upper minus value (0.8 - 0.6) and is larger than value minus
        // lower (0.1).
        assertEquals(0.2, m.getDataDriftDeviation(), 1e-9);
    }
}
