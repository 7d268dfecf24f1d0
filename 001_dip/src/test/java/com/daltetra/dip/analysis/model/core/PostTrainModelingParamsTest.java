/*
 * Checks how the resolved field of ActualModelParameters gets its concrete class during JSON
 * parsing, from the keys present in the object. A k key wins even when a deep-hub type is also
 * given. A type alone picks a deep-hub subclass, an algorithm key picks prediction params, and an
 * unknown type fails. Writing goes the other way and uses the fields of the runtime class.
 */
package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.analysis.model.clustering.PostTrainClusteringModelingParams;
import com.daltetra.dip.analysis.model.prediction.ActualModelParameters;
import com.daltetra.dip.analysis.model.prediction.DeepHubPostTrainModelingParams;
import com.daltetra.dip.analysis.model.prediction.PostTrainPredictionModelingParams;
import com.daltetra.dip.utils.JSON;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PostTrainModelingParamsTest {

    private static PostTrainModelingParams resolved(String json) {
        // Wraps the fragment as the resolved field of a full ActualModelParameters document with
        // an empty other object, then returns the parsed resolved value.
        return JSON.parse("{\"resolved\":" + json + ",\"other\":{}}", ActualModelParameters.class).resolved;
    }

    @Test
    void resolvedParamsTypedByTheirKeys() {
        // This object has both k and a deep-hub type, yet the clustering class is chosen, so k
        // takes precedence over type.
        PostTrainModelingParams p = resolved("{\"k\":3,\"type\":\"DEEP_HUB_IMAGE_CLASSIFICATION\"}");
        assertEquals(3, ((PostTrainClusteringModelingParams) p).k);

        p = resolved("{\"type\":\"DEEP_HUB_IMAGE_CLASSIFICATION\",\"completedEpochs\":4}");
        assertInstanceOf(DeepHubPostTrainModelingParams.ImageClassificationPostTrainModelingParams.class, p);
        assertEquals("Image classification", p.getAlgorithmName());
        assertEquals(4, ((DeepHubPostTrainModelingParams) p).completedEpochs);
        // keptModelEpoch is absent from the input and defaults to -1; this deep-hub params returns
        // no post-search description, even for null arguments.
        assertEquals(-1, ((DeepHubPostTrainModelingParams) p).keptModelEpoch);
        assertNull(p.generatePostSearchDescription(null, null));

        p = resolved("{\"type\":\"DEEP_HUB_IMAGE_OBJECT_DETECTION\"}");
        assertEquals("Object detection", p.getAlgorithmName());

        // REGRESSION is not one of the deep-hub types, so parsing throws with exactly this
        // message.
        assertEquals("Unknown type: REGRESSION",
                assertThrows(IllegalArgumentException.class, () -> resolved("{\"type\":\"REGRESSION\"}")).getMessage());
        assertInstanceOf(PostTrainPredictionModelingParams.class, resolved("{\"algorithm\":\"PYTHON_ENSEMBLE\"}"));

        // Written with the fields of the runtime class.
        ActualModelParameters amp = new ActualModelParameters();
        amp.resolved = new DeepHubPostTrainModelingParams.ObjectDetectionPostTrainModelingParams();
        // Serializing through the base-typed field includes fields of the deep-hub class, here
        // keptModelEpoch at its default of -1.
        assertTrue(JSON.json(amp).contains("\"keptModelEpoch\":-1"));
    }
}
