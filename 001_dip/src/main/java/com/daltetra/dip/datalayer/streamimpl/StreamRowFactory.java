package com.daltetra.dip.datalayer.streamimpl;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

import java.util.HashMap;
import java.util.Map;

public class StreamRowFactory implements RowFactory {
    @Override
    public Row row() {
        Map<Column, String> values = new HashMap<>();
        return new Row() {
            @Override
            public String get(Column column) {
                return values.get(column);
            }

            @Override
            public void put(Column column, String value) {
                values.put(column, value);
            }
        };
    }
}
