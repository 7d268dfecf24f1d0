/*
 * Converts a MaxMind city database into FastGeoIP2 ranges. Each network is walked with the
 * maxmind-db Reader, turned into first and last address bytes, and paired with a Location taken
 * from the nested maps of its record. The ranges are collected in reading order and passed to the
 * FastGeoIP2 constructor, which sorts them. An optional Listener receives the running count after
 * each range.
 */
package com.daltetra.geoip.fastgeo.builder;

import com.daltetra.geoip.fastgeo.FastGeoIP2;
import com.maxmind.db.DatabaseRecord;
import com.maxmind.db.InvalidNetworkException;
import com.maxmind.db.Networks;
import com.maxmind.db.Reader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Builds a {@link FastGeoIP2} from a MaxMind GeoLite2-City {@code .mmdb} file. */
public class FastGeoIP2Builder {
    public interface Listener {
        /** Called after each IP range, with the number of ranges processed so far */
        void progress(int processed);
    }

    /**
     * Opened anew on each build call and closed before build returns.
     */
    private final File mmdbFile;

    public FastGeoIP2Builder(File mmdbFile) {
        this.mmdbFile = mmdbFile;
    }

    @SuppressWarnings("rawtypes")
    public FastGeoIP2 build(Listener listener) throws IOException, InvalidNetworkException {
        List<FastGeoIP2.Range> ranges = new ArrayList<>();
        // The reader is closed by try-with-resources even when iteration throws; the FastGeoIP2 is
        // built only afterwards.
        try (Reader reader = new Reader(mmdbFile)) {
            // Aliased networks (IPv4 seen through IPv6 prefixes) are skipped, so each range appears once.
            Networks<Map> networks = reader.networks(false, Map.class);
            while (networks.hasNext()) {
                DatabaseRecord<Map> record = networks.next();
                // 4 bytes for an IPv4 network and 16 for IPv6, so end has the same length.
                byte[] start = record.network().networkAddress().getAddress();
                byte[] end = start.clone();
                // Set the host bits: the last address of the network
                for (int bit = record.network().prefixLength(); bit < end.length * 8; bit++) {
                    // bit / 8 picks the byte and 0x80 >>> (bit % 8) picks the bit inside it, most
                    // significant bit first.
                    end[bit / 8] |= (byte) (0x80 >>> (bit % 8));
                }
                ranges.add(new FastGeoIP2.Range(start, end, location(record.data())));
                if (listener != null) {
                    listener.progress(ranges.size());
                }
            }
        }
        return new FastGeoIP2(ranges);
    }

    @SuppressWarnings("rawtypes")
    private static FastGeoIP2.Location location(Map data) {
        FastGeoIP2.Location l = new FastGeoIP2.Location();
        // A record without data still yields a range whose location fields are all null.
        if (data == null) return l;
        l.continentCode = str(data, "continent", "code");
        l.countryCode = str(data, "country", "iso_code");
        l.country = str(data, "country", "names", "en");
        Object subdivisions = data.get("subdivisions");
        // Only the first subdivision is used as the region; if it is absent, empty or not a map,
        // region stays null.
        if (subdivisions instanceof List && !((List) subdivisions).isEmpty() && ((List) subdivisions).get(0) instanceof Map) {
            l.region = str((Map) ((List) subdivisions).get(0), "names", "en");
        }
        l.city = str(data, "city", "names", "en");
        l.postalCode = str(data, "postal", "code");
        Object lat = get(data, "location", "latitude");
        Object lon = get(data, "location", "longitude");
        // Missing or non-numeric coordinates become null, not 0.
        l.latitude = lat instanceof Number ? ((Number) lat).doubleValue() : null;
        l.longitude = lon instanceof Number ? ((Number) lon).doubleValue() : null;
        l.timeZone = str(data, "location", "time_zone");
        return l;
    }

    @SuppressWarnings("rawtypes")
    private static Object get(Map data, String... path) {
        Object cur = data;
        for (String key : path) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map) cur).get(key);
        }
        return cur;
    }

    @SuppressWarnings("rawtypes")
    private static String str(Map data, String... path) {
        Object o = get(data, path);
        return o == null ? null : o.toString();
    }
}
