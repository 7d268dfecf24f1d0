/*
 * Sets out how answers are scored: a verified label is built from an answer and its verified
 * counterpart, and each answer gets a score. Totals start from initScore, grow through
 * incrementScore, and getMetrics converts them into metrics.
 */
package com.daltetra.dip.labeling.score;

import com.daltetra.dip.labeling.LabelingAnswer;
import com.daltetra.dip.labeling.LabelingMetrics;
import com.daltetra.dip.labeling.VerifiedLabel;
import com.daltetra.dip.labeling.VerifiedLabelingAnswer;

public abstract class LabelingScoreComputer<S extends LabelingScoreComputer.AnswerScore, M extends LabelingMetrics> {

    public interface AnswerScore {

    }

    public abstract VerifiedLabel computeVerifiedLabel(LabelingAnswer answer, VerifiedLabelingAnswer verifiedAnswer) ;
    public abstract S score(LabelingAnswer answer);
    public abstract M getMetrics(S scores);
    public abstract void incrementScore(S total, S scoreToAdd);
    public abstract S initScore();

}
