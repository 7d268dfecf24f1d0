/*
 * Two-step contract: getComputationPlan builds the computation to run. buildResult then turns that
 * computation's result, available or not, into a CardResult. Wrappers nest both calls.
 */
package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.worksheets.cards.CardResult;

public interface CompiledCard {
    Computation getComputationPlan();
    CardResult buildResult(ComputationResult cr, ComputationResultDataStreamer dataStreamer);
}
