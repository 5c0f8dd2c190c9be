/*
 * Two SDK environments, each holding a string equal to its own constant name; init stores one, and
 * verifyRequest rejects a null one with FC_ERR_SDK001.
 */
package in.freecharge.checkout.android.commons;

/**
 * This enum data type specify sdk environment
 */
public enum FreechargeSdkEnvironment {


    SANDBOX("SANDBOX"),
    PRODUCTION("PRODUCTION");

    private String freechargeEnvironment;

    private FreechargeSdkEnvironment(String freechargeEnvironment) {
        this.freechargeEnvironment = freechargeEnvironment;
    }

    public String getFreechargeEnvironment() {
        return freechargeEnvironment;
    }
}
