/*
 * Base request that collects query, body, header and URI parameters in four maps alongside request
 * settings. DefaultTransClient runs preCheck, adds the request-id header, then calls
 * buildHttpRequest. buildHttpRequest rejects a missing method, runs the handle hook so subclasses
 * can add parameters, then serializes the body with the context's converter. Finally it assembles
 * the URL from the server domain, the path and the query map. getResponseClass tells the client
 * what type to deserialize the reply into.
 */
package com.transsion.sdk.core;

import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.converter.Converter;
import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.enums.HttpMethod;
import com.transsion.sdk.core.enums.SignMethod;
import com.transsion.sdk.core.exceptions.ClientException;
import com.transsion.sdk.core.http.HttpRequest;
import com.transsion.sdk.core.server.ServerDomain;
import com.transsion.sdk.core.utils.MapUtils;
import com.transsion.sdk.core.utils.URLUtils;
import com.transsion.sdk.core.utils.VerifyUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The base request
 *
 */

public abstract class TransRequest<T extends TransResponse> {

    /**
     * Every write to these maps goes through putParameter, which drops blank names and empty
     * values; a repeated name overwrites the earlier value.
     */
    private final Map<String, String> queryParams = new HashMap<>();
    private final Map<String, Object> bodyParames = new HashMap<>();
    private final Map<String, String> headerParams = new HashMap<>();
    private final Map<String, String> uriParams = new HashMap<>();

    /**
     * When non-empty, this object becomes the whole body and bodyParames is not sent at all.
     */
    private Object content;
    private String apiPath;
    private String version;
    private HttpMethod method;
    private FormatType format;
    private Converter converter;
    private String requestId;
    private SignMethod signMethod;
    private Long timestamp;
    private String language;

    protected void putQueryParam(String name, String value) {
        putParameter(queryParams, name, value);
    }

    protected void putBodyParam(String name, Object value) {
        putParameter(bodyParames, name, value);
    }

    protected void putHeaderParam(String name, String value) {
        putParameter(headerParams, name, value);
    }

    protected void putUriParam(String name, String value) {
        putParameter(uriParams, name, value);
    }

    public void setLanguage(String language) {
        this.language = language;
        // The field always changes, but the header is skipped when language is empty.
        putHeaderParam(SdkConstants.HEADER_LANG_ID, language);
    }

    /**
     * Build the http request. The url is the server url, followed by '/' and the apiPath
     * with its uri params replaced, then the query string.
     * <p>
     * Example:
     *
     * <pre>
     * {@code
     * Request: serverUrl="http://localhost:8080", apiPath="login/token"
     * Result: http://localhost:8080/login/token?...
     * }
     * </pre>
     */
    HttpRequest buildHttpRequest(SdkContext context) throws IOException, ClientException {
        // Checked before handle because putParameter routing inside handle depends on the method.
        if (Objects.isNull(method)) {
            throw new ClientException("SDK.BuildRequestFailed", "Http method must not be blank");
        }
        handle(context);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setEncoding(SdkConstants.UTF_8);

        // Content wins over body parameters, so with content set, parameters added by handle for
        // non-GET requests are not in the body.
        if (ObjectUtils.isNotEmpty(content)) {
            httpRequest.setBody(context.getConverter().serialize(content));
        } else if (MapUtils.isNotEmpty(bodyParames)) {
            httpRequest.setBody(context.getConverter().serialize(bodyParames));
        }
        httpRequest.setUrl(completeUrl(context.getDomain()));
        httpRequest.setFormat(getFormat());
        httpRequest.setMethod(getMethod());
        httpRequest.setHeaders(getHeaderParams());

        return httpRequest;
    }

    /**
     * Hook called before the http request is built
     *
     * @throws ClientException {@link ClientException}
     */
    protected void handle(SdkContext context) throws ClientException {

    }

    /**
     * Client registered service ID
     *
     * @return ServiceId
     */
    protected abstract String getServiceId();

