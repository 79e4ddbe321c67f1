package com.transsion.sdk.core.model.auth;

import com.transsion.sdk.core.SdkContext;
import com.transsion.sdk.core.TransRequest;
import com.transsion.sdk.core.auth.TransCredentials;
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
		putQueryParam("grant_type",grantType.getType());
	}

	private ScopeType scopeType;

	public void setScopeType(ScopeType scopeType){
		this.scopeType = scopeType;
		putQueryParam("scope",scopeType.getType());
	}

    public GetAccessTokenRequest() {
        setMethod(HttpMethod.POST);
        setFormat(FormatType.JSON);
        setApiPath("oauth/token");
    }

    @Override
    protected String getServiceId() {
        return "service-pf-open-gateway";
    }

    @Override
    protected void preCheck() throws ClientException {
        notEmpty(grantType,"grant_type");
        notEmpty(scopeType,"scope");
    }

	@Override
	protected void handle(SdkContext context) throws ClientException {
		TransCredentials credentials = context.getCredentials();
		checkCredentials(credentials);
		putQueryParam("client_id",credentials.getAppKey());
		putQueryParam("client_secret",credentials.getAppSecret());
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
