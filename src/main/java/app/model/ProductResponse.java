/*
 * Describes a page of products as an OutgoingMessage body: an int status, a title and a list of
 * Product entries. ProductDetailResponse reuses Product for a single item, so field changes here
 * affect both payloads.
 */
package app.model;

import java.util.List;

import app.net.OutgoingMessage;
import json.JsonField;

public class ProductResponse extends OutgoingMessage<ProductResponse.ProductPage> {

    public static class ProductPage {
        @JsonField("")
        public int             status;
        @JsonField("")
        public List<Product>   products;
        @JsonField("")
        public String          title;
    }

    public static class Product {
        /**
         * Numeric price and originalPrice sit beside separate text forms (priceText,
         * originalPriceText, discountText). Nothing here keeps the numbers and the texts in sync.
         */
        @JsonField("")
        public float  price;
        @JsonField("")
        public String originalPriceText;
        @JsonField("")
        public String priceText;
        @JsonField("")
        public String type;
        @JsonField("")
        public String currency;
        @JsonField("")
        public float  originalPrice;
        @JsonField("")
        public String iconUrl;
        @JsonField("")
        public int    id;
        @JsonField("")
        public String discountText;
        @JsonField("")
        public int    sortOrder;
    }
}
