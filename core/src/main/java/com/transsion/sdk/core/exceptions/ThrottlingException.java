package com.transsion.sdk.core.exceptions;

import com.transsion.sdk.core.enums.ErrorType;

/**
 * Flow limiting error
 */
public class ThrottlingException extends ClientException {

    private static final long serialVersionUID = -2184531463345773383L;


    /**
     * Construct an exception using the error code and error message
     *
     * @param errCode Error code
     * @param errMsg Error message
     */
    public ThrottlingException(String errCode, String errMsg) {
        // The parent sets CLIENT first; the type is then switched to THROTTLING.
        super(errCode, errMsg);
        setErrType(ErrorType.THROTTLING);
    }

    /**
     * Construct an exception using the error code, error message, and root cause
     *
     * @param errCode Error code
     * @param errMsg Error message
     * @param cause Error cause
     */
    public ThrottlingException(String errCode, String errMsg, Throwable cause) {
        super(errCode, errMsg, cause); // ClientException已经设置了默认类型为CLIENT类型
        setErrType(ErrorType.THROTTLING);
    }

    /**
     * Construct an exception using the request ID, error code, and error message
     *
     * @param requestId Request ID
     * @param errCode Error code
     * @param errMsg Error message
     */
    public ThrottlingException(String requestId, String errCode, String errMsg) {
        // Delegating keeps the THROTTLING type; the request ID is set after construction because
        // no parent constructor takes both.
        this(errCode, errMsg);
        setRequestId(requestId);
    }

}
