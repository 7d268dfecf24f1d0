/*
 * Issues keys from SecretKeyGenerator.generate(32) and records each, with the user context it acts
 * for, in a concurrent map keyed by the key string. revoke drops the entry.
 */
package com.daltetra.dip.server.services;

import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.SecretKeyGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Short-lived API keys the backend hands to its own helper processes, acting as a user until revoked. */
@Service
public class InternalAPIKeysService {
    public static class APIKey {
        public final String key;
        /**
         * Transient, so Java serialization and Gson's default settings leave the user context out
         * and write only the key.
         */
        public final transient AuthCtx authCtx;

        APIKey(String key, AuthCtx authCtx) {
            this.key = key;
            this.authCtx = authCtx;
        }
    }

    private final Map<String, APIKey> keys = new ConcurrentHashMap<>();

    public APIKey create(AuthCtx authCtx) {
        APIKey k = new APIKey(SecretKeyGenerator.generate(32), authCtx);
        keys.put(k.key, k);
        return k;
    }

    public void revoke(APIKey key) {
        keys.remove(key.key);
    }
}
