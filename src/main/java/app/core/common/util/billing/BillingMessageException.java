/*
 * Checked exception that carries only a message, with no response code or cause.
 */
package app.core.common.util.billing;

public class BillingMessageException extends Exception {
    public BillingMessageException(String message) {
        super(message);
    }
}
