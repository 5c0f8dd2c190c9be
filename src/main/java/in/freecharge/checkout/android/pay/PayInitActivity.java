/*
 * Hosts the Juspay browser fragment that runs a checkout or add-money flow and turns its outcome
 * into calls on the SDK's registered callbacks. onCreate picks the flow from the intent extra;
 * once the fragment's web view is ready it gets a custom client, this activity as a JavaScript
 * bridge and a POST of the request parameters. The page talks back through the bridge methods,
 * storing the transaction JSON, toggling the loader and reading OTPs delivered by local broadcast.
 * When Juspay reports an end URL or an abort, the stored JSON is mapped to success, failure, error
 * or cancel, and the activity finishes and clears the static callbacks.
 */
package in.freecharge.checkout.android.pay;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.R;
import in.freecharge.checkout.android.commons.FreechargeSdkEnvironment;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkErrorCodes;
import in.freecharge.checkout.android.config.PaymentMode;
import in.freecharge.checkout.android.exception.FreechargeSdkException;
import in.freecharge.checkout.android.handler.WebProgressLoaderHandler;
import in.freecharge.checkout.android.pay.internal.CheckOutPaymentWebInterFace;
import in.freecharge.checkout.android.pay.internal.FreeChargeWebViewClient;
import in.freecharge.checkout.android.utils.FreechargeSdkLogs;
import in.freecharge.checkout.android.utils.SdkAnalytics.Analytics;
import in.freecharge.checkout.android.utils.Utils;
import in.freecharge.checkout.android.widgets.SdkProgressDialog;
import in.juspay.godel.ui.JuspayBrowserFragment;
import in.juspay.godel.ui.JuspayWebView;
import in.juspay.juspaysafe.BrowserCallback;
import in.juspay.juspaysafe.BrowserParams;
import in.juspay.juspaysafe.JuspaySafeBrowser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Render the JusPay view based on request.
 */

