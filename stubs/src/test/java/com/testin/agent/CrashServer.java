package com.testin.agent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the Testin crash-collection server that the crash agent
 * (com.testin.agent.core.ServerConnection) posts to. Listens at the address in the manifest meta-data TESTIN_SERVER, records each message
 * (its type from the "type" request header, and its body) and answers {"en":0}; a "config"
 * request also gets the configuration below.
 */
public class CrashServer {

    /**
     * Messages received, each {type, body}, in order. Tests read and clear it.
     */
    public static final List<String[]> got = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * The configuration handed out: version, reporting allowed (not -1), timeout in s, edit policy.
     */
    static final String CONFIG = "\"cv\":1,\"up\":1,\"to\":30,\"rc\":0";

    private static HttpServer server;

    /**
     * Starts listening unless already listening. When the address is taken (another run on this
     * machine), says so and carries on.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        String address = null;
        try {
            Context app = RuntimeEnvironment.getApplication();
            address = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("TESTIN_SERVER");
            URI uri = URI.create(address);
            HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            s.start();
            server = s;
        } catch (Exception ex) {
            System.out.println("CrashServer: cannot listen at " + address + " (" + ex + "), carrying on");
        }
    }

    /**
     * Stops listening: the server is down until start() is called again.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("type");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        got.add(new String[]{type, body.toString("UTF-8")});
        System.out.println("CrashServer: " + type + " " + exchange.getRequestURI());
        byte[] reply = ("{\"en\":0" + ("config".equals(type) ? "," + CONFIG : "") + "}").getBytes("UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }
}
