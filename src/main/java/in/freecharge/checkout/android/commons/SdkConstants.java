/*
 * Shared constants for the SDK, grouped into nested interfaces for server URLs and paths, JSON
 * keys, analytics parameter names, event names and fallback values, plus top-level keys and
 * limits. Fields of an interface are implicitly public static final, so each one is a compile-time
 * constant that callers read directly. For example, FreeChargePaymentSdk puts the payment request
 * under PAYMENT_REQ_PARAM_NAME and records SDK_INIT under the analytics EVENT key.
 */
package in.freecharge.checkout.android.commons;

/**
 * This interface holds all the constants
 */
public interface SdkConstants {

    /**
     * below values holds server urls
     */
    interface Urls {

        /**
         * There is one base URL per environment; the relative paths below start with a slash, so
         * they can follow either base without adding a separator.
         */
        String SANDBOX_CHECKOUT_URL = "https://checkout-sandbox.paygate.example";

        String PRODUCTION_CHECKOUT_URL = "https://checkout.paygate.example";

        String INIT = "/api/v1/co/pay/init";

        String ADD_MONEY = "/api/v1/co/oauth/wallet/add";

        /**
         * Ends with an empty query value, so a config version string must be appended directly
         * after it to complete the query.
         */
        String CONFIG_URL = "/configuration?configVersion=";

        String ANALYTICS_URL = "/logevent";

        String POST = "POST";

        String GET = "GET";

        int REQUEST_TIME_OUT = 8000;
    }

    /**
     * Keys for JSON payloads; each value is the exact field name, so changing a value changes the
     * payload, while renaming a constant does not.
     */
    interface jsonKeys {

        String S_URL = "surl";

        String F_URL = "furl";

        String LOCATION = "location";

        String LOGS = "logs";

        String OMNITURE = "omniture";

        String INSTALLED_APPLICATION_PACKAGES = "installedApplicationPackages";

        String SDK_CONFIG_VERSION = "configVersion";

        String SDK_CONFIG_DATA = "data";

        /**
         * The constant name and its key differ; the key is sdkMode.
         */
        String IS_SDK = "sdkMode";

        String IS_PROMISE_REQRD = "isPromiseRequired";

        String LOADER_TIMEOUT = "loaderTimeOut";

        String APP_VERSION = "appVersion";

        String DEVICE_ID = "deviceId";

        String MERCHANT_TXN_ID = "merchantTxnId";

        String AMOUNT = "amount";

        String CHANNEL = "channel";

        String MERCHANT_ID = "merchantId";

        String CALL_BACK_URL = "callbackUrl";

        String LOGIN_TOKEN = "loginToken";

        String CHECK_SUM = "checksum";

        String ERROR_CODE = "errorCode";

        String STATUS = "status";
    }

    /**
     * Params holds map keys and Actions holds event names stored under Params.EVENT, as
     * trackSdkInit does when it puts SDK_INIT into its map.
     */
    interface Analytics {
        interface Params {
            String TXN_PARAM = "TRANSACTION_INIT_PARAMS";
            String APP_LISTS = "APPLICATIONS_INSTALLED";
            String LOCATION = "LAST_KNOWN_LOCATION";
            String NETWORK_STATE = "NETWORK_STATE";
            String TXN_URLS = "TRANSACTION_STEP_URL";

            /**
             * These three are values rather than keys for describing the network type, and
             * NETWORK_DEFAULT's value is NO_NETWORK.
             */
            String NETWORK_WIFI = "WIFI";
            String NETWORK_CELLULAR = "CELLULAR";
            String NETWORK_DEFAULT = "NO_NETWORK";

            String APP_DETAILS = "APP_DETAILS";
            String APP_NAME = "APP_NAME";
            String APP_VERSION = "APP_VERSION";
            String SDK_VERSION = "SDK_VERSION";
            /**
             * The value of PHONE is DEVICE_DETAILS, not a phone field name.
             */
            String PHONE = "DEVICE_DETAILS";
            String DEVICE_IMEI = "IMEI";
            String DEVICE_IMSI = "IMSI";
            String ANDROID_ID = "ANDROID_ID";
            String OS = "OS";
            String DEVICE_NAME = "DEVICE_NAME";

            String EVENT = "EVENT";
            String TIMESTAMP = "TIMESTAMP";
            String TRANSACTION_TYPE = "TRANSACTION_TYPE";

            String SDK_ERROR_LOCAL_MSG = "SDK_ERROR_LOCAL_MSG";
            String SDK_ERROR_STACK_TRACE = "SDK_ERROR_STACK_TRACE";

            String DEVICE_MEMORY_DETAILS = "DEVICE_MEMORY_DETAILS";
            String DEVICE_TOTAL_RAM = "DEVICE_TOTAL_RAM";
            String DEVICE_AVAILABLE_RAM = "DEVICE_AVAILABLE_RAM";
            String DEVICE_THRESHOLD = "DEVICE_THRESHOLD";

        }

        interface Actions {
            String SDK_INIT = "SDK_INITIALISED";
            String TXN_INIT = "TRANSACTION_INITIATED";
            String TXN_ABORT = "TRANSACTION_CANCELLED";
            String TXN_STEPS = "TRANSACTION_STEPS";
            String SDK_CRASH = "SDK_CRASH";
        }

        /**
         * Values named for cases where a permission, setting or data item was not available.
         */
        interface FallbackValues {
            String LOCATION_PERMISSION_NOT_FOUND = "MANIFEST_PERMISSION_NOT_AVAILABLE";
            String NETWORK_PERMISSION_NOT_FOUND = "NETWORK_STATE_PERMISSION_NOT_FOUND";
            String LOCATION_NOT_ENABLED = "LOCATION_NOT_ENABLED";
            String PHONE_IMSI_NOT_FOUND = "PHONE_IMSI_NOT_FOUND";

            String NO_APPS_IN_CONFIG = "NO_INSTALLED_APP_FOUND_IN_CONFIG";
            String NO_APPS_IN_DEVICE = "NONE_OF_THE_CONFIG_APPS_INSTALLED";
        }
    }

    String WEB_VIEW_APP_REFRENCE = "fcMerchantSDK";

    /**
     * Intent extra keys: startSafePayment and addMoney each put a HashMap copy of the request
     * under one of these before starting PayInitActivity, so the request is found only under the
     * key matching its mode.
     */
    String PAYMENT_REQ_PARAM_NAME = "FC_PAYMENT_REQUEST";

    String ADD_MONEY_REQ_PARAM_NAME = "FC_ADD_MONEY_REQUEST";

    String PAYMENT_REQ_ENCODE_FORMAT = "UTF-8";

    String PAYMENT_OTP_BROAD_CAST_ACTION = "FCHRGE_OTP_ACTION";

    String FCHRGE_OTP = "FCHRGE_OTP";

    String SDK_CONFIG_FILE_NAME = "FC_MERCHANT_SDK_CONFIG";

    String SDK_CONFIG = "FC_SDK_CONFIG";

    int READ_SMS_REQUEST_CODE = 1;

    int RETRY_COUNT = 5;

    String LOG_TAG = "freechargepaymentsdk";

    /**
     * Success markers, held as exact strings: a code of E000 and a status of COMPLETED.
     */
    String SUCCESS_CODE = "E000";

    String SUCCESS_STATUS = "COMPLETED";

    /**
     * Both http and https URLs start with this prefix.
     */
    String HTTP_START = "http";

}
