package com.transsion.sdk.core.constants;

/**
 * SDK Constants
 */
public interface SdkConstants {

    // Apache HttpClient

    /** Maximum connection idle time */
    int MAX_IDLE_TIME_MILLIS = 60_000;

    /** How long the socket connection persists */
    int KEEP_ALIVE_TIME_MILLIS = 5_000;

    /** The maximum amount of time to wait for connect */
    int CONNECT_TIMEOUT_MILLIS = 5_000;

    /** The maximum time allowed to return the data if the connection is successful */
    int READ_TIMEOUT_MILLIS = 10_000;

    /** Gets the timeout time for the connection pool */
    int CONNECTION_REQUEST_TIMOUT_MILLIS = 60_000;

    /** Maximum number of connections */
    int MAX_POOL_SIZE = 128;

    /** Maximum number of connections per route */
    int MAX_PER_ROUTE = 128;

    /** Key Specifies the HttpClient builder that Apache uses */
    String EXTEND_PARAM_KEY_BUILDER = "apache.httpclient.builder";

    /** Protocol type */
    String TLS = "TLS";

    /** Response code */
    String CODE_SUCCESS = "200";

    /** Response code 2 */
    String CODE_SUCCESS_ZERO = "0";

    /**  default charset */
    String UTF_8 = "UTF-8";

    /** Accept encoding*/
    String ACCEPT_ENCODING = "Accept-Encoding";

    /** Content length*/
    String CONTENT_LENGTH = "Content-Length";

    /** Content type*/
    String CONTENT_TYPE = "Content-Type";

    /** & */
    String AMP = "&";

    /** = */
    String EQUAL = "=";

    /** ? */
    String QUESTION = "?";

    /** { */
    String DELIM_START = "{";

    /** } */
    String DELIM_END = "}";

    /** / */
    String SLASH = "/";

    /** - */
    String DASH = "-";

    /** access token */
    String HEADER_ACCESS_TOKEN = "P-Auth";

    /**
     * Header name carrying an employee number; it shares the "P-" prefix used by the other custom
     * headers.
     */
    String HEADER_EMP_NO = "P-EmpNo";

    /** Request ID*/
    String HEADER_REQUEST_ID = "P-RequestId";

    /** Header contains language information*/
    String HEADER_LANG_ID = "P-LangId";

    /** Environment TRANS_DEBUG*/
    String ENV_NAME_TRANS_DEBUG = "TRANS_DEBUG";

    /** Environment variable SDK*/
    String ENV_VALUE_SDK = "SDK";

    /** 1,000*/
    int ONE_THOUSAND = 1000;

    // Signature

    /** secret*/
    String SECRET_NAME = "secret";

    /** Application ID*/
    String FIELD_APP_ID = "app_id";

    /** Signature algorithm */
    String FIELD_SIGN_METHOD = "sign_method";

    /** Signature value */
    String FIELD_SIGN = "sign";

    /** Random value */
    String FIELD_NONCE = "nonce";

    /** Request timestamp */
    String FIELD_TIMESTAMP = "timestamp";

    // Request header / Body fields

    /** Authorization */
    String HEADER_AUTHORIZATION = "Authorization";

    /** Format */
    String FIELD_FORMAT= "format";

    /** Version */
    String FIELD_VERSION= "version";

    /** Request parameters */
    String FIELD_PARAM_JSON = "param_json";

    /** Token type */
    String TOKEN_TYPE_BEARER = "Bearer";

    /** Space */
    String SPACE = " ";

    // Authentication

    /** The grant type */
    String AUTH_GRANT_TYPE = "grant_type";

    /** Specifies what resources the token has access to. */
    String AUTH_SCOPE = "scope";

    /** Application ID*/
    String AUTH_CLIENT_ID = "client_id";

    /** Secret key*/
    String AUTH_CLIENT_SECRET = "client_secret";

    /** Uniquely identifies the open gateway microservice */
    String OPEN_GATEWAY_SERVICE_ID = "service-pf-open-gateway";
}
