/*
 * Carries one outgoing call to an HttpClient: the full URL, the method, the body format, the
 * headers, the raw body bytes and the charset name of those bytes.
 */
package com.transsion.sdk.core.http;

import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.enums.HttpMethod;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The http request built from a TransRequest
 */
@Getter
@Setter
public class HttpRequest {
    private String url;
    private HttpMethod method;
    private FormatType format;
    private Map<String, String> headers;
    private byte[] body;
    private String encoding;
}
