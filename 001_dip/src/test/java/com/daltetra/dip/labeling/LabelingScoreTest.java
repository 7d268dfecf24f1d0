package com.daltetra.dip.labeling;

import com.daltetra.dip.labeling.entityextraction.NamedEntity;
import com.daltetra.dip.labeling.entityextraction.SimpleNamedEntityExtractionScoreComputer;
import com.daltetra.dip.labeling.objectdetection.BoundingBox;
import com.daltetra.dip.labeling.objectdetection.SimpleObjectDetectionScoreComputer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.daltetra.dip.labeling.LabelingAnswer.AnswerStatus.*;
import static org.junit.jupiter.api.Assertions.*;

class LabelingScoreTest {
    private static <A extends BaseLabelingAnswer> A answer(A a, Annotation... annotations) {
        a.label.annotations.addAll(List.of(annotations));
        return a;
    }

    private static NamedEntity ent(long b, long e, String cat) {
        NamedEntity n = new NamedEntity();
        n.beginningIndex = b;
        n.endIndex = e;
        n.category = cat;
        return n;
    }

    private static BoundingBox box(String cat, double x, double y) {
        BoundingBox b = new BoundingBox();
        b.category = cat;
        b.bbox = new BoundingBox.BBox();
        b.bbox.x = x;
        b.bbox.y = y;
        b.bbox.width = b.bbox.height = 10;
        return b;
    }

    private static List<String> pairs(List<? extends VerifiedLabel.AnnotationPair> pairs) {
        List<String> out = new ArrayList<>();
        for (VerifiedLabel.AnnotationPair p : pairs) {
            String iou = p instanceof VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair
                    ? String.format("%.3f,", ((VerifiedLabel.ObjectDetectionVerifiedLabel.BoundingBoxPair) p).iou) : "";
            out.add(iou + p.category + "," + p.annotationIdx);
        }
        out.sort(null);
        return out;
    }

    @Test
    void nerVerifiedLabel() {
        LabelingAnswer a = answer(new LabelingAnswer(), ent(0, 5, "PERSON"), ent(7, 9, "ORG"));
        VerifiedLabelingAnswer v = answer(new VerifiedLabelingAnswer(), ent(0, 5, "LOCATION"), ent(10, 12, "DATE"));
        SimpleNamedEntityExtractionScoreComputer c = new SimpleNamedEntityExtractionScoreComputer();
        assertEquals(List.of("DATE,null", "LOCATION,0", "null,1"), pairs(c.computeVerifiedLabel(a, v).entityPairs));

        LabelingAnswer twice = answer(new LabelingAnswer(), ent(0, 5, "PERSON"), ent(0, 5, "PERSON"));
        assertThrows(IllegalStateException.class, () -> c.computeVerifiedLabel(twice, v));
    }

    @Test
    void objectDetectionVerifiedLabel() {
        LabelingAnswer a = answer(new LabelingAnswer(), box("cat", 0, 0), box("dog", 50, 50));
        VerifiedLabelingAnswer v = answer(new VerifiedLabelingAnswer(), box("cat", 5, 0), box("dog", 100, 100));
        SimpleObjectDetectionScoreComputer c = new SimpleObjectDetectionScoreComputer(0.3);
        a.verifiedLabel = c.computeVerifiedLabel(a, v);
        assertEquals(List.of("0.000,dog,null", "0.000,null,1", "0.333,cat,0"),
                pairs(((VerifiedLabel.ObjectDetectionVerifiedLabel) a.verifiedLabel).boundingBoxPairs));
        // cat matched; dog missed (FN) and the answer's stray dog (FP)
        assertEquals(List.of(1, 1, 1), List.of(c.score(a).tp, c.score(a).fp, c.score(a).fn));
        // the same boxes under a stricter threshold do not match
        a.verifiedLabel = new SimpleObjectDetectionScoreComputer(0.5).computeVerifiedLabel(a, v);
        assertEquals(0, new SimpleObjectDetectionScoreComputer(0.5).score(a).tp);
    }

    @Test
    void perAnnotatorStats() {
        SimpleNamedEntityExtractionScoreComputer c = new SimpleNamedEntityExtractionScoreComputer();
        PerAnnotatorStatsBuilder<?, ?> stats = new PerAnnotatorStatsBuilder<>(c);
        VerifiedLabelingAnswer v = answer(new VerifiedLabelingAnswer(),
                ent(0, 1, "A"), ent(2, 3, "B"), ent(4, 5, "C"), ent(6, 7, "D"), ent(10, 11, "E"));
        LabelingAnswer r = answer(new LabelingAnswer(), ent(0, 1, "A"), ent(2, 3, "B"), ent(4, 5, "C"), ent(8, 9, "X"));
        r.verifiedLabel = c.computeVerifiedLabel(r, v); // tp 3, fp 1 (X), fn 2 (D, E)
        String[][] rows = {{"u1", "REVIEWED"}, {"u1", "PENDING_REVIEW"}, {"u2", "REVIEWED"}};
        LabelingAnswer[] answers = {r, new LabelingAnswer(), new LabelingAnswer()};
        for (int i = 0; i < 3; i++) {
            answers[i].annotatorId = rows[i][0];
            answers[i].status = LabelingAnswer.AnswerStatus.valueOf(rows[i][1]);
            stats.fillWithAnswer(answers[i]);
        }

        Map<String, LabelingTaskStats.LabelerStats> per = stats.getPerLabelerStats();
        assertEquals(Map.of(PENDING_REVIEW, 1L, REVIEWED, 1L), per.get("u1").perAnswerStatusCount);
        assertEquals(Map.of(PENDING_REVIEW, 0L, REVIEWED, 1L), per.get("u2").perAnswerStatusCount);
        LabelingClassicalMetrics m = (LabelingClassicalMetrics) per.get("u1").metrics;
        assertEquals(0.75, m.precision, 1e-9);
        assertEquals(0.6, m.recall, 1e-9);
        assertEquals(0.6667, m.f1Score, 1e-4);
        assertNull(((LabelingClassicalMetrics) per.get("u2").metrics).precision);
    }
}
