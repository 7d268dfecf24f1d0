package com.daltetra.dip.streaming.endpoints.httpsse;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimpleConsumer;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusher;
import com.daltetra.dip.streaming.endpoints.StringBasedFormats;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads a server-sent-events stream: each event's data (its "data:" lines joined by newlines) is
 * one JSON object, made into a row; an event's "id:" is reported as the new state. Ends when the
 * server closes the stream or stop() is called.
 */
public class HTTPSSESimplePusher implements StreamingEndpointSimplePusher {
    private final HTTPSSEStreamingEndpointParams params;
    private volatile boolean stopped;

    public HTTPSSESimplePusher(HTTPSSEStreamingEndpointParams params) {
        this.params = params;
    }

    @Override
    public void push(Schema schema, ColumnFactory cf, RowFactory rf, StreamingEndpointSimpleConsumer consumer) throws Exception {
        StringBasedFormats.JSONLineFormatDeserializer format = new StringBasedFormats.JSONLineFormatDeserializer(cf, null);
        HttpURLConnection conn = (HttpURLConnection) new URL(params.url).openConnection();
        conn.setRequestProperty("Accept", "text/event-stream");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder data = null;
            String id = null;
            String line;
            while (!stopped && (line = in.readLine()) != null) {
                if (line.isEmpty()) {
                    if (data != null) {
                        Row row = rf.row();
                        format.deserialize(data.toString(), row);
                        consumer.onRow(row);
                        if (id != null) consumer.onNewState(id);
                    }
                    data = null;
                    id = null;
                } else if (line.startsWith("data:")) {
                    String v = field(line, 5);
                    data = data == null ? new StringBuilder(v) : data.append('\n').append(v);
                } else if (line.startsWith("id:")) {
                    id = field(line, 3);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The value of a field line, without the one space that may follow the colon. */
    private static String field(String line, int from) {
        return line.startsWith(" ", from) ? line.substring(from + 1) : line.substring(from);
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
