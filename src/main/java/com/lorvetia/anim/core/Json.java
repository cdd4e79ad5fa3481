package com.lorvetia.anim.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON as plain Java values: objects become maps that keep the file's key order (bone and group
 * order come from it), arrays lists, numbers Doubles, then Strings, Booleans and null.
 * The readers below never throw: a value of the wrong kind gives null or the default.
 */
final class Json {

    private Json() {}

    /** Parses a whole document. Malformed text throws Gson's JsonParseException. */
    static Object parse(String json) {
        return value(JsonParser.parseString(json));
    }

    private static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            // Gson's JsonObject iterates in insertion order, which is the order in the file.
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) m.put(f.getKey(), value(f.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            List<Object> l = new ArrayList<>(a.size());
            for (JsonElement x : a) l.add(value(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble();
        return p.getAsString();
    }

    /** The value as an object, or null when it is not one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> object(Object v) { return v instanceof Map ? (Map<String, Object>) v : null; }

    /** The value as an array, or null when it is not one. */
    @SuppressWarnings("unchecked")
    static List<Object> list(Object v) { return v instanceof List ? (List<Object>) v : null; }

    /** Only a string counts; a number is not turned into text. */
    static String str(Object v, String def) { return v instanceof String s ? s : def; }

    /** Only a number counts; a numeric string gives def (Clip reads those itself). */
    static double num(Object v, double def) { return v instanceof Number n ? n.doubleValue() : def; }

    static boolean bool(Object v, boolean def) { return v instanceof Boolean b ? b : def; }
}
