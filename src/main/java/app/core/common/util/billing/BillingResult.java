package app.core.common.util.billing;

/**
 * Answer of a billing call: the store's response code (0 = OK) and a message.
 */
public class BillingResult {
    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }
}
