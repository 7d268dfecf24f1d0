/*
 * Subscribes to one table of a kdb+ tickerplant and streams its updates as rows until stop() is
 * called, then closes the connection. Each loop waits on conn.k() for the next published message
 * and keeps only "upd" messages. Every line of the table such a message carries becomes a row,
 * with all cells as text. No state is reported.
 */
package com.daltetra.dip.streaming.endpoints.kdbplustick;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimpleConsumer;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusher;

import kx.c;

/**
 * Subscribes to a table of a kdb+ tickerplant (.u.sub[table;symbols]) and makes one row of each
 * line of every "upd" message it publishes.
 */
public class KDBPlusTickSimplePusher implements StreamingEndpointSimplePusher {
    private final AuthCtx authCtx;
    private final KDBPlusTickStreamingEndpointParams params;
    private volatile boolean stopped;

    public KDBPlusTickSimplePusher(AuthCtx authCtx, KDBPlusTickStreamingEndpointParams params) {
        this.authCtx = authCtx;
        this.params = params;
    }

    @Override
    public void push(Schema schema, ColumnFactory cf, RowFactory rf, StreamingEndpointSimpleConsumer consumer) throws Exception {
        c conn = new c(params.host, params.port, params.credentials);
        try {
            // Symbols are split on spaces and commas, so " AAPL, MSFT " gives AAPL and MSFT; a
            // blank string sends an empty list.
            String[] symbols = params.symbols.isBlank() ? new String[0] : params.symbols.trim().split("[ ,]+");
            conn.k(".u.sub", params.table, symbols);
            while (!stopped) {
                Object msg = conn.k();
                // Any other message, or one not headed by "upd", is skipped.
                if (!(msg instanceof Object[]) || !"upd".equals(((Object[]) msg)[0])) continue;
                c.Flip t = (c.Flip) ((Object[]) msg)[2];
                Column[] cols = new Column[t.x.length];
                for (int j = 0; j < cols.length; j++) cols[j] = cf.column(t.x[j]);
                // The row count comes from the first column. stop() is checked after each row, so
                // a large update can end partway.
                for (int i = 0; i < c.n(t.y[0]) && !stopped; i++) {
                    Row row = rf.row();
                    for (int j = 0; j < cols.length; j++) row.put(cols[j], String.valueOf(c.at(t.y[j], i)));
                    consumer.onRow(row);
                }
            }
        } finally {
            conn.close();
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
