package com.transsion.sdk.core.exceptions;

import com.transsion.sdk.core.enums.ErrorType;

/**
 * Client error
 */
public class ClientException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Request ID*/
    private String requestId;

    /** Error code*/
    private String errCode;

    /** Error message*/
    private String errMsg;

    /** Error type*/
    private ErrorType errType;

    /** Error description*/
    private String errDesc;

    /**
     * 利用信息构造异常，并把通用错误类型归为 ErrorType.Client
     *
     * @param message Exception information
     */
    public ClientException(String message) {
        super(message);
        // Every constructor ends with type CLIENT; subclasses change it afterwards through
        // setErrType.
        this.errType = ErrorType.CLIENT;
    }

    /**
     * Construct an exception using the cause and categorize the common error type as ErrorType.Client
     *
     * @param cause Error reason
     */
    public  ClientException(Throwable cause) {
        super(cause);
        this.errType = ErrorType.CLIENT;
    }

    /**
     * Using the error code and message to construct the exception
     *
     * @param errCode Error code
     * @param errMsg Error message
     */
    public ClientException(String errCode, String errMsg) {
        // The message is built as "code : msg", e.g. ("E1", "bad") gives "E1 : bad"; null parts
        // appear as the text "null".
        this(codeJoinMsg(errCode, errMsg));
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * Construct an exception using the error code, error message, and cause
     * @param errCode Error code
     * @param errMsg Error message
     * @param cause Error reason
     */
    public ClientException(String errCode, String errMsg, Throwable cause) {
        // Cannot chain through this(...) because the cause has to reach super, so the type is set
        // here directly.
        super(codeJoinMsg(errCode, errMsg), cause);
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errType = ErrorType.CLIENT;
    }

    /**
     * Construct an exception using the request ID, error code, and error message
     *
     * @param requestId Request ID
     * @param errCode Error code
     * @param errMsg Error message
     */
    public ClientException(String requestId, String errCode, String errMsg) {
        // Delegates so that the message format and the CLIENT type stay the same as the
        // two-argument form.
        this(errCode, errMsg);
        this.requestId = requestId;
    }

    /**
     * Using the request ID, error code, error message, and error description
     * to construct an exception
     *
     * @param requestId Request ID
     * @param errCode Error code
     * @param errMsg Error message
     * @param errDesc Error description
     */
    public ClientException(String requestId, String errCode, String errMsg, String errDesc) {
        this(requestId, errCode, errMsg);
        this.errDesc = errDesc;
    }

    private static String codeJoinMsg(String errCode, String errMsg) {
        return errCode + " : " + errMsg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrType(ErrorType errType) {
        this.errType = errType;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ErrorType getErrType() {
        return errType;
    }

    public String getErrDesc() {
        return errDesc;
    }



}
