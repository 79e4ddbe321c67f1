/*
 * Holds one server address, checked with VerifyUtils.notEmpty and normalized once at construction,
 * then returned unchanged.
 */
package com.transsion.sdk.core.server;

import com.transsion.sdk.core.utils.URLUtils;
import com.transsion.sdk.core.utils.VerifyUtils;

/**
 * 接口地址管理
 */
public class ServerDomain {

	/**
	 * 接口地址
	 */
	private String serverUrl;

	public ServerDomain(String serverUrl) {
		VerifyUtils.notEmpty(serverUrl, "serverUrl");
		// Normalization happens only here, so getServerUrl returns the normalized form rather than
		// the raw argument.
		this.serverUrl = URLUtils.normalize(serverUrl);
	}

	public String getServerUrl() {
		return this.serverUrl;
	}

}
