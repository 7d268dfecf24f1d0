/*
 * A score made of three integer counters, tp, fp and fn, used as an AnswerScore.
 */
package com.daltetra.dip.labeling.score;

public class LabelingClassicalScore implements LabelingScoreComputer.AnswerScore {
    public int tp;
    public int fp;
    public int fn;
}
