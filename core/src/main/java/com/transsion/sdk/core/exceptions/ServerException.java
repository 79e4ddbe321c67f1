package com.transsion.sdk.core.exceptions;

import com.transsion.sdk.core.enums.ErrorType;

/**
 * Server error
 */
public class ServerException extends ClientException {

    private static final long serialVersionUID = 3306789793379085174L;

    /**
     * Construct an exception using the error code and error message
     *
     * @param errCode Error code
     * @param errMsg Error message
     */
    public ServerException(String errCode, String errMsg) {
        // The parent constructor sets CLIENT first; this line then replaces it with SERVER.
        super(errCode, errMsg);
        setErrType(ErrorType.SERVER);
    }

    /**
     * Construct an exception using the request ID, error code, and error message
     *
     * @param requestId Request ID
     * @param errCode Error code
     * @param errMsg Error message
     */
    public ServerException(String requestId, String errCode, String errMsg) {
        // Goes through this(...) so that the SERVER type is applied before the request ID is
        // stored.
        this(errCode, errMsg);
        setRequestId(requestId);
    }

}
