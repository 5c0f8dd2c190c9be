package in.freecharge.checkout.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import checkoutserver.StandInCheckoutServer;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkErrorCodes;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.pay.internal.CheckOutPaymentWebInterFace;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PaymentJobsTest extends SdkTestSupport {

    @Test
    public void addMoneySucceedsAtTheCallbackUrlWhenTheResponseIsCompleted() {
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), callback);
        PayInitActivity screen = openPaymentScreen();

        assertEquals("https://checkout-sandbox.paygate.example/api/v1/co/oauth/wallet/add", posted(screen).url);
        // The trailing "&" makes the token match exact, not a prefix.
        assertTrue(posted(screen).data.contains("loginToken=token-7&"));
        pageEndsAt(screen, "{\"errorCode\":\"E000\",\"status\":\"COMPLETED\",\"amount\":\"100\"}", CALLBACK_URL);

        assertEquals(Arrays.asList("onTransactionSucceeded"), callback.calls);
        assertEquals("100", callback.response.get("amount"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void furlAndAnAddMoneyResponseThatIsNotCompletedGiveOnTransactionFailed() {
        // PRODUCTION sends the post to the production host.
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.PRODUCTION);
        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        PayInitActivity checkout = openPaymentScreen();
        assertEquals("https://checkout.paygate.example/api/v1/co/pay/init", posted(checkout).url);
        // Reaching furl fails the checkout whatever the response says.
        pageEndsAt(checkout, "{\"status\":\"FAILED\"}", FURL);

        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), callback);
        // For add money, any status other than COMPLETED is a failure, even at the callback url.
        pageEndsAt(openPaymentScreen(), "{\"status\":\"FAILED\"}", CALLBACK_URL);

        assertEquals(Arrays.asList("onTransactionFailed", "onTransactionFailed"), callback.calls);
        assertEquals("FAILED", callback.response.get("status"));
    }

    @Test
    public void anEndUrlWithoutAUsableResponseGivesOnErrorOccurredInEitherMode() {
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        // This reaches surl without any setTransactionResponse call.
        pageStarts(openPaymentScreen(), SURL);
        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), callback);
        // This response is not JSON, so it is unusable too.
        pageEndsAt(openPaymentScreen(), "COMPLETED", CALLBACK_URL);

        assertEquals(Arrays.asList("onErrorOccurred", "onErrorOccurred"), callback.calls);
        // callback.error holds the last error only, the one from the add money job.
        assertEquals(SdkErrorCodes.FC_ERR_SDK009.name(), callback.error.getErrorCode());
    }

    @Test
    public void backPressCancelsInEitherModeAndLetsGoOfTheCallbacks() {
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        PayInitActivity checkout = openPaymentScreen();
        checkout.onBackPressed();
        assertTrue(checkout.isFinishing());
        // After a cancel the SDK keeps no reference to the merchant's callback.
        assertNull(FreeChargePaymentSdk.getFreeChargePaymentCallback());

        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), callback);
        PayInitActivity addMoney = openPaymentScreen();
        addMoney.onBackPressed();
        assertTrue(addMoney.isFinishing());
        assertNull(FreeChargePaymentSdk.getFreeChargeAddMoneyCallback());

        assertEquals(Arrays.asList("onTransactionCancelled", "onTransactionCancelled"), callback.calls);
    }

    @Test
    public void anOtpBroadcastReachesThePageAndTheBridge() {
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        PayInitActivity screen = openPaymentScreen();

        LocalBroadcastManager.getInstance(merchant).sendBroadcast(
                new Intent("FCHRGE_OTP_ACTION").putExtra("FCHRGE_OTP", "4829\"13"));
        // Local broadcasts are delivered on the main looper, which must run before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The page receives the OTP as a JavaScript string literal with the quote
        // backslash-escaped.
        assertEquals("javascript:window.setOtp(\"4829\\\"13\")", shadowOf(webView(screen)).getLastLoadedUrl());
        // The bridge hands back the OTP as received, unescaped.
        assertEquals("4829\"13", bridge(screen).demandOtp());
    }

    @Test
    public void theBridgeGivesTheConfigurationShowsTheLoaderAndTracksEvents() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration());
        // This ANDROID_ID should come back as the configuration's deviceId.
        Settings.Secure.putString(merchant.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(merchant.getPackageManager())
                .getInternalMutablePackageInfo(merchant.getPackageName()).versionName = "3.4";
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), callback);
        CheckOutPaymentWebInterFace bridge = bridge(openPaymentScreen());
        // This waits for the server's configuration, so getSdkConfig reflects the shipped values,
        // 45 among them.
        awaitKeptConfiguration();

        JSONObject config = new JSONObject(bridge.getSdkConfig());
        assertTrue(config.getBoolean("sdkMode"));
        assertFalse(config.getBoolean("isPromiseRequired"));
        assertEquals(45, config.getInt("loaderTimeOut"));
        assertEquals("3.4", config.getString("appVersion"));
        assertEquals("a1b2c3", config.getString("deviceId"));

        bridge.showProgress();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge.hideProgress();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bridge.trackEvent("OFFER_APPLIED");
        // Events from the bridge are tagged with the job that opened the page.
        assertEquals("ADD_MONEY", awaitEvent("OFFER_APPLIED").getString("TRANSACTION_TYPE"));
    }

    @Test
    public void addMoneyStartsOnlyItselfWhenThePermissionRationaleApplies() {
        // With the rationale applying to both permissions, add money must still open only its own
        // screen.
        shadowOf(merchant.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        shadowOf(merchant.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), callback);

        assertEquals("https://checkout-sandbox.paygate.example/api/v1/co/oauth/wallet/add",
                posted(openPaymentScreen()).url);
    }

    @Test
    public void eachRequestCheckReachesOnErrorOccurredAndNothingOpens() {
        // A null environment is the first check, FC_ERR_SDK001.
        FreeChargePaymentSdk.init(merchant, null);
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK001, checkoutRequest());

        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        // A null activity is rejected before the request is looked at.
        FreeChargePaymentSdk.startSafePayment(null, checkoutRequest(), callback);
        assertRejected(SdkErrorCodes.FC_ERR_SDK002);
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK004, null);
        // A blank surl gives FC_ERR_SDK006, while a surl without a scheme gives FC_ERR_SDK021.
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK006, checkout("surl", " "));
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK021, checkout("surl", "merchant.example/ok"));
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK007, checkout("furl", null));
        // ftp is refused as a furl scheme.
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK022, checkout("furl", "ftp://merchant.example"));
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK010, checkout("merchantTxnId", ""));
        Map<String, String> noAmountNorChannel = checkout("amount", null);
        // With both amount and channel missing, only FC_ERR_SDK011 comes back, so amount is
        // checked before channel.
        noAmountNorChannel.remove("channel");
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK011, noAmountNorChannel);
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK012, checkout("channel", null));
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK013, checkout("merchantId", null));
        assertCheckoutRejected(SdkErrorCodes.FC_ERR_SDK017, checkout("checksum", null));

        assertAddMoneyRejected(SdkErrorCodes.FC_ERR_SDK016, addMoney("callbackUrl", null));
        assertAddMoneyRejected(SdkErrorCodes.FC_ERR_SDK020, addMoney("callbackUrl", "merchant.example/wallet"));
        assertAddMoneyRejected(SdkErrorCodes.FC_ERR_SDK018, addMoney("loginToken", " "));
    }

    private void assertCheckoutRejected(SdkErrorCodes code, Map<String, String> request) {
        FreeChargePaymentSdk.startSafePayment(merchant, request, callback);
        assertRejected(code);
    }

    private void assertAddMoneyRejected(SdkErrorCodes code, Map<String, String> request) {
        FreeChargePaymentSdk.addMoney(merchant, request, callback);
        assertRejected(code);
    }

    private void assertRejected(SdkErrorCodes code) {
        assertEquals(Arrays.asList("onErrorOccurred"), callback.calls);
        assertEquals(code.name(), callback.error.getErrorCode());
        assertEquals(code.getErrorMessage(), callback.error.getErrorMessage());
        // A rejected request must start no activity at all.
        assertNull(shadowOf(merchant).getNextStartedActivity());
        // This clears the calls so that the next check starts from an empty list.
        callback.calls.clear();
    }

    /**
     * This starts from a full valid request. A null value stays mapped to null rather than being
     * removed.
     */
    private static Map<String, String> checkout(String key, String value) {
        Map<String, String> request = checkoutRequest();
        request.put(key, value);
        return request;
    }

    private static Map<String, String> addMoney(String key, String value) {
        Map<String, String> request = addMoneyRequest();
        request.put(key, value);
        return request;
    }
}