    /**
     * validation
     *
     * @throws ClientException {@link ClientException}
     */
    protected abstract void preCheck() throws ClientException;

    /**
     * The class the response body is deserialized into
     *
     * @return JavaBean
     */
    protected abstract Class<T> getResponseClass();

    /**
     * GET values go to the query map as strings, for example timestamp 1234L becomes "1234", and
     * empty values are dropped. Other methods keep the object type in the body map.
     */
    protected <V> void putParameter(String name, V value) {
        if (Objects.equals(HttpMethod.GET, getMethod())) {
            if (ObjectUtils.isEmpty(value)) {
                return;
            }
            putQueryParam(name, String.valueOf(value));
        } else {
            putBodyParam(name, value);
        }
    }

    /**
     * ObjectUtils.isEmpty treats null, empty strings, and empty arrays, collections and maps as
     * empty, so none of these are stored.
     */
    protected <V> void putParameter(Map<String, V> map, String name, V value) {
        if (Objects.isNull(map) || StringUtils.isBlank(name) || ObjectUtils.isEmpty(value)) {
            return;
        }
        map.put(name, value);
    }

    protected void notEmpty(Object value, String fieldName) {
        VerifyUtils.notEmpty(value, fieldName);
    }

    /**
     * Signing and the app id both need credentials, so a null value stops the build with
     * SDK.SignatureFailed.
     */
    protected void checkCredentials(TransCredentials credentials) throws ClientException {
        if (Objects.isNull(credentials)) {
            throw new ClientException("SDK.SignatureFailed", "Credentials must not be null");
        }
    }

    /**
     * With neither a path nor a query, the bare server URL is returned. With a path, it is joined
     * as serverUrl + "/" + path after URI placeholders are replaced from uriParams, then handed to
     * URLUtils.urlWithForm with the query string.
     */
    private String completeUrl(ServerDomain domain) throws UnsupportedEncodingException {
        String serverUrl = domain.getServerUrl();
        String relativePath = URLUtils.replacePlaceholderParams(apiPath, uriParams);
        String queryString = URLUtils.buildQueryString(queryParams);
        if (StringUtils.isAllBlank(relativePath, queryString)) {
            return serverUrl;
        }
        if (StringUtils.isNotBlank(relativePath)) {
            serverUrl = serverUrl.concat(SdkConstants.SLASH).concat(relativePath);
        }
        return URLUtils.urlWithForm(serverUrl, queryString);
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter what is sent and signed.
     */
    protected Map<String, String> getQueryParams() {
        return queryParams;
    }

    protected Map<String, Object> getBodyParames() {
        return bodyParames;
    }

    protected Map<String, String> getHeaderParams() {
        return headerParams;
    }

    protected Map<String, String> getUriParams() {
        return uriParams;
    }

    protected Object getContent() {
        return content;
    }

    protected String getApiPath() {
        return apiPath;
    }

    protected String getVersion() {
        return version;
    }

    protected HttpMethod getMethod() {
        return method;
    }

    protected FormatType getFormat() {
        return format;
    }

    protected Converter getConverter() {
        return converter;
    }

    protected Long getTimestamp() {
        return timestamp;
    }

    protected String getLanguage() {
        return language;
    }

    protected void setContent(Object content) {
        this.content = content;
    }

    protected void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    protected void setVersion(String version) {
        this.version = version;
    }

    protected void setMethod(HttpMethod method) {
        this.method = method;
    }

    protected void setFormat(FormatType format) {
        this.format = format;
    }

    protected void setConverter(Converter converter) {
        this.converter = converter;
    }

    protected void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * When null, DefaultTransClient generates an id; it sends the id as a header and copies it
     * onto the response.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Left null, TransOpenRequest falls back to MD5 during handle.
     */
    public void setSignMethod(SignMethod signMethod) {
        this.signMethod = signMethod;
    }

    public SignMethod getSignMethod() {
        return signMethod;
    }
}
