package in.freecharge.checkout.android.handler;

import in.freecharge.checkout.android.exception.FreechargeSdkException;

import java.util.HashMap;

/**
 * Provides callback's for different payment scenarios.
 */
public interface FreeChargePaymentCallback {

    /**
     * Provides response when payment is successfully completed.
     *
     * @param response
     */
    void onTransactionSucceeded(HashMap<String, String> response);

    /**
     * Provides response when payment is failed.
     *
     * @param response
     */
    void onTransactionFailed(HashMap<String, String> response);

    /**
     * Provides Callback when error occurred.
     *
     * @param exception
     */
    void onErrorOccurred(FreechargeSdkException exception);

    /**
     * Provides  callback when user clicks back button.
     */
    void onTransactionCancelled();


}
