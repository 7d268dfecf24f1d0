package com.daltetra.dip.eda.compute.engine;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.stream.IntStream;

/** Reading time columns: ISO dates and timestamps, or plain numbers. */
public class TimeValues {
    /** The time as epoch milliseconds (or the number itself); NaN when it cannot be read. */
    public static double parse(String value) {
        if (value == null) return Double.NaN;
        String v = value.trim();
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException ignored) {
            // not a number
        }
        try {
            return OffsetDateTime.parse(v).toInstant().toEpochMilli();
        } catch (DateTimeParseException ignored) {
            // no offset
        }
        try {
            return Instant.parse(v).toEpochMilli();
        } catch (DateTimeParseException ignored) {
            // not an instant
        }
        try {
            return LocalDateTime.parse(v).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException ignored) {
            // no time part
        }
        try {
            return LocalDate.parse(v).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        } catch (DateTimeParseException ignored) {
            return Double.NaN;
        }
    }

    /** The rows whose time can be read, ordered by time (stable). */
    public static int[] sortByTime(DataSample sample, String timeColumn, int[] rows) {
        double[] t = new double[sample.rowCount()];
        for (int r : rows) t[r] = parse(sample.value(timeColumn, r));
        return IntStream.of(rows).filter(r -> !Double.isNaN(t[r])).boxed()
                .sorted(Comparator.comparingDouble(r -> t[r]))
                .mapToInt(Integer::intValue).toArray();
    }

    /**
     * The numbers of the series column ordered by the time column; rows missing either value are
     * dropped.
     */
    public static double[] series(DataSample sample, String seriesColumn, String timeColumn, int[] rows) {
        return IntStream.of(sortByTime(sample, timeColumn, rows))
                .mapToDouble(r -> sample.number(seriesColumn, r))
                .filter(x -> !Double.isNaN(x)).toArray();
    }
}
