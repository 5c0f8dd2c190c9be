package in.freecharge.checkout.android.config;

/**
 * Define the payment method for making payment using sdk
 */

public enum PaymentMode {
    /**
     * endUrlReached matches CHECKOUT against the end URLs; ADD_MONEY reads the response status.
     */
    CHECKOUT,
    ADD_MONEY
}
