/*
 * Stand-in for Juspay's browser library (not served): the web view client of the browser
 * fragment's web view.
 */
package in.juspay.godel.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.juspay.godel.ui.JuspayBrowserFragment;

public class JuspayWebViewClient extends WebViewClient {

    public JuspayWebViewClient(WebView webView, JuspayBrowserFragment juspayBrowserFragment) {
    }
}
