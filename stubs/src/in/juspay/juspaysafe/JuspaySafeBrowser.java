/*
 * Stand-in for Juspay's browser library (not served): holds the callback that the browser reports
 * to.
 */
package in.juspay.juspaysafe;

public class JuspaySafeBrowser {

    public static BrowserCallback callBack;
}
