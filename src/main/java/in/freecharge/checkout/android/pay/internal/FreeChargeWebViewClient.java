/*
 * Web view client that adds checkout handling to the base client's page callbacks. On each page
 * start it first checks the URL against the SDK's stored end URLs and then sends a
 * transaction-step analytics event. checkUrl shows the loader only on checkout URLs, but
 * onPageFinished hides it on every page. The end URLs are set by RequestParamsVerifier, so a page
 * loaded before validation has run gets no progress display and no end-URL callback. requestData
 * is attached to every event and stays null until setRequestParam is called.
 */
package in.freecharge.checkout.android.pay.internal;

import android.graphics.Bitmap;
import android.webkit.WebView;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkConstants.Analytics.Actions;
import in.freecharge.checkout.android.commons.SdkConstants.Analytics.Params;
import in.freecharge.checkout.android.handler.WebProgressLoaderHandler;
import in.freecharge.checkout.android.utils.SdkAnalytics.Analytics;
import in.juspay.godel.browser.JuspayWebViewClient;
import in.juspay.godel.ui.JuspayBrowserFragment;
import in.juspay.juspaysafe.JuspaySafeBrowser;

import java.util.HashMap;
import java.util.Map;

public class FreeChargeWebViewClient extends JuspayWebViewClient {
    private String TAG = getClass().getName();
    WebProgressLoaderHandler webProgressLoaderHandler;
    private HashMap<String, String> requestData;

    public FreeChargeWebViewClient(WebView webView, JuspayBrowserFragment juspayBrowserFragment, WebProgressLoaderHandler webProgressLoaderHandler) {
        super(webView, juspayBrowserFragment);
        this.webProgressLoaderHandler = webProgressLoaderHandler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // checkUrl runs first, so the end-URL callback fires before the analytics event for the
        // same URL.
        checkUrl(url);
        trackTxnUrls(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hides for every finished non-null URL, including pages for which checkUrl never showed
        // the loader.
        if (url != null)
            webProgressLoaderHandler.hideProgress();
    }

    /**
     * Stores the map by reference, so later changes to it show up in every following analytics
     * event.
     */
    public void setRequestParam(HashMap<String, String> requestData) {
        this.requestData = requestData;
    }

    private void trackTxnUrls(String url) {

        Map<String, Object> analyticParams = new HashMap<>();

        analyticParams.put(Params.EVENT, Actions.TXN_STEPS);
        // Null until setRequestParam has been called.
        analyticParams.put(Params.TXN_PARAM, requestData);
        analyticParams.put(Params.TXN_URLS, url);
        analyticParams.put(Params.TRANSACTION_TYPE, FreeChargePaymentSdk.getPaymentMode().name());

        Analytics.getInstance().trackEvent(analyticParams);


    }

    /*
    show progress for checkout pages and notify the callback when an end url is reached
     */
    public void checkUrl(String url) {
        String[] endurls = FreeChargePaymentSdk.getEndUrls();
        // With no end URLs stored, this returns before the checkout-URL check, so no progress is
        // shown either.
        if (endurls == null || url == null) {
            return;
        }
        if (url.contains(SdkConstants.Urls.SANDBOX_CHECKOUT_URL) || url.contains(SdkConstants.Urls.PRODUCTION_CHECKOUT_URL)) {
            webProgressLoaderHandler.showProgress();
        }
        for (String endurl : endurls) {
            // Substring match, so a stored end URL followed by a query string still matches. There
            // is no break, so the callback fires once for each end URL contained in the page URL.
            if (url.contains(endurl) || endurl.equalsIgnoreCase(url)) {
                if (JuspaySafeBrowser.callBack != null) {
                    JuspaySafeBrowser.callBack.endUrlReached(url);
                }
            }
        }
    }
}
