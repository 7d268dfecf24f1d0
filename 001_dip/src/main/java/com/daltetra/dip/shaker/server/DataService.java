package com.daltetra.dip.shaker.server;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.datasets.StreamableDatasetSelection;
import com.daltetra.dip.datasets.UniversalSingleThreadPusher;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.shaker.filter.FilterRequest;
import com.daltetra.dip.shaker.model.SerializedShakerScript;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Gives the table of a dataset after a shaker script, in memory, for the table views. */
@Service
public class DataService {
    @Autowired
    private ShakerStreamService shakerStreamService;

    /**
     * Reads the selected rows (null: all) of the dataset through the script into a new MemTable,
     * without a configuration transaction. No sample is kept between calls, so every call reads the
     * dataset again, whatever forceRefresh says.
     */
    public MemScriptRunner.TableWithReport get_NOTRANSACTION(Dataset dataset, SerializedShakerScript script, StreamableDatasetSelection selection,
            FilterRequest filter, boolean forceRefresh, AuthCtx authCtx) throws Exception {
        MemTable table = new MemTable();
        ColumnFactory cf = table;
        ProcessorOutput collector = new ProcessorOutput() {
            @Override
            public void emitRow(Row row) {
                table.rows.add((MemRow) row);
            }

            @Override
            public void lastRowEmitted() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void setMaxMemoryUsed(long size) {
            }
        };
        ProcessorOutput input = shakerStreamService.getProcessorOutput(authCtx, dataset.getProjectKey(), script, collector, cf, MemRow::new);
        UniversalSingleThreadPusher pusher = new UniversalSingleThreadPusher(authCtx, dataset, input, cf, MemRow::new);
        if (selection != null) {
            pusher.setDatasetSelection(selection);
        }
        pusher.push();
        MemScriptRunner.TableWithReport twr = new MemScriptRunner.TableWithReport();
        twr.table = table;
        twr.filters = filter;
        return twr;
    }
}
