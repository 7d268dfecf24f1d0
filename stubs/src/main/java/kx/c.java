/*
 * Stand-in for KX's Java client of kdb+ (class kx.c, not on Maven Central), with only the members
 * the kdb+ tick endpoint calls. It speaks to com.daltetra.stubs.kdb.KdbTickStandIn, not to a real
 * kdb+ process: requests go as one tab-separated line, and each message back is one line of JSON
 * {"fn":..., "table":..., "columns":{name:[values]}}, read as the Object[]{fn, table, Flip} that
 * the real client returns for a tickerplant update. Numbers come back as double[], others as String[].
 */
package kx;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class c {
    /** A table: column names x and column value arrays y. */
    public static class Flip {
        public String[] x;
        public Object[] y;
    }

    public static class KException extends Exception {
        public KException(String s) {
            super(s);
        }
    }

    private final Socket s;
    private final BufferedReader in;
    private final PrintWriter out;

    public c(String host, int port, String usernamepassword) throws KException, IOException {
        s = new Socket(host, port);
        in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
        out.println("login\t" + usernamepassword);
        if (!"ok".equals(in.readLine())) throw new KException("access");
    }

    /** A synchronous call f[x;y]; x and y are sent as text (arrays as space-separated items). */
    public Object k(String f, Object x, Object y) throws KException, IOException {
        out.println(f + "\t" + text(x) + "\t" + text(y));
        return k();
    }

    /** The next message from the server. */
    public Object k() throws KException, IOException {
        String line = in.readLine();
        if (line == null) throw new EOFException("connection closed");
        JsonObject o = JsonParser.parseString(line).getAsJsonObject();
        if (o.has("error")) throw new KException(o.get("error").getAsString());
        Flip t = new Flip();
        JsonObject cols = o.getAsJsonObject("columns");
        t.x = new String[cols.size()];
        t.y = new Object[cols.size()];
        int i = 0;
        for (Map.Entry<String, JsonElement> e : cols.entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            boolean num = a.size() > 0 && a.get(0).getAsJsonPrimitive().isNumber();
            Object v = num ? new double[a.size()] : new String[a.size()];
            for (int j = 0; j < a.size(); j++) {
                if (num) ((double[]) v)[j] = a.get(j).getAsDouble(); else ((String[]) v)[j] = a.get(j).getAsString();
            }
            t.x[i] = e.getKey();
            t.y[i++] = v;
        }
        return new Object[] {o.get("fn").getAsString(), o.get("table").getAsString(), t};
    }

    public void close() throws IOException {
        s.close();
    }

    public static int n(Object x) {
        return Array.getLength(x);
    }

    public static Object at(Object x, int i) {
        return Array.get(x, i);
    }

    private static String text(Object x) {
        if (x instanceof String[]) return String.join(" ", (String[]) x);
        return String.valueOf(x);
    }
}
