package in.freecharge.checkout.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkErrorCodes;
import in.freecharge.checkout.android.config.PaymentMode;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.exception.FreechargeSdkException;
import in.freecharge.checkout.android.handler.FreeChargeAddMoneyCallback;
import in.freecharge.checkout.android.handler.FreeChargePaymentCallback;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.utils.FreechargeSdkCrashlytics;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;
import in.freecharge.checkout.android.utils.RequestParamsVerifier;
import in.freecharge.checkout.android.utils.SdkAnalytics.Analytics;
import in.juspay.godel.util.JuspayLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This Sdk facilitates two purposes to make a seamless and hassle free payment transaction through freecharge payment gateway.
 * 1. checkout (makes multiple payment options available)
 * 2. addMoney ( use to load money to freecharge wallet)
 * </p>
 */
public class FreeChargePaymentSdk {

    /**
     * holds the context of the application
     */
    private static Context context;

    /**
     * holds the freechargeSdkEnvironment instance
     */
    private static FreechargeSdkEnvironment sdkEnvironment;

    /**
     * holds the freeChargePaymentCallback instance
     */
    private static FreeChargePaymentCallback freeChargePaymentCallback;

    /**
     * holds the freeChargeAddMoneyCallback instance
     */
    private static FreeChargeAddMoneyCallback freeChargeAddMoneyCallback;

    /**
     * holds the endUrls array
     */
    private static String[] endUrls;

    private static String TAG = "FreeChargePaymentSdk";

    /**
     * holds the PaymentMode intance
     */
    private static PaymentMode paymentMode;

    public static final String sdkVersion = "2.1";

    private static FreechargeSdkCrashlytics freechargeSdkCrashlytics;

    /**
     * inload configuration needed for sdk processing
     *
     * @param context
     * @param sdkEnvironment
     */
    public static void init(Context context, FreechargeSdkEnvironment sdkEnvironment) {
        // Installed before any other setup so a crash during the rest of init is already routed to
        // the SDK's handler; this replaces the process-wide default handler for every thread, not
        // just SDK threads.
        freechargeSdkCrashlytics = new FreechargeSdkCrashlytics(context);
        Thread.setDefaultUncaughtExceptionHandler(freechargeSdkCrashlytics);

        // Only the application context is kept, so the static field never pins the caller's
        // activity in memory.
        FreeChargePaymentSdk.context = context.getApplicationContext();
        FreeChargePaymentSdk.sdkEnvironment = sdkEnvironment;

        // Initialise SDK configurations
        SdkConfig.initialiseConfig();

        // Track SDK initialisation.
        FreeChargePaymentSdk.trackSdkInit();
    }

