package in.freecharge.checkout.android.handler;

import in.freecharge.checkout.android.exception.FreechargeSdkException;

import java.util.HashMap;

/**
 * Provides callback's for different add money scenarios.
 */


public interface FreeChargeAddMoneyCallback {


    /**
     * Provides response when add money is successfully completed.
     * @param response
     */
    void onTransactionSucceeded(HashMap<String, String> response);

    /**
     * Provides response when add money is failed.
     * @param response
     */
    void onTransactionFailed(HashMap<String, String> response);

    /**
     * Provides Callback when error occurred.
     * @param exception
     */
    void onErrorOccurred(FreechargeSdkException exception);

    /**
     * Provides  callback when user clicks back button.
     */
    void onTransactionCancelled();


}
