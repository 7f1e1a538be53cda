/*
 * The constructor creates the data, so callers fill its four fields directly, and they are written
 * under "data" with their Java names.
 */
package request;

import app.net.OutgoingMessage;

/**
 * Asks the game server to verify a subscription order.
 */
public class OrderRequest extends OutgoingMessage<OrderRequest.OrderData> {

    public static class OrderData {
        public String orderId;
        public String packageName;
        public String productRef;
        public String purchaseRef;
    }

    public OrderRequest() {
        data = new OrderData();
    }
}
