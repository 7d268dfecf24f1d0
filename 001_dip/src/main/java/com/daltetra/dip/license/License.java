package com.daltetra.dip.license;

import java.util.Map;

import com.google.gson.JsonObject;

/**
 * A licence file: its content, signed with the r1 key ({@code r1Sig}), and the r1 public key
 * ({@code r1Pub}) signed with the root key ({@code r1PubSig}). Keys and signatures are base64.
 */
public class License {
    public Content content;
    public JsonObject sublicense;
    public String r1Pub;
    public String r1PubSig;
    public String r1Sig;

    public static class Content {
        public String licensee;
        public String licenseId;
        /** Epoch milliseconds; 0 or less: never expires */
        public long expiresOn;
        /** When set, the only instance id this licence may run on */
        public String instanceId;
        public Map<String, String> properties;
    }
}
