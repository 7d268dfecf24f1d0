/*
 * Holds a macro's table result in public fields; the constructor stores the given lists
 * themselves, not copies, so later changes to them show in the result.
 */
package com.daltetra.dip.plugin;

import com.daltetra.dip.scheduler.reports.ReportTargetItem;

import java.util.List;

/** A table that a macro returns: a title, typed columns and rows of text. */
public class ResultTableDTO extends ReportTargetItem {
    public static class ResultTableColumnDTO {
        public String name;
        public String type;

        public ResultTableColumnDTO(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public String name;
    public List<ResultTableColumnDTO> columns;
    /**
     * One inner list of text values per row.
     */
    public List<List<String>> records;

    public ResultTableDTO(String name, List<ResultTableColumnDTO> columns, List<List<String>> records) {
        this.name = name;
        this.columns = columns;
        this.records = records;
    }
}
