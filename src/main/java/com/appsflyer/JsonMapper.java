/*
 * Holds one Gson, built once, for reading and writing, so JSON names match in both directions. Its
 * naming strategy uses a field's JsonField value when it is present and non-empty, and the Java
 * field name otherwise. Gson instances are thread-safe, so the shared instance can be used from
 * the socket thread and the main thread.
 */
package com.appsflyer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import json.JsonField;

/**
 * The shared Gson: reads and writes the models, naming each field by its {@link JsonField}.
 */
public final class JsonMapper {

    private static final JsonMapper INSTANCE = new JsonMapper();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField name = field.getAnnotation(JsonField.class);
            // @JsonField("order_id") on orderId gives "order_id"; @JsonField("") or no annotation
            // gives "orderId".
            return name == null || name.value().isEmpty() ? field.getName() : name.value();
        }
    }).create();

    private JsonMapper() {
    }

    public static JsonMapper getInstance() {
        return INSTANCE;
    }

    /**
     * The Type overload serves generic types such as lists; both overloads throw Gson's unchecked
     * exceptions on malformed JSON, which callers such as Message catch.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
