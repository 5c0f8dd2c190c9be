/*
 * Names two SDK tasks: fetching configuration and pushing analytics.
 */
package in.freecharge.checkout.android.commons;

public enum SdkTasks {

    GET_CONFIG,
    PUSH_ANALYTICS

}
