package in.freecharge.checkout.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.pay.PayInitActivity;
import in.freecharge.checkout.android.pay.internal.FreeChargeWebViewClient;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutPaymentTest extends SdkTestSupport {

    @Test
    public void checkoutPaymentSucceedsWhenThePageReachesSurl() {
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);
        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), callback);
        PayInitActivity screen = openPaymentScreen();

        assertTrue(shadowOf(webView(screen)).getWebViewClient() instanceof FreeChargeWebViewClient);
        // Plain http content is blocked on the https checkout page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(screen).getSettings().getMixedContentMode());
        assertEquals("https://checkout-sandbox.paygate.example/api/v1/co/pay/init", posted(screen).url);
        // The trailing "&" makes the match exact, so "TXN-10012" would not pass.
        assertTrue(posted(screen).data.contains("merchantTxnId=TXN-1001&"));

        pageStarts(screen, "https://checkout-sandbox.paygate.example/pay/options");
        // The loader is shown as soon as a page starts loading.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A query string after surl still counts as reaching surl.
        pageEndsAt(screen, "{\"status\":\"SUCCESS\",\"merchantTxnId\":\"TXN-1001\"}", SURL + "?txn=1");

        assertEquals(Arrays.asList("onTransactionSucceeded"), callback.calls);
        assertEquals("TXN-1001", callback.response.get("merchantTxnId"));
        assertTrue(screen.isFinishing());
    }
}
