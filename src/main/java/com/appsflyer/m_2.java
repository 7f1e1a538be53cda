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
public final class m_2 {

    private static final m_2 INSTANCE = new m_2();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonField name = field.getAnnotation(JsonField.class);
            return name == null || name.value().isEmpty() ? field.getName() : name.value();
        }
    }).create();

    private m_2() {
    }

    public static m_2 lu() {
        return INSTANCE;
    }

    public <T> T b(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String q(Object value) {
        return gson.toJson(value);
    }
}
