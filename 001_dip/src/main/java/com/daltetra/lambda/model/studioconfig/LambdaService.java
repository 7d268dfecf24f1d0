package com.daltetra.lambda.model.studioconfig;

import com.daltetra.dip.security.PasswordEncryptionService;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/** An API service of a project ({@code lambda_services/<id>.json}); its auth realm holds the query keys. */
public class LambdaService {
    public String id;
    public String name;
    /** the service's endpoints, kept as they are */
    public JsonArray endpoints;
    public AuthRealm authRealm;

    public static class QueryKey {
        public String label;
        public String key;
    }

    public static class AuthRealm {
        public List<QueryKey> queryKeys = new ArrayList<>();

        public void encryptKeysIfNotEncrypted(PasswordEncryptionService pes) {
            for (QueryKey k : queryKeys) {
                k.key = pes.encryptIfNotEncryptedOrEmpty(k.key);
            }
        }

        public void decryptKeysIfEncrypted(PasswordEncryptionService pes) {
            for (QueryKey k : queryKeys) {
                k.key = pes.decryptIfEncrypted(k.key);
            }
        }
    }
}
