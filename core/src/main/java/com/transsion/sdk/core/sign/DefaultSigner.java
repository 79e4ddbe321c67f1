/*
 * Lazily created singleton that signs the content string built by buildSignContent from the
 * parameter map. For HMAC methods it keys the HMAC with the app secret. For any other method it
 * appends the secret name and app secret to the content, joined with the AMP and EQUAL constants,
 * and takes the MD5. The result is always upper-case hex, and blank content yields an empty
 * signature.
 */
package com.transsion.sdk.core.sign;

import com.transsion.sdk.core.auth.TransCredentials;
import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.enums.SignMethod;
import com.transsion.sdk.core.http.clients.ApacheHttpClient;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 默认签名处理
 */
public class DefaultSigner extends AbstractSigner {

	private volatile static DefaultSigner instance;

	private DefaultSigner() {

	}

	/**
	 * Double-checked locking; the volatile field ensures other threads see a fully constructed
	 * instance.
	 */
	public static DefaultSigner getInstance() {
		if (instance == null) {
			synchronized (ApacheHttpClient.class) {
				if (instance == null) {
					instance = new DefaultSigner();
				}
			}
		}
		return instance;
	}

	@Override
	public String sign(TransCredentials credentials, Map<String, ?> paramMap, SignMethod method) {
		String signContent = buildSignContent(paramMap);
		if (StringUtils.isBlank(signContent)) {
			return "";
		}
		switch (method) {
		case HMAC_MD5:
		case HMAC_SHA256:
			// method.getAlgorithm() supplies the HMAC algorithm name.
			return new HmacUtils(method.getAlgorithm(), credentials.getAppSecret()).hmacHex(signContent).toUpperCase();
		default:
			// ONE_THOUSAND only sets the builder's starting capacity.
			StringBuilder signBuilder = new StringBuilder(SdkConstants.ONE_THOUSAND)
				.append(signContent)
				.append(SdkConstants.AMP)
				.append(SdkConstants.SECRET_NAME)
				.append(SdkConstants.EQUAL)
				.append(credentials.getAppSecret());
			return DigestUtils.md5Hex(signBuilder.toString()).toUpperCase();
		}
	}

}
