/*
 * Runs DefaultTransClient end to end against a local HttpServer that each test starts on a free
 * port. The server records the last exchange and body, waits delayMillis, then sends reply as
 * JSON. The tests cover the token call, signed open calls by POST and GET, choosing a custom
 * client class through the config, and the error code each failure maps to. expectedSign
 * recomputes signatures by hand so that the client's signing is checked from outside.
 */
package com.transsion.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.transsion.sdk.core.enums.GrantType;
import com.transsion.sdk.core.enums.HttpClientType;
import com.transsion.sdk.core.enums.HttpMethod;
import com.transsion.sdk.core.enums.ScopeType;
import com.transsion.sdk.core.enums.SignMethod;
import com.transsion.sdk.core.exceptions.ClientException;
import com.transsion.sdk.core.http.HttpClient;
import com.transsion.sdk.core.http.HttpClientConfig;
import com.transsion.sdk.core.http.HttpRequest;
import com.transsion.sdk.core.http.HttpResponse;
import com.transsion.sdk.core.model.auth.AccessTokenResponse;
import com.transsion.sdk.core.model.auth.GetAccessTokenRequest;
import com.transsion.sdk.core.profile.DefaultProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DefaultTransClientTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private HttpServer server;
    private String url;
    /**
     * These fields are volatile because the server's handler thread reads and writes them while
     * the test thread sets them and checks them afterwards.
     */
    private volatile String reply = "{}";
    private volatile long delayMillis;
    private volatile HttpExchange lastExchange;
    private volatile byte[] lastBody;

    /**
     * The fields are public so the JSON reply can be bound onto them; data receives the reply's
     * nested object.
     */
    public static class EchoResponse extends TransResponse {
        public String code;
        public Map<String, Object> data;
    }

    /** The caller's part: an open API request with business parameters. */
    static class EchoRequest extends TransOpenRequest<EchoResponse> {
        /**
         * Only the method and the API path differ between calls; signing and transport are left to
         * TransOpenRequest.
         */
        EchoRequest(HttpMethod method) {
            setMethod(method);
            setApiPath("open/echo");
        }

        void put(String name, Object value) {
            putBizParam(name, value);
        }

        @Override
        protected String getServiceId() {
            return "echo";
        }

        @Override
        protected void preCheck() {
        }

        @Override
        protected Class<EchoResponse> getResponseClass() {
            return EchoResponse.class;
        }
    }

    /** A caller's own http client, chosen through the config. */
    public static class CannedHttpClient extends HttpClient {
        /**
         * The field is static because the factory creates the instance by reflection, leaving the
         * test no reference to it; it keeps the last request for inspection.
         */
        static HttpRequest seen;

        @Override
        public void init(HttpClientConfig config) {
        }

        @Override
        public HttpResponse invoke(HttpRequest request) {
            seen = request;
            HttpResponse response = new HttpResponse();
            // The status is left at 0, and the token test still reads access_token from this body.
            response.setBody("{\"access_token\":\"custom\"}".getBytes(StandardCharsets.UTF_8));
            return response;
        }

        @Override
        public boolean isSingleton() {
            return false;
        }

        @Override
        public void close() {
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 asks the OS for a free port, so parallel runs don't clash; the real port is read
        // back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read before the delay, so it is recorded even when the client has
            // already timed out.
            lastBody = exchange.getRequestBody().readAllBytes();
            lastExchange = exchange;
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact length is sent, so the response is not chunked.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The URL has no trailing slash, and the tests expect paths such as /oauth/token to be
        // added to it.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Splits the raw query on '&' and the first '=', then URL-decodes both halves. The split on
     * the first '=' keeps values that contain '=' whole.
     */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * Recomputes the signature from the received parameters. Every entry except sign, sorted by
     * name, is written as name=value and joined with '&'. MD5 hashes that text plus "&secret=" and
     * the secret; HMAC uses the secret as the key. For a=1, b=2 and sign=X, the MD5 input is
     * "a=1&b=2&secret=secret", uppercased as hex.
     */
    private static String expectedSign(Map<String, String> params, SignMethod method, String secret) {
        StringBuilder content = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> {
            if (!k.equals("sign")) {
                content.append(content.length() == 0 ? "" : "&").append(k).append('=').append(v);
            }
        });
        if (method == SignMethod.MD5) {
            return DigestUtils.md5Hex(content + "&secret=" + secret).toUpperCase();
        }
        return new HmacUtils(method.getAlgorithm(), secret).hmacHex(content.toString()).toUpperCase();
    }

    @Test
    public void getAccessTokenSendsCredentialsAndReadsToken() throws Exception {
        // The extra key shows that unknown fields in the reply do not break deserialization.
        reply = "{\"access_token\":\"tok\",\"token_type\":\"bearer\",\"expires_in\":7200,\"scope\":\"all\",\"extra\":1}";
        GetAccessTokenRequest request = new GetAccessTokenRequest();
        request.setGrantType(GrantType.CLIENT);
        request.setScopeType(ScopeType.ALL);

        AccessTokenResponse response = new DefaultTransClient(url, "key", "secret").execute(request);

        // The token call goes by POST with its parameters in the query string, and the credentials
        // travel as client_id and client_secret.
        assertEquals("POST", lastExchange.getRequestMethod());
        assertEquals("/oauth/token", lastExchange.getRequestURI().getPath());
        Map<String, String> params = query(lastExchange);
        assertEquals("client_credentials", params.get("grant_type"));
        assertEquals("all", params.get("scope"));
        assertEquals("key", params.get("client_id"));
        assertEquals("secret", params.get("client_secret"));
        assertEquals("tok", response.getAccessToken());
        assertEquals("bearer", response.getTokenType());
        assertEquals(Long.valueOf(7200), response.getExpiresIn());
        assertEquals("all", response.getScope());
        // With no id set, the client generates a 32-character request id, sends it as the
        // P-RequestId header and stamps it on the response.
        assertEquals(32, response.getRequestId().length());
        assertEquals(response.getRequestId(), lastExchange.getRequestHeaders().getFirst("P-RequestId"));
    }

    @Test
    public void openRequestIsSignedOverPostAndGet() throws Exception {
        reply = "{\"code\":\"200\",\"data\":{\"city\":\"Lagos\"}}";
        DefaultProfile profile = new DefaultProfile();
        // The provider's token is sent as "Bearer " followed by the token in the Authorization
        // header of open calls.
        profile.setAccessTokenProvider(() -> "bearer-token");
        DefaultTransClient client = new DefaultTransClient(url, "key", "secret", profile);

        EchoRequest post = new EchoRequest(HttpMethod.POST);
        post.put("city", "Lagos");
        EchoResponse response = client.execute(post);
        // A POST carries every parameter as one JSON object. param_json holds the business
        // parameters as a nested JSON string, so asText yields {"city":"Lagos"}.
        JsonNode body = MAPPER.readTree(lastBody);
        Map<String, String> params = new HashMap<>();
        body.fields().forEachRemaining(e -> params.put(e.getKey(), e.getValue().asText()));
        assertEquals("application/json; charset=UTF-8", lastExchange.getRequestHeaders().getFirst("Content-Type"));
        assertEquals("key", params.get("app_id"));
        assertEquals("md5", params.get("sign_method"));
        assertEquals("{\"city\":\"Lagos\"}", params.get("param_json"));
        assertEquals(32, params.get("nonce").length());
        assertTrue(Long.parseLong(params.get("timestamp")) > 0);
        // Without an explicit sign method the client uses md5, so the sign is checked with the MD5
        // rule.
        assertEquals(expectedSign(params, SignMethod.MD5, "secret"), params.get("sign"));
        assertEquals("Bearer bearer-token", lastExchange.getRequestHeaders().getFirst("Authorization"));
        assertEquals(response.getRequestId(), lastExchange.getRequestHeaders().getFirst("P-RequestId"));
        assertEquals("200", response.code);
        assertEquals("Lagos", response.data.get("city"));

        EchoRequest get = new EchoRequest(HttpMethod.GET);
        get.put("city", "Accra");
        // The sign method and the request id set on a request override the defaults for that call
        // only.
        get.setSignMethod(SignMethod.HMAC_SHA256);
        get.setRequestId("my-request");
        response = client.execute(get);
        params.clear();
        params.putAll(query(lastExchange));
        assertEquals("GET", lastExchange.getRequestMethod());
        // A GET carries nothing in its body; all signed parameters, including sign, move into the
        // query string.
        assertEquals(0, lastBody.length);
        assertEquals("hmac-sha256", params.get("sign_method"));
        assertEquals("{\"city\":\"Accra\"}", params.get("param_json"));
        assertEquals(expectedSign(params, SignMethod.HMAC_SHA256, "secret"), params.get("sign"));
        assertEquals("my-request", response.getRequestId());
        assertEquals("my-request", lastExchange.getRequestHeaders().getFirst("P-RequestId"));
    }

    @Test
    public void customHttpClientIsChosenThroughConfig() throws Exception {
        DefaultProfile profile = new DefaultProfile();
        profile.getHttpClientConfig().setClientType(HttpClientType.CUSTOM);
        profile.getHttpClientConfig().setCustomClientClass(CannedHttpClient.class);
        GetAccessTokenRequest request = new GetAccessTokenRequest();
        request.setGrantType(GrantType.CLIENT);
        request.setScopeType(ScopeType.ALL);

        AccessTokenResponse response = new DefaultTransClient(url, "key", "secret", profile).execute(request);

        assertEquals("custom", response.getAccessToken());
        assertTrue(CannedHttpClient.seen.getUrl().startsWith(url + "/oauth/token?"));
        // lastExchange stays null, which proves that the custom client answered and nothing
        // reached the local server.
        assertEquals(null, lastExchange);
    }

    /**
     * Passes only when the call throws a ClientException with exactly this code. Other exceptions
     * propagate and fail the test, and no exception at all ends in fail.
     */
    private static void assertErrCode(String code, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("expected " + code);
        } catch (ClientException e) {
            assertEquals(code, e.getErrCode());
        }
    }

    private static GetAccessTokenRequest tokenRequest() {
        GetAccessTokenRequest request = new GetAccessTokenRequest();
        request.setGrantType(GrantType.CLIENT);
        request.setScopeType(ScopeType.ALL);
        return request;
    }

    @Test
    public void errorsAreReportedWithTheirCodes() throws Exception {
        GetAccessTokenRequest noScope = new GetAccessTokenRequest();
        noScope.setGrantType(GrantType.CLIENT);
        // A token request without a scope is rejected with IllegalArgument.
        assertErrCode("SDK.IllegalArgument", () -> new DefaultTransClient(url, "key", "secret").execute(noScope));
        // The URL-only constructor has no key or secret, so the call fails with SignatureFailed.
        assertErrCode("SDK.SignatureFailed", () -> new DefaultTransClient(url).execute(tokenRequest()));

        int closedPort;
        // Binding and then closing a socket leaves a port that was free a moment ago with nothing
        // listening, so the connection is refused. The URL also has no scheme.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertErrCode("SDK.ServerUnreachable",
                () -> new DefaultTransClient("127.0.0.1:" + closedPort, "key", "secret").execute(tokenRequest()));

        DefaultProfile slow = new DefaultProfile();
        // The 200 ms read timeout is far below the server's 1000 ms delay, so the read times out.
        slow.getHttpClientConfig().setReadTimeoutMillis(200);
        delayMillis = 1000;
        assertErrCode("SDK.ReadTimeout", () -> new DefaultTransClient(url, "key", "secret", slow).execute(tokenRequest()));
        // The delay is reset so the remaining calls answer at once.
        delayMillis = 0;

        // A body that is not JSON makes reading the reply fail with DeserializeFailed.
        reply = "<html>not json</html>";
        assertErrCode("SDK.DeserializeFailed", () -> new DefaultTransClient(url, "key", "secret").execute(tokenRequest()));

        DefaultTransClient closed = new DefaultTransClient(url, "key", "secret");
        // Once shutdown has closed the client, a call on it maps to UnknownError.
        closed.shutdown();
        assertErrCode("SDK.UnknownError", () -> closed.execute(tokenRequest()));
    }
}
