/*
 * Pairs each signature method's wire name with a Java algorithm name; the two HMAC names are taken
 * from commons-codec HmacAlgorithms rather than written out, while MD5 uses its literal digest
 * name.
 */
package com.transsion.sdk.core.enums;

import org.apache.commons.codec.digest.HmacAlgorithms;

/**
 * Signature algorithm
 */
public enum SignMethod {

    /** MD5  */
    MD5("md5", "MD5"),

    /** hmac-md5  */
    HMAC_MD5("hmac-md5", HmacAlgorithms.HMAC_MD5.getName()),

    /** hmac-sha256  */
    HMAC_SHA256("hmac-sha256", HmacAlgorithms.HMAC_SHA_256.getName());

    private String method;
    private String algorithm;

    public String getMethod() {
        return method;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    SignMethod(String method, String algorithm) {
        this.method = method;
        this.algorithm = algorithm;
    }
}
