package app.core.common.util.billing;

import android.util.Base64;

/**
 * Decodes the Base64 key and signature of a purchase check.
 */
public class Base64Decoder {

    public static byte[] decode(String s) throws BillingMessageException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new BillingMessageException(e.getMessage());
        }
    }
}
