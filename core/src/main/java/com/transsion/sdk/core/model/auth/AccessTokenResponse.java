/*
 * Holds the token endpoint's JSON reply. @JsonProperty binds each snake_case key to its field, and
 * expires_in lands in a Long that stays null when the key is absent.
 */
package com.transsion.sdk.core.model.auth;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.transsion.sdk.core.TransResponse;

import lombok.Getter;
import lombok.Setter;

/**
 * The reply to GetAccessTokenRequest
 */
@Getter
@Setter
public class AccessTokenResponse extends TransResponse {

	@JsonProperty("access_token")
	private String accessToken;

	@JsonProperty("token_type")
	private String tokenType;

	@JsonProperty("expires_in")
	private Long expiresIn;

	@JsonProperty("scope")
	private String scope;
}
