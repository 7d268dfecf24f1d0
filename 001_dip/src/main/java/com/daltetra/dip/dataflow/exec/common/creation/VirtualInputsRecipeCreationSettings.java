/*
 * Extends the single-output recipe creation settings with a public, mutable list of virtual input
 * identifiers given as strings.
 */
package com.daltetra.dip.dataflow.exec.common.creation;

import com.daltetra.dip.recipes.common.SingleOutputDatasetRecipeCreator;

import java.util.List;

public class VirtualInputsRecipeCreationSettings extends SingleOutputDatasetRecipeCreator.SingleOutputRecipeCreationSettings {
    public List<String> virtualInputs;
}
