/*
 * Collects the values of one named field from report items and publishes them, joined with commas,
 * as a single lookup variable. The constructor resolves the field by reflection on the item class
 * and on the target item class. handle reads each matching item from the item field first, then
 * the target field, then the item's info map, and adds any non-null value as a string. getResult
 * adds the variable only once at least one value has been collected.
 */
package com.daltetra.dip.scheduler.reports;

import com.daltetra.dip.server.notifications.VariableLookup;
import com.daltetra.dip.utils.DKULogger;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.util.List;

public class ItemFieldDistillation implements DistillationUnit {

    private final Class<? extends ReportItem> reportItemClazz;
    private final Class<? extends ReportTargetItem> reportTargetItemClazz;
    private final String field;
    private List<String> values = Lists.newArrayList();
    private Field itemField;
    private Field targetField;
    private String variableName;

    public ItemFieldDistillation(Class<? extends ReportItem> reportItemClazz, Class<? extends ReportTargetItem> reportTargetItemClazz, String field, String variableName) {
        this.variableName = variableName;
        this.reportItemClazz = reportItemClazz;
        this.reportTargetItemClazz = reportTargetItemClazz;
        this.field = field;
        // A missing or inaccessible field is swallowed, leaving the Field null so that handle
        // falls back to the next source.
        if (reportItemClazz != null) {
            try {
                itemField = reportItemClazz.getDeclaredField(field);
            } catch (NoSuchFieldException | SecurityException e) {
            }
        }
        if (reportTargetItemClazz != null) {
            try {
                targetField = reportTargetItemClazz.getDeclaredField(field);
            } catch (NoSuchFieldException | SecurityException e) {
            }
        }
    }

    @Override
    public void getResult(VariableLookup lookup) {
        // With no values, no variable is added at all, rather than an empty one.
        if (values.size() == 0) {
            return;
        }
        // For example, collected values "a" and "b" give the variable the value "a, b", and
        // duplicates are kept.
        lookup.addVariable(variableName, Joiner.on(", ").join(values));
    }

    @Override
    public void handle(ReportItem item) {
        // A null class means no type filter is applied on that side.
        boolean itemClazzOk = reportItemClazz == null || reportItemClazz.isInstance(item);
        boolean targetClazzOk = reportTargetItemClazz == null || reportTargetItemClazz.isInstance(item.getTargetItem());
        if (itemClazzOk && targetClazzOk) {
            if (itemField != null) {
                try {
                    Object value = itemField.get(item);
                    if (value != null) {
                        values.add(value.toString());
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    logger.error("Failed to read field from item", e);
                }
            } else if (targetField != null && item.getTargetItem() != null) {
                try {
                    Object value = targetField.get(item.getTargetItem());
                    if (value != null) {
                        values.add(value.toString());
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    logger.error("Failed to read field from target", e);
                }
            } else if (item.info.containsKey(field)) {
                Object value = item.info.get(field);
                if (value != null) {
                    values.add(value.toString());
                }
            }
        }
    }

    private static DKULogger logger = DKULogger.getLogger("dip.reporter.itemfield");

}
