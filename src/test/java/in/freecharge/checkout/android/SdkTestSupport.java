/*
 * Base for SDK tests under Robolectric. Before each test it resets the static SdkConfig values and
 * builds a resumed merchant activity. After each test it stops any server and restores the default
 * uncaught-exception handler. Helpers start the payment screen the SDK asked for, reach its web
 * view and JavaScript bridge, and act as the checkout page. Polling helpers wait up to ten seconds
 * for the stored configuration or a logged event.
 */
package in.freecharge.checkout.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import checkoutserver.StandInCheckoutServer;
import in.freecharge.checkout.android.config.SdkConfig;
import in.freecharge.checkout.android.exception.FreechargeSdkException;
import in.freecharge.checkout.android.handler.FreeChargeAddMoneyCallback;
import in.freecharge.checkout.android.handler.FreeChargePaymentCallback;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.pay.internal.CheckOutPaymentWebInterFace;
import in.juspay.godel.ui.JuspayBrowserFragment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * A merchant activity, a callback that records what it hears, and the checkout page's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTestSupport.PostRecordingWebView.class)
public abstract class SdkTestSupport {

    /**
     * Sent as surl and furl by checkoutRequest, so a test can pass one of them to pageStarts or
     * pageEndsAt.
     */
    protected static final String SURL = "https://merchant.example/success";
    protected static final String FURL = "https://merchant.example/failure";
    protected static final String CALLBACK_URL = "https://merchant.example/wallet";

    protected Activity merchant;
    /**
     * JUnit makes a new test instance for each method, so each test starts with an empty recorder.
     */
    protected final RecordingCallback callback = new RecordingCallback();
    /**
     * Set by the test itself; while it is null, stopServer has nothing to stop.
     */
    protected StandInCheckoutServer server;
    /**
     * Saved in resetSdk and put back in stopServer, so a default handler set during one test does
     * not carry into the next.
     */
    private Thread.UncaughtExceptionHandler handlerBefore;

