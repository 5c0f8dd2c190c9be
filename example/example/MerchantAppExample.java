/*
 * The example: a merchant app under Robolectric. It initialises the SDK, takes a checkout payment,
 * then loads its wallet, while this class plays the checkout page's part (the bridge's
 * setTransactionResponse, then the web view moving to surl or callbackUrl). It prints each
 * callback that comes back and what the stand-in checkout server received. README says how to
 * run it.
 */
package example;

import checkoutserver.StandInCheckoutServer;
import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.SdkTestSupport;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.exception.FreechargeSdkException;
import in.freecharge.checkout.android.handler.FreeChargeAddMoneyCallback;
import in.freecharge.checkout.android.handler.FreeChargePaymentCallback;

import java.util.HashMap;

import org.junit.Test;

public class MerchantAppExample extends SdkTestSupport {

    @Test
    public void payThenAddMoney() throws Exception {
        server = new StandInCheckoutServer(StandInCheckoutServer.shippedConfiguration());
        FreeChargePaymentSdk.init(merchant, FreechargeSdkEnvironment.SANDBOX);

        FreeChargePaymentSdk.startSafePayment(merchant, checkoutRequest(), new PrintingCallback("checkout"));
        // This plays the checkout page: it hands the bridge the response, then moves the page to
        // SURL. The checkout callback hears that as onTransactionSucceeded.
        pageEndsAt(openPaymentScreen(),
                "{\"status\":\"SUCCESS\",\"merchantTxnId\":\"TXN-1001\",\"amount\":\"250.00\"}", SURL);

        FreeChargePaymentSdk.addMoney(merchant, addMoneyRequest(), new PrintingCallback("add money"));
        // Add money ends at CALLBACK_URL rather than surl. It succeeds only because the status is
        // COMPLETED.
        pageEndsAt(openPaymentScreen(),
                "{\"errorCode\":\"E000\",\"status\":\"COMPLETED\",\"amount\":\"100\"}", CALLBACK_URL);

        // Analytics go out on threads of their own: init, two initiated payments, two steps.
        for (int tries = 0; tries < 100 && server.events().size() < 5; tries++) {
            // This makes at most 100 waits of 100 ms, 10 s in all. If fewer than five events
            // arrive, it prints what came.
            Thread.sleep(100);
        }
        for (String event : server.events()) {
            System.out.println("stand-in server received POST /logevent " + event);
        }
    }

    /**
     * One class answers both jobs, and the job label tells the printed lines apart.
     */
    static class PrintingCallback implements FreeChargePaymentCallback, FreeChargeAddMoneyCallback {
        private final String job;

        PrintingCallback(String job) {
            this.job = job;
        }

        @Override
        public void onTransactionSucceeded(HashMap<String, String> response) {
            System.out.println(job + ": onTransactionSucceeded " + response);
        }

        @Override
        public void onTransactionFailed(HashMap<String, String> response) {
            System.out.println(job + ": onTransactionFailed " + response);
        }

        @Override
        public void onErrorOccurred(FreechargeSdkException exception) {
            System.out.println(job + ": onErrorOccurred " + exception.getErrorCode() + " " + exception.getErrorMessage());
        }

        @Override
        public void onTransactionCancelled() {
            System.out.println(job + ": onTransactionCancelled");
        }
    }
}
