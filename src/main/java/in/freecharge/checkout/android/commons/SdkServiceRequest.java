package in.freecharge.checkout.android.commons;

import in.freecharge.checkout.android.utils.NetworkHandler;

/**
 * One request for NetworkPusher to send, and the handler that hears its result.
 */
public class SdkServiceRequest {

    private String requestUrl;

    /**
     * This is "GET" for a configuration fetch and SdkConstants.Urls.POST for analytics.
     */
    private String requestMethod;

    /**
     * Milliseconds.
     */
    private int requestTimeout;

    /**
     * This names the job, such as GET_CONFIG or PUSH_ANALYTICS.
     */
    private SdkTasks tasks;

    /**
     * This hears the outcome. A non-200 answer or an unreachable host ends in onFailed.
     */
    private NetworkHandler networkHandler;

    /**
     * The body of a POST request.
     */
    private String requestParams;

    /**
     * Header names and values of a POST request, matched by index.
     */
    private String[] requestHeaderNames;

    /**
     * Value i goes with name i, so both arrays must have the same length.
     */
    private String[] requestHeaderValues;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public SdkTasks getTasks() {
        return tasks;
    }

    public void setTasks(SdkTasks tasks) {
        this.tasks = tasks;
    }

    public NetworkHandler getNetworkHandler() {
        return networkHandler;
    }

    public void setNetworkHandler(NetworkHandler networkHandler) {
        this.networkHandler = networkHandler;
    }

    public String getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public String[] getRequestHeaderNames() {
        return requestHeaderNames;
    }

    /**
     * The array is kept as given, not copied, so later writes to it change the request.
     */
    public void setRequestHeaderNames(String[] requestHeaderNames) {
        this.requestHeaderNames = requestHeaderNames;
    }

    public String[] getRequestHeaderValues() {
        return requestHeaderValues;
    }

    /**
     * The array is kept as given, not copied, like the header names.
     */
    public void setRequestHeaderValues(String[] requestHeaderValues) {
        this.requestHeaderValues = requestHeaderValues;
    }
}
