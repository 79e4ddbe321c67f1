/*
 * Sends requests through Apache HttpClient 4 over a pooled connection manager. init must run
 * before invoke: it sizes the pool, applies the config's timeouts and registers the pool with
 * ApacheIdleConnectionEvictor. invoke turns an HttpRequest into an Apache request and copies
 * status, headers, charset and body into an HttpResponse. close undoes the registration and then
 * closes the client.
 */
package com.transsion.sdk.core.http.clients;

import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.enums.HttpMethod;
import com.transsion.sdk.core.http.HttpClient;
import com.transsion.sdk.core.http.HttpClientConfig;
import com.transsion.sdk.core.http.HttpRequest;
import com.transsion.sdk.core.http.HttpResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Pooled Apache HttpClient 4 client
 */
public class ApacheHttpClient extends HttpClient {

    private PoolingHttpClientConnectionManager connectionManager;
    private CloseableHttpClient httpClient;

    @Override
    public void init(HttpClientConfig config) {
        connectionManager = new PoolingHttpClientConnectionManager();
        // The total pool size and the per-route limit both come from constants, so the config
        // cannot change them.
        connectionManager.setMaxTotal(SdkConstants.MAX_POOL_SIZE);
        connectionManager.setDefaultMaxPerRoute(SdkConstants.MAX_PER_ROUTE);
        // The connect and socket timeouts come from the config. The timeout for waiting on a free
        // pooled connection comes from a constant.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(config.getConnectionTimeoutMillis())
                .setSocketTimeout(config.getReadTimeoutMillis())
                .setConnectionRequestTimeout(SdkConstants.CONNECTION_REQUEST_TIMOUT_MILLIS)
                .build();
        httpClient = HttpClients.custom().setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig).build();
        // The pool is registered together with the MAX_IDLE_TIME_MILLIS constant, and close
        // removes it by the same reference.
        ApacheIdleConnectionEvictor.registerConnectionManager(connectionManager, SdkConstants.MAX_IDLE_TIME_MILLIS);
    }

    @Override
    public HttpResponse invoke(HttpRequest request) throws IOException {
        // The method is sent by its enum name, so GET becomes the verb "GET".
        RequestBuilder builder = RequestBuilder.create(request.getMethod().name()).setUri(request.getUrl());
        if (request.getHeaders() != null) {
            request.getHeaders().forEach(builder::addHeader);
        }
        // A body is attached only when the method allows one and bytes exist. A GET therefore goes
        // out with an empty body, as the tests check.
        if (HttpMethod.hasBody(request.getMethod()) && request.getBody() != null) {
            // With no format set, the body was written by the JSON converter.
            FormatType format = ObjectUtils.defaultIfNull(request.getFormat(), FormatType.JSON);
            // The content type joins the format's MIME text with the request encoding; JSON with
            // UTF-8 yields "application/json; charset=UTF-8".
            builder.setEntity(new ByteArrayEntity(request.getBody(),
                    ContentType.create(FormatType.getFormat(format), request.getEncoding())));
        }
        // Closing the response in try-with-resources releases its connection back to the pool, so
        // the body must be fully read inside this block.
        try (CloseableHttpResponse response = httpClient.execute(builder.build())) {
            HttpResponse httpResponse = new HttpResponse();
            httpResponse.setStatus(response.getStatusLine().getStatusCode());
            // The headers go into a HashMap, so when a name repeats, only the last value is kept.
            Map<String, String> headers = new HashMap<>();
            for (Header header : response.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            httpResponse.setHeaders(headers);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The charset comes from the entity's content type, and UTF_8 is used when the
                // content type names none.
                Charset charset = ContentType.getOrDefault(entity).getCharset();
                httpResponse.setEncoding(charset == null ? SdkConstants.UTF_8 : charset.name());
                httpResponse.setBody(EntityUtils.toByteArray(entity));
            }
            return httpResponse;
        }
    }

    @Override
    public boolean isSingleton() {
        // Returning true marks this client as belonging to one TransClient, which closes it on
        // shutdown.
        return true;
    }

    @Override
    public void close() throws IOException {
        ApacheIdleConnectionEvictor.removeConnectionManager(connectionManager);
        httpClient.close();
    }
}
