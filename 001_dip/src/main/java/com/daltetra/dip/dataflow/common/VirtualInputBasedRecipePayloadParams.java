package com.daltetra.dip.dataflow.common;

import com.daltetra.dip.dataflow.exec.joinlike.InputDescBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the recipes that read their inputs through virtual inputs.
 */
public class VirtualInputBasedRecipePayloadParams<I extends InputDescBase> {
    public List<I> virtualInputs = new ArrayList<>();
}
