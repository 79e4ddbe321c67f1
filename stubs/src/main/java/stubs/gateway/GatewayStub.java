/*
 * STAND-IN for the open API gateway, which can't be had here: a small HTTP server on 127.0.0.1
 * that knows one app (key and secret from the command line), issues access tokens on
 * POST /oauth/token and checks the app id, signature and token of every other call, answering
 * with the business parameters decoded from param_json.
 *
 * Usage: GatewayStub <port> <appKey> <appSecret>
 */
package stubs.gateway;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves a JSON HTTP API on loopback whose path /oauth/token issues a random token once client_id,
 * client_secret, grant_type and scope match, adding it to a concurrent set shared with every other
 * path. All other calls take parameters from the query on GET or from a flat JSON body otherwise.
 * They are checked in a fixed order: app_id, then a signature recomputed over the sorted non-empty
 * parameters, then the Bearer token against that set. A passing call echoes param_json parsed as
 * data. Any failed check becomes a Refusal, returned as JSON code and message with the same HTTP
 * status. Tokens are never removed, so the advertised expires_in is not enforced.
 */
public class GatewayStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final long EXPIRES_IN_SECONDS = 7200;

    private final String appKey;
    private final String appSecret;
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();

    GatewayStub(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: GatewayStub <port> <appKey> <appSecret>");
            System.exit(2);
        }
        GatewayStub gateway = new GatewayStub(args[1], args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", gateway::handle);
        server.start();
        System.out.println("Gateway stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        int status = 200;
        try {
            reply = "/oauth/token".equals(exchange.getRequestURI().getPath()) ? token(exchange) : open(exchange);
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = new LinkedHashMap<>();
            reply.put("code", String.valueOf(refusal.status));
            reply.put("message", refusal.getMessage());
        }
        byte[] bytes = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Map<String, Object> token(HttpExchange exchange) throws Refusal {
        Map<String, String> query = query(exchange);
        if (!appKey.equals(query.get("client_id")) || !appSecret.equals(query.get("client_secret"))) {
            throw new Refusal(401, "invalid client_id or client_secret");
        }
        if (!"client_credentials".equals(query.get("grant_type"))) {
            throw new Refusal(400, "unsupported grant_type: " + query.get("grant_type"));
        }
        if (!"all".equals(query.get("scope"))) {
            throw new Refusal(400, "unsupported scope: " + query.get("scope"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        issuedTokens.add(token);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", token);
        reply.put("token_type", "bearer");
        reply.put("expires_in", EXPIRES_IN_SECONDS);
        reply.put("scope", "all");
        return reply;
    }

    private Map<String, Object> open(HttpExchange exchange) throws IOException, Refusal {
        Map<String, String> params;
        if ("GET".equals(exchange.getRequestMethod())) {
            params = query(exchange);
        } else {
            params = new TreeMap<>();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                for (Map.Entry<String, JsonNode> field : MAPPER.readTree(body).properties()) {
                    params.put(field.getKey(), field.getValue().asText());
                }
            }
        }
        if (!appKey.equals(params.get("app_id"))) {
            throw new Refusal(401, "unknown app_id: " + params.get("app_id"));
        }
        String expected = sign(params, String.valueOf(params.get("sign_method")));
        if (!expected.equals(params.get("sign"))) {
            throw new Refusal(401, "signature mismatch");
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !issuedTokens.contains(authorization.substring("Bearer ".length()))) {
            throw new Refusal(401, "invalid access token");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "200");
        reply.put("message", "success");
        String paramJson = params.get("param_json");
        reply.put("data", paramJson == null ? Map.of() : MAPPER.readTree(paramJson));
        return reply;
    }

    /**
     * The rule the SDK signs by: every parameter but sign, sorted by name, empty values left out,
     * written name=value and joined with '&amp;'; md5 appends &amp;secret=..., the hmac methods key
     * the MAC with the secret; upper-case hex.
     */
    private String sign(Map<String, String> params, String method) throws Refusal {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("sign") || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest;
            switch (method) {
                case "md5":
                    digest = MessageDigest.getInstance("MD5")
                            .digest((content + "&secret=" + appSecret).getBytes(StandardCharsets.UTF_8));
                    break;
                case "hmac-md5":
                case "hmac-sha256":
                    String algorithm = method.equals("hmac-md5") ? "HmacMD5" : "HmacSHA256";
                    Mac mac = Mac.getInstance(algorithm);
                    mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), algorithm));
                    digest = mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    throw new Refusal(400, "unsupported sign_method: " + method);
            }
            return HexFormat.of().withUpperCase().formatHex(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static final class Refusal extends Exception {
        private final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
