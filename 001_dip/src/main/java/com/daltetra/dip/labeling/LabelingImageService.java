/*
 * Loads a labeling task's metadata dataset through the data service without a transaction, then
 * packages it for display. refreshImagesDataSample_NT returns it as a serialized table sample, and
 * getImagesMetadataChunk_NT returns it as a chunk of rows. Both methods build a fresh shaker
 * script that carries only the task's project key, and pass an empty filter request, before
 * fetching.
 */
package com.daltetra.dip.labeling;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.shaker.filter.FilterRequest;
import com.daltetra.dip.shaker.model.SerializedShakerScript;
import com.daltetra.dip.shaker.server.DataService;
import com.daltetra.dip.shaker.server.MemScriptRunner;
import com.daltetra.dip.shaker.server.SerializedMemTableV2;
import com.daltetra.dip.shaker.server.SerializedTableChunk;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LabelingImageService {
    @Autowired
    private DataService dataService;
    @Autowired
    private LabelingService labelingService;


    public SerializedMemTableV2 refreshImagesDataSample_NT(LabelingTask labelingTask, int nbRows, AuthCtx user) throws Exception {
        Dataset metadataDataset = labelingService.getMetadataDataset(labelingTask);
        SerializedShakerScript sss = new SerializedShakerScript();
        sss.contextProjectKey = labelingTask.projectKey;
        MemScriptRunner.TableWithReport twr = dataService.get_NOTRANSACTION(metadataDataset, sss, null, new FilterRequest(), true, user);
        SerializedMemTableV2 result = new SerializedMemTableV2();
        // The same script object used for the fetch is passed to fill, with nbRows and
        // Integer.MAX_VALUE as its two limits.
        result.fill(twr, sss, nbRows, Integer.MAX_VALUE);
        return result;
    }

    public SerializedTableChunk getImagesMetadataChunk_NT(LabelingTask labelingTask, AuthCtx user, int nbRows, int offset) throws Exception {
        Dataset metadataDataset = labelingService.getMetadataDataset(labelingTask);
        SerializedShakerScript sss = new SerializedShakerScript();
        sss.contextProjectKey = labelingTask.projectKey;
        MemScriptRunner.TableWithReport dataTable = dataService.get_NOTRANSACTION(metadataDataset, sss, null, new FilterRequest(), true, user);
        // Offset and nbRows pick the rows, while 0 and the loaded table's column count are passed
        // so the chunk spans every column.
        SerializedTableChunk stc = new SerializedTableChunk(offset, nbRows, 0, dataTable.table.columnsList.size());
        // Filters come from the fetch result, while coloring and column selection come from the
        // script built above.
        stc.fill(dataTable.table, dataTable.filters, sss.coloring, sss.columnsSelection);
        return stc;
    }
}
