/*
 * Aggregates labeling answers per annotator. Each answer passed to fillWithAnswer bumps its
 * annotator's count for that answer's status and folds the answer's score into the annotator's
 * running score. A score computer given at construction supplies the initial score, the per-answer
 * score, the accumulation step and the final metrics, so the builder stays independent of answer
 * type. After feeding, getPerLabelerStats turns each annotator's accumulator into a LabelerStats.
 */
package com.daltetra.dip.labeling;

import com.daltetra.dip.labeling.score.LabelingScoreComputer;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

public class PerAnnotatorStatsBuilder<S extends LabelingScoreComputer.AnswerScore, M extends LabelingMetrics> {
    private class LabelerStatsBuilder {
        /**
         * PENDING_REVIEW and REVIEWED start at zero, so both keys appear even when no answer had
         * them; other statuses are added on first sight. The map is wrapped in a HashMap so that
         * it can be updated.
         */
        private final Map<LabelingAnswer.AnswerStatus, Long> perAnswerStatusCount = Maps.newHashMap(ImmutableMap.of(LabelingAnswer.AnswerStatus.PENDING_REVIEW, 0L, LabelingAnswer.AnswerStatus.REVIEWED, 0L));
        private final S score = scoreComputer.initScore();
        private void incrementStatus(LabelingAnswer.AnswerStatus status) {
            perAnswerStatusCount.put(status, 1L + perAnswerStatusCount.getOrDefault(status, 0L));
        }
        private void incrementScore(LabelingAnswer answer) {
            scoreComputer.incrementScore(score, scoreComputer.score(answer));
        }
        private LabelingTaskStats.LabelerStats getLabelerStats() {
            LabelingTaskStats.LabelerStats labelerStats = new LabelingTaskStats.LabelerStats();
            // The live count map is handed over rather than copied, so answers added later also
            // show in stats already returned.
            labelerStats.perAnswerStatusCount = perAnswerStatusCount;
            labelerStats.metrics = scoreComputer.getMetrics(score);
            return labelerStats;
        }
    }

    private final Map<String, LabelerStatsBuilder> perLabelerStatsBuilder = new HashMap<>();
    private final LabelingScoreComputer<S, M> scoreComputer;

    public PerAnnotatorStatsBuilder(LabelingScoreComputer<S, M> scoreComputer) {
        this.scoreComputer = scoreComputer;
    }

    public void fillWithAnswer(LabelingAnswer answer) {
        perLabelerStatsBuilder.putIfAbsent(answer.annotatorId, new LabelerStatsBuilder());
        LabelerStatsBuilder statsBuilder = perLabelerStatsBuilder.get(answer.annotatorId);
        statsBuilder.incrementStatus(answer.status);
        statsBuilder.incrementScore(answer);
    }

    public Map<String, LabelingTaskStats.LabelerStats> getPerLabelerStats() {
        Map<String, LabelingTaskStats.LabelerStats> metrics = new HashMap<>();
        for (String labeler : perLabelerStatsBuilder.keySet()) {
            metrics.put(labeler, perLabelerStatsBuilder.get(labeler).getLabelerStats());
        }
        return metrics;
    }
}
