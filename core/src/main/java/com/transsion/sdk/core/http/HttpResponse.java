package com.transsion.sdk.core.http;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * The http response returned by an HttpClient
 */
@Getter
@Setter
public class HttpResponse {
    private int status;
    private Map<String, String> headers;
    private byte[] body;
    private String encoding;
}
