/*
 * Fetches the SDK configuration from the server in the background and hands a successful response
 * to SdkConfig.setSdkConfig, which parses and caches it.
 */
package in.freecharge.checkout.android.config;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkServiceRequest;
import in.freecharge.checkout.android.commons.SdkTasks;
import in.freecharge.checkout.android.utils.NetworkHandler;
import in.freecharge.checkout.android.utils.NetworkPusher;
import in.freecharge.checkout.android.utils.Utils;

/**
 * Load the required configurations
 */

public class ConfigIntializer {


    public void initialize(){

        // Without a connection nothing is requested, and whatever SdkConfig already holds,
        // defaults or cached values, stays in effect.
        if (Utils.checkConnection(FreeChargePaymentSdk.getContext())) {

            NetworkHandler networkHandler = new NetworkHandler() {
                @Override
                public void onSuccessRtnResponse(String response) {
                    //set configurations
                    SdkConfig.setSdkConfig(response);

                }

                @Override
                public void onSuccessRtnRequest(String req) {

                }

                // A failed request is ignored, so the previously loaded configuration keeps
                // applying.
                @Override
                public void onFailed() {

                }
            };

            SdkServiceRequest serviceRequest = new SdkServiceRequest();
            serviceRequest.setNetworkHandler(networkHandler);
            serviceRequest.setRequestMethod(SdkConstants.Urls.GET);

            String url;
            // The environment picks the base host; any value other than SANDBOX uses production.
            if (FreeChargePaymentSdk.getSdkEnvironment() == FreechargeSdkEnvironment.SANDBOX) {
                url = SdkConstants.Urls.SANDBOX_CHECKOUT_URL;
            } else {
                url = SdkConstants.Urls.PRODUCTION_CHECKOUT_URL;
            }
            // The current config version is appended to the path, so with version 0 the URL ends
            // in CONFIG_URL followed by "0"; once a response sets version 3, the next fetch ends
            // in "3".
            url = url + SdkConstants.Urls.CONFIG_URL+SdkConfig.getSdkConfigVersion();

            serviceRequest.setRequestUrl(url);
            serviceRequest.setRequestTimeout(SdkConstants.Urls.REQUEST_TIME_OUT);
            serviceRequest.setTasks(SdkTasks.GET_CONFIG);

            NetworkPusher networkPusher = new NetworkPusher();
            networkPusher.setSdkServiceRequest(serviceRequest);
            networkPusher.start();
        }

    }


}
