/*
 * Static helpers for the SDK: URL-encoding a string map, checking for an active network,
 * flattening a JSON object into a string map, and building the SDK config JSON string. Errors in
 * the encoding, connectivity and config helpers are logged rather than thrown. Each of those
 * returns a best-effort value; the JSON flattener instead passes parse errors to its caller.
 */
package in.freecharge.checkout.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.config.SdkConfig;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static String TAG = "UTILS";

    /**
     * Encodes each key and value with the given charset name and keeps a trailing '&': {a:"1 2"}
     * with "UTF-8" gives "a=1+2&". Pair order follows HashMap iteration and is unspecified. An
     * exception part way through, such as a null value or unknown charset, is logged, and the
     * pairs built so far are returned.
     */
    public static String hashMapToUrlEncode(HashMap<String, String> data, String encoder) {
        StringBuilder urlEncoded = null;

        try {
            Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

            urlEncoded = new StringBuilder();

            while (iterator.hasNext()) {
                Map.Entry<String, String> param = iterator.next();
                urlEncoded.append(URLEncoder.encode(param.getKey(), encoder));
                urlEncoded.append("=");
                urlEncoded.append(URLEncoder.encode(param.getValue(), encoder));
                urlEncoded.append("&");
            }


        } catch (Exception e) {
            FreechargeSdkLogs.e(TAG,e.getMessage());
        }
        return urlEncoded.toString();
    }

    /**
     * The three branches together return true for any active network that is connected or
     * connecting, whatever its type. The result is false only when there is no such network, and
     * an exception is treated as connected.
     */
    public static boolean checkConnection(Context context) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Wifi, mobile and other types must be connected or connecting.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && networkInfo.isConnectedOrConnecting()) {
                return true;
            } else if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && networkInfo.isConnectedOrConnecting()) {
                return true;
            } else if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            FreechargeSdkLogs.e(TAG,e.getMessage());
        }

        return true;
    }


    /**
     * Throws JSONException on malformed input. Each value becomes its string form via optString,
     * so {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}".
     */
    public static HashMap<String, String> jsonToHashMap(String data) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(data);

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    /**
     * On JSONException it logs and returns whatever keys were added before the failure.
     */
    public static String getSdkConfig() {
        JSONObject sdkConfig = new JSONObject();
        try {
            sdkConfig.put(SdkConstants.jsonKeys.IS_SDK, true);

            // Below API 21 (LOLLIPOP) the flag is true, so API 19 gives true and API 21 gives
            // false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                sdkConfig.put(SdkConstants.jsonKeys.IS_PROMISE_REQRD, true);
            } else {
                sdkConfig.put(SdkConstants.jsonKeys.IS_PROMISE_REQRD, false);
            }
            sdkConfig.put(SdkConstants.jsonKeys.LOADER_TIMEOUT, SdkConfig.getLoaderTimeOut());
            sdkConfig.put(SdkConstants.jsonKeys.APP_VERSION, SdkConfig.getAppVersion());
            sdkConfig.put(SdkConstants.jsonKeys.DEVICE_ID, SdkConfig.getDeviceId());
        } catch (JSONException e) {
            FreechargeSdkLogs.d(TAG, e.getMessage());
        }
        return sdkConfig.toString();
    }
}
