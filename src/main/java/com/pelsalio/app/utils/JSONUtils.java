/*
 * One shared Gson does all the work. Reads catch JsonParseException, log the target type and
 * return null; writes pass straight through.
 */
package com.pelsalio.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson reading and writing. A text that does not parse gives null.
 */
public class JSONUtils {

    /**
     * A Gson instance is thread-safe, so this one serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson also returns null for null or empty input, so null does not always mean bad
            // text.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            CWLog.e("JSONUtils", "not parsed as " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            // A TypeToken keeps generic arguments such as List<User>, which a Class cannot carry.
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            CWLog.e("JSONUtils", "not parsed as " + typeToken.getType() + ": " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
