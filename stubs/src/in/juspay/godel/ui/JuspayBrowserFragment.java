/*
 * Stand-in for Juspay's browser library (not served): the fragment that holds the payment web
 * view, posts the payment request in it and reports a back press.
 */
package in.juspay.godel.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.juspay.juspaysafe.BrowserParams;
import in.juspay.juspaysafe.JuspaySafeBrowser;

import java.nio.charset.StandardCharsets;

public class JuspayBrowserFragment extends Fragment {

    /**
     * Told once the fragment's web view exists.
     */
    public interface JuspayWebviewCallback {
        void webviewReady();
    }

    private JuspayWebView webView;

    private JuspayWebviewCallback webviewCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new JuspayWebView(getActivity());
        if (webviewCallback != null) {
            webviewCallback.webviewReady();
        }
        return webView;
    }

    public void setupJuspayWebviewCallbackInterface(JuspayWebviewCallback webviewCallback) {
        this.webviewCallback = webviewCallback;
        if (webView != null) {
            webviewCallback.webviewReady();
        }
    }

    public JuspayWebView getWebView() {
        return webView;
    }

    /**
     * Posts the arguments' post data to their URL.
     */
    public void startPaymentWithArguments(Bundle arguments) {
        String postData = arguments.getString(BrowserParams.POST_DATA);
        webView.postUrl(arguments.getString(BrowserParams.URL),
                postData == null ? new byte[0] : postData.getBytes(StandardCharsets.UTF_8));
    }

    public void juspayBackPressedHandler(boolean confirm) {
        if (JuspaySafeBrowser.callBack != null) {
            JuspaySafeBrowser.callBack.ontransactionAborted();
        }
    }
}
