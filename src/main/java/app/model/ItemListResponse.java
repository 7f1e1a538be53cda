/*
 * Body for an OutgoingMessage holding a list of item references, each just an int id paired with
 * an int position.
 */
package app.model;

import java.util.List;

import app.net.OutgoingMessage;
import json.JsonField;

public class ItemListResponse extends OutgoingMessage<ItemListResponse.ItemRefList> {

    public static class ItemRefList {
        @JsonField("")
        public List<ItemRef> items;
    }

    public static class ItemRef {
        @JsonField("")
        public int id;
        @JsonField("")
        public int position;
    }
}
