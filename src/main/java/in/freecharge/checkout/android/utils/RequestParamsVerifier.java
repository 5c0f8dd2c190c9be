package in.freecharge.checkout.android.utils;

import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.commons.SdkErrorCodes;
import in.freecharge.checkout.android.exception.FreechargeSdkException;

import java.util.Map;

public class RequestParamsVerifier {

    /**
     * Checks surl, then furl, then the other fields in order, and throws on the first failure;
     * blank means null or whitespace only.
     */
    public static void inValidateCheckoutPaymentRequest(Map<String, String> params) throws FreechargeSdkException {

        String url = params.get("surl");
        if (url != null && !url.trim().equals("")) {
            // Only the "http" prefix is checked, so "https" passes as well.
            if (!url.startsWith("http")) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK021.name(),
                        SdkErrorCodes.FC_ERR_SDK021.getErrorMessage());
            }
        } else {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK006.name(), SdkErrorCodes.FC_ERR_SDK006.getErrorMessage());
        }

        url = params.get("furl");
        if (url != null && !url.trim().equals("")) {
            if (!url.startsWith("http")) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK022.name(),
                        SdkErrorCodes.FC_ERR_SDK022.getErrorMessage());
            }
        } else {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK007.name(), SdkErrorCodes.FC_ERR_SDK007.getErrorMessage());
        }

        // End urls are stored before the later fields are checked, so a request that fails below
        // still replaces them.
        FreeChargePaymentSdk.setEndUrls(new String[]{params.get("surl"), params.get("furl")});

        if (params.get("merchantTxnId") == null || params.get("merchantTxnId").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK010.name(), SdkErrorCodes.FC_ERR_SDK010.getErrorMessage());
        }
        if (params.get("amount") == null || params.get("amount").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK011.name(), SdkErrorCodes.FC_ERR_SDK011.getErrorMessage());
        }
        if (params.get("channel") == null || params.get("channel").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK012.name(), SdkErrorCodes.FC_ERR_SDK012.getErrorMessage());
        }
        if (params.get("merchantId") == null || params.get("merchantId").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK013.name(), SdkErrorCodes.FC_ERR_SDK013.getErrorMessage());
        }
        if (params.get("checksum") == null || params.get("checksum").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK017.name(), SdkErrorCodes.FC_ERR_SDK017.getErrorMessage());
        }
    }

    /**
     * Add-money requests have one end url, callbackUrl, checked before the other fields.
     */
    public static void inValidateAddMoneyPaymentRequest(Map<String, String> params) throws FreechargeSdkException {

        String url = params.get("callbackUrl");
        if (url != null && !url.trim().equals("")) {
            if (!url.startsWith("http")) {
                throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK020.name(),
                        SdkErrorCodes.FC_ERR_SDK020.getErrorMessage());
            }
        } else {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK016.name(), SdkErrorCodes.FC_ERR_SDK016.getErrorMessage());
        }

        // Replaces the end urls with just the callback, which the web view client matches on page
        // start.
        FreeChargePaymentSdk.setEndUrls(new String[]{params.get("callbackUrl")});


        if (params.get("merchantId") == null || params.get("merchantId").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK013.name(), SdkErrorCodes.FC_ERR_SDK013.getErrorMessage());
        }
        if (params.get("amount") == null || params.get("amount").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK011.name(), SdkErrorCodes.FC_ERR_SDK011.getErrorMessage());
        }
        if (params.get("loginToken") == null || params.get("loginToken").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK018.name(), SdkErrorCodes.FC_ERR_SDK018.getErrorMessage());
        }
        if (params.get("channel") == null || params.get("channel").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK012.name(), SdkErrorCodes.FC_ERR_SDK012.getErrorMessage());
        }
        if (params.get("checksum") == null || params.get("checksum").trim().equals("")) {
            throw new FreechargeSdkException(SdkErrorCodes.FC_ERR_SDK017.name(), SdkErrorCodes.FC_ERR_SDK017.getErrorMessage());
        }
    }
}
