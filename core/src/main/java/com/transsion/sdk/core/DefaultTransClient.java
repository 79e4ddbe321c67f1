package com.transsion.sdk.core;

import com.transsion.sdk.core.auth.DefaultCredentials;
import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.converter.Converter;
import com.transsion.sdk.core.converter.ConverterFactory;
import com.transsion.sdk.core.exceptions.ClientException;
import com.transsion.sdk.core.exceptions.ServerException;
import com.transsion.sdk.core.http.HttpClient;
import com.transsion.sdk.core.http.HttpClientFactory;
import com.transsion.sdk.core.http.HttpRequest;
import com.transsion.sdk.core.http.HttpResponse;
import com.transsion.sdk.core.profile.ClientProfile;
import com.transsion.sdk.core.profile.DefaultProfile;
import com.transsion.sdk.core.server.ServerDomain;
import com.transsion.sdk.core.utils.IOUtils;
import com.transsion.sdk.core.utils.LogUtils;
import com.transsion.sdk.core.utils.UUIDUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The default implementation of the {@link TransClient} interface.
 *
 */
public class DefaultTransClient implements TransClient {
    private ServerDomain domain;
    private TransCredentials credentials;
    private ClientProfile clientProfile;
    private HttpClient httpClient;

    /**
     * Constructs a DefaultTransClient with specified server url.
     *
     * @param serverUrl The server url.
     */
    public DefaultTransClient(String serverUrl) {
        this(serverUrl, DefaultProfile.getDefault());
    }

    /**
     * Constructs a DefaultTransClient with specified server url and client profile.
     *
     * @param serverUrl     The server url.
     * @param clientProfile The client profile.
     */
    public DefaultTransClient(String serverUrl, ClientProfile clientProfile) {
        this(new ServerDomain(serverUrl), null, clientProfile);
    }

    /**
     * Constructs a DefaultTransClient with specified server url, app key and app secret.
     *
     * @param serverUrl   The server url.
     * @param appKey      The app key.
     * @param appSecret The app secret.
     */
    public DefaultTransClient(String serverUrl, String appKey, String appSecret) {
        this(serverUrl, appKey, appSecret, DefaultProfile.getDefault());
    }

    /**
     * Constructs a DefaultTransClient with specified server url, app key, app secret and client profile.
     *
     * @param serverUrl     The server url.
     * @param appKey        The app key.
     * @param appSecret     The app secret.
     * @param clientProfile The client profile.
     */
    public DefaultTransClient(String serverUrl, String appKey, String appSecret, ClientProfile clientProfile) {
        this(new ServerDomain(serverUrl), new DefaultCredentials(appKey, appSecret), clientProfile);
    }

    /**
     * Constructs a DefaultTransClient with specified {@link ServerDomain}, {@link TransCredentials} and {@link ClientProfile}.
     *
     * @param domain        The server domain.
     * @param credentials   The credentials for signing requests.
     * @param clientProfile The sdk config information.
     * @see ServerDomain
     * @see TransCredentials
     * @see ClientProfile
     */
    public DefaultTransClient(ServerDomain domain, TransCredentials credentials, ClientProfile clientProfile) {
        this.domain = domain;
        this.credentials = credentials;
        this.clientProfile = clientProfile;
        // The profile must be assigned before the http client is created from it.
        this.httpClient = HttpClientFactory.createHttpClient(this.clientProfile);
    }

    @Override
    public <T extends TransResponse> T execute(TransRequest<T> request) throws ClientException, ServerException {
        return doExecute(request);
    }

    @Override
    public void shutdown() {
        // Only a singleton http client is closed here; the field is nulled afterwards, so any
        // later execute on this client fails and is reported as SDK.UnknownError.
        if (ObjectUtils.isNotEmpty(httpClient) && httpClient.isSingleton()) {
            IOUtils.closeQuietly(httpClient);
            httpClient = null;
        }
    }

    /**
     * Executes the request and return the result.
     */
    private <T extends TransResponse> T doExecute(TransRequest<T> request) throws ClientException, ServerException {
        HttpRequest httpRequest = null;
        try {
            // Validation runs before any header, parameter or signature is added, so a failing
            // request leaves no trace on the wire.
            request.preCheck();

            // A converter set on the request wins; otherwise one is chosen by the request's
            // format.
            Converter converter = ObjectUtils.defaultIfNull(request.getConverter(), ConverterFactory.getInstance().getConverter(request.getFormat()));

            // A caller-supplied request id is kept; a fresh 32-character UUID is used only when
            // none is set. The same id goes out as a header and is stamped on the response.
            String requestId = StringUtils.defaultString(request.getRequestId(), UUIDUtils.get32UUID());
            request.putHeaderParam(SdkConstants.HEADER_REQUEST_ID, requestId);
            // Building the http request runs the request's handle hook, which may add signing
            // parameters, so the header must be put before this call.
            httpRequest = request.buildHttpRequest(buildSdkContext(converter));
            LogUtils.printRequestLog(httpRequest);

            HttpResponse httpResponse = httpClient.invoke(httpRequest);
            LogUtils.printResponseLog(httpResponse);

            // The body is always deserialized; server-side errors are not detected from the http
            // status here.
            T response = converter.deserialize(httpResponse.getBody(), request.getResponseClass());
            response.setRequestId(requestId);

            return response;
        } catch (UnsupportedEncodingException e) {
            throw new ClientException("SDK.UnsupportedEncodingException", "UTF-8 encoding is not supported by client side", e);
        } catch (IllegalArgumentException e) {
            throw new ClientException("SDK.IllegalArgument", e.getMessage(), e);
        } catch (Throwable e) {
            // This check must come before the IOException one, because SocketTimeoutException is
            // an IOException and would otherwise be reported as unreachable.
            if (SocketTimeoutException.class.isAssignableFrom(e.getClass())) {
                // httpRequest is null when the failure happened before the request was built, so
                // getUrl falls back to the server url plus apiPath.
                throw new ClientException("SDK.ReadTimeout", "SocketTimeoutException has occurred on a socket read or accept.URL is ".concat(getUrl(httpRequest, request.getApiPath())), e);
            }
            if (IOException.class.isAssignableFrom(e.getClass())) {
                throw new ClientException("SDK.ServerUnreachable", "Server unreachable: connection ".concat(getUrl(httpRequest, request.getApiPath())).concat(" failed"), e);
            }
            // Exceptions already in the SDK's own types are rethrown unchanged, keeping their
            // error codes.
            if (ServerException.class.isAssignableFrom(e.getClass())) {
                throw (ServerException) e;
            }
            if (ClientException.class.isAssignableFrom(e.getClass())) {
                throw (ClientException) e;
            }
            // null point exception
            String errorMsg = e.getMessage() == null || StringUtils.equals("null", e.getMessage()) ? "NPE" : e.getMessage();
            throw new ClientException("SDK.UnknownError", "Some errors occurred. Error message is ".concat(errorMsg), e);
        }
    }

    private SdkContext buildSdkContext(Converter converter) {
        return SdkContext.builder().domain(this.domain).credentials(this.credentials)
                .converter(converter)
                .accessTokenProvider(clientProfile.getAccessTokenProvider())
                .build();
    }

    private String getUrl(HttpRequest httpRequest, String apiPath) {
        if (ObjectUtils.isEmpty(httpRequest)) {
            String serverUrl = this.domain.getServerUrl();
            return StringUtils.isBlank(apiPath) ? serverUrl : serverUrl.concat(SdkConstants.SLASH).concat(apiPath);
        }
        return httpRequest.getUrl();
    }
}
