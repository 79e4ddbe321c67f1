/*
 * Builds the POST request with a JSON format that the open gateway service answers with an
 * AccessTokenResponse. The grant and scope setters store the enum and also write its type string
 * as a query parameter. preCheck requires both to be set. handle adds the app key and secret from
 * the context's credentials as client id and client secret query parameters.
 */
package com.transsion.sdk.core.model.auth;

import com.transsion.sdk.core.SdkContext;
import com.transsion.sdk.core.TransRequest;
import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.constants.PathConstants;
import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.enums.FormatType;
import com.transsion.sdk.core.enums.GrantType;
import com.transsion.sdk.core.enums.HttpMethod;
import com.transsion.sdk.core.enums.ScopeType;
import com.transsion.sdk.core.exceptions.ClientException;

/**
 * api请求DTO
 */
public class GetAccessTokenRequest extends TransRequest<AccessTokenResponse>  {

	private GrantType grantType;

	public void setGrantType(GrantType grantType){
		this.grantType = grantType;
		// A null argument throws from getType() here, before preCheck can report the field as
		// missing.
		putQueryParam(SdkConstants.AUTH_GRANT_TYPE,grantType.getType());
	}

	private ScopeType scopeType;

	public void setScopeType(ScopeType scopeType){
		this.scopeType = scopeType;
		putQueryParam(SdkConstants.AUTH_SCOPE,scopeType.getType());
	}

    public GetAccessTokenRequest() {
        setMethod(HttpMethod.POST);
        setFormat(FormatType.JSON);
        setApiPath(PathConstants.OAUTH_TOKEN_PATH);
    }

    @Override
    protected String getServiceId() {
        return SdkConstants.OPEN_GATEWAY_SERVICE_ID;
    }

    @Override
    protected void preCheck() throws ClientException {
        // Both fields are only filled through their setters, so each setter must be called before
        // the request is checked.
        notEmpty(grantType,SdkConstants.AUTH_GRANT_TYPE);
        notEmpty(scopeType,SdkConstants.AUTH_SCOPE);
    }

	@Override
	protected void handle(SdkContext context) throws ClientException {
		TransCredentials credentials = context.getCredentials();
		// The credentials are checked before their key and secret are copied into the query.
		checkCredentials(credentials);
		putQueryParam(SdkConstants.AUTH_CLIENT_ID,credentials.getAppKey());
		putQueryParam(SdkConstants.AUTH_CLIENT_SECRET,credentials.getAppSecret());
	}

	@Override
    protected Class<AccessTokenResponse> getResponseClass() {
        return AccessTokenResponse.class;
    }

	public GrantType getGrantType() {
		return grantType;
	}

	public ScopeType getScopeType() {
		return scopeType;
	}
}
