package com.transsion.sdk.core.sign;

import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.enums.SignMethod;

import java.util.Map;

/**
 * 请求参数签名处理
 */
public interface Signer {
	
	/**
	 * 对paramMap中的参数进行appSecret签名处理
	 * @param credentials 包含appSecret
	 * @param paramMap 请求中的所有参数 (不包括sign参数)
	 * @param method 签名方式
	 */
	String sign(TransCredentials credentials, Map<String, ?> paramMap, SignMethod method);

}