    /**
     * This method makes available  multiple payment options to make online payment.
     *
     * @param activity
     * @param paymentRequest holds the request params
     * @param callback
     */
    @SuppressWarnings("unchecked")
    public static void startSafePayment(Activity activity, Map<String, String> paymentRequest,
                                        FreeChargePaymentCallback callback) {
        // Both the callback and the mode are stored before verification, because verifyRequest
        // reads these static fields rather than its arguments to pick the checks and the
        // missing-callback error.
        try {
            freeChargePaymentCallback = callback;
            paymentMode = PaymentMode.CHECKOUT;

            // verify request
            verifyRequest(paymentRequest, activity);

            // Built from the stored application context, not the activity, so it relies on init
            // having run; verifyRequest rejects a null context before this line is reached.
            Intent intent = new Intent(context, PayInitActivity.class);
            // Copied into a HashMap because an arbitrary Map is not guaranteed to be Serializable,
            // and the intent extra needs a Serializable value.
            HashMap<String, String> serializableMap = new HashMap<String, String>(paymentRequest);
            intent.putExtra(SdkConstants.PAYMENT_REQ_PARAM_NAME, serializableMap);
            activity.startActivity(intent);

        } catch (FreechargeSdkException freechargeException) {
            // A null callback fails verification and lands here; there is then no one to tell.
            if (callback != null) {
                callback.onErrorOccurred(freechargeException);
            }
            FreechargeSdkLogs.e(freechargeException);
        } catch (Exception e) {
            // Any unexpected failure, such as startActivity throwing, is wrapped under the generic
            // code FC_ERR_SDK009 with the original exception's message.
            FreechargeSdkException freechargeException =
                    new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK009.name(), e.getMessage());
            callback.onErrorOccurred(freechargeException);
            FreechargeSdkLogs.e(freechargeException);
        }
    }

    /**
     * This method load money to freecharge wallet
     *
     * @param activity
     * @param addMoneyRequest
     * @param freechargeAddMoneyCallback
     */
    @SuppressWarnings("unchecked")
    public static void addMoney(Activity activity, Map<String, String> addMoneyRequest,
                                FreeChargeAddMoneyCallback freechargeAddMoneyCallback) {

        try {
            // Same order as startSafePayment: the mode must be ADD_MONEY before verification so
            // the add-money checks and FC_ERR_SDK019 apply.
            freeChargeAddMoneyCallback = freechargeAddMoneyCallback;
            paymentMode = PaymentMode.ADD_MONEY;

            // verify request
            verifyRequest(addMoneyRequest, activity);

            Intent intent = new Intent(context, PayInitActivity.class);
            HashMap<String, String> serializableMap = new HashMap<String, String>(addMoneyRequest);
            intent.putExtra(SdkConstants.ADD_MONEY_REQ_PARAM_NAME, serializableMap);
            activity.startActivity(intent);

        } catch (FreechargeSdkException freechargeSdkException) {
            // A null callback reaches this handler through FC_ERR_SDK019; there is then no one to
            // tell.
            if (freechargeAddMoneyCallback != null) {
                freechargeAddMoneyCallback.onErrorOccurred(freechargeSdkException);
            }
            FreechargeSdkLogs.e(freechargeSdkException);
        } catch (Exception e) {
            FreechargeSdkException freechargeSdkException =
                    new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK009.name(), e.getMessage());
            freechargeAddMoneyCallback.onErrorOccurred(freechargeSdkException);
            FreechargeSdkLogs.e(freechargeSdkException);
        }
    }

    /**
     * Verify the request which is coming form client to perform payment action
     *
     * @param paymentRequest
     * @param activity
     */
    @SuppressWarnings("unchecked")
    private static void verifyRequest(Map<String, String> paymentRequest, Activity activity)
            throws FreechargeSdkException {
        // Checks run in a fixed order, so a request failing several rules reports only the first:
        // not initialised, then null activity, then null request, then the mode-specific checks.
        if (context == null || sdkEnvironment == null) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK001.name(),
                    SdkErrorCodes.FC_ERR_SDK001.getErrorMessage());
        }
        if (activity == null) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK002.name(),
                    SdkErrorCodes.FC_ERR_SDK002.getErrorMessage());
        }
        if (paymentRequest == null) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK004.name(),
                    SdkErrorCodes.FC_ERR_SDK004.getErrorMessage());
        }

        // When paymentMode is null or any other value, neither branch runs and only the three
        // generic checks apply.
        if (paymentMode == PaymentMode.CHECKOUT) {
            if (freeChargePaymentCallback == null) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK003.name(),
                        SdkErrorCodes.FC_ERR_SDK003.getErrorMessage());
            }
            RequestParamsVerifier.inValidateCheckoutPaymentRequest(paymentRequest);
        } else if (paymentMode == PaymentMode.ADD_MONEY) {
            if (freeChargeAddMoneyCallback == null) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK019.name(),
                        SdkErrorCodes.FC_ERR_SDK019.getErrorMessage());
            }
            RequestParamsVerifier.inValidateAddMoneyPaymentRequest(paymentRequest);
        }
    }

    /** ***** getters and setters  start here ****/

    public static FreechargeSdkEnvironment getSdkEnvironment() {
        return sdkEnvironment;
    }

    public static FreeChargePaymentCallback getFreeChargePaymentCallback() {
        return freeChargePaymentCallback;
    }

    public static FreeChargeAddMoneyCallback getFreeChargeAddMoneyCallback() {
        return freeChargeAddMoneyCallback;
    }

    /**
     * The stored array itself is returned and stored, not a copy, so callers share it with the
     * SDK.
     */
    public static String[] getEndUrls() {
        return endUrls;
    }

    public static void setEndUrls(String[] endUrls) {
        FreeChargePaymentSdk.endUrls = endUrls;
    }

    public static PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * below method sets the freeChargePaymentCallback
     *
     * @param freeChargePaymentCallback
     */
    public static void setFreeChargePaymentCallback(FreeChargePaymentCallback freeChargePaymentCallback) {
        FreeChargePaymentSdk.freeChargePaymentCallback = freeChargePaymentCallback;
    }

    /**
     * below method sets the freeChargeAddMoneyCallback
     *
     * @param freeChargeAddMoneyCallback
     */
    public static void setFreeChargeAddMoneyCallback(FreeChargeAddMoneyCallback freeChargeAddMoneyCallback) {
        FreeChargePaymentSdk.freeChargeAddMoneyCallback = freeChargeAddMoneyCallback;
    }

    /**
     * below method sets the paymentMode
     *
     * @param paymentMode
     */
    public static void setPaymentMode(PaymentMode paymentMode) {
        FreeChargePaymentSdk.paymentMode = paymentMode;
    }

    /**
     * Tracks the SDK initialisation event.
     */
    private static void trackSdkInit() {
        try {
            Map<String, Object> trackParams = new HashMap<>();
            trackParams.put(SdkConstants.Analytics.Params.EVENT, SdkConstants.Analytics.Actions.SDK_INIT);
            Analytics.getInstance().trackEvent(trackParams);
            // Runs only if the analytics call above did not throw; if trackEvent fails, the logger
            // flag is left as it was.
            JuspayLogger.a = false;
        } catch (Exception e) {
            FreechargeSdkLogs.e(TAG, e.getMessage());
        }
    }
}
