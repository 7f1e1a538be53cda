/*
 * The constructor creates the data, so callers fill purchaseData, signature and packageName
 * directly; they are written under "data".
 */
package request;

import app.net.OutgoingMessage;

/**
 * Asks the game server to verify a purchase by its signed data; kept until the server answers.
 */
public class PendingRequest extends OutgoingMessage<PendingRequest.PendingData> {

    public static class PendingData {
        public String purchaseData;
        public String signature;
        public String packageName;
    }

    public PendingRequest() {
        data = new PendingData();
    }
}
