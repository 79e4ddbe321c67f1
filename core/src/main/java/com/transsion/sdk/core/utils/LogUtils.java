/*
 * Writes debug dumps of HTTP traffic through SLF4J at info level. Output appears only when debug
 * mode was on at class load. Request dumps prefix their lines with "> " and response dumps with "<
 * ". Bodies are decoded with each message's own encoding.
 */
package com.transsion.sdk.core.utils;

import com.transsion.sdk.core.constants.SdkConstants;
import com.transsion.sdk.core.http.HttpRequest;
import com.transsion.sdk.core.http.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LogUtils {


    private static final Logger log = LoggerFactory.getLogger(LogUtils.class);

    /**
     * This is read once when the class loads: debug is on only if the environment variable named
     * ENV_NAME_TRANS_DEBUG equals ENV_VALUE_SDK, ignoring case. Setting the variable later has no
     * effect.
     */
    private static Boolean isDebug = StringUtils.equalsIgnoreCase(SdkConstants.ENV_VALUE_SDK, System.getenv(SdkConstants.ENV_NAME_TRANS_DEBUG));


    public static void printRequestLog(HttpRequest request) {
        if (isDebug) {
            // ONE_THOUSAND sets only the builder's starting capacity; longer dumps still grow it.
            StringBuilder builder = new StringBuilder(SdkConstants.ONE_THOUSAND);
            builder.append("Request URL : " + request.getUrl() + "\n> ");
            builder.append("Request method : " + request.getMethod().name() + "\n> ");
            builder.append("Encoding : " + request.getEncoding() + "\n> ");
            Map<String, String> requestHeaders = request.getHeaders();
            // The request must carry a headers map here, because the loop reads it directly.
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                builder.append(entry.getKey() + " : " + entry.getValue() + "\n> ");
            }
            builder.append(byte2String(request.getBody(), request.getEncoding()));
            log.info("\n" + builder);
        }
    }

    public static void printResponseLog(HttpResponse response) {
        if (isDebug) {
            StringBuilder builder = new StringBuilder();
            // The status line always shows HTTP/1.1, whatever protocol was actually used.
            String protocol = "HTTP/1.1";
            builder.append("< " + protocol + " " + response.getStatus() + "\n< ");
            Map<String, String> responseHeaders = response.getHeaders();
            for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
                builder.append(entry.getKey() + " : " + entry.getValue() + "\n< ");
            }
            builder.append(byte2String(response.getBody(), response.getEncoding()));
            log.info("\n" + builder);
        }
    }

    /**
     * Returns "" for a null or empty array. A blank encoding falls back to the platform default
     * charset. An unknown encoding is logged and also yields "", so a dump never throws.
     */
    private static String byte2String(byte[] bytes, String encoding) {
        if (ArrayUtils.isEmpty(bytes)) {
            return "";
        }
        try {
            return StringUtils.isBlank(encoding) ? new String(bytes) : new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            log.error("==>==>Log print conversion string failed", e);
            return "";
        }
    }
}
