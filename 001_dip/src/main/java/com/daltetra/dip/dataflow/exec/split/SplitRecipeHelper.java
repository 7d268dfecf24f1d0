package com.daltetra.dip.dataflow.exec.split;

import com.daltetra.dip.classpathfix.DKUDoubles;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.shaker.types.Boolean;
import com.daltetra.dip.sql.SQLDialect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The split recipe on a SQL engine: for each output, the condition that sends a row there, with the
 * rules of the Java engine ({@link ColumnBasedSplitProcessorOutput}). Values are passed as parameters.
 */
public class SplitRecipeHelper {
    /** SQL with {@code ?} placeholders and the values bound to them, in order. */
    public static class Condition {
        public final String sql;
        public final List<Object> params;

        Condition(String sql, List<Object> params) {
            this.sql = sql;
            this.params = params;
        }
    }

    private final JobActivity activity;
    private final Dataset inputDataset;
    private final SplitRecipePayloadParams params;
    private final String projectKey;
    private long totalRecordsWithFilters;
    private boolean shouldCommentCentileQuery = true;
    private boolean lowerCaseColumns;
    private Schema baseOutputSchema;
    private SQLDialect dialect;
    private final Map<String, Condition> effectiveConditions = new LinkedHashMap<>();

    public SplitRecipeHelper(JobActivity activity, Dataset inputDataset, SplitRecipePayloadParams params, String projectKey) {
        this.activity = activity;
        this.inputDataset = inputDataset;
        this.params = params;
        this.projectKey = projectKey;
    }

    public void setTotalRecordsWithFilters(long totalRecordsWithFilters) {
        this.totalRecordsWithFilters = totalRecordsWithFilters;
    }

    public void setShouldCommentCentileQuery(boolean shouldCommentCentileQuery) {
        this.shouldCommentCentileQuery = shouldCommentCentileQuery;
    }

    public void setLowerCaseColumns(boolean lowerCaseColumns) {
        this.lowerCaseColumns = lowerCaseColumns;
    }

    public void setBaseOutputSchema(Schema baseOutputSchema) {
        this.baseOutputSchema = baseOutputSchema;
    }

    private String column(String name) {
        return dialect.quoteIdentifier(lowerCaseColumns ? name.toLowerCase(Locale.ROOT) : name);
    }

    /**
     * For each output: the row matches one of its values and none tested before. The default output
     * takes the rows that match no value. Only VALUES mode runs on the SQL engine in this build.
     */
    public void computeEffectiveConditions(SQLDialect dialect) {
        if (params.mode != SplitRecipePayloadParams.Mode.VALUES) {
            throw new UnsupportedOperationException("Split mode " + params.mode + " does not run on the SQL engine in this build");
        }
        this.dialect = dialect;
        String col = column(params.column);
        Type type = baseOutputSchema.getColumn(params.column).getType();
        List<Condition> earlier = new ArrayList<>();
        for (SplitRecipePayloadParams.ValueSplit split : params.splits) {
            if (split.value == null) {
                continue;
            }
            Condition match = match(col, type, split);
            if (split.outputRef != null) {
                addCondition(split.outputRef, and(match, noneOf(earlier)));
            }
            earlier.add(match);
        }
        if (params.defaultOutputRef != null) {
            addCondition(params.defaultOutputRef, noneOf(earlier));
        }
    }

    /** Never null: a NULL cell gives FALSE, so that NOT works on it. */
    private static Condition match(String col, Type type, SplitRecipePayloadParams.ValueSplit split) {
        List<Object> values = new ArrayList<>();
        String sql;
        if (type != null && (type.isInteger() || type.isFloatingPoint())) {
            Double number = DKUDoubles.tryParse(split.value);
            sql = number == null ? "FALSE" : col + " = ?";
            values.add(number);
        } else if (type == Type.BOOLEAN) {
            java.lang.Boolean b = new Boolean().parseNoFail(split.value);
            sql = b == null ? col + " IS NULL" : col + " = ?";
            values.add(b);
        } else if (StringUtils.isBlank(split.value)) {
            sql = col + " IS NULL OR TRIM(" + col + ") = ''";
        } else {
            sql = split.caseSensitive ? col + " = ?" : "LOWER(" + col + ") = LOWER(?)";
            values.add(split.value);
        }
        values.removeIf(v -> v == null);
        return new Condition("COALESCE((" + sql + "), FALSE)", values);
    }

    private static Condition noneOf(List<Condition> conditions) {
        if (conditions.isEmpty()) {
            return new Condition("TRUE", new ArrayList<>());
        }
        List<String> sqls = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Condition c : conditions) {
            sqls.add(c.sql);
            values.addAll(c.params);
        }
        return new Condition("NOT (" + String.join(" OR ", sqls) + ")", values);
    }

    private static Condition and(Condition a, Condition b) {
        List<Object> values = new ArrayList<>(a.params);
        values.addAll(b.params);
        return new Condition(a.sql + " AND " + b.sql, values);
    }

    /** An output that several values go to takes the rows of each. */
    private void addCondition(String outputRef, Condition c) {
        Condition previous = effectiveConditions.get(outputRef);
        if (previous == null) {
            effectiveConditions.put(outputRef, new Condition("(" + c.sql + ")", c.params));
        } else {
            List<Object> values = new ArrayList<>(previous.params);
            values.addAll(c.params);
            effectiveConditions.put(outputRef, new Condition(previous.sql + " OR (" + c.sql + ")", values));
        }
    }

    /** The condition of each output that takes rows, by output ref. */
    public Map<String, Condition> getEffectiveConditions() {
        return effectiveConditions;
    }

    /**
     * {@code INSERT INTO outputTable (columns) SELECT columns FROM inputTable WHERE condition} for one
     * output: the base output schema's columns. Null when the output takes no rows.
     */
    public Condition getInsertQuery(String outputRef, String inputTable, String outputTable) {
        Condition c = effectiveConditions.get(outputRef);
        if (c == null) {
            return null;
        }
        Schema outputSchema = new Schema();
        List<String> columns = new ArrayList<>();
        for (SchemaColumn sc : baseOutputSchema.getColumns()) {
            String name = lowerCaseColumns ? sc.getName().toLowerCase(Locale.ROOT) : sc.getName();
            outputSchema.addColumn(name, sc.getType());
            columns.add(dialect.quoteIdentifier(name));
        }
        return new Condition(dialect.getInsertIntoInstruction(null, null, outputTable, outputSchema)
                + " SELECT " + String.join(", ", columns) + " FROM " + dialect.quoteIdentifier(inputTable) + " WHERE " + c.sql, c.params);
    }
}
