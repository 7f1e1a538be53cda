/*
 * Declares the body types for an OutgoingMessage that holds a list of categories and an int
 * status. Each category has key/value/name attribute entries, an id and a limit. The limit reuses
 * ResourceConfig.Limit, so category limits share its expireTime and maxCount fields.
 */
package app.model;

import java.util.List;

import app.net.OutgoingMessage;
import json.JsonField;

public class CategoryResponse extends OutgoingMessage<CategoryResponse.CategoryListBody> {

    public static class CategoryListBody {
        @JsonField("")
        public List<Category> categories;
        @JsonField("")
        public int            status;
    }

    public static class Category {
        @JsonField("")
        public List<CategoryAttribute> attributes;
        @JsonField("")
        public ResourceConfig.Limit    limit;
        @JsonField("")
        public int                     id;
    }

    public static class CategoryAttribute {
        @JsonField("")
        public String key;
        @JsonField("")
        public String value;
        @JsonField("")
        public String name;
    }
}