public class PayInitActivity extends AppCompatActivity implements CheckOutPaymentWebInterFace,
        WebProgressLoaderHandler {

    /**
     * Set from the layout by setJuspayBrowserFragment; initJusPay and onBackPressed rely on it
     * having been found first.
     */
    private JuspayBrowserFragment juspayBrowserFragment;
    private String TAG = this.getClass().getSimpleName();
    private SdkProgressDialog sdkProgressDialog;
    /**
     * True between onStart and onStop, so the loader dialog is only shown or hidden while the
     * activity is visible.
     */
    private Boolean isActive;
    /**
     * Transaction JSON pushed by the page; it is parsed only when an end URL is reached, so the
     * page must send it before then.
     */
    private String responseData;
    /**
     * Latest OTP from the broadcast receiver, null until one arrives; the page reads it through
     * demandOtp.
     */
    private String otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_init);
        sdkProgressDialog = new SdkProgressDialog(this, R.style.CustomLoaderDialog);
        sdkProgressDialog.setCancelable(false);

        // The payment extra is checked first, so an intent carrying both extras runs checkout. The
        // permission request is asynchronous and the flow starts without waiting for the answer.
        if (getIntent().hasExtra(SdkConstants.PAYMENT_REQ_PARAM_NAME)) {
            requestOtpPermission();
            startPaymentProcess();

        } else if (getIntent().hasExtra(SdkConstants.ADD_MONEY_REQ_PARAM_NAME)) {
            requestOtpPermission();
            startAddMoneyProcess();

        } else {

            // With neither extra there is nothing to load, so the error goes to the payment
            // callback, then the screen closes and the callbacks are cleared.
            FreeChargePaymentSdk.getFreeChargePaymentCallback().onErrorOccurred(
                    new FreechargeSdkException(
                            SdkErrorCodes.FC_ERR_SDK004.name(),
                            SdkErrorCodes.FC_ERR_SDK004.getErrorMessage()));

            FreechargeSdkLogs.d(TAG, SdkErrorCodes.FC_ERR_SDK004.name() + " "
                    + SdkErrorCodes.FC_ERR_SDK004.getErrorMessage());

            finish();
            freeCallbacks();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in startPaymentProcess or startAddMoneyProcess, so OTP
        // broadcasts stop reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Clean the callbacks referenced.
     */
    private void freeCallbacks() {
        // Clearing these static references means no callback or end URL outlives this screen; a
        // later flow has to register them again through the SDK.
        JuspaySafeBrowser.callBack = null;
        FreeChargePaymentSdk.setEndUrls(null);
        FreeChargePaymentSdk.setFreeChargeAddMoneyCallback(null);
        FreeChargePaymentSdk.setFreeChargePaymentCallback(null);
    }

    /**
     * Only installs a callback; the work runs when Juspay reports its web view ready. url is the
     * path appended to the environment's base, INIT for checkout or ADD_MONEY.
     */
    private void initJusPay(final HashMap<String, String> requestParams, final String url) {

        JuspayBrowserFragment.JuspayWebviewCallback juspayWebviewCallback =
                new JuspayBrowserFragment.JuspayWebviewCallback() {
                    @Override
                    public void webviewReady() {
                        JuspayWebView juspayWebView = getJuspayBrowserFragment().getWebView();
                        FreeChargeWebViewClient freeChargeWebViewClient = new
                                FreeChargeWebViewClient(juspayWebView, getJuspayBrowserFragment(),
                                PayInitActivity.this);
                        freeChargeWebViewClient.setRequestParam(requestParams);
                        // The client is set before the payment starts so it sees the first page
                        // load along with the request parameters.
                        juspayWebView.setWebViewClient(freeChargeWebViewClient);
                        // Exposes this activity's @JavascriptInterface methods to page script
                        // under the WEB_VIEW_APP_REFRENCE name.
                        juspayWebView.addJavascriptInterface(PayInitActivity.this,
                                SdkConstants.WEB_VIEW_APP_REFRENCE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            juspayWebView.getSettings().setMixedContentMode(WebSettings
                                    .MIXED_CONTENT_NEVER_ALLOW);
                        }

                        getJuspayBrowserFragment().startPaymentWithArguments
                                (getJusPayInitParams(requestParams, url));
                        // Transaction start is tracked only after the payment has been handed to
                        // the fragment.
                        trackTxnInit(requestParams);
                    }
                };
        juspayBrowserFragment.setupJuspayWebviewCallbackInterface(juspayWebviewCallback);
    }

    private void setJuspayBrowserFragment() {
        juspayBrowserFragment = (JuspayBrowserFragment) getSupportFragmentManager().
                findFragmentById(R.id.juspay_browser_fragment);
        // The static Juspay callback is set here, before initJusPay, so end URL and abort events
        // reach this instance.
        registerCallback();
    }

    private JuspayBrowserFragment getJuspayBrowserFragment() {
        return juspayBrowserFragment;
    }

    /**
     * Builds the Juspay start bundle from the environment's base URL plus the path, the request
     * map URL-encoded as POST data in PAYMENT_REQ_ENCODE_FORMAT, and a cosdkversion header; for
     * SANDBOX with INIT the URL is SANDBOX_CHECKOUT_URL followed by INIT.
     */
    private Bundle getJusPayInitParams(HashMap<String, String> requestParamsValue, String url) {
        BrowserParams browserParams = new BrowserParams();
        if (FreeChargePaymentSdk.getSdkEnvironment().
                equals(FreechargeSdkEnvironment.SANDBOX)) {
            browserParams.setUrl(SdkConstants.Urls.SANDBOX_CHECKOUT_URL + url);
        } else {
            browserParams.setUrl(SdkConstants.Urls.PRODUCTION_CHECKOUT_URL + url);
        }
        browserParams.setPostData(Utils.hashMapToUrlEncode(requestParamsValue,
                SdkConstants.PAYMENT_REQ_ENCODE_FORMAT));

        Map<String, String> customHeaders = new HashMap<>();
        customHeaders.put("cosdkversion",
                FreeChargePaymentSdk.sdkVersion);
        browserParams.setCustomHeaders(customHeaders);

        Bundle juspayBundle = browserParams.toBundle();
        juspayBundle.putBoolean("clearCookies", false);
        return juspayBundle;
    }

    private void registerCallback() {
        // JuspaySafeBrowser.callBack is one static slot, so the activity that registered last
        // receives the events; freeCallbacks resets it to null.
        JuspaySafeBrowser.callBack = new BrowserCallback() {

            @Override
            public void endUrlReached(String url) {
                PayInitActivity.this.endUrlReached(url);
            }

            @Override
            public void ontransactionAborted() {
                PayInitActivity.this.onTransactionAborted();
            }
        };
    }


    @Override
    @JavascriptInterface
    public String demandOtp() {
        // Returns whatever the receiver last stored, which is null before any OTP broadcast.
        return otp;
    }

    @Override
    @JavascriptInterface
    public String doSocialLogin(String socialLoginParams) {
        return null;
    }

    @Override
    @JavascriptInterface
    public void showProgress() {
        // Bridge methods are called off the UI thread, so dialog changes are posted to it; the
        // isShowing checks make repeated calls harmless.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActive && sdkProgressDialog != null
                        && !sdkProgressDialog.isShowing()) {
                    sdkProgressDialog.show();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActive && sdkProgressDialog != null
                        && sdkProgressDialog.isShowing()) {
                    // cancel dismisses the dialog; setCancelable(false) only stops the user from
                    // closing it.
                    sdkProgressDialog.cancel();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getSdkConfig() {
        return Utils.getSdkConfig();
    }

    @Override
    @JavascriptInterface
    public void trackEvent(String eventValue) {
        try {
            // A null event is dropped, and any exception while tracking is logged instead of
            // propagating back into page script.
            if (eventValue != null) {
                Map<String, Object> analyticsParams = new HashMap<String, Object>();
                analyticsParams.put(SdkConstants.Analytics.Params.EVENT, eventValue);
                analyticsParams.put(SdkConstants.Analytics.Params.TRANSACTION_TYPE,
                        FreeChargePaymentSdk.getPaymentMode());
                //trigger analytics event
                Analytics.getInstance().trackEvent(analyticsParams);
            }
        } catch (Exception e) {
            FreechargeSdkLogs.e(TAG, e.getMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void setTransactionResponse(String data) {
        // Each call overwrites the earlier value, so only the last response before the end URL
        // counts.
        responseData = data;
        FreechargeSdkLogs.d(TAG, "data =>" + responseData);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the Juspay fragment rather than closing the activity directly.
        juspayBrowserFragment.juspayBackPressedHandler(true);
    }


    /**
     * Returns false and logs FC_ERR_SDK003 when no payment callback is registered, letting callers
     * skip notifying it.
     */
    private Boolean validateCheckoutCallback() {
        if (FreeChargePaymentSdk.getFreeChargePaymentCallback() == null) {
            FreechargeSdkLogs.d(TAG, SdkErrorCodes.FC_ERR_SDK003.name() + " "
                    + SdkErrorCodes.FC_ERR_SDK003.getErrorMessage());
            return false;
        }
        return true;

    }

    private Boolean validateAddMoneyCallback() {
        if (FreeChargePaymentSdk.getFreeChargeAddMoneyCallback() == null) {
            FreechargeSdkLogs.d(TAG, SdkErrorCodes.FC_ERR_SDK019.name() + " "
                    + SdkErrorCodes.FC_ERR_SDK019.getErrorMessage());
            return false;
        }
        return true;
    }


    /**
     * Registered for PAYMENT_OTP_BROAD_CAST_ACTION; keeps the OTP for demandOtp and also pushes it
     * into the page through window.setOtp.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            otp = intent.getStringExtra(SdkConstants.FCHRGE_OTP);
            getJuspayBrowserFragment().getWebView().
                    loadUrl("javascript:window.setOtp(" + toJsStringLiteral(otp) + ")");
        }
    };

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    private void trackTxnInit(HashMap<String, String> requestParamsValue) {
        // Nothing is tracked when the intent carried no request map.
        if (requestParamsValue != null) {
            try {
                Map<String, Object> analyticsParams = new HashMap<String, Object>();
                analyticsParams.put(SdkConstants.Analytics.Params.EVENT,
                        SdkConstants.Analytics.Actions.TXN_INIT);
                analyticsParams.put(SdkConstants.Analytics.Params.TXN_PARAM, requestParamsValue);
                analyticsParams.put(SdkConstants.Analytics.Params.TRANSACTION_TYPE,
                        FreeChargePaymentSdk.getPaymentMode());
                Analytics.getInstance().trackEvent(analyticsParams);
            } catch (Exception e) {
                FreechargeSdkLogs.e(TAG, e.getMessage());
            }
        }
    }


    /**
     * The payment mode decides which handler runs; any exception from it, such as a JSON parse
     * failure, becomes an FC_ERR_SDK009 error. Finishing and clearing callbacks happen on every
     * path.
     */
    public void endUrlReached(String url) {
        try {
            if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.CHECKOUT)) {
                setCheckoutResponse(url);
            } else if (FreeChargePaymentSdk.getPaymentMode().
                    equals(PaymentMode.ADD_MONEY)) {
                setAddMoneyResponse(url);
            }
        } catch (Exception e) {
            FreechargeSdkLogs.e(TAG, e.getMessage());
            FreechargeSdkException freechargeSdkException = new FreechargeSdkException(
                    SdkErrorCodes.FC_ERR_SDK009.name(), e.getMessage());
            // In this error path any mode other than CHECKOUT reports to the add money callback.
            if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.CHECKOUT)) {
                if (validateCheckoutCallback()) {
                    FreeChargePaymentSdk.getFreeChargePaymentCallback().
                            onErrorOccurred(freechargeSdkException);
                }
            } else if (validateAddMoneyCallback()) {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().
                        onErrorOccurred(freechargeSdkException);
            }
        }

        finish();
        freeCallbacks();
    }

    private void setCheckoutResponse(String url) throws JSONException {
        HashMap<String, String> txnRes;
        // Parses the JSON stored by setTransactionResponse; a parse failure throws up to
        // endUrlReached.
        txnRes = Utils.jsonToHashMap(responseData);
        if (validateCheckoutCallback()) {
            // A URL matches when it equals an end URL ignoring case or contains it, so an end URL
            // followed by a query string still matches. The two checks are independent, and a URL
            // matching neither triggers no callback.
            String[] urls = FreeChargePaymentSdk.getEndUrls();
            // urls[0] is the success end url, urls[1] the failure end url
            if (url.equalsIgnoreCase(urls[0]) ||
                    url.contains(urls[0])) {

                FreeChargePaymentSdk.getFreeChargePaymentCallback().
                        onTransactionSucceeded(txnRes);

            }
            if (url.equalsIgnoreCase(urls[1]) ||
                    url.contains(urls[1])) {

                FreeChargePaymentSdk.getFreeChargePaymentCallback().
                        onTransactionFailed(txnRes);

            }
        }

    }

    private void setAddMoneyResponse(String url) throws Exception {
        HashMap<String, String> txnRes;
        txnRes = Utils.jsonToHashMap(responseData);
        if (FreeChargePaymentSdk.getFreeChargeAddMoneyCallback() != null) {
            // Success needs both the SUCCESS_CODE error code and SUCCESS_STATUS, compared ignoring
            // case; a missing key gives null, which equalsIgnoreCase treats as no match, so the
            // transaction is reported as failed.
            String errorCode = txnRes.get(SdkConstants.jsonKeys.ERROR_CODE);
            String addMoneyStatus = txnRes.get(SdkConstants.jsonKeys.STATUS);
            if (SdkConstants.SUCCESS_CODE.equalsIgnoreCase(
                    errorCode) &&
                    SdkConstants.SUCCESS_STATUS.equalsIgnoreCase
                            (addMoneyStatus)) {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().
                        onTransactionSucceeded(txnRes);

            } else {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().
                        onTransactionFailed(txnRes);
            }
        }
    }

    /**
     * On a Juspay abort the current mode's callback is told the user cancelled, then TXN_ABORT is
     * tracked, the loader hidden and the screen closed.
     */
    public void onTransactionAborted() {
        if (FreeChargePaymentSdk.getPaymentMode().equals(PaymentMode.CHECKOUT)) {
            if (validateCheckoutCallback()) {
                FreeChargePaymentSdk.getFreeChargePaymentCallback().onTransactionCancelled();
            }
        } else if (FreeChargePaymentSdk.getPaymentMode().
                equals(PaymentMode.ADD_MONEY)) {
            if (validateAddMoneyCallback()) {
                FreeChargePaymentSdk.getFreeChargeAddMoneyCallback().onTransactionCancelled();
            }
        }

        Map<String, Object> analyticsParams = new HashMap<String, Object>();
        analyticsParams.put(SdkConstants.Analytics.Params.EVENT,
                SdkConstants.Analytics.Actions.TXN_ABORT);

        // The original request map is read back from the intent under the extra name that matches
        // the current mode.
        analyticsParams.put(SdkConstants.Analytics.Params.TXN_PARAM,
                getIntent()
                        .getSerializableExtra(FreeChargePaymentSdk.getPaymentMode().
                                equals(PaymentMode.ADD_MONEY) ? SdkConstants.ADD_MONEY_REQ_PARAM_NAME
                                : SdkConstants.PAYMENT_REQ_PARAM_NAME));
        analyticsParams.put(SdkConstants.Analytics.Params.TRANSACTION_TYPE,
                FreeChargePaymentSdk.getPaymentMode());

        Analytics.getInstance().trackEvent(analyticsParams);

        hideProgress();
        finish();
        freeCallbacks();
    }

    private void startPaymentProcess() {
        setJuspayBrowserFragment();
        // The extra is cast unchecked to HashMap; the OTP receiver is registered after the
        // fragment setup, so a broadcast only arrives once the fragment reference exists.
        initJusPay((HashMap<String, String>) getIntent()
                .getSerializableExtra(SdkConstants.PAYMENT_REQ_PARAM_NAME), SdkConstants.Urls.INIT);

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(SdkConstants.PAYMENT_OTP_BROAD_CAST_ACTION));
    }

    private void startAddMoneyProcess() {
        setJuspayBrowserFragment();
        initJusPay((HashMap<String, String>) getIntent()
                .getSerializableExtra(SdkConstants.ADD_MONEY_REQ_PARAM_NAME), SdkConstants.Urls.ADD_MONEY);

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(SdkConstants.PAYMENT_OTP_BROAD_CAST_ACTION));
    }

    /**
     * Asks for READ_SMS and READ_PHONE_STATE together when either is missing, except when a
     * rationale should be shown for both, in which case nothing is requested.
     */
    private void requestOtpPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_SMS)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {

                // No explanation is shown; onCreate starts the payment or add money either way.

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_SMS, Manifest.
                                permission.READ_PHONE_STATE},
                        SdkConstants.READ_SMS_REQUEST_CODE);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // The answer to this request is not acted on, so the flow runs whether or not it was
            // granted; other request codes go to the superclass.
            case SdkConstants.READ_SMS_REQUEST_CODE: {
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
