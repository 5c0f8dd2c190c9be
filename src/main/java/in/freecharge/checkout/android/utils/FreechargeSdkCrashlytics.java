/*
 * Uncaught-exception handler that reports a crash as an analytics event and then passes the
 * exception on. It reads device memory figures from ActivityManager and converts them to whole
 * megabytes. It sends them together with the error message and stack trace. Last, it calls the
 * handler that was the process default when this object was built.
 */
package in.freecharge.checkout.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import in.freecharge.checkout.android.commons.SdkConstants.Analytics.Actions;
import in.freecharge.checkout.android.commons.SdkConstants.Analytics.Params;
import in.freecharge.checkout.android.utils.SdkAnalytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class FreechargeSdkCrashlytics implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultUEH;
    private Context context;

    public FreechargeSdkCrashlytics(Context context) {
        this.context = context;
        // Captured at construction time; uncaughtException calls it without a null check, so a
        // default handler must have existed by then.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Map<String, Object> systemMemoryDetails = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 0x100000 is 1,048,576 bytes, and integer division truncates: 3,221,225,472 bytes
            // becomes "3072 MB". totalMem exists only from API 16 (JELLY_BEAN), so older devices
            // report no total.
            systemMemoryDetails.put(Params.DEVICE_TOTAL_RAM, (memoryInfo.totalMem / 0x100000L) + " MB");
        }
        systemMemoryDetails.put(Params.DEVICE_AVAILABLE_RAM, (memoryInfo.availMem / 0x100000L) + " MB");
        systemMemoryDetails.put(Params.DEVICE_THRESHOLD, (memoryInfo.threshold / 0x100000L) + " MB");


        Map<String, Object> analyticParams = new HashMap<>();

        analyticParams.put(Params.EVENT, Actions.SDK_CRASH);
        analyticParams.put(Params.SDK_ERROR_LOCAL_MSG, e.getLocalizedMessage());
        analyticParams.put(Params.SDK_ERROR_STACK_TRACE, e.getStackTrace());
        analyticParams.put(Params.DEVICE_MEMORY_DETAILS, systemMemoryDetails);

        Analytics.getInstance().trackEvent(analyticParams);
        // Runs after tracking, so the earlier handler's usual crash handling still takes place.
        defaultUEH.uncaughtException(t, e);
    }


}
