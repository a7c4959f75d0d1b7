/*
 * Checked exception wrapping a BillingResult made from a response code and message, which also
 * becomes the exception message; callers read the code from result.
 */
package app.core.common.util.billing;

public class IabException extends Exception {
    public BillingResult result;

    public IabException(int response, String message) {
        this(new BillingResult(response, message), null);
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    private IabException(BillingResult r, Exception cause) {
        super(r.message, cause);
        this.result = r;
    }
}
