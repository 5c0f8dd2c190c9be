/*
 * Stand-in for Juspay's browser library (not served): the URL, post data and headers of a payment,
 * as the browser fragment's arguments.
 */
package in.juspay.juspaysafe;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BrowserParams {

    public static final String URL = "url";

    public static final String POST_DATA = "postData";

    public static final String CUSTOM_HEADERS = "customHeaders";

    private String url;

    private String postData;

    private Map<String, String> customHeaders;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setCustomHeaders(Map<String, String> customHeaders) {
        this.customHeaders = customHeaders;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(POST_DATA, postData);
        if (customHeaders != null) {
            bundle.putSerializable(CUSTOM_HEADERS, new HashMap<String, String>(customHeaders));
        }
        return bundle;
    }
}
