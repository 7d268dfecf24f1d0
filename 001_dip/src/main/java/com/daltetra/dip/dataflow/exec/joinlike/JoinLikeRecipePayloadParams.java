package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.dataflow.common.VirtualInputBasedRecipePayloadParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the join-like recipes: virtual inputs, joins between them and the selected output
 * columns.
 */
public abstract class JoinLikeRecipePayloadParams<I extends JoinInputDescBase, M extends MatchingConditionBase, J extends JoinDescBase<M>>
        extends VirtualInputBasedRecipePayloadParams<I> {

    private List<ColumnDesc> selectedColumns = new ArrayList<>();

    public List<ColumnDesc> getSelectedColumns() {
        return selectedColumns;
    }

    public void setSelectedColumns(List<ColumnDesc> selectedColumns) {
        this.selectedColumns = selectedColumns;
    }

    /** Sets up the joins of a new recipe: one join of the first input with the second. */
    public abstract void initializeJoinDesc();
}
