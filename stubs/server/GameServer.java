/*
 * Stand-in for the quiz party's game server, which can't be had here. A JDK-only program:
 *   java stubs/server/GameServer.java PORT GAMES.json
 * It serves datachange/{CheckPlayGameId,getgameitemformaster,getgameitemforplayer} from a JSON
 * array of games ({"id", "master", "player"}) and the SignalR hub /RetroQuizPartyMessages over
 * long polling. A line "send COMMAND GAMEID NUMBER" on standard input invokes ReceiveMessage on
 * every connected client.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServer {
    private static final String HUB = "/RetroQuizPartyMessages";
    private static final char SEPARATOR = 0x1e;

    private final Map<String, Map<String, Object>> games = new LinkedHashMap<>();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** One hub client: the frames waiting for its next poll. */
    private static class Connection {
        final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
        volatile boolean polled, handshaken, closed;
    }

    @SuppressWarnings("unchecked")
    public GameServer(int port, Path gamesFile) throws IOException {
        for (Object game : (List<Object>) new Json(Files.readString(gamesFile)).value()) {
            Map<String, Object> fields = (Map<String, Object>) game;
            games.put((String) fields.get("id"), fields);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/datachange/", this::dataChange);
        http.createContext(HUB, this::hub);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The hub clients that have connected and not yet closed their connection. */
    public int clients() {
        return connections.size();
    }

    /** Invokes ReceiveMessage(command, playGameId, number) on every connected client. */
    public void send(String command, String playGameId, int number) {
        String frame = "{\"type\":1,\"target\":\"ReceiveMessage\",\"arguments\":["
                + Json.write(command) + "," + Json.write(playGameId) + "," + number + "]}" + SEPARATOR;
        connections.values().stream().filter(c -> c.handshaken).forEach(c -> c.outgoing.add(frame));
    }

    private void dataChange(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/datachange/".length());
        Map<String, Object> game = games.get(query(exchange, "playGameId"));
        Map<String, Object> answer = new LinkedHashMap<>();
        String part = action.equals("getgameitemformaster") ? "master" : action.equals("getgameitemforplayer") ? "player" : null;
        if (!action.equals("CheckPlayGameId") && part == null) {
            respond(exchange, 404, "");
            return;
        }
        answer.put("success", game != null);
        answer.put("message", game != null ? "" : "Ismeretlen játék!");
        answer.put("data", game != null && part != null ? Json.write(game.get(part)) : null);
        respond(exchange, 200, Json.write(answer));
    }

    private void hub(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (exchange.getRequestURI().getPath().endsWith("/negotiate")) {
            String token = UUID.randomUUID().toString();
            // Negotiation here offers only the long-polling transport in text format, so a client
            // cannot choose WebSockets or Server-Sent Events as it could against an ASP.NET Core
            // SignalR hub with its default transports.
            connections.put(token, new Connection());
            respond(exchange, 200, "{\"negotiateVersion\":1,\"connectionId\":\"" + UUID.randomUUID()
                    + "\",\"connectionToken\":\"" + token
                    + "\",\"availableTransports\":[{\"transport\":\"LongPolling\",\"transferFormats\":[\"Text\"]}]}");
            return;
        }
        String token = query(exchange, "id");
        Connection connection = token == null ? null : connections.get(token);
        if (connection == null) {
            respond(exchange, 404, "");
        } else if (method.equals("GET")) {
            poll(exchange, connection);
        } else if (method.equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Any posted frame that merely contains "protocol" counts as the handshake and gets
            // the empty success reply. Unlike a SignalR hub, this stub never checks the protocol
            // name or version and never answers with an error. It drops every other frame, so
            // client invocations and pings reach no hub method.
            for (String frame : body.split(String.valueOf(SEPARATOR))) {
                if (frame.contains("\"protocol\"")) {
                    connection.outgoing.add("{}" + SEPARATOR);
                    connection.handshaken = true;
                }
            }
            respond(exchange, 200, "");
        } else if (method.equals("DELETE")) {
            connection.closed = true;
            connections.remove(token);
            connection.outgoing.add("");
            respond(exchange, 204, "");
        }
    }

    /** The first poll answers at once; later ones are held until frames arrive, or a ping after 10 s. */
    private void poll(HttpExchange exchange, Connection connection) throws IOException {
        if (!connection.polled) {
            connection.polled = true;
            respond(exchange, 200, "");
            return;
        }
        StringBuilder frames = new StringBuilder();
        try {
            String first = connection.outgoing.poll(10, TimeUnit.SECONDS);
            if (first != null) {
                frames.append(first);
                List<String> rest = new ArrayList<>();
                connection.outgoing.drainTo(rest);
                rest.forEach(frames::append);
            } else if (connection.handshaken) {
                frames.append("{\"type\":6}").append(SEPARATOR);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (connection.closed) {
            respond(exchange, 204, "");
        } else {
            respond(exchange, 200, frames.toString());
        }
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0 && status != 204) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Game server on http://127.0.0.1:" + server.port());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 4 && words[0].equals("send")) {
                server.send(words[1], words[2], Integer.parseInt(words[3]));
                System.out.println("sent " + words[1] + " to " + server.clients() + " client(s)");
            } else if (!line.isBlank()) {
                System.out.println("usage: send COMMAND GAMEID NUMBER");
            }
        }
    }

    /** The smallest JSON reader and writer the game file needs. */
    static class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (next() != '}') {
                    String key = (String) value();
                    skip();
                    at++; // ':'
                    map.put(key, value());
                    if (next() == ',') at++;
                }
                at++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') at++;
                }
                at++;
                return list;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else if ("nrtbf".indexOf(ch) >= 0) {
                            ch = "\n\r\t\b\f".charAt("nrtbf".indexOf(ch));
                        }
                    }
                    s.append(ch);
                }
                at++;
                return s.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) at++;
            String word = text.substring(start, at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
        }

        private char next() {
            skip();
            return text.charAt(at);
        }

        private void skip() {
            while (Character.isWhitespace(text.charAt(at))) at++;
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            if (value instanceof String) {
                StringBuilder s = new StringBuilder("\"");
                for (char ch : ((String) value).toCharArray()) {
                    if (ch == '"' || ch == '\\') s.append('\\').append(ch);
                    else if (ch < 0x20) s.append(String.format("\\u%04x", (int) ch));
                    else s.append(ch);
                }
                return s.append('"').toString();
            }
            if (value instanceof Map) {
                List<String> fields = new ArrayList<>();
                ((Map<String, Object>) value).forEach((k, v) -> fields.add(write(k) + ":" + write(v)));
                return "{" + String.join(",", fields) + "}";
            }
            if (value instanceof List) {
                List<String> items = new ArrayList<>();
                ((List<Object>) value).forEach(v -> items.add(write(v)));
                return "[" + String.join(",", items) + "]";
            }
            return String.valueOf(value);
        }
    }
}
