// Part of the backend stand-in: small helpers to build and read Gson objects.
package com.telrefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Json {
    private Json() {
    }

    /** An object from key/value pairs; values may be JsonElements, strings, numbers or booleans. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        return v == null ? new JsonPrimitive("") : new JsonPrimitive(String.valueOf(v));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first non-empty of the keys. */
    static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    /** Copies each named parameter the request sent into the object (as text). */
    static JsonObject copy(Req r, JsonObject into, String... keys) {
        for (String k : keys) {
            if (r.params.containsKey(k)) {
                into.addProperty(k, r.s(k));
            }
        }
        return into;
    }

    /** Copies every parameter the request sent into the object (as text). */
    static JsonObject copyAll(Req r, JsonObject into) {
        r.params.forEach(into::addProperty);
        return into;
    }

    /** Items whose key equals value; all items when value is empty. */
    static JsonArray where(JsonArray list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Items where any of the keys contains the text (case-insensitive); all items when text is empty. */
    static JsonArray search(JsonArray list, String text, String... keys) {
        if (text == null || text.trim().isEmpty()) {
            return list;
        }
        String t = text.trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            for (String k : keys) {
                if (str(e.getAsJsonObject(), k).toLowerCase().contains(t)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    /** The page (1-based) of the list, State.PAGE_SIZE items a page. */
    static JsonArray page(JsonArray list, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * State.PAGE_SIZE; i < Math.min(list.size(), page * State.PAGE_SIZE); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static String pages(JsonArray list) {
        return String.valueOf(Math.max(1, (list.size() + State.PAGE_SIZE - 1) / State.PAGE_SIZE));
    }

    /** A page of the list under key, with page_no and total_page beside it. */
    static JsonObject paged(String key, JsonArray list, int page) {
        return obj(key, page(list, page), "page_no", page, "total_page", pages(list));
    }

    /** Sets the key on each item of the list (in place) and returns the list. */
    static JsonArray mark(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty(key, value);
        }
        return list;
    }
}
