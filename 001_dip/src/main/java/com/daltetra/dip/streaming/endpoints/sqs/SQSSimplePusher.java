/*
 * Reads an SQS queue in a loop until stop is called, turning each message body into a row through
 * the deserializer chosen from the params and handing it to the consumer. push runs on the reading
 * thread and stop is meant to be called from another; the volatile flag is the only state they
 * share. A new client is built for each push call and closed when the loop ends, whether it ends
 * normally or by an exception.
 */
package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.RowWithTimestamp;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimpleConsumer;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusher;
import com.daltetra.dip.utils.DKULogger;

import java.net.URI;

import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.SqsClientBuilder;
import software.amazon.awssdk.services.sqs.model.Message;
import software.amazon.awssdk.services.sqs.model.MessageSystemAttributeName;
import software.amazon.awssdk.services.sqs.model.ReceiveMessageRequest;

/**
 * Receives the messages of an SQS queue. Each message is deleted once its row is handed over,
 * unless nonConsuming, in which case it stays in the queue and comes back after its visibility
 * timeout. Rows that can hold a timestamp get the message's sent time.
 */
public class SQSSimplePusher implements StreamingEndpointSimplePusher {
    private static final DKULogger logger = DKULogger.getLogger("dku.streaming.sqs");

    private final AuthCtx authCtx;
    private final SQSStreamingEndpointParams params;
    private final boolean nonConsuming;
    /**
     * Volatile so that a stop() call on another thread is seen by the loop in push without any
     * locking.
     */
    private volatile boolean stopped;

    public SQSSimplePusher(AuthCtx authCtx, SQSStreamingEndpointParams params, boolean nonConsuming) {
        this.authCtx = authCtx;
        this.params = params;
        this.nonConsuming = nonConsuming;
    }

    @Override
    public void push(Schema schema, ColumnFactory cf, RowFactory rf, StreamingEndpointSimpleConsumer consumer) throws Exception {
        // The deserializer must be initialised with the factories and schema before its first
        // deserialize call.
        SQSFormatDeserializer format = SQSFormatsFactory.getDeserializer(params);
        format.init(cf, rf, schema);
        SqsClientBuilder builder = SqsClient.builder().httpClient(UrlConnectionHttpClient.create());
        // Region and endpoint are each applied only when set; otherwise the SDK's own region
        // resolution and regional address are used.
        if (params.region != null) builder.region(Region.of(params.region));
        if (params.endpoint != null) builder.endpointOverride(URI.create(params.endpoint));
        try (SqsClient sqs = builder.build()) {
            // Each receive takes up to 10 messages and long-polls at most 1 second, so on an empty
            // queue the stop flag is checked again about once a second; SentTimestamp must be
            // requested here or it is absent from the attributes read below.
            ReceiveMessageRequest req = ReceiveMessageRequest.builder().queueUrl(params.queueUrl)
                    .maxNumberOfMessages(10).waitTimeSeconds(1)
                    .messageSystemAttributeNames(MessageSystemAttributeName.SENT_TIMESTAMP).build();
            while (!stopped) {
                for (Message m : sqs.receiveMessage(req).messages()) {
                    Row row = format.deserialize(m.body());
                    // SQS gives SentTimestamp as epoch milliseconds in a decimal string; it is
                    // null when the attribute is not returned, and then the row keeps no
                    // timestamp.
                    String sent = m.attributes().get(MessageSystemAttributeName.SENT_TIMESTAMP);
                    if (row instanceof RowWithTimestamp && sent != null) {
                        ((RowWithTimestamp) row).putTimestamp(Long.parseLong(sent));
                    }
                    // The row is handed over before the delete, so if onRow throws, the message is
                    // not deleted and is received again after its visibility timeout.
                    consumer.onRow(row);
                    if (!nonConsuming) {
                        sqs.deleteMessage(b -> b.queueUrl(params.queueUrl).receiptHandle(m.receiptHandle()));
                    }
                    // Checked after each message so a stop takes effect within the current batch;
                    // the batch's unhandled messages are not deleted and come back after their
                    // visibility timeout.
                    if (stopped) break;
                }
            }
        }
        // Reached only when the loop ends through stop; an exception from receive, onRow or delete
        // skips this log once the client is closed.
        logger.info("Stopped reading " + params.queueUrl);
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
