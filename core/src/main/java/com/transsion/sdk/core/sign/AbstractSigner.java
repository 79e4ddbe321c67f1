package com.transsion.sdk.core.sign;

import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.utils.MapUtils;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds the content that signers sign
 */
public abstract class AbstractSigner implements Signer {

	/**
	 * The parameters sorted by name, blank names and empty values left out, each written
	 * name=value and joined with '&amp;'.
	 */
	protected String buildSignContent(Map<String, ?> paramMap) {
		if (MapUtils.isEmpty(paramMap)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, ?> entry : new TreeMap<>(paramMap).entrySet()) {
			if (StringUtils.isBlank(entry.getKey()) || ObjectUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(SdkConstants.AMP);
			}
			builder.append(entry.getKey()).append(SdkConstants.EQUAL).append(entry.getValue());
		}
		return builder.toString();
	}
}
