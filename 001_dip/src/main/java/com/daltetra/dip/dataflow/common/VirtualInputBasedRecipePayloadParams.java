package com.daltetra.dip.dataflow.common;

import com.daltetra.dip.dataflow.exec.joinlike.InputDescBase;
import com.daltetra.dip.recipes.common.EngineParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the recipes that read their inputs through virtual inputs.
 */
public abstract class VirtualInputBasedRecipePayloadParams<I extends InputDescBase> {
    public List<I> virtualInputs = new ArrayList<>();
    public EngineParams engineParams = new EngineParams();

    /** The live list of virtual inputs (the same as the field). */
    public List<I> getVirtualInputs() {
        return virtualInputs;
    }

    public void addVirtualInput(I inputDesc) {
        virtualInputs.add(inputDesc);
    }

    /** A new, empty virtual input of the payload's kind. */
    public abstract I newInputDesc();
}
