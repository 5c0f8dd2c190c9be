package in.freecharge.checkout.android.utils.SdkAnalytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.SdkConstants.Analytics.FallbackValues;
import in.freecharge.checkout.android.commons.SdkConstants.Analytics.Params;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the details of the app, the device, its network, location and installed apps that go
 * with every analytics event.
 */
public class AnalyticsCollateralData {

    private static String TAG = "COLLATERAL_DATA";

    /**
     * This map is empty until init runs, so events sent earlier carry no collateral data. Init
     * replaces it whole, and volatile makes the new map visible to the sending threads.
     */
    private static volatile Map<String, Object> collateralData = new HashMap<String, Object>();

    /**
     * Gathers the data anew, under the current configuration's switches and app list.
     */
    public static void init() {
        // The SDK must already hold a context, or this fails.
        Context context = FreeChargePaymentSdk.getContext();
        Map<String, Object> data = new HashMap<String, Object>();

        Map<String, Object> appDetails = new HashMap<String, Object>();
        appDetails.put(Params.APP_NAME,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        appDetails.put(Params.APP_VERSION, SdkConfig.getAppVersion());
        appDetails.put(Params.SDK_VERSION, FreeChargePaymentSdk.sdkVersion);
        data.put(Params.APP_DETAILS, appDetails);

        Map<String, Object> phone = new HashMap<String, Object>();
        phone.put(Params.DEVICE_IMEI, getPhoneId(context, true));
        phone.put(Params.DEVICE_IMSI, getPhoneId(context, false));
        phone.put(Params.ANDROID_ID, SdkConfig.getDeviceId());
        phone.put(Params.OS, "Android " + Build.VERSION.RELEASE);
        phone.put(Params.DEVICE_NAME, Build.MANUFACTURER + " " + Build.MODEL);
        data.put(Params.PHONE, phone);

        data.put(Params.NETWORK_STATE, getNetworkState(context));
        // With the switch off, the location key is left out altogether rather than given a
        // fallback.
        if (SdkConfig.getLocationSwitch()) {
            data.put(Params.LOCATION, getLastKnownLocation(context));
        }
        data.put(Params.APP_LISTS, getInstalledApplications(context));

        // The map is assigned only once complete, so readers see either the old map or the new
        // one, never half of one.
        collateralData = data;
    }

    /**
     * This is the live map, not a copy. Analytics copies it into its own event map.
     */
    static Map<String, Object> getCollateralData() {
        return collateralData;
    }

    /**
     * A null id or any exception from the platform gives the fallback, for the IMEI as well as the
     * IMSI.
     */
    private static String getPhoneId(Context context, boolean imei) {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = imei ? telephonyManager.getDeviceId() : telephonyManager.getSubscriberId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            // The platform refuses these ids without the permission, and to apps on Android 10 on.
            FreechargeSdkLogs.e(TAG, e.getMessage());
        }
        return FallbackValues.PHONE_IMSI_NOT_FOUND;
    }

    private static String getNetworkState(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return FallbackValues.NETWORK_PERMISSION_NOT_FOUND;
        }
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, a disconnected one, or a type other than Wi-Fi and mobile gives
        // NETWORK_DEFAULT.
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return Params.NETWORK_WIFI;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return Params.NETWORK_CELLULAR;
            }
        }
        return Params.NETWORK_DEFAULT;
    }

    private static String getLastKnownLocation(Context context) {
        // Either the fine or the coarse permission is enough.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return FallbackValues.LOCATION_PERMISSION_NOT_FOUND;
        }
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, and the first with a fix wins. A fix gives
        // "latitude,longitude", such as "12.97,77.59".
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location.getLatitude() + "," + location.getLongitude();
            }
        }
        return FallbackValues.LOCATION_NOT_ENABLED;
    }

    /**
     * The result is a String fallback or a List of names, hence Object. An empty checklist and no
     * checklisted app installed give different fallbacks.
     */
    private static Object getInstalledApplications(Context context) {
        List<String> checkListed = SdkConfig.getCheckListedApplications();
        if (checkListed == null || checkListed.isEmpty()) {
            return FallbackValues.NO_APPS_IN_CONFIG;
        }
        List<String> installed = new ArrayList<String>();
        for (String packageName : checkListed) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, which makes
                // it the presence test here.
                context.getPackageManager().getPackageInfo(packageName, 0);
                installed.add(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        if (installed.isEmpty()) {
            return FallbackValues.NO_APPS_IN_DEVICE;
        }
        return installed;
    }
}
