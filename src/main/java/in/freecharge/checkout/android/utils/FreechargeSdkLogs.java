/*
 * Static wrappers over android.util.Log. They prefix each tag with the SDK log tag and "=>", so
 * tag "Net" is logged as LOG_TAG + "=>Net". A message whose tag or content is null is dropped
 * without logging.
 */
package in.freecharge.checkout.android.utils;

import android.util.Log;

import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.exception.FreechargeSdkException;

public class FreechargeSdkLogs {

    public static void d(String tag, String content) {
        if (tag != null && content != null)
            Log.d(SdkConstants.LOG_TAG + "=>" + tag, content);
    }

    public static void e(String tag, String content) {
        if (tag != null && content != null)
            Log.e(SdkConstants.LOG_TAG + "=>" + tag, content);
    }

    public static void e(FreechargeSdkException exception) {
        // The exception is not null-checked, so the caller must pass a non-null one.
        Log.e(SdkConstants.LOG_TAG, "errorCode :" + exception.getErrorCode() + "errorMessage : " + exception.getErrorMessage());
    }

    public static void e(String content) {
        if (content != null)
            Log.e(SdkConstants.LOG_TAG, content);
    }

    public static void d(String content) {
        if (content != null)
            Log.d(SdkConstants.LOG_TAG, content);
    }
}
