package app.core.common.util.billing;

import android.util.Base64;

/**
 * Decodes the Base64 key and signature of a purchase check (ExportHelper.verifyPurchaseSignature).
 */
public class Base64Decoder {

    public static byte[] decode(String text) throws BillingMessageException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new BillingMessageException(e.getMessage());
        }
    }
}
