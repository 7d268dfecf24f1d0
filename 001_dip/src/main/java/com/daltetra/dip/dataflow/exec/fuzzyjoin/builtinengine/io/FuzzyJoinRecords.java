package com.daltetra.dip.dataflow.exec.fuzzyjoin.builtinengine.io;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dataflow.exec.fuzzyjoin.FuzzyJoinRecipePayloadParams;
import com.daltetra.dip.datalayer.ColumnFactory;

import java.util.List;

/**
 * One side of the fuzzy join: its table in the row store and the conditions it is compared on.
 */
public class FuzzyJoinRecords {
    public final int table;
    public final Writer writer;
    public final ColumnFactory cf;
    public final Schema schema;
    public final List<FuzzyJoinRecipePayloadParams.MatchingCondition> on;

    public FuzzyJoinRecords(int table, Writer writer, ColumnFactory cf, Schema schema, List<FuzzyJoinRecipePayloadParams.MatchingCondition> on) {
        this.table = table;
        this.writer = writer;
        this.cf = cf;
        this.schema = schema;
        this.on = on;
    }
}
