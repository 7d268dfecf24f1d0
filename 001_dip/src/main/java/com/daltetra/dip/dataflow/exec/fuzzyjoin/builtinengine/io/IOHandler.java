/*
 * Connects the fuzzy join inputs to record readers and a writer. It finds the two joined tables
 * among the inputs by their virtual input index and wraps each one as FuzzyJoinRecords that share
 * one Writer. It then makes whichever side has more rows the query side. Row counts come from the
 * writer, so the writer is created before the records and before the swap. Callers read the
 * resulting query records, candidate records, writer and join descriptor through getters.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io;

import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.AbstractInitializedRunner;
import com.daltetra.dip.dataflow.exec.fuzzyjoin.FuzzyJoinRecipePayloadParams;

import java.util.List;

public class IOHandler {
    private FuzzyJoinRecords queryRecords;
    private FuzzyJoinRecords candidateRecords;
    private final FuzzyJoinRecipePayloadParams.JoinDesc joinDesc;
    private final Writer writer;

    public IOHandler(JobActivity activity, List<AbstractInitializedRunner.Input> inputs, List<AbstractInitializedRunner.Output> outputs, FuzzyJoinRecipePayloadParams payload) throws Exception {
        joinDesc = payload.getJoinDescriptor();
        // Only the first output is used. The writer also gets all inputs and the debug flag.
        writer = new Writer(inputs, outputs.get(0), payload, activity, payload.debugMode);
        // table1 starts as the reference (candidate) side and table2 as the query side, and each
        // is resolved to its position in inputs.
        int referenceIndex = payload.virtualInputs.get(joinDesc.table1).index;
        int queryIndex = payload.virtualInputs.get(joinDesc.table2).index;
        AbstractInitializedRunner.Input referenceInput = inputs.get(referenceIndex);
        AbstractInitializedRunner.Input queryInput = inputs.get(queryIndex);

        candidateRecords = new FuzzyJoinRecords(joinDesc.table1, writer, referenceInput.cf, referenceInput.schema, joinDesc.on);
        queryRecords = new FuzzyJoinRecords(joinDesc.table2, writer, queryInput.cf, queryInput.schema, joinDesc.on);

        // Runs last, after both record sets exist, because it compares their row counts.
        selectQueryDataset();
    }

    public FuzzyJoinRecords getCandidateRecords() {
        return candidateRecords;
    }

    public FuzzyJoinRecords getQueryRecords() {
        return queryRecords;
    }

    public int countQueries() {
        // Uses the query records as they stand after any swap made in the constructor.
        return countRows(queryRecords.table);
    }

    public Writer getWriter() {
        return writer;
    }

    public FuzzyJoinRecipePayloadParams.JoinDesc getJoinDesc() {
        return joinDesc;
    }

    private int countRows(int table) {
        return writer.countRows(table);
    }

    private void selectQueryDataset() {
        // Swaps only when the query side is strictly smaller. For example, 100 query rows against
        // 1,000 candidates leaves 1,000 queries and 100 candidates. Equal counts keep the original
        // roles.
        if (countRows(queryRecords.table) < countRows(candidateRecords.table)) {
            FuzzyJoinRecords temp = queryRecords;
            queryRecords = candidateRecords;
            candidateRecords = temp;
        }
    }
}
