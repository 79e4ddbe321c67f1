package com.transsion.sdk.core.http;

import com.transsion.sdk.core.exceptions.ClientException;

import java.io.Closeable;
import java.io.IOException;

/**
 * The http client that sends the requests; implementations need a public no-arg constructor,
 * since HttpClientFactory creates them by reflection and then calls init.
 */
public abstract class HttpClient implements Closeable {

    public HttpClient() {
    }

    /**
     * Sets the client up from the config
     */
    public abstract void init(HttpClientConfig config);

    /**
     * Sends the request and returns the response
     */
    public abstract HttpResponse invoke(HttpRequest request) throws IOException, ClientException;

    /**
     * Whether the client is owned by one TransClient and closed by its shutdown
     */
    public abstract boolean isSingleton();
}
