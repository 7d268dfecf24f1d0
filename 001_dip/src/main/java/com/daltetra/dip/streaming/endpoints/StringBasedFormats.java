package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datasets.Type;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Formats of messages that are one line of text.
 */
public class StringBasedFormats {

    /**
     * One JSON object per message. Without column names, every key of the object becomes a column;
     * with them, only those keys are read. Strings are taken as they are, other values as their JSON
     * text; null values leave the cell unset.
     */
    public static class JSONLineFormatDeserializer {
        private final ColumnFactory cf;
        private final List<String> columnNames;

        public JSONLineFormatDeserializer(ColumnFactory cf, List<String> columnNames) {
            this.cf = cf;
            this.columnNames = columnNames;
        }

        public void deserialize(String line, Row row) {
            JsonObject o = JsonParser.parseString(line).getAsJsonObject();
            if (columnNames == null || columnNames.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    put(row, e.getKey(), e.getValue());
                }
            } else {
                for (String name : columnNames) {
                    put(row, name, o.get(name));
                }
            }
        }

        private void put(Row row, String name, JsonElement v) {
            if (v == null || v.isJsonNull()) return;
            row.put(cf.column(name), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /**
     * One row as one JSON object: the given column names in order, else the schema's columns.
     * Unset cells are left out; numbers and booleans of columns the schema types so are written
     * as JSON numbers and booleans when they parse.
     */
    public static class JSONLineFormatSerializer {
        private final List<Column> columns = new ArrayList<>();
        private final List<Type> types = new ArrayList<>();

        public JSONLineFormatSerializer(ColumnFactory cf, Schema schema, List<String> columnNames) {
            if (columnNames == null || columnNames.isEmpty()) {
                for (SchemaColumn sc : schema.getColumns()) {
                    columns.add(cf.column(sc.getName()));
                    types.add(sc.getType());
                }
            } else {
                for (String name : columnNames) {
                    SchemaColumn sc = schema == null ? null : schema.getColumn(name);
                    columns.add(cf.column(name));
                    types.add(sc == null ? null : sc.getType());
                }
            }
        }

        public String serialize(Row row) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < columns.size(); i++) {
                String v = row.get(columns.get(i));
                if (v == null) continue;
                o.add(columns.get(i).getName(), typed(v, types.get(i)));
            }
            return o.toString();
        }

        private static JsonElement typed(String v, Type t) {
            if (t != null && (t.isInteger() || t.isFloatingPoint())) {
                try {
                    return new JsonPrimitive(new java.math.BigDecimal(v));
                } catch (NumberFormatException e) {
                    return new JsonPrimitive(v);
                }
            }
            if (t == Type.BOOLEAN && ("true".equals(v) || "false".equals(v))) {
                return new JsonPrimitive(Boolean.parseBoolean(v));
            }
            return new JsonPrimitive(v);
        }
    }
}
