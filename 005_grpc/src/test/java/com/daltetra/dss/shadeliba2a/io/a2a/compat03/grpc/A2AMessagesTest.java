/*
 * Checks the exact protobuf wire bytes of A2A request messages and that parsing them back keeps
 * their fields, presence and oneof case. concat assembles the expected bytes from tag and length
 * bytes and UTF-8 text.
 */
package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

public class A2AMessagesTest {
    @Test
    public void createRequestSerialisesAndParses() throws Exception {
        CreateTaskPushNotificationConfigRequest req = CreateTaskPushNotificationConfigRequest.newBuilder()
                .setParent("tasks/1").setConfigId("c1").build();
        byte[] wire = req.toByteArray();
        // Each tag byte is the field number × 8 plus the wire type. 10 is field 1,
        // length-delimited, with 7 bytes of "tasks/1" after it; 18 is field 2 with the 2 bytes of
        // "c1".
        assertArrayEquals(concat(new byte[]{10, 7}, "tasks/1", new byte[]{18, 2}, "c1"), wire);

        CreateTaskPushNotificationConfigRequestOrBuilder parsed = CreateTaskPushNotificationConfigRequest.parseFrom(wire);
        assertEquals("tasks/1", parsed.getParent());
        assertEquals("c1", parsed.getConfigId());
        assertFalse(parsed.hasConfig());

        // Clearing field 2 removes it. Setting the default config still writes field 3 (26 = 3 × 8
        // + 2) with length 0, so hasConfig is true after parsing.
        byte[] withConfig = req.toBuilder().clearConfigId().setConfig(TaskPushNotificationConfig.getDefaultInstance()).build().toByteArray();
        assertArrayEquals(concat(new byte[]{10, 7}, "tasks/1", new byte[]{26, 0}, ""), withConfig);
        assertTrue(CreateTaskPushNotificationConfigRequest.parseFrom(withConfig).hasConfig());

        byte[] list = ListTaskPushNotificationConfigRequest.newBuilder().setParent("tasks/1").setPageSize(5).build().toByteArray();
        // 16 is field 2 as a varint (2 × 8 + 0), followed by the value 5.
        assertArrayEquals(concat(new byte[]{10, 7}, "tasks/1", new byte[]{16, 5}, ""), list);
    }

    @Test
    public void filePartKeepsItsCaseThroughARoundTrip() throws Exception {
        FilePart part = FilePart.newBuilder().setFileWithUri("http://x/y.txt").setMimeType("text/plain").build();
        byte[] wire = part.toByteArray();
        // 28 = 2 + 14 bytes for the URI plus 2 + 10 bytes for the MIME type, each field taking one
        // tag byte and one length byte.
        assertEquals(28, wire.length);
        FilePartOrBuilder parsed = FilePart.parseFrom(wire);
        // The oneof case survives parsing, not just the string value.
        assertEquals(FilePart.FileCase.FILE_WITH_URI, parsed.getFileCase());
        assertEquals("http://x/y.txt", parsed.getFileWithUri());
        assertEquals("text/plain", parsed.getMimeType());
    }

    /**
     * Pass "" for d when nothing follows c.
     */
    private static byte[] concat(byte[] a, String b, byte[] c, String d) {
        byte[] bb = b.getBytes(StandardCharsets.UTF_8), db = d.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[a.length + bb.length + c.length + db.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(bb, 0, out, a.length, bb.length);
        System.arraycopy(c, 0, out, a.length + bb.length, c.length);
        System.arraycopy(db, 0, out, a.length + bb.length + c.length, db.length);
        return out;
    }
}
