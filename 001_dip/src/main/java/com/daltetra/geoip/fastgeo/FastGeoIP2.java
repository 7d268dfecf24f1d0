package com.daltetra.geoip.fastgeo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * An in-memory GeoIP city database: IP ranges sorted by start address (IPv4 before IPv6), each with its
 * location. Saved as a gzip'd UTF-8 text file: a first line {@code #FastGeoIP2<TAB>1}, a header line, then
 * one tab-separated line per range (start, end, then the location fields of {@link #COLUMNS}).
 */
public class FastGeoIP2 {
    public static final String MAGIC = "#FastGeoIP2\t1";
    public static final String[] COLUMNS = {"start", "end", "continent_code", "country_code", "country", "region", "city",
            "postal_code", "latitude", "longitude", "time_zone"};

    public static class Location {
        public String continentCode;
        public String countryCode;
        public String country;
        public String region;
        public String city;
        public String postalCode;
        public Double latitude;
        public Double longitude;
        public String timeZone;
    }

    public static class Range {
        /** First and last address of the range, 4 bytes for IPv4, 16 for IPv6 */
        public final byte[] start;
        public final byte[] end;
        public final Location location;

        public Range(byte[] start, byte[] end, Location location) {
            this.start = start;
            this.end = end;
            this.location = location;
        }
    }

    private final List<Range> ranges;

    public FastGeoIP2(List<Range> ranges) {
        this.ranges = new ArrayList<>(ranges);
        Collections.sort(this.ranges, (a, b) -> a.start.length != b.start.length
                ? Integer.compare(a.start.length, b.start.length) : Arrays.compareUnsigned(a.start, b.start));
    }

    public int size() {
        return ranges.size();
    }

    public void saveToFile(File f) throws IOException {
        try (Writer w = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(f)), StandardCharsets.UTF_8))) {
            w.write(MAGIC + "\n");
            w.write(String.join("\t", COLUMNS) + "\n");
            for (Range r : ranges) {
                Location l = r.location;
                Object[] values = {address(r.start), address(r.end), l.continentCode, l.countryCode, l.country, l.region, l.city,
                        l.postalCode, l.latitude, l.longitude, l.timeZone};
                for (int i = 0; i < values.length; i++) {
                    if (i > 0) w.write('\t');
                    if (values[i] != null) w.write(values[i].toString().replaceAll("[\t\r\n]", " "));
                }
                w.write('\n');
            }
        }
    }

    private static String address(byte[] bytes) throws UnknownHostException {
        return InetAddress.getByAddress(bytes).getHostAddress();
    }
}
