/*
 * Declares callbacks for OTP requests, social login, progress display, SDK config, event tracking
 * and the transaction response.
 */
package in.freecharge.checkout.android.pay.internal;

public interface CheckOutPaymentWebInterFace {

    String demandOtp();

    String doSocialLogin(String socialLoginParams);

    void showProgress() ;

    void hideProgress();


    String getSdkConfig();

    void trackEvent(String arg);

    void setTransactionResponse(String response);

}
