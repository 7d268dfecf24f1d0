package com.daltetra.dip.warnings;

import com.daltetra.dip.utils.DKULogger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Collects the warnings raised while reading or writing data, by type. */
public class WarningsContext {
    public enum WarningType {
        OUTPUT_DATA_BAD_TYPE,
        INPUT_DATA_BAD_TYPE,
        INPUT_ELASTICSEARCH_INDEX_NOT_FOUND
    }

    /** At most this many messages are kept per type; all are counted. */
    private static final int MAX_STORED_PER_TYPE = 50;

    private final Map<WarningType, Integer> counts = new EnumMap<>(WarningType.class);
    private final Map<WarningType, List<String>> messages = new EnumMap<>(WarningType.class);

    /** Records the warning and logs it to the caller's logger. */
    public synchronized void addWarning(WarningType type, String message, DKULogger logger) {
        counts.merge(type, 1, Integer::sum);
        List<String> l = messages.computeIfAbsent(type, t -> new ArrayList<>());
        if (l.size() < MAX_STORED_PER_TYPE) {
            l.add(message);
        }
        if (logger != null) {
            logger.warn(type + ": " + message);
        }
    }

    public synchronized int getCount(WarningType type) {
        return counts.getOrDefault(type, 0);
    }

    /** The stored messages of one type (the first ones when there were many). */
    public synchronized List<String> getMessages(WarningType type) {
        return new ArrayList<>(messages.getOrDefault(type, List.of()));
    }

    /** An error as it is kept in reports and results: its message. */
    public static class SerializedThrowable {
        public String message;

        public SerializedThrowable(String message) {
            this.message = message;
        }
    }
}
