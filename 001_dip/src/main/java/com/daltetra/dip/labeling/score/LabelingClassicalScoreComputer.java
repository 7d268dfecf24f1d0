package com.daltetra.dip.labeling.score;

import com.daltetra.dip.labeling.LabelingAnswer;
import com.daltetra.dip.labeling.LabelingClassicalMetrics;
import com.daltetra.dip.labeling.VerifiedLabel;

import java.util.List;

/**
 * Counts true positives, false positives and false negatives from the pairs of a reviewed answer, and gives
 * precision tp/(tp+fp), recall tp/(tp+fn) and F1 2PR/(P+R), each null when its denominator is 0.
 */
public abstract class LabelingClassicalScoreComputer<P extends VerifiedLabel.AnnotationPair>
        extends LabelingScoreComputer<LabelingClassicalScore, LabelingClassicalMetrics> {

    public abstract List<P> getPairsFromVerifiedLabel(VerifiedLabel verifiedLabel);

    /** An answer annotation no verified annotation matched. */
    public boolean isFalsePositive(P pair) {
        return pair.category == null;
    }

    /**
     * A verified annotation the answer lacks is a false negative; an unmatched answer annotation a false
     * positive; a matched one a true positive if the categories agree, else both a false positive and a false
     * negative. An answer not reviewed yet scores nothing.
     */
    @Override
    public LabelingClassicalScore score(LabelingAnswer answer) {
        LabelingClassicalScore score = initScore();
        if (answer.verifiedLabel == null) {
            return score;
        }
        for (P pair : getPairsFromVerifiedLabel(answer.verifiedLabel)) {
            if (pair.annotationIdx == null) {
                score.fn++;
            } else if (isFalsePositive(pair)) {
                score.fp++;
            } else if (pair.category.equals(answer.label.annotations.get(pair.annotationIdx).category)) {
                score.tp++;
            } else {
                score.fp++;
                score.fn++;
            }
        }
        return score;
    }

    @Override
    public LabelingClassicalMetrics getMetrics(LabelingClassicalScore s) {
        LabelingClassicalMetrics m = new LabelingClassicalMetrics();
        m.precision = s.tp + s.fp == 0 ? null : (double) s.tp / (s.tp + s.fp);
        m.recall = s.tp + s.fn == 0 ? null : (double) s.tp / (s.tp + s.fn);
        if (m.precision != null && m.recall != null && m.precision + m.recall > 0) {
            m.f1Score = 2 * m.precision * m.recall / (m.precision + m.recall);
        }
        return m;
    }

    /** Adds scoreToAdd into total (the accumulator). */
    @Override
    public void incrementScore(LabelingClassicalScore total, LabelingClassicalScore scoreToAdd) {
        total.tp += scoreToAdd.tp;
        total.fp += scoreToAdd.fp;
        total.fn += scoreToAdd.fn;
    }

    @Override
    public LabelingClassicalScore initScore() {
        return new LabelingClassicalScore();
    }
}
