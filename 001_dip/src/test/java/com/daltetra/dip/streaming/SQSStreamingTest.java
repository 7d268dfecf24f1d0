package com.daltetra.dip.streaming;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusher;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusherFactory;
import com.daltetra.dip.streaming.endpoints.sqs.SQSFormatDeserializer;
import com.daltetra.dip.streaming.endpoints.sqs.SQSFormatSerializer;
import com.daltetra.dip.streaming.endpoints.sqs.SQSFormatsFactory;
import com.daltetra.dip.streaming.endpoints.sqs.SQSStreamingEndpointParams;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import org.junit.jupiter.api.Test;
import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.sqs.SqsClient;

class SQSStreamingTest {

    /** T4: the JSON and string formats both ways, and the factory's type rules. */
    @Test
    void formats() {
        StreamColumnFactory cf = new StreamColumnFactory();
        SQSStreamingEndpointParams params = new SQSStreamingEndpointParams();
        SQSFormatDeserializer d = SQSFormatsFactory.getDeserializer(params);
        d.init(cf, new StreamRowFactory(), null);
        Row row = d.deserialize("{\"a\":\"1\"}");
        assertEquals("1", row.get(cf.column("a")));
        Schema schema = new Schema();
        schema.addColumn("a", Type.STRING);
        SQSFormatSerializer s = SQSFormatsFactory.getSerializer(params);
        s.init(cf, schema);
        assertEquals("{\"a\":\"1\"}", s.serialize(row));

        params.formatType = "string";
        SQSFormatDeserializer sd = SQSFormatsFactory.getDeserializer(params);
        sd.init(cf, new StreamRowFactory(), null);
        assertEquals("{x", sd.deserialize("{x").get(cf.column("message")));
        params.formatType = "xml";
        assertThrows(Error.class, () -> SQSFormatsFactory.getSerializer(params));
        params.formatType = null;
        assertThrows(NullPointerException.class, () -> SQSFormatsFactory.getDeserializer(params));
    }

    /** T2: pushes from a queue, non-consuming (the message stays) and consuming (it is deleted). */
    @Test
    void push() throws Exception {
        SQSRestServer server = SQSRestServerBuilder.withInterface("127.0.0.1").withPort(0).start();
        String endpoint = "http://127.0.0.1:" + server.waitUntilStarted().localAddress().getPort();
        System.setProperty("aws.accessKeyId", "x");
        System.setProperty("aws.secretAccessKey", "x");
        try (SqsClient sqs = SqsClient.builder().httpClient(UrlConnectionHttpClient.create()).region(Region.US_EAST_1)
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create("x", "x")))
                .endpointOverride(URI.create(endpoint)).build()) {
            String url = sqs.createQueue(b -> b.queueName("q").attributes(java.util.Map.of(
                    software.amazon.awssdk.services.sqs.model.QueueAttributeName.VISIBILITY_TIMEOUT, "0"))).queueUrl();
            sqs.sendMessage(b -> b.queueUrl(url).messageBody("{\"a\":\"1\"}"));
            SQSStreamingEndpointParams params = new SQSStreamingEndpointParams();
            params.queueUrl = url;
            params.endpoint = endpoint;
            params.region = "us-east-1";
            StreamingEndpointSimplePusherFactory f = new StreamingEndpointSimplePusherFactory();
            for (boolean nonConsuming : new boolean[] {true, false}) {
                StreamingEndpointSimplePusher p = f.build(null, StreamingPushersTest.endpoint("sqs", params), nonConsuming);
                assertEquals(List.of("a=1"), StreamingPushersTest.pushRows(p, 1, new ArrayList<>()));
            }
            assertEquals("0", sqs.getQueueAttributes(b -> b.queueUrl(url).attributeNamesWithStrings("ApproximateNumberOfMessages"))
                    .attributesAsStrings().get("ApproximateNumberOfMessages"));
        } finally {
            server.stopAndGetFuture().apply();
        }
    }
}
