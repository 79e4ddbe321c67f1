/*
 * Turns typed request settings into the signed open-API parameter set: each setter stores its
 * value and also copies it into the query or body map through putParameter. Which map is used
 * depends on the HTTP method at the time of the call, so setMethod has to run before these
 * setters; with no method set, the values land in the body map. During buildHttpRequest the handle
 * override fills in app id, business JSON, token, timestamp, nonce and sign method. The signature
 * is computed last, over the fully filled map.
 */
package com.transsion.sdk.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.enums.HttpMethod;
import com.transsion.sdk.core.enums.SdkSingleton;
import com.transsion.sdk.core.enums.SignMethod;
import com.transsion.sdk.core.exceptions.ClientException;
import com.transsion.sdk.core.sign.DefaultSigner;
import com.transsion.sdk.core.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * The base request
 *
 */

public abstract class TransOpenRequest<T extends TransResponse> extends TransRequest<T> {

    private String accessToken;
    private String nonce;
    /**
     * Business fields set by subclasses; they are sent only as one JSON string under
     * FIELD_PARAM_JSON, never as separate parameters.
     */
    private final Map<String, Object> bizParams = new HashMap<>();

    @Override
    protected void setVersion(String version) {
        super.setVersion(version);
        putParameter(SdkConstants.FIELD_VERSION, version);
    }

    @Override
    protected void setFormat(FormatType format) {
        super.setFormat(format);
        if (ObjectUtils.isNotEmpty(format)) {
            putParameter(SdkConstants.FIELD_FORMAT, StringUtils.lowerCase(format.name()));
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Bearer token authorization header
        putHeaderParam(SdkConstants.HEADER_AUTHORIZATION, SdkConstants.TOKEN_TYPE_BEARER.concat(SdkConstants.SPACE).concat(accessToken));
    }

    @Override
    protected void setTimestamp(Long timestamp) {
        super.setTimestamp(timestamp);
        putParameter(SdkConstants.FIELD_TIMESTAMP, timestamp);
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
        putParameter(SdkConstants.FIELD_NONCE, nonce);
    }

    protected void putBizParam(String name, Object value) {
        putParameter(bizParams, name, value);
    }

    @Override
    protected void handle(SdkContext context) throws ClientException {
        TransCredentials credentials = context.getCredentials();
        checkCredentials(credentials);
        // checkCredentials runs first, so credentials are known to be non-null before getAppKey is
        // called.
        putParameter(SdkConstants.FIELD_APP_ID, credentials.getAppKey());

        try {
            // An empty bizParams map still serializes to a non-empty JSON string, so this field is
            // always present.
            putParameter(SdkConstants.FIELD_PARAM_JSON, SdkSingleton.INSTANCE.getMapper().writeValueAsString(getBizParams()));
        } catch (JsonProcessingException e) {
            throw new ClientException("SDK.SerializeFailed", "JSON serialization failed", e);
        }

        // An explicitly set token takes precedence; the provider is asked only when none was set.
        if (StringUtils.isBlank(getAccessToken()) && Objects.nonNull(context.getAccessTokenProvider())) {
            setAccessToken(context.getAccessTokenProvider().getAccessToken());
        }
        if (Objects.isNull(getTimestamp())) {
            setTimestamp(System.currentTimeMillis());
        }
        if (StringUtils.isBlank(getNonce())) {
            setNonce(UUIDUtils.get32UUID());
        }
        if (Objects.isNull(getSignMethod())) {
            setSignMethod(SignMethod.MD5);
        }
        putParameter(SdkConstants.FIELD_SIGN_METHOD, getSignMethod().getMethod());
        // GET requests sign the string-valued query map; other methods sign the body map. Fields
        // put after this point, such as the sign itself and any headers, are outside the
        // signature.
        Map<String, ?> paramMap = Objects.equals(HttpMethod.GET, getMethod()) ? getQueryParams() : getBodyParames();
        putParameter(SdkConstants.FIELD_SIGN, DefaultSigner.getInstance().sign(credentials, paramMap, getSignMethod()));
    }

    protected String getAccessToken() {
        return accessToken;
    }

    protected String getNonce() {
        return nonce;
    }


    protected Map<String, Object> getBizParams() {
        return bizParams;
    }
}
