package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.worksheets.cards.CardResult;

/**
 * A compiled card whose plan is a P and whose available result is an R. buildResult sends an
 * unavailable result to buildFromUnavailableResult, an available one to buildFromAvailableResult,
 * which by default gives the first unavailable nested result to buildFromUnavailableResult, or
 * the whole result to buildFromFullyAvailableResult when every nested result is available.
 */
public abstract class AbstractCompiledCard<P extends Computation, R extends ComputationResult> implements CompiledCard {
    @Override
    public abstract P getComputationPlan();

    @Override
    @SuppressWarnings("unchecked")
    public CardResult buildResult(ComputationResult cr, ComputationResultDataStreamer dataStreamer) {
        if (!cr.isAvailable()) {
            return buildFromUnavailableResult(cr);
        }
        return buildFromAvailableResult((R) cr, dataStreamer);
    }

    protected CardResult buildFromAvailableResult(R result, ComputationResultDataStreamer dataStreamer) {
        ComputationResult unavailable = result.getFirstUnavailableResult();
        if (unavailable != null) {
            return buildFromUnavailableResult(unavailable);
        }
        return buildFromFullyAvailableResult(result);
    }

    /** Cards that override buildFromAvailableResult need not override this. */
    protected CardResult buildFromFullyAvailableResult(R result) {
        throw new UnsupportedOperationException(getClass().getName() + " does not build from a fully available result");
    }

    /** A failed result gives FAILURE with its message and code, any other NOT_COMPUTED. */
    protected CardResult buildFromUnavailableResult(ComputationResult result) {
        if (result.isFailed()) {
            return new CardResult.UnavailableCardResult(CardResult.UnavailabilityReason.FAILURE,
                    result.asFailed().message, result.asFailed().code);
        }
        return new CardResult.UnavailableCardResult(CardResult.UnavailabilityReason.NOT_COMPUTED, "Not computed", null);
    }
}
