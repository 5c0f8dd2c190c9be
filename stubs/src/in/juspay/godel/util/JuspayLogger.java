/*
 * Stand-in for Juspay's browser library (not served): its logger's switch.
 */
package in.juspay.godel.util;

public class JuspayLogger {

    public static boolean a = true;
}
