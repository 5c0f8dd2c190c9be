package in.freecharge.checkout.android.config;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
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

                @Override
                public void onFailed() {

                }
            };

            SdkServiceRequest serviceRequest = new SdkServiceRequest();
            serviceRequest.setNetworkHandler(networkHandler);
            serviceRequest.setRequestMethod("GET");

            String url;
            if (FreeChargePaymentSdk.getSdkEnvironment() == FreechargeSdkEnvironment.SANDBOX) {
                url = "https://checkout-sandbox.paygate.example";
            } else {
                url = "https://checkout.paygate.example";
            }
            url = url + "/configuration?configVersion="+SdkConfig.getSdkConfigVersion();

            serviceRequest.setRequestUrl(url);
            serviceRequest.setRequestTimeout(8000);
            serviceRequest.setTasks(SdkTasks.GET_CONFIG);

            NetworkPusher networkPusher = new NetworkPusher();
            networkPusher.setSdkServiceRequest(serviceRequest);
            networkPusher.start();
        }

    }


}
