package in.freecharge.checkout.android.utils.SdkAnalytics;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkServiceRequest;
import in.freecharge.checkout.android.commons.SdkTasks;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;
import in.freecharge.checkout.android.utils.NetworkHandler;
import in.freecharge.checkout.android.utils.NetworkPusher;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends analytics events, with the collateral data of the device, to the checkout server.
 */
public class Analytics {

    /**
     * Built eagerly, this one instance serves every caller.
     */
    private static final Analytics instance = new Analytics();

    private static String TAG = "ANALYTICS";

    /**
     * Every event shares this handler. Successes are ignored, and a failure is only logged, never
     * retried.
     */
    private final NetworkHandler networkHandler = new NetworkHandler() {
        @Override
        public void onSuccessRtnResponse(String result) {

        }

        @Override
        public void onSuccessRtnRequest(String requestUrl) {

        }

        @Override
        public void onFailed() {
            FreechargeSdkLogs.e(TAG, "analytics event not sent");
        }
    };

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Sends the event while the analytics switch of the configuration is on.
     *
     * @param params the event's values, under the keys of SdkConstants.Analytics.Params
     */
    public void trackEvent(Map<String, Object> params) {
        // The switch is read on each call, so a configuration that turns it off stops all later
        // events.
        if (!SdkConfig.getAnalyticsSwitch()) {
            return;
        }
        // This copy keeps the caller's map free of the timestamp and the collateral data.
        Map<String, Object> event = new HashMap<String, Object>(params);
        event.put(SdkConstants.Analytics.Params.TIMESTAMP, System.currentTimeMillis());
        // Collateral data goes in last, so it wins over a param with the same top-level key.
        event.putAll(AnalyticsCollateralData.getCollateralData());

        // The host is read at send time. Anything but SANDBOX, null included, goes to production.
        String host = FreeChargePaymentSdk.getSdkEnvironment() == FreechargeSdkEnvironment.SANDBOX
                ? SdkConstants.Urls.SANDBOX_CHECKOUT_URL : SdkConstants.Urls.PRODUCTION_CHECKOUT_URL;
        SdkServiceRequest serviceRequest = new SdkServiceRequest();
        try {
            // An event that cannot be serialised is dropped after a log line.
            serviceRequest.setRequestParams(toJson(event).toString());
        } catch (JSONException e) {
            FreechargeSdkLogs.e(TAG, e.getMessage());
            return;
        }
        serviceRequest.setRequestUrl(host + SdkConstants.Urls.ANALYTICS_URL);
        serviceRequest.setRequestMethod(SdkConstants.Urls.POST);
        serviceRequest.setRequestTimeout(SdkConstants.Urls.REQUEST_TIME_OUT);
        serviceRequest.setTasks(SdkTasks.PUSH_ANALYTICS);
        serviceRequest.setRequestHeaderNames(new String[]{"Content-Type"});
        serviceRequest.setRequestHeaderValues(new String[]{"application/json"});
        serviceRequest.setNetworkHandler(networkHandler);

        NetworkPusher networkPusher = new NetworkPusher();
        networkPusher.setSdkServiceRequest(serviceRequest);
        // Each event gets its own thread, so trackEvent returns before sending and events may
        // arrive in any order.
        networkPusher.start();
    }

    /**
     * Maps become objects, arrays and collections become arrays and enums their names.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null".
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            // A collection becomes an array first so that it shares the array branch below.
            value = ((Collection<?>) value).toArray();
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // This comes before wrap, so an enum is sent as its name.
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        // Strings, numbers and booleans pass through, and null becomes JSONObject.NULL.
        return JSONObject.wrap(value);
    }
}
