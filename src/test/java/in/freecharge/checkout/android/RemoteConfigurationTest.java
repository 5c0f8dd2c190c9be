/*
 * Checks that a configuration fetched from the checkout server is kept and applied later without
 * the server. The first init fetches it, and the test waits until it is stored with version 2 and
 * a loader timeout of 45. After the server stops, a second init and payment must still show 45
 * through the payment screen's bridge.
 */
package in.freecharge.checkout.android;

import static org.junit.Assert.assertEquals;

import checkoutserver.StandInCheckoutServer;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.pay.PayInitActivity;

import org.json.JSONObject;
import org.junit.Test;

public class RemoteConfigurationTest extends SdkTestSupport {

    @Test
    public void fetchedConfigurationIsKeptAndAppliedWhenTheServerIsDown() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration());
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        String kept = awaitKeptConfiguration();
        assertEquals(2, new JSONObject(kept).getJSONObject("data").getInt("configVersion"));
        assertEquals(45, SdkConfig.getLoaderTimeOut());

        server.stop();
        // Clearing the field keeps stopServer from stopping this server a second time after the
        // test.
        server = null;
        // With the timeout back at 30, a final value of 45 can only come from the kept
        // configuration, not from the first fetch still held in memory.
        SdkConfig.setLoaderTimeOut(30);
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        PayInitActivity screen = openPaymentScreen();

        assertEquals(45, new JSONObject(bridge(screen).getSdkConfig()).getInt("loaderTimeOut"));
    }
}
