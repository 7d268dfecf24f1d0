/*
 * Multivariate card that computes a Pearson or Spearman correlation for each pair of its columns,
 * including each column with itself. The plan is a MultiComputation over the upper triangle of the
 * matrix. buildFromAvailableResult reads the results back in the same order into a flat scores
 * array, and collects the warnings and the messages of failed pairs. When any part is not
 * computed, it returns an unavailable card result instead.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.bivariate.Pearson;
import com.daltetra.dip.eda.compute.computations.bivariate.Spearman;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.HeatmapParams;
import com.daltetra.dip.eda.worksheets.models.Variable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CorrelationMatrixCard extends MultivariateCard {

    public static final String TYPE = "correlation_matrix";

    public static enum CorrelationMetric {
        PEARSON,
        SPEARMAN
    }

    public HeatmapParams heatmapParams;
    public CorrelationMetric metric =CorrelationMetric.PEARSON;

    public CorrelationMatrixCard(List<Variable> columns, CorrelationMetric metric, HeatmapParams heatmapParams) {
        this.columns = columns;
        this.metric = metric;
        // A null heatmapParams is replaced by a default instance, so the field is not null after
        // this constructor.
        if (null != heatmapParams){
            this.heatmapParams = heatmapParams;
        }else{
            this.heatmapParams = new HeatmapParams();
        }
    }

    // POLYJSON
    private CorrelationMatrixCard() {}

    @Override
    protected CompiledCard compileNoSplitNoFilter() {
        return new AbstractCompiledCard<MultiComputation, MultiComputation.MultiComputationResult>(){

            @Override
            public MultiComputation getComputationPlan() {
                List<Computation> scoreParams = new ArrayList<>();
                for (int i = 0; i < columns.size(); i++) {
                    // j starts at i, so pairs are taken row by row over the upper triangle,
                    // diagonal included. For columns a, b, c the order is aa, ab, ac, bb, bc, cc.
                    for (int j = i; j < columns.size(); j++) {
                        switch (metric){
                            case PEARSON: scoreParams.add(new Pearson(columns.get(i).name, columns.get(j).name));
                                break;
                            case SPEARMAN: scoreParams.add(new Spearman(columns.get(i).name, columns.get(j).name));
                                break;
                        }
                    }
                }
                return new MultiComputation(scoreParams);
            }

            @Override
            protected CardResult buildFromAvailableResult(MultiComputation.MultiComputationResult result, ComputationResultDataStreamer dataStreamer) {
                // n(n+1)/2 slots, one per pair in the plan's order; with 3 columns that is 3*4/2 =
                // 6. The slot index equals the result index, and slots of pairs that are not fully
                // available stay null.
                Double[] scores = new Double[columns.size() * (columns.size() + 1) / 2];
                for (int i = 0; i < result.size(); i++) {
                    ComputationResult scoreResult = result.get(i);
                    if (scoreResult.isFullyAvailable()) {
                        switch (metric) {
                            case PEARSON:
                                scores[i] = scoreResult.as(Pearson.PearsonResult.class).correlation;
                                break;
                            case SPEARMAN:
                                scores[i] = scoreResult.as(Spearman.SpearmanResult.class).correlation;
                                break;
                        }
                    }
                }

                // Checked after scores are filled, so any filled scores are dropped when some part
                // is still not computed.
                if (result.isAtLeastPartiallyNotComputed()) {
                    return new CardResult.UnavailableCardResult(CardResult.UnavailabilityReason.NOT_COMPUTED, null, null);
                }
                return new CorrelationMatrixCardResult(scores, result.collectWarnings(), collectPartialErrors(result));
            }

            // Gathers the message of each failed pair in plan order, without its position in the
            // matrix.
            protected List<String> collectPartialErrors(MultiComputation.MultiComputationResult results) {
                List<String> output = new ArrayList<>();
                for (ComputationResult result : results) {
                    if (result.isFailed()) {
                        output.add(result.asFailed().message);
                    }
                }
                return output;
            }
        };
    }

    public static class CorrelationMatrixCardResult extends CardResult {
        /**
         * Flat upper-triangle scores in the plan's order, null where a pair had no fully available
         * result.
         */
        Double[] scores;
        @Nullable
        List<String> partialErrors;

        public CorrelationMatrixCardResult(Double[] scores, List<String> warnings, List<String>partialErrors) {
            super(warnings);
            this.scores = scores;
            this.partialErrors = partialErrors;
        }

        private CorrelationMatrixCardResult() {}

    }


}
