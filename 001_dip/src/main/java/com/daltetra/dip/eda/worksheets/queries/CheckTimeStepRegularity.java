/*
 * Runs one MatchTimeStep computation on column and reports the steps it found. isRegular is set
 * when exactly one step was found. A failed computation is turned into an exception carrying the
 * column name and the failure message, instead of a result.
 */
package com.daltetra.dip.eda.worksheets.queries;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.univariate.MatchTimeStep;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;

import java.util.List;

/** Whether the successive distinct times of a column are all one step apart, with the most frequent steps. */
public class CheckTimeStepRegularity extends InteractiveQuery {
    public String column;

    @Override
    public CheckTimeStepRegularityResult run(Schema schema, ComputationRunner computationRunner) throws Exception {
        ComputationResult result = computationRunner.compute(new MatchTimeStep(column));
        if (result.isFailed()) {
            throw new RuntimeException("Could not check the time steps of \"" + column + "\": " + result.asFailed().message);
        }
        MatchTimeStep.MatchTimeStepResult steps = result.as(MatchTimeStep.MatchTimeStepResult.class);
        CheckTimeStepRegularityResult queryResult = new CheckTimeStepRegularityResult();
        queryResult.steps = steps.steps;
        // A column whose distinct times are all 60 units apart yields one step and is regular.
        // Zero steps, or two or more, both give false.
        queryResult.isRegular = steps.steps.size() == 1;
        return queryResult;
    }

    public static class CheckTimeStepRegularityResult extends InteractiveQueryResult {
        public boolean isRegular;
        public List<MatchTimeStep.MatchTimeStepResult.Step> steps;
    }
}
