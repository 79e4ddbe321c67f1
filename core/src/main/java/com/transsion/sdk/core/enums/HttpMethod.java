package com.transsion.sdk.core.enums;

import java.util.Objects;

/**
 * The request method
 */
public enum HttpMethod {

    /**
     * GET request
     */
    GET,
    /**
     * POST request
     */
    POST,
    /**
     * PUT request
     */
    PUT,
    /**
     * DELETE request
     */
    DELETE;

    /**
     *  Whether the specified method has request body
     *
     * @param httpMethod The request method
     * @return Whether the request body is available
     */
    public static boolean hasBody(HttpMethod httpMethod) {
        // Only POST and PUT send a body; GET, DELETE and null return false.
        return Objects.equals(POST, httpMethod) || Objects.equals(PUT, httpMethod);
    }

}
