/*
 * Tests the SQS endpoint in two parts. The first checks SQSFormatsFactory's JSON and string
 * formats and how it handles an unknown or null format type. The second pushes from a queue on a
 * local ElasticMQ server through the AWS SDK client. It does so once non-consuming and once
 * consuming, then checks that the queue ends up empty.
 */
package com.daltetra.dip.streaming;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.*;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusherFactory;
import com.daltetra.dip.streaming.endpoints.sqs.*;
import java.net.URI;
import java.util.*;
import org.elasticmq.rest.sqs.*;
import org.junit.jupiter.api.Test;
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.QueueAttributeName;

class SQSStreamingTest {

    /** The JSON and string formats both ways, and the factory's type rules. */
    @Test
    void formats() {
        var cf = new StreamColumnFactory();
        var params = new SQSStreamingEndpointParams();
        // Fresh params, with formatType left untouched, give the JSON deserializer.
        var d = SQSFormatsFactory.getDeserializer(params);
        // The deserializer accepts a null schema here.
        d.init(cf, new StreamRowFactory(), null);
        // Unlike the Kafka deserializer, this one returns a new row instead of filling a row
        // passed in.
        var row = d.deserialize("{\"a\":\"1\"}");
        assertEquals("1", row.get(cf.column("a")));
        var schema = new Schema();
        schema.addColumn("a", Type.STRING);
        var s = SQSFormatsFactory.getSerializer(params);
        s.init(cf, schema);
        assertEquals("{\"a\":\"1\"}", s.serialize(row));

        params.formatType = "string";
        var sd = SQSFormatsFactory.getDeserializer(params);
        sd.init(cf, new StreamRowFactory(), null);
        // The string format puts the whole body into the "message" column, even text that is not
        // JSON, such as "{x".
        assertEquals("{x", sd.deserialize("{x").get(cf.column("message")));
        params.formatType = "xml";
        // An unknown format type throws an Error, and a null type throws a NullPointerException.
        assertThrows(Error.class, () -> SQSFormatsFactory.getSerializer(params));
        params.formatType = null;
        assertThrows(NullPointerException.class, () -> SQSFormatsFactory.getDeserializer(params));
    }

    /** Pushes from a queue, non-consuming (the message stays) and consuming (it is deleted). */
    @Test
    void push() throws Exception {
        var server = SQSRestServerBuilder.withInterface("127.0.0.1").withPort(0).start();
        // The server was started on port 0, so the real port is read once it is up.
        var endpoint = "http://127.0.0.1:" + server.waitUntilStarted().localAddress().getPort();
        // The SDK's default credential chain reads these system properties, which lets the client
        // sign its requests.
        System.setProperty("aws.accessKeyId", "x");
        System.setProperty("aws.secretAccessKey", "x");
        try (SqsClient sqs = SqsClient.builder().httpClient(UrlConnectionHttpClient.create()).region(Region.US_EAST_1)
                .endpointOverride(URI.create(endpoint)).build()) {
            // With a visibility timeout of 0, a message that was received but not deleted becomes
            // visible again at once. That is why the consuming pass still finds the message the
            // non-consuming pass left behind.
            var url = sqs.createQueue(b -> b.queueName("q").attributes(Map.of(QueueAttributeName.VISIBILITY_TIMEOUT, "0"))).queueUrl();
            sqs.sendMessage(b -> b.queueUrl(url).messageBody("{\"a\":\"1\"}"));
            var params = new SQSStreamingEndpointParams();
            params.queueUrl = url;
            params.endpoint = endpoint;
            params.region = "us-east-1";
            var f = new StreamingEndpointSimplePusherFactory();
            // The order matters: non-consuming first leaves the message in place, and consuming
            // second removes it.
            for (boolean nonConsuming : new boolean[] {true, false}) {
                var p = f.build(null, StreamingPushersTest.endpoint("sqs", params), nonConsuming);
                // A "t" prefix means the row carries a nonzero timestamp.
                assertTrue(StreamingPushersTest.pushRows(p, 1, new ArrayList<>()).get(0).matches("t\\d+ a=1"));
            }
            // After the consuming pass, the queue reports 0 approximate messages.
            assertEquals("0", sqs.getQueueAttributes(b -> b.queueUrl(url).attributeNamesWithStrings("ApproximateNumberOfMessages"))
                    .attributesAsStrings().get("ApproximateNumberOfMessages"));
        } finally {
            server.stopAndGetFuture().apply();
        }
    }
}
