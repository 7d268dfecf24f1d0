/*
 * Fills payload parameters for recipes built on virtual inputs. initializeVirtualInputPayload
 * first resolves each referenced dataset, records each distinct reference once as a recipe input
 * and adds one virtual input per reference, then builds the initial selected columns from the
 * loaded schemas. initializeJoinLikePayload runs that and then sets join defaults on every virtual
 * input: automatic non-conflicting column selection, empty computed columns and an empty
 * pre-filter. The per-input defaults only work after the virtual inputs exist, so the order inside
 * initializeJoinLikePayload matters.
 */
package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.common.VirtualInputBasedRecipePayloadParams;
import com.daltetra.dip.dataflow.exec.common.creation.VirtualInputsRecipeCreationSettings;
import com.daltetra.dip.dataflow.exec.filter.FilterDesc;
import com.daltetra.dip.datalayer.utils.RecipeCreationUtils;
import com.daltetra.dip.datasets.DatasetInspector;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.datasets.DatasetAccessService;
import com.daltetra.dip.util.DatasetLocUtils;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VirtualInputBasedRecipeCreationService {
    @Autowired
    private DatasetAccessService datasetAccessService;


    public <I extends JoinInputDescBase, M extends MatchingConditionBase, J extends JoinDescBase<M>> void initializeJoinLikePayload(
            JoinLikeRecipePayloadParams<I, M, J> params,
            VirtualInputsRecipeCreationSettings settings,
            AuthCtx authCtx,
            SerializedRecipe sr,
            Dataset outputDataset) throws IOException {
        params.initializeJoinDesc();
        List<ColumnDesc> selectedColumns = initializeVirtualInputPayload(params, settings, authCtx, sr, outputDataset);
        // These loops run after the virtual inputs are created, so every input from the settings
        // gets the defaults.
        for (I virtualInput : params.virtualInputs) {
            virtualInput.outputColumnsSelectionMode = JoinInputDescBase.OutputColumnsSelectionMode.AUTO_NON_CONFLICTING;
            virtualInput.computedColumns = new ArrayList<>();
        }
        for (JoinInputDescBase virtualInput : params.getVirtualInputs()) {
            virtualInput.preFilter = new FilterDesc();
        }
        // The selected columns come from the schemas loaded while the inputs were resolved.
        params.setSelectedColumns(selectedColumns);
    }

    public <I extends InputDescBase> Dataset[] initializeVirtualInputs(VirtualInputBasedRecipePayloadParams<I> params,
            VirtualInputsRecipeCreationSettings settings,
            AuthCtx authCtx,
            SerializedRecipe sr) throws IOException {

        RecipeCreationUtils.setupAllEnginesCreationParams(authCtx, sr.projectKey, params.engineParams);
        // The lowercase flag is forced on after the shared engine setup, whatever that setup
        // chose.
        params.engineParams.lowerCaseSchemaIfEngineRequiresIt = true;
        // Existing recipe inputs are cleared so only the references in the settings end up as
        // inputs, rebuilt in the loop below.
        sr.getInputsUnsafe().clear();

        List<String> existingInputs = new ArrayList<>();

        // One dataset slot per settings entry, repeats included, so the array index matches the
        // virtual input position.
        Dataset[] inputDatasets = new Dataset[settings.virtualInputs.size()];
        for (int virtualInputIndex = 0; virtualInputIndex < settings.virtualInputs.size(); virtualInputIndex++) {
                String inputRef = settings.virtualInputs.get(virtualInputIndex);
            
                DatasetLocUtils.DatasetLoc inputLoc = DatasetLocUtils.resolveSmart(sr.projectKey, inputRef);

                inputDatasets[virtualInputIndex] = datasetAccessService.getMandatory(inputLoc);
                RecipeCreationUtils.switchToHiveserverForHiveDataset(inputDatasets[virtualInputIndex], params.engineParams);

                // Repeated references reuse the first position. For refs [a, b, a], only a and b
                // are added as inputs, and the three virtual inputs get indexes 0, 1, 0.
                int index = existingInputs.indexOf(inputRef);
                if (index < 0) { // For now we also preserve previous index
                    sr.addInput("main", inputRef);
                    index = existingInputs.size();
                    existingInputs.add(inputRef);
                }
                // Every reference, repeated or not, gets its own virtual input whose index points
                // at its recipe input and whose label is the raw reference.
                I inputDesc = params.newInputDesc();
                inputDesc.index = index;
                inputDesc.originLabel = inputRef;
                
                params.addVirtualInput(inputDesc);
        }

        return inputDatasets;
    }
    
    /**
     * Keeps the first occurrence of each column name, scanning inputs in order and each schema in
     * column order. With input 0 columns [id, x] and input 1 columns [id, y], the result is id
     * from table 0, x from table 0 and y from table 1. Names in the excluded set are never
     * selected.
     */
    public <I extends InputDescBase> List<ColumnDesc> initializeSelectedColumns(Dataset[] inputDatasets, Dataset outputDataset) {
        List<ColumnDesc> selectedColumns = new ArrayList<>();
        HashSet<String> usedColumnNames = new HashSet<>();

        Set<String> excludedFromInput = Sets.newHashSet();

        // Remove partitioning columns only if can't be stored in dataset
        if (outputDataset.getPartitioningSchema() != null
                && outputDataset.getPartitioningSchema().isPartitioned()
                && DatasetInspector.arePartitioningColumnsForbiddenInSchema(outputDataset)) {
            // Dimension names of a partitioned output are skipped when the output dataset cannot
            // hold partitioning columns in its schema.
            excludedFromInput.addAll(outputDataset.getPartitioningSchema().getDimensionNames());
        }

        for (int virtualInputIndex = 0; virtualInputIndex < inputDatasets.length; virtualInputIndex++) {
            for (SchemaColumn sc : inputDatasets[virtualInputIndex].getSchema().columns) {
                String name = sc.getName();

                // For columns that exist in several dataset, we just get the first one
                if (!usedColumnNames.contains(name) && !excludedFromInput.contains(name)) {
                    ColumnDesc cd = new ColumnDesc();
                    cd.name = name;
                    cd.table = virtualInputIndex;
                    selectedColumns.add(cd);
                    
                    usedColumnNames.add(name);
                }
            }
        }

        return selectedColumns;
    }
    

    public <I extends InputDescBase> List<ColumnDesc> initializeVirtualInputPayload(VirtualInputBasedRecipePayloadParams<I> params,
            VirtualInputsRecipeCreationSettings settings,
            AuthCtx authCtx,
            SerializedRecipe sr,
            Dataset outputDataset) throws IOException {

        // Inputs are resolved first because the column selection reads their loaded schemas.
        Dataset[] inputDatasets = initializeVirtualInputs(params, settings, authCtx, sr);
        return initializeSelectedColumns(inputDatasets, outputDataset);
    }

}