    /**
     * SdkConfig holds static values, so without this reset a loader timeout of 45 from one test's
     * fetched configuration would still be in place in the next test.
     */
    @Before
    public void resetSdk() {
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        SdkConfig.setAnalyticsSwitch(true);
        SdkConfig.setLocationSwitch(true);
        SdkConfig.setLoaderTimeOut(30);
        SdkConfig.setSdkConfigVersion(0);
        SdkConfig.setCheckListedApplications(null);
        // setup() takes the activity through create, start and resume, and shadowOf(merchant) can
        // then report the activities it starts.
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /**
     * A new mutable map on each call lets a test change or remove keys without touching other
     * tests.
     */
    protected static Map<String, String> checkoutRequest() {
        Map<String, String> request = new HashMap<>();
        request.put("surl", SURL);
        request.put("furl", FURL);
        request.put("merchantTxnId", "TXN-1001");
        request.put("amount", "250.00");
        request.put("channel", "ANDROID");
        request.put("merchantId", "M-42");
        request.put("checksum", "c0ffee");
        return request;
    }

    protected static Map<String, String> addMoneyRequest() {
        Map<String, String> request = new HashMap<>();
        request.put("callbackUrl", CALLBACK_URL);
        request.put("merchantId", "M-42");
        request.put("amount", "100");
        request.put("loginToken", "token-7");
        request.put("channel", "ANDROID");
        request.put("checksum", "c0ffee");
        return request;
    }

    /**
     * Starts the payment screen that the SDK asked the merchant activity to start.
     */
    protected PayInitActivity openPaymentScreen() {
        // The next started intent is taken from the merchant's record, so a second call returns
        // the activity started after it.
        Intent intent = shadowOf(merchant).getNextStartedActivity();
        // Building with the SDK's own intent gives the screen the extras the SDK put there.
        // setup() runs it through resume, so the browser fragment has made its web view before the
        // helpers below look it up.
        return Robolectric.buildActivity(PayInitActivity.class, intent).setup().get();
    }

    protected static WebView webView(PayInitActivity screen) {
        return ((JuspayBrowserFragment) screen.getFragmentManager()
                .findFragmentById(R.id.juspay_browser_fragment)).getWebView();
    }

    protected static PostRecordingWebView posted(PayInitActivity screen) {
        return Shadow.extract(webView(screen));
    }

    protected static CheckOutPaymentWebInterFace bridge(PayInitActivity screen) {
        // The bridge is the object the SDK registered under the JavaScript name fcMerchantSDK.
        return (CheckOutPaymentWebInterFace) shadowOf(webView(screen)).getJavascriptInterface("fcMerchantSDK");
    }

    /**
     * The checkout page's part: it sets the response, then the web view starts to load the url.
     */
    protected static void pageEndsAt(PayInitActivity screen, String response, String url) {
        // The response is already in place when onPageStarted runs, as it would be after a real
        // page had called the bridge.
        bridge(screen).setTransactionResponse(response);
        pageStarts(screen, url);
    }

    protected static void pageStarts(PayInitActivity screen, String url) {
        WebView webView = webView(screen);
        // The SDK's own client is called directly, because Robolectric's web view loads no pages;
        // the favicon is null.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    /**
     * The configuration that the SDK kept once it applied a fetched one, waiting up to ten seconds.
     */
    protected String awaitKeptConfiguration() throws InterruptedException {
        // The file and key names have to match the ones the SDK writes.
        SharedPreferences preferences =
                merchant.getSharedPreferences("FC_MERCHANT_SDK_CONFIG", Context.MODE_PRIVATE);
        // 100 tries of 100 ms gives the ten seconds, and the loop stops as soon as the key
        // appears. If the key never appears, null is returned.
        for (int tries = 0; tries < 100 && !preferences.contains("FC_SDK_CONFIG"); tries++) {
            Thread.sleep(100);
        }
        return preferences.getString("FC_SDK_CONFIG", null);
    }

    /**
     * The first event of that name that the stand-in server received, waiting up to ten seconds.
     */
    protected JSONObject awaitEvent(String name) throws Exception {
        // Each pass rescans every body from the start, so the first match in arrival order wins.
        // The copy-on-write list lets server threads add bodies while this loop reads them.
        for (int tries = 0; tries < 100; tries++) {
            for (String body : server.events()) {
                JSONObject event = new JSONObject(body);
                // optString returns an empty string when EVENT is absent, so such a body never
                // matches a non-empty name.
                if (name.equals(event.optString("EVENT"))) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " not received; received " + server.events());
    }

    /**
     * Records the posted url and data, which Robolectric's web view drops.
     */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * These hold only the last post and stay null until postUrl is called.
         */
        public String url;
        public String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            // The data is decoded as UTF-8, which is how JuspayBrowserFragment encodes it. Missing
            // post data arrives as an empty array and so reads as an empty string.
            this.data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * One recorder serves both callback types. calls keeps the order of every call, while response
     * and error keep only the last value.
     */
    public static class RecordingCallback implements FreeChargePaymentCallback, FreeChargeAddMoneyCallback {
        public final List<String> calls = new ArrayList<>();
        public HashMap<String, String> response;
        public FreechargeSdkException error;

        @Override
        public void onTransactionSucceeded(HashMap<String, String> response) {
            calls.add("onTransactionSucceeded");
            this.response = response;
        }

        @Override
        public void onTransactionFailed(HashMap<String, String> response) {
            calls.add("onTransactionFailed");
            this.response = response;
        }

        @Override
        public void onErrorOccurred(FreechargeSdkException exception) {
            calls.add("onErrorOccurred");
            error = exception;
        }

        @Override
        public void onTransactionCancelled() {
            // A cancel records only its name and leaves response and error as they were.
            calls.add("onTransactionCancelled");
        }
    }
}
