package com.daltetra.dip.sql;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.sql.queries.Splitter;

import java.util.ArrayList;
import java.util.List;

/** What differs between SQL databases. This base speaks standard SQL; subclasses add their own. */
public abstract class SQLDialect {

    public String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** catalog.schema.table, each quoted, leaving out a null or empty catalog or schema. */
    protected String getQuotedTableName(String catalog, String schema, String table) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{catalog, schema}) {
            if (part != null && !part.isEmpty()) {
                sb.append(quoteIdentifier(part)).append('.');
            }
        }
        return sb.append(quoteIdentifier(table)).toString();
    }

    /** {@code INSERT INTO table ("c1", "c2")}, the columns of the output schema in order. */
    public String getInsertIntoInstruction(String catalog, String schema, String table, Schema outputSchema) {
        List<String> columns = new ArrayList<>();
        for (SchemaColumn column : outputSchema.getColumns()) {
            columns.add(quoteIdentifier(column.getName()));
        }
        return "INSERT INTO " + getQuotedTableName(catalog, schema, table) + " (" + String.join(", ", columns) + ")";
    }

    public String getCreateViewInstruction(String catalog, String schema, String table) {
        return "CREATE VIEW " + getQuotedTableName(catalog, schema, table) + " AS";
    }

    /** The portions of SQL text in which a semicolon does not end a statement. */
    public List<Splitter.PortionFinder> getSemicolonExclusionPortionFinders() {
        List<Splitter.PortionFinder> finders = new ArrayList<>();
        finders.add(new Splitter.PortionFinder("--", "\n", true));
        finders.add(new Splitter.PortionFinder("/\\*", "*/", true));
        finders.add(new Splitter.PortionFinder("'", "'", false));
        finders.add(new Splitter.PortionFinder("\"", "\"", false));
        return finders;
    }
}
