package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.dataflow.common.VirtualInputBasedRecipePayloadParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the join-like recipes: virtual inputs, joins between them and the selected output
 * columns.
 */
public class JoinLikeRecipePayloadParams<I extends JoinInputDescBase, M extends MatchingConditionBase, J extends JoinDescBase<M>>
        extends VirtualInputBasedRecipePayloadParams<I> {

    private List<ColumnDesc> selectedColumns = new ArrayList<>();

    public List<ColumnDesc> getSelectedColumns() {
        return selectedColumns;
    }
}
