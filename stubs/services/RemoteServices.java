// Stand-in for the remote services the SDKs talk to (promotion, tracking, NELO log collector, ...): an
// HTTPS server on 127.0.0.1:443 with the self-signed certificate the build makes (target/stubs.p12). It
// answers each method and path with what the test or run gave it (404 otherwise) and records every request.
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers are keyed by the method and URI path joined by a space, so the query string never
 * affects which answer is chosen, and a later answer() for the same pair replaces the earlier one.
 * start() does nothing once a server exists. requests() returns a copy taken under the class lock,
 * and reset() clears answers and recorded requests together. Every reply is labelled
 * application/json, and an empty body is sent with no content.
 */
public final class RemoteServices {
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host");
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private static final class Answer {
        final int status;
        final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }
    }

    private static HttpsServer server;
    private static final Map<String, Answer> answers = new ConcurrentHashMap<>();
    private static final List<Request> requests = new ArrayList<>();

    private RemoteServices() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", RemoteServices::handle);
        server.start();
    }

    public static void answer(String method, String path, int status, String body) {
        answer(method, path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void answer(String method, String path, int status, byte[] body) {
        answers.put(method + " " + path, new Answer(status, body));
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public static synchronized void reset() {
        answers.clear();
        requests.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (RemoteServices.class) {
            requests.add(new Request(exchange, body));
        }
        Answer answer = answers.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        byte[] reply = answer == null ? new byte[0] : answer.body;
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : answer.status, reply.length == 0 ? -1 : reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }
}
