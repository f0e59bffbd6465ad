/*
 * Provides a static JSON facade over one shared Gson instance. The fromJson overloads read from
 * String, Reader or JsonReader into a Class or Type, and toJson writes objects out. The formatJson
 * methods round-trip text or objects through Gson's tree parser.
 */
package com.zalvoria.yk_overseas.customer.net.helper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {
    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * Holder idiom: the nested class, and with it the Gson instance, is created on first use, and
     * JVM class initialization makes that creation happen once even across threads.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }


    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * Parses, then writes back through the same default Gson. Any parse failure returns the input
     * string unchanged.
     */
    public static String formatJson(String json) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(json);
            return GsonHolder.gson.toJson(el);
        } catch (Exception e) {
            return json;
        }
    }

    /**
     * Serializes, parses and writes again. On failure it returns the exception message, which a
     * caller can't tell apart from JSON by its type.
     */
    public static String formatJson(Object object) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(toJson(object));
            return GsonHolder.gson.toJson(el);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
