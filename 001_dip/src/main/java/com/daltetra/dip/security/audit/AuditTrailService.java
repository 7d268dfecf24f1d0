package com.daltetra.dip.security.audit;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

/**
 * Audit entries written by the code itself (methods marked {@code AuditInline}), to the same
 * "dku.audit" log as the entries of {@code AuditedCall} methods.
 */
@Service
public class AuditTrailService {
    private static final DKULogger logger = DKULogger.getLogger("dku.audit");

    /** An entry built by {@link #with} and written by {@link #emit}. */
    public static class AuditEntry {
        private final Map<String, String> values = new LinkedHashMap<>();

        public AuditEntry with(String key, String value) {
            values.put(key, value);
            return this;
        }

        public void emit() {
            logger.info(JSON.json(values));
        }
    }

    public AuditEntry generic(String msgType) {
        return new AuditEntry().with("msgType", msgType);
    }

    /** An entry of a failed action, with the failure's message. */
    public AuditEntry failure(String msgType, Throwable e) {
        return new AuditEntry().with("msgType", msgType).with("outcome", "FAILURE").with("error", String.valueOf(e.getMessage()));
    }
}
