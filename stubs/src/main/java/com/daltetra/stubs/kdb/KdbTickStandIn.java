/*
 * Stand-in for a kdb+ tickerplant (a proprietary KX server), on 127.0.0.1 with an ephemeral port,
 * speaking the line protocol of the kx.c stand-in. It accepts the login it was given; on
 * ".u.sub<TAB>table<TAB>symbols" it answers the table's (empty) schema, then sends each update it
 * was given for that table as an "upd" message, and records the subscription (see getSubscriptions).
 */
package com.daltetra.stubs.kdb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KdbTickStandIn implements AutoCloseable {
    private final ServerSocket server;
    private final String login;
    private final String table;
    private final List<String> updates;
    private final List<String> subscriptions = new CopyOnWriteArrayList<>();

    /** updates: JSON objects {"colName":[values], ...}, one per update of table. */
    public KdbTickStandIn(String login, String table, List<String> updates) throws IOException {
        this.server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        this.login = login;
        this.table = table;
        this.updates = updates;
        Thread t = new Thread(this::serve, "kdb-tick-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<String> getSubscriptions() {
        return subscriptions;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                 PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
                if (!("login\t" + login).equals(in.readLine())) {
                    out.println("refused");
                    continue;
                }
                out.println("ok");
                String[] req = in.readLine().split("\t", -1);
                if (!".u.sub".equals(req[0]) || !table.equals(req[1])) {
                    out.println("{\"error\":\"" + req[0] + "\"}");
                    continue;
                }
                subscriptions.add(req[1] + "\t" + req[2]);
                out.println("{\"fn\":\"schema\",\"table\":\"" + table + "\",\"columns\":{}}");
                for (String u : updates) {
                    out.println("{\"fn\":\"upd\",\"table\":\"" + table + "\",\"columns\":" + u + "}");
                }
                in.readLine();
            } catch (IOException e) {
                // connection closed by the client or the stand-in
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
