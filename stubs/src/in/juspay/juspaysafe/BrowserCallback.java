/*
 * Stand-in for Juspay's browser library (not served): what the browser reports of a payment.
 */
package in.juspay.juspaysafe;

public interface BrowserCallback {

    void endUrlReached(String url);

    void ontransactionAborted();
}
