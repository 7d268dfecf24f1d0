/*
 * Serves as the base type for one-off queries from the UI. Each query runs against a schema with a
 * ComputationRunner and returns its own result type. The PolyJSON mappings bind each type tag once
 * to a query class and once to its result class, using the same tag in both places. A new query
 * therefore needs a Mapping in both lists.
 */
package com.daltetra.dip.eda.worksheets.queries;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

@UIModel
@PolyJSON({
        @Mapping(value=ListMostFrequentValues.class, type=ListMostFrequentValues.TYPE),
        @Mapping(value=SuggestCards.class, type=SuggestCards.TYPE),
        @Mapping(value=DebugCard.class, type="debug_card"),
        @Mapping(value=CheckTimeStepRegularity.class, type="check_time_step_regularity")
})
public abstract class InteractiveQuery extends ImmutableValueObject {
    // Subclasses may throw, so callers must handle failed computations reported as exceptions.
    public abstract InteractiveQueryResult run(Schema schema, ComputationRunner computationRunner) throws Exception;

    // Each tag here must match the tag of the query whose run returns this result type.
    @UIModel
    @PolyJSON({
            @Mapping(value= ListMostFrequentValues.ListMostFrequentValuesResult.class, type= ListMostFrequentValues.TYPE),
            @Mapping(value= SuggestCards.SuggestCardsResult.class, type= SuggestCards.TYPE),
            @Mapping(value= DebugCard.DebugCardResult.class, type="debug_card"),
            @Mapping(value= CheckTimeStepRegularity.CheckTimeStepRegularityResult.class, type="check_time_step_regularity")
    })
    public static abstract class InteractiveQueryResult {
    }
}
