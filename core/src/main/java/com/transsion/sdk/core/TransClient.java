package com.transsion.sdk.core;

import com.transsion.sdk.core.exceptions.ClientException;
import com.transsion.sdk.core.exceptions.ServerException;

/**
 * Client that sends a TransRequest and deserializes the reply into the request's response type.
 */
public interface TransClient {

    /**
     * Send request and return result.
     *
     * @param request {@link TransRequest}
     * @return {@link TransResponse}
     * @throws ClientException {@link ClientException}
     * @throws ServerException {@link ServerException}
     */
    <T extends TransResponse> T execute(TransRequest<T> request) throws ClientException, ServerException;

    /**
     * Release the connection for this client.
     */
    void shutdown();
}
