package in.freecharge.checkout.android.utils;

/*
 handle network Success /Failed  response
 */
public interface NetworkHandler {

    void onSuccessRtnResponse(final String result);

    void onSuccessRtnRequest(String requestUrl);

    void onFailed();
}
