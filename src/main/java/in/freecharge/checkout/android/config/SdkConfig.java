/*
 * Holds the SDK's runtime switches and settings as static state, with defaults used until a
 * configuration is loaded. initialiseConfig applies the JSON cached in shared preferences, starts
 * analytics, then asks ConfigIntializer for a fresh copy, which comes back through setSdkConfig
 * and is cached only if it parsed. The getters and setters of these settings lock on the class, so
 * single reads and writes are consistent, though initConfigParams updates them one after another
 * rather than as one step.
 */
package in.freecharge.checkout.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;
import in.freecharge.checkout.android.utils.SdkAnalytics.AnalyticsCollateralData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains all the required configurations set..
 */

public class SdkConfig {

    /**
     * These initial values match the fallbacks used in initConfigParams, so a config that omits a
     * key yields the same value as no config at all.
     */
    private static Boolean locationSwitch = true;
    private static Boolean logsSwitch = true;
    private static Boolean analyticsSwitch = true;
    /**
     * Stays null until a loaded config contains the package array, so callers must handle null.
     */
    private static List<String> checkListedApplications =null;
    private static int sdkConfigVersion = 0;
    private static int loaderTimeOut = 30;

    private static String TAG =  "SDKCONFIG";

    //setters and getters
    public static synchronized int getLoaderTimeOut(){
        return loaderTimeOut;
    }

    public static synchronized void setLoaderTimeOut(int loaderTimeOut){
        SdkConfig.loaderTimeOut = loaderTimeOut;
    }
    public static synchronized int getSdkConfigVersion() {
        return sdkConfigVersion;
    }

    public static synchronized void setSdkConfigVersion(int sdkConfigVersion) {
        SdkConfig.sdkConfigVersion = sdkConfigVersion;
    }

    public static synchronized List<String> getCheckListedApplications() {
        return checkListedApplications;
    }

    public static synchronized void setCheckListedApplications(List<String> checkListedApplications) {
        SdkConfig.checkListedApplications = checkListedApplications;
    }



    public static synchronized Boolean getAnalyticsSwitch() {
        return analyticsSwitch;
    }

    public static synchronized void setAnalyticsSwitch(Boolean analyticsSwitch) {
        SdkConfig.analyticsSwitch = analyticsSwitch;
    }

    public static synchronized Boolean getLogsSwitch() {
        return logsSwitch;
    }

    public static synchronized void setLogsSwitch(Boolean logsSwitch) {
        SdkConfig.logsSwitch = logsSwitch;
    }

    public static synchronized Boolean getLocationSwitch() {
        return locationSwitch;
    }

    public static synchronized void setLocationSwitch(Boolean locationSwitch) {
        SdkConfig.locationSwitch = locationSwitch;
    }

    /**
     * Returns the host app's version name, or null when the package lookup fails and the error is
     * logged.
     */
    public static String getAppVersion() {
        String versionName = null;
        try {
            PackageInfo pInfo =
                    FreeChargePaymentSdk.getContext().getPackageManager().getPackageInfo
                            (FreeChargePaymentSdk.getContext().getPackageName(), 0);
            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            FreechargeSdkLogs.e(TAG, e.getMessage());
        }
        return versionName;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(FreeChargePaymentSdk.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


    /**
     * Persists the raw response only when it parsed and carried the config object, so a malformed
     * or empty response never replaces the cached copy; commit writes synchronously.
     */
    public static void setSdkConfig(String response){

        if(initConfigParams(response, true)){
            SharedPreferences preferences = FreeChargePaymentSdk.getContext()
                    .getSharedPreferences(SdkConstants.SDK_CONFIG_FILE_NAME,
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SdkConstants.SDK_CONFIG, response);
            editor.commit();
        }
    }



    /**
     * Returns false for a null response or one without the SDK_CONFIG_DATA object, true after
     * applying it; initiateConfig decides whether analytics is initialised again here.
     */
    private static boolean initConfigParams(String response,
                                            Boolean initiateConfig){

        if(response == null){
            return false;
        }

        try{

            JSONObject root=new JSONObject(response);
            root = root.optJSONObject(SdkConstants.jsonKeys.SDK_CONFIG_DATA);
            if(root == null){
                return false;
            }
            // A key missing from the response resets its setting to the default instead of keeping
            // the previous value; for example, a response without LOADER_TIMEOUT sets the timeout
            // back to 30.
            setLocationSwitch(root.optBoolean(SdkConstants.jsonKeys.LOCATION, true));
            setLogsSwitch(root.optBoolean(SdkConstants.jsonKeys.LOGS, true));
            setAnalyticsSwitch(root.optBoolean(SdkConstants.jsonKeys.OMNITURE, true));
            setSdkConfigVersion(root.optInt(SdkConstants.jsonKeys.SDK_CONFIG_VERSION,0));
            setLoaderTimeOut(root.optInt(SdkConstants.jsonKeys.LOADER_TIMEOUT,30));

            // The list is replaced only when the array is present, so an earlier list survives a
            // response that lacks it.
            JSONArray appCheckList = root.optJSONArray(SdkConstants.jsonKeys.INSTALLED_APPLICATION_PACKAGES);

            if(appCheckList != null){
                List<String> appList = new ArrayList<String>();
                for(int i=0;i<appCheckList.length(); i++){
                    appList.add(appCheckList.optString(i));
                }
                setCheckListedApplications(appList);
            }

            //Initialise Omniture
            if(initiateConfig){
                AnalyticsCollateralData.init();
            }

        }catch (JSONException e){

            // The opt getters do not throw, so a JSONException can only come from parsing the
            // text, before any setting has changed.
            FreechargeSdkLogs.e(TAG,e.getMessage());
            return false;
        }

        return true;

    }

    public static void initialiseConfig(){
        SharedPreferences preferences = FreeChargePaymentSdk.getContext()
                .getSharedPreferences(SdkConstants.SDK_CONFIG_FILE_NAME,
                        Context.MODE_PRIVATE);

        String configResponse = preferences.getString(SdkConstants.SDK_CONFIG,
                null);
        // Passing false skips analytics initialisation here because it is started right after
        // anyway, even when nothing is cached and this call returns false.
        initConfigParams(configResponse, false);


        //init the omniture
        AnalyticsCollateralData.init();

        //load config params
        ConfigIntializer configIntializer = new ConfigIntializer();
        // The fetch uses the version just loaded from cache, and its result is applied later
        // through setSdkConfig.
        configIntializer.initialize();

    }

}
