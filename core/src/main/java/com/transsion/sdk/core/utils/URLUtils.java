/*
 * Static helpers for building request URLs. They fill placeholders in paths, turn a parameter map
 * into an encoded query string, complete and tidy a base URL, and append a form string after the
 * right separator.
 */
package com.transsion.sdk.core.utils;

import com.transsion.sdk.core.constants.SdkConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * URL工具类
 */
public abstract class URLUtils {

    /**
     * 方法描述：替换url中的占位符参数
     *
     * @param url
     * @param uriVariables
     * @return String
     */
    public static String replacePlaceholderParams(final String url, Map<String, String> uriVariables) {
        // Null or blank input returns an empty string, not null.
        if (StringUtils.isBlank(url)) {
            return "";
        }
        if (MapUtils.isEmpty(uriVariables)) {
            return url;
        }
        String tempUrl = url;
        String parameName = null;
        Set<Entry<String, String>> entrySet = uriVariables.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            parameName = entry.getKey();
            if (StringUtils.isBlank(parameName)) {
                continue;
            }
			// Every occurrence of DELIM_START + name + DELIM_END is replaced. A null value leaves
			// the text unchanged, since StringUtils.replace returns the input when the replacement
			// is null.
			tempUrl = StringUtils.replace(tempUrl, SdkConstants.DELIM_START.concat(parameName).concat(SdkConstants.DELIM_END), entry.getValue());
        }
        return tempUrl;
    }

    /**
     * 方法描述：封装form请求参数
     *
     * @param paramMap
     * @return String
     */
    public static String buildQueryString(Map<String, String> paramMap) throws UnsupportedEncodingException {

        // Null or empty maps give an empty string.
        if (MapUtils.isEmpty(paramMap)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        String name = null;
        String value = null;
        Set<Entry<String, String>> entrySet = paramMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // The separator goes before every entry except the first, so entries come out as
            // name=value joined by AMP.
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(SdkConstants.AMP);
            }
            name = entry.getKey();
            if (StringUtils.isBlank(name)) {
                continue;
            }
            builder.append(encode(name));
			value = entry.getValue();
			// A blank value emits only the encoded name, with no EQUAL sign.
			if (StringUtils.isNotBlank(value)) {
				builder.append(SdkConstants.EQUAL).append(encode(value));
			}
			
			
        }
        return builder.toString();
    }

    /**
     * 方法描述：补全URL
     *
     * @param url
     * @return String
     */
    public static String normalize(String url) {

        String protocol;
        String pathQuery;

        if (StringUtils.isBlank(url)) {
            return url;
        }

        // protocol
        int offset = url.indexOf("://");
        if (offset > 0) {
            protocol = StringUtils.substring(url, NumberUtils.INTEGER_ZERO, offset + 3);
            pathQuery = StringUtils.substring(url, offset + 3, url.length());
        } else {
            protocol = "http://";
            pathQuery = url;
        }

        String query = null;
        offset = StringUtils.indexOf(pathQuery, SdkConstants.QUESTION);
        // A "?" at position 0 is not treated as the start of a query.
        if (offset > 0) {
            query = StringUtils.substring(pathQuery, offset, pathQuery.length());
            pathQuery = StringUtils.substring(pathQuery, NumberUtils.INTEGER_ZERO, offset);
        }

        String path = pathQuery;
        if (StringUtils.isNotBlank(pathQuery)) {
            // Strips any leading slashes or backslashes left after the protocol. Then backslashes
            // become slashes and runs of slashes collapse to one.
            path = pathQuery.replaceAll("^[\\\\/]+", "");
            path = path.replace("\\", SdkConstants.SLASH).replaceAll("//+", "/");
        }

        String host;
        String remainder;
        offset = StringUtils.indexOf(path, SdkConstants.SLASH);
        if (offset > 0) {
            host = StringUtils.substring(path, NumberUtils.INTEGER_ZERO, offset);
            remainder = StringUtils.substring(path, offset, path.length());
        } else {
            host = path;
            remainder = null;
        }

        return protocol + host + StringUtils.defaultString(remainder) + StringUtils.defaultString(query);

    }

    public static String encode(String key) throws UnsupportedEncodingException {
        // URLEncoder turns spaces into "+", so it is replaced with "%20": "a b" becomes "a%20b".
        return URLEncoder.encode(key, SdkConstants.UTF_8).replace("+", "%20");
    }

    public static String urlWithForm(String originUrl, String form) {
        // The extra 16 characters only pad the builder's initial capacity.
        StringBuilder builder = new StringBuilder(originUrl.length() + form.length() + 16);
        builder.append(originUrl);
        int index = originUrl.indexOf(SdkConstants.QUESTION);
        // URL contains a query string
        if (index > 0) {
            if (!StringUtils.endsWith(originUrl, SdkConstants.AMP)) {
                builder.append(SdkConstants.AMP);
            }
        } else if (index < 0) {
            builder.append(SdkConstants.QUESTION);
        }
        builder.append(form);
        return builder.toString();
    }
}
