/*
 * The constructor creates the data, so callers set data.orderId directly; JsonMapper writes it as
 * {"data":{"orderId":...}}.
 */
package request;

import app.net.OutgoingMessage;

/**
 * Tells the game server that the game consumed an order.
 */
public class ConsumeRequest extends OutgoingMessage<ConsumeRequest.ConsumeData> {

    public static class ConsumeData {
        public String orderId;
    }

    public ConsumeRequest() {
        data = new ConsumeData();
    }
}
