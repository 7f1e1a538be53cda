/*
 * Body type for an OutgoingMessage carrying a single String message and nothing else.
 */
package app.model;

import app.net.OutgoingMessage;
import json.JsonField;

public class ErrorResponse extends OutgoingMessage<ErrorResponse.ErrorBody> {

    public static class ErrorBody {
        @JsonField("")
        public String message;
    }
}
