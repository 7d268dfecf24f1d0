package com.daltetra.dip.utils;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** Date formatting shared by the backend. */
public class DKUDateUtils {
    private static final DateTimeFormatter ISO_UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** The current time in ISO 8601, UTC, milliseconds, e.g. "2024-05-01T12:00:00.000Z". */
    public static String isoFormatUTCNow() {
        return ISO_UTC.format(Instant.now().truncatedTo(ChronoUnit.MILLIS));
    }
}
