/*
 * Maps JSON through one shared Gson under several names: readValue delegates to parseJsonObject,
 * and writeValue, toJson and listToJson all serialize the same way. Parse failures are logged and
 * return null.
 */
package com.pelsalio.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON mapping of lists and objects with Gson. A text that does not parse gives null.
 */
public class JsonMapper {

    private static final Gson GSON = new Gson();

    /**
     * Returns the shared default Gson, so callers parse with the same settings.
     */
    public static Gson getDeserializer() {
        return GSON;
    }

    /**
     * The wildcard also accepts a token for a List subtype, such as ArrayList<T>, and still
     * returns it as List<T>.
     */
    public static <T> List<T> jsonToList(String json, TypeToken<? extends List<T>> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            CWLog.e("JsonMapper", "list not parsed: " + e.getMessage());
            return null;
        }
    }

    public static String listToJson(List<?> list) {
        return GSON.toJson(list);
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        try {
            // Only JsonParseException is caught, which includes Gson's syntax errors.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            CWLog.e("JsonMapper", "not parsed as " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T readValue(String json, Class<T> clazz) {
        // Gives the same result as parseJsonObject, including null for text that does not parse.
        return parseJsonObject(json, clazz);
    }

    public static String writeValue(Object value) {
        return GSON.toJson(value);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
