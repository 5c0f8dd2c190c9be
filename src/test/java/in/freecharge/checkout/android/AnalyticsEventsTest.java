package in.freecharge.checkout.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;

import checkoutserver.StandInCheckoutServer;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkServiceRequest;
import in.freecharge.checkout.android.commons.SdkTasks;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.utils.NetworkHandler;
import in.freecharge.checkout.android.utils.NetworkPusher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsEventsTest extends SdkTestSupport {

    @Test
    public void paymentEventsReachTheServerWithTheirTypeAndTheCollateralData() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration());
        // Granted at install, as a normal permission of the manifest.
        shadowOf(merchant.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = "com.example.wallet";
        // The wallet is installed so that it can turn up in APPLICATIONS_INSTALLED once the
        // configuration lists it.
        shadowOf(merchant.getPackageManager()).installPackage(wallet);
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        // At init the checklist is still empty, so the first event carries the no-apps-in-config
        // fallback.
        assertEquals("NO_INSTALLED_APP_FOUND_IN_CONFIG",
                awaitEvent("SDK_INITIALISED").getString("APPLICATIONS_INSTALLED"));
        // This waits until the server's configuration is kept, so later events carry its app list.
        awaitKeptConfiguration();

        Map<String, String> request = checkoutRequest();
        // The non-ASCII characters must reach the server unchanged inside the JSON body.
        request.put("customerName", "Zoë ₹");
        FreeChargePaymentSdk.startSafePayment(merchant, request, callback);
        PayInitActivity screen = openPaymentScreen();
        pageStarts(screen, "https://checkout-sandbox.paygate.example/pay/options");
        // Backing out of the page produces the TRANSACTION_CANCELLED event checked last.
        screen.onBackPressed();

        JSONObject initiated = awaitEvent("TRANSACTION_INITIATED");
        assertEquals("CHECKOUT", initiated.getString("TRANSACTION_TYPE"));
        assertEquals("Zoë ₹", initiated.getJSONObject("TRANSACTION_INIT_PARAMS").getString("customerName"));
        assertEquals("2.1", initiated.getJSONObject("APP_DETAILS").getString("SDK_VERSION"));
        assertEquals("PHONE_IMSI_NOT_FOUND", initiated.getJSONObject("DEVICE_DETAILS").getString("IMSI"));
        // CELLULAR appears only because network state was granted above.
        assertEquals("CELLULAR", initiated.getString("NETWORK_STATE"));
        // No location permission is granted, so the switched-on location key gets the permission
        // fallback.
        assertEquals("MANIFEST_PERMISSION_NOT_AVAILABLE", initiated.getString("LAST_KNOWN_LOCATION"));
        assertEquals("[\"com.example.wallet\"]", initiated.getJSONArray("APPLICATIONS_INSTALLED").toString());
        assertEquals("https://checkout-sandbox.paygate.example/pay/options",
                awaitEvent("TRANSACTION_STEPS").getString("TRANSACTION_STEP_URL"));
        assertEquals("CHECKOUT", awaitEvent("TRANSACTION_CANCELLED").getString("TRANSACTION_TYPE"));
    }

    @Test
    public void nothingIsSentAfterAConfigurationWithOmnitureOff() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration()
                .replace("\"omniture\": true", "\"omniture\": false"));
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        awaitEvent("SDK_INITIALISED");
        awaitKeptConfiguration();
        // This clears the init event so that only what follows the configuration counts.
        server.events().clear();

        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        bridge(openPaymentScreen()).trackEvent("PAGE_SHOWN");
        // Sends run on their own threads, so the test waits a second before treating an empty list
        // as nothing sent.
        Thread.sleep(1000);

        assertEquals(new ArrayList<String>(), server.events());
    }

    @Test
    public void anUncaughtExceptionIsSentAsSdkCrashThenReachesTheEarlierHandler() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration());
        List<Throwable> earlierHandler = new ArrayList<>();
        // This handler is set before init, so the SDK's own handler must pass crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> earlierHandler.add(e));
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);

        RuntimeException crash = new IllegalStateException("card table missing");
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();

        JSONObject event = awaitEvent("SDK_CRASH");
        assertEquals("card table missing", event.getString("SDK_ERROR_LOCAL_MSG"));
        // The first frame comes from the lambda in this test, so the trace is the thread's own.
        assertTrue(event.getJSONArray("SDK_ERROR_STACK_TRACE").getString(0).contains("AnalyticsEventsTest"));
        // Available RAM is sent as text ending in " MB".
        assertTrue(event.getJSONObject("DEVICE_MEMORY_DETAILS").getString("DEVICE_AVAILABLE_RAM").endsWith(" MB"));
        assertEquals(1, earlierHandler.size());
        assertSame(crash, earlierHandler.get(0));
    }

    @Test
    public void aNon200AnswerOrAnUnreachableHostEndsInOnFailed() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration());
        List<String> results = new ArrayList<>();
        NetworkHandler handler = new NetworkHandler() {
            @Override
            public void onSuccessRtnResponse(String result) {
                results.add("response");
            }

            @Override
            public void onSuccessRtnRequest(String requestUrl) {
                results.add("request");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        };
        fetch("https://checkout-sandbox.paygate.example/configurations", handler);
        server.stop();
        server = null;
        // With the server stopped, no host answers this address.
        fetch("https://checkout.paygate.example/configuration?configVersion=0", handler);

        assertEquals(Arrays.asList("failed", "failed"), results);
    }

    private static void fetch(String url, NetworkHandler handler) throws InterruptedException {
        SdkServiceRequest request = new SdkServiceRequest();
        request.setRequestUrl(url);
        request.setRequestMethod("GET");
        request.setRequestTimeout(8000);
        request.setTasks(SdkTasks.GET_CONFIG);
        request.setNetworkHandler(handler);
        NetworkPusher pusher = new NetworkPusher();
        pusher.setSdkServiceRequest(request);
        pusher.start();
        // join waits for the handler's call, so results is complete before the check.
        pusher.join();
    }
}
