package com.transsion.sdk.core.enums;

/**
 * Error type
 */
public enum ErrorType {

    /** Client Error */
    CLIENT,

    /** Server error */
    SERVER,

    /** Flow limiting error */
    THROTTLING,

    /** Unknown error */
    UNKNOWN
}
