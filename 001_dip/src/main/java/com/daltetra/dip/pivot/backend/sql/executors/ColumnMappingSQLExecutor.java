/*
 * Builds the column map of a chart's SQL table from the result metadata of a query that selects no
 * rows, so no table data is read. Each column label becomes a double-quoted identifier paired with
 * its database type name and a coarse kind derived from its JDBC type code; each call queries the
 * database again and returns a new map.
 */
package com.daltetra.dip.pivot.backend.sql.executors;

import com.daltetra.dip.pivot.backend.sql.queries.ColumnMapper;
import com.daltetra.dip.utils.DKULogger;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.concurrent.Callable;

/**
 * Reads the column types of the context's table from the database, with a query that returns no
 * rows, and maps each column to a quoted SQL expression and its kind of type.
 */
public class ColumnMappingSQLExecutor implements Callable<ColumnMapper> {
    private static DKULogger logger = DKULogger.getLogger(ColumnMappingSQLExecutor.class);
    private final ExecutionContext ctx;

    public ColumnMappingSQLExecutor(ExecutionContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public ColumnMapper call() throws Exception {
        ColumnMapper mapper = new ColumnMapper();
        // Statement and result set are closed by try-with-resources even when reading the metadata
        // fails; the exception then leaves call and nothing is logged.
        try (Statement stmt = ctx.connection.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT * FROM " + ctx.tableSQL + " WHERE 1=0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String name = md.getColumnLabel(i);
                String typeName = md.getColumnTypeName(i);
                ColumnMapper.SQLType type = new ColumnMapper.SQLType(baseType(md.getColumnType(i), typeName), typeName);
                // Embedded double quotes are doubled, e.g. the label a"b becomes "a""b"; a
                // repeated label replaces the earlier entry.
                mapper.put(name, new ColumnMapper.TypedExpr("\"" + name.replace("\"", "\"\"") + "\"", type));
            }
        }
        logger.info("Mapped column types of " + ctx.tableSQL);
        return mapper;
    }

    private static ColumnMapper.BaseType baseType(int jdbcType, String typeName) {
        switch (jdbcType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return ColumnMapper.BaseType.NUMBER;
            case Types.DATE: case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
                return ColumnMapper.BaseType.DATE;
            case Types.BIT: case Types.BOOLEAN:
                return ColumnMapper.BaseType.BOOLEAN;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR:
            case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB: case Types.NCLOB:
                return ColumnMapper.BaseType.STRING;
            // Codes not listed above fall back to the type name, so geometry or geography columns
            // are recognised in any letter case; everything else is OTHER.
            default:
                if (typeName != null && (typeName.equalsIgnoreCase("geometry") || typeName.equalsIgnoreCase("geography"))) {
                    return ColumnMapper.BaseType.GEOMETRY;
                }
                return ColumnMapper.BaseType.OTHER;
        }
    }
}
