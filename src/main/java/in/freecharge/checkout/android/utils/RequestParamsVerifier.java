/*
 * Validates the parameter maps for the two payment flows. It throws a FreechargeSdkException
 * carrying the error code of the first failing check, in a fixed order. A value counts as missing
 * when it is null or only whitespace; only presence is checked, except that URLs must also start
 * with HTTP_START. As a side effect it stores the flow's end URLs in the SDK, which
 * FreeChargeWebViewClient.checkUrl later matches page URLs against. The end URLs are stored before
 * the remaining fields are checked, so a map that fails a later check still leaves its end URLs in
 * place.
 */
package in.freecharge.checkout.android.utils;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.SdkConstants;
import in.freecharge.checkout.android.commons.SdkConstants.jsonKeys;
import in.freecharge.checkout.android.commons.SdkErrorCodes;
import in.freecharge.checkout.android.exception.FreechargeSdkException;

import java.util.Map;

public class RequestParamsVerifier {

    /**
     * params must be non-null. The success URL is checked first (missing gives SDK006, bad prefix
     * SDK021), then the failure URL (SDK007, SDK022). After that come the transaction id, amount,
     * channel, merchant id and checksum.
     */
    public static void inValidateCheckoutPaymentRequest(Map<String, String> params) throws FreechargeSdkException {

        String url = params.get(jsonKeys.S_URL);
        // The prefix test uses the untrimmed value: "   " fails with SDK006, but " http..." with a
        // leading space fails with SDK021.
        if (url != null && !url.trim().equals("")) {
            if (!url.startsWith(SdkConstants.HTTP_START)) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK021.name(),
                        SdkErrorCodes.FC_ERR_SDK021.getErrorMessage());
            }
        } else {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK006.name(), SdkErrorCodes.FC_ERR_SDK006.getErrorMessage());
        }

        url = params.get(jsonKeys.F_URL);
        if (url != null && !url.trim().equals("")) {
            if (!url.startsWith(SdkConstants.HTTP_START)) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK022.name(),
                        SdkErrorCodes.FC_ERR_SDK022.getErrorMessage());
            }
        } else {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK007.name(), SdkErrorCodes.FC_ERR_SDK007.getErrorMessage());
        }

        // Stored untrimmed, in the order success then failure, which matches the order checkUrl
        // iterates over.
        FreeChargePaymentSdk.setEndUrls(new String[]{params.get(jsonKeys.S_URL), params.get(jsonKeys.F_URL)});

        // Presence only: an amount such as "abc" still passes.
        if (params.get(jsonKeys.MERCHANT_TXN_ID) == null || params.get(jsonKeys.MERCHANT_TXN_ID).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK010.name(), SdkErrorCodes.FC_ERR_SDK010.getErrorMessage());
        }
        if (params.get(jsonKeys.AMOUNT) == null || params.get(jsonKeys.AMOUNT).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK011.name(), SdkErrorCodes.FC_ERR_SDK011.getErrorMessage());
        }
        if (params.get(jsonKeys.CHANNEL) == null || params.get(jsonKeys.CHANNEL).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK012.name(), SdkErrorCodes.FC_ERR_SDK012.getErrorMessage());
        }
        if (params.get(jsonKeys.MERCHANT_ID) == null || params.get(jsonKeys.MERCHANT_ID).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK013.name(), SdkErrorCodes.FC_ERR_SDK013.getErrorMessage());
        }
        if (params.get(jsonKeys.CHECK_SUM) == null || params.get(jsonKeys.CHECK_SUM).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK017.name(), SdkErrorCodes.FC_ERR_SDK017.getErrorMessage());
        }
    }

    /**
     * The callback URL is checked first (missing gives SDK016, bad prefix SDK020). Then come
     * merchant id, amount, login token, channel and checksum; merchant id is checked before amount
     * here, unlike the checkout flow.
     */
    public static void inValidateAddMoneyPaymentRequest(Map<String, String> params) throws FreechargeSdkException {

        String url = params.get(jsonKeys.CALL_BACK_URL);
        if (url != null && !url.trim().equals("")) {
            if (!url.startsWith(SdkConstants.HTTP_START)) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK020.name(),
                        SdkErrorCodes.FC_ERR_SDK020.getErrorMessage());
            }
        } else {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK016.name(), SdkErrorCodes.FC_ERR_SDK016.getErrorMessage());
        }

        // Only one end URL is stored, so checkUrl fires its callback only for pages containing the
        // callback URL.
        FreeChargePaymentSdk.setEndUrls(new String[]{params.get(jsonKeys.CALL_BACK_URL)});


        if (params.get(jsonKeys.MERCHANT_ID) == null || params.get(jsonKeys.MERCHANT_ID).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK013.name(), SdkErrorCodes.FC_ERR_SDK013.getErrorMessage());
        }
        if (params.get(jsonKeys.AMOUNT) == null || params.get(jsonKeys.AMOUNT).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK011.name(), SdkErrorCodes.FC_ERR_SDK011.getErrorMessage());
        }
        if (params.get(jsonKeys.LOGIN_TOKEN) == null || params.get(jsonKeys.LOGIN_TOKEN).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK018.name(), SdkErrorCodes.FC_ERR_SDK018.getErrorMessage());
        }
        if (params.get(jsonKeys.CHANNEL) == null || params.get(jsonKeys.CHANNEL).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK012.name(), SdkErrorCodes.FC_ERR_SDK012.getErrorMessage());
        }
        if (params.get(jsonKeys.CHECK_SUM) == null || params.get(jsonKeys.CHECK_SUM).trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK017.name(), SdkErrorCodes.FC_ERR_SDK017.getErrorMessage());
        }
    }
}
