/*
 * Plain holder with public fields and no checks; either may be null.
 */
package app.payload2;

/**
 * The two values a purchase is handled with: the store's public key and the product id.
 */
public class VerificationPayload {
    public String publicKey;
    public String productId;
}
