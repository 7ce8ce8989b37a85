// Stand-in for the ad SDK's report server, which can't be had: on the port it is given, GET answers
// the country of its own locale, and each POST body is printed and kept.
package com.synodex.reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportServer {
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("report: " + body);
            bodies.add(body);
        } else {
            Locale locale = Locale.getDefault();
            answer = "{\"countryCode\":\"" + locale.getCountry() + "\",\"country\":\"" + locale.getDisplayCountry(Locale.ENGLISH) + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ReportServer reportServer = new ReportServer(Integer.parseInt(args[0]));
        System.out.println("report server on http://localhost:" + reportServer.server.getAddress().getPort() + "/");
    }
}
