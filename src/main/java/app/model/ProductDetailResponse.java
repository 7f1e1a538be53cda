/*
 * Reuses ProductResponse.Product unchanged as the body for a single product.
 */
package app.model;

import app.net.OutgoingMessage;

public class ProductDetailResponse extends OutgoingMessage<ProductDetailResponse.ProductDetail> {

    public static class ProductDetail extends ProductResponse.Product {}
}
