package com.daltetra.dip.partitioning;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Escaping of partition identifiers where they become parts of names (paths, index names). */
public class PartitioningUtils {
    private PartitioningUtils() {
    }

    /**
     * Letters, digits, '-' and '_' are kept; any other byte of the UTF-8 form becomes %XX. Unless
     * strict, '.' is kept too.
     */
    public static String encode(String id, boolean strict) {
        StringBuilder sb = new StringBuilder();
        for (byte b : id.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || (c == '.' && !strict)) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** The reverse of encode (hex digits in either case). */
    public static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
