package in.freecharge.checkout.android.exception;

/**
 * Raised when a request cannot be processed; carries one of the SdkErrorCodes names and its
 * message.
 */
public class FreechargeSdkException extends Exception {

    private String errorCode;

    private String errorMessage;

    public FreechargeSdkException(String errorCode, String errorMessage) {
        // The message also goes to super, so getMessage() and getErrorMessage() give the same
        // text.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
