/*
 * Stand-in for the chat service's API, which cannot be had here: a small working replacement of the one endpoint
 * that the broadcast detail screen calls, JDK only. It holds each broadcast's recipients, read from
 * stubs/recipients.txt, and answers a request with one page of the recipients of its channel_id from its
 * page_offset. A request without access_token gets 401.
 * Run from the project's root: java stubs/com/sydedex/stubs/BroadcastServer.java [port, 8080] [page size, 20]
 */
package com.sydedex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BroadcastServer {

    public static HttpServer start(int port, int pageSize, Path data) throws IOException {
        Map<String, List<String[]>> recipients = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] fields = line.split(",", 3);
                recipients.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/broadcast/getBroadcastDetails", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            int code = 401;
            String body = "{\"message\":\"access_token is missing\"}";
            if (params.containsKey("access_token")) {
                List<String[]> all = recipients.getOrDefault(params.get("channel_id"), List.of());
                int from = Math.min(Integer.parseInt(params.getOrDefault("page_offset", "0")), all.size());
                StringBuilder users = new StringBuilder();
                for (String[] user : all.subList(from, Math.min(from + pageSize, all.size()))) {
                    users.append(users.length() > 0 ? "," : "")
                            .append("{\"channel_id\":").append(user[1].isEmpty() ? "null" : "\"" + user[1] + "\"")
                            .append(",\"user_name\":\"").append(user[2].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
                }
                code = 200;
                body = "{\"data\":{\"users\":[" + users + "],\"page_size\":" + pageSize + "}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int pageSize = args.length > 1 ? Integer.parseInt(args[1]) : 20;
        start(port, pageSize, Path.of("stubs/recipients.txt"));
        System.out.println("Broadcast server stand-in on http://localhost:" + port + "/, page size " + pageSize);
    }
}
