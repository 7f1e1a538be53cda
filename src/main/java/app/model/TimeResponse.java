/*
 * Body for an OutgoingMessage holding one int time value and nothing else.
 */
package app.model;

import app.net.OutgoingMessage;
import json.JsonField;

public class TimeResponse extends OutgoingMessage<TimeResponse.TimeInfo> {

    public static class TimeInfo {
        @JsonField("")
        public int time;
    }
}
