/*
 * Body for an OutgoingMessage carrying one status entry: a title, an int status, a type string and
 * an int sortOrder like Product's.
 */
package app.model;

import app.net.OutgoingMessage;
import json.JsonField;

public class StatusResponse extends OutgoingMessage<StatusResponse.StatusItem> {

    /** Single status entry. */
    public static class StatusItem {
        @JsonField("")
        public String title;
        @JsonField("")
        public int    status;
        @JsonField("")
        public String type;
        @JsonField("")
        public int    sortOrder;

    }
}
