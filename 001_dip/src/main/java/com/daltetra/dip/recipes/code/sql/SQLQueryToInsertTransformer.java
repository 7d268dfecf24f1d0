package com.daltetra.dip.recipes.code.sql;

import com.daltetra.dip.connections.SQLConnectionProvider;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.sql.SQLDialect;
import com.daltetra.dip.sql.queries.Splitter;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.ErrorContext;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLQueryToInsertTransformer {

    private static final String INFO_MESSAGE_TEMPLATE = "Putting query in %s '%s': %s";
    private static final String CREATE_VIEW = "CREATE VIEW";
    private static final String INSERT_INTO = "INSERT INTO";

    private SQLQueryToInsertTransformer() {}

    /**
     * Transform a SQL query to insert or view creation query to operate on a target table or view.
     *
     * @param connData
     * @param sqlQuery
     * @param outputCatalog         if not null, the catalog of the target table/view
     * @param outputSchema          if not null, the schema of the target table/view
     * @param outputTable           mandatory: the target table or view
     * @param outputDataset
     * @param mayContainWithOrUnion if true, will activate more heuristics suitable if the query may contain WITH or
     *                              UNION keywords
     * @return the initial query, transformed to include an "INSERT INTO" or "CREATE VIEW" keyword to operate on the
     * target table or view.
     */
    public static String transform(SQLConnectionProvider.SQLConnectionData connData, String sqlQuery, String outputCatalog,
                                   String outputSchema, String outputTable, Dataset outputDataset,
                                   boolean mayContainWithOrUnion) {
        return transform(connData, sqlQuery, outputCatalog, outputSchema, outputTable, outputDataset,
                mayContainWithOrUnion, false);
    }

    /**
     * Transform a SQL query to insert or view creation query to operate on a target table or view.
     *
     * @param connData
     * @param sqlQuery
     * @param outputCatalog          if not null, the catalog of the target table/view
     * @param outputSchema           if not null, the schema of the target table/view
     * @param outputTable            mandatory: the target table or view
     * @param outputDataset
     * @param mayContainWithOrUnion  if true, will activate more heuristics suitable if the query may contain WITH or
     *                               UNION keywords
     * @param isVirtualized          if true, target table is a view
     * @return the initial query, transformed to include an "INSERT INTO" or "CREATE VIEW" keyword to operate on the
     * target table or view.
     */
    public static String transform(SQLConnectionProvider.SQLConnectionData connData, String sqlQuery, String outputCatalog,
                                   String outputSchema, String outputTable, Dataset outputDataset,
                                   boolean mayContainWithOrUnion, boolean isVirtualized) {
        SQLDialect sqlDialect = connData.getDialect();
        Splitter splitter = new Splitter(sqlDialect.getSemicolonExclusionPortionFinders());

        logger.infoV(INFO_MESSAGE_TEMPLATE, isVirtualized ? CREATE_VIEW : INSERT_INTO, outputTable, sqlQuery);

        // Check if explicit insert
        int explicitPos = -1;
        // The plain substring test avoids the splitter scan when the marker is absent. The regex
        // then needs the marker as a whole word, in any case.
        if (sqlQuery.toLowerCase(Locale.ENGLISH).contains("dku_main_statement")) {
            Pattern explicitInsert = Pattern.compile("\\bdku_main_statement\\b", Pattern.CASE_INSENSITIVE);
            explicitPos = splitter.findFirstMatch(sqlQuery, explicitInsert, 0, true, false, false);
        }

        String instruction = getStatementToAdd(sqlDialect, outputCatalog, outputSchema, outputTable, outputDataset.getSchema(), isVirtualized);
        // The marker is kept: the instruction is spliced just before explicitPos, on its own line.
        // A negative or out-of-range position falls through to the SELECT heuristics.
        if (explicitPos >= 0 && explicitPos < sqlQuery.length()) {
            logger.info("Found explicit insertion point at " + explicitPos);
            String insert = " \n" + instruction + " \n";
            return sqlQuery.substring(0, explicitPos) + insert + sqlQuery.substring(explicitPos);
        }

        // If explicit insert wasn't found, try to find SELECT
        // Those SELECT-related heuristics are very primitive and probably won't work with unusual SQL syntaxes
        Pattern select = Pattern.compile("\\b(select)\\b", Pattern.CASE_INSENSITIVE);
        Matcher wrappingTriggersMatcher = null;

        // do we need to look for WITH or UNION?
        if (mayContainWithOrUnion) {
            // Keywords are searched in the output of stripCommentsAndStrings, not in the raw
            // query.
            String rawKeywordsQuery = splitter.stripCommentsAndStrings(sqlQuery);
            // If mayContainWithOrUnion is false, this check is skipped. A query with no SELECT
            // then fails at the splice below.
            if (!select.matcher(rawKeywordsQuery).find())
                throw ErrorContext.iae("The SQL query doesn't contain any SELECT statement");
            // Define a pattern targeting "WITH ... SELECT" queries and "... UNION ... SELECT ..." queries
            Pattern wrappingTriggers = Pattern.compile("\\b(with|union)\\b", Pattern.CASE_INSENSITIVE);
            wrappingTriggersMatcher = wrappingTriggers.matcher(rawKeywordsQuery);
        }

        // The matcher is non-null only when mayContainWithOrUnion is true; the && short-circuit
        // keeps the null from being dereferenced.
        if (mayContainWithOrUnion && wrappingTriggersMatcher.find()) {
            logger.info("Found a " + wrappingTriggersMatcher.group(1) + ", using a wrapped query");
            sqlQuery = sqlQuery.trim();
            // The query becomes a parenthesised subquery, so one trailing semicolon is dropped
            // after trimming. For example, "WITH t AS (SELECT 1) SELECT * FROM t;" becomes "
            // <instruction> \nSELECT * FROM (WITH t AS (SELECT 1) SELECT * FROM t\n) <quoted
            // wrappedSelectQuery>".
            if (sqlQuery.endsWith(";")) {
                assert (sqlQuery.length() > 1);
                sqlQuery = sqlQuery.substring(0, sqlQuery.length() - 1);
            }
            sqlQuery = " " + instruction + " \nSELECT * FROM (" + sqlQuery + "\n) " +
                    sqlDialect.quoteIdentifier("wrappedSelectQuery");

        } else {
            // Insert INSERT INTO or CREATE VIEW before any SELECT
            int idx = splitter.findFirstMatch(sqlQuery, select, 0, false, false, true);
            String insert = " \n" + instruction + " \n";
            sqlQuery = sqlQuery.substring(0, idx) + insert + sqlQuery.substring(idx);
        }
        return sqlQuery;
    }

    /**
     * The schema is used only for INSERT INTO; CREATE VIEW ignores it.
     */
    private static String getStatementToAdd(SQLDialect sqlDialect, String outputCatalog, String outputSchema, String
            outputTable, Schema schema, boolean createView) {
        if (createView) {
            return sqlDialect.getCreateViewInstruction(outputCatalog, outputSchema, outputTable);
        } else {
            return sqlDialect.getInsertIntoInstruction(outputCatalog, outputSchema, outputTable, schema);
        }
    }

    private static DKULogger logger = DKULogger.getLogger("dip.sql.addinsert");
}
