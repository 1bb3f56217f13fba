// Part of the backend stand-in: what the app has posted (users, businesses, owned lists, files) and the seeded lists.
package com.telrefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class State {
    static final int PAGE_SIZE = 10;
    final String baseUrl;
    /** The small data file that ships with the stand-in, with {base} replaced by this server's URL. */
    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();
    final Map<String, JsonObject> businesses = new LinkedHashMap<>();
    /** Lists owned by a user or a business, keyed "kind:ownerId". */
    private final Map<String, JsonArray> owned = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 100;

    static final class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        try (java.io.InputStream in = State.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /** A random string of digits, e.g. for an OTP. */
    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A copy of a seeded list (never the seed itself), empty when the seed has none. */
    JsonArray seedList(String name) {
        JsonElement e = seed.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }

    JsonObject config() {
        return seed.getAsJsonObject("config");
    }

    /** The list of this kind owned by this owner (created empty). */
    JsonArray list(String kind, String owner) {
        return owned.computeIfAbsent(kind + ":" + owner, k -> new JsonArray());
    }

    /** Adds the item, or replaces the one with the same idKey value; gives it a new id when it has none. */
    JsonObject put(String kind, String owner, String idKey, JsonObject item) {
        JsonArray list = list(kind, owner);
        String id = Json.str(item, idKey);
        if (id.isEmpty() || id.equals("0")) {
            item.addProperty(idKey, newId());
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (Json.str(list.get(i).getAsJsonObject(), idKey).equals(id)) {
                    JsonObject merged = list.get(i).getAsJsonObject();
                    item.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
                    return merged;
                }
            }
        }
        list.add(item);
        return item;
    }

    /** Removes and returns the item whose idKey is id, null when there is none. */
    JsonObject remove(String kind, String owner, String idKey, String id) {
        if (id.isEmpty()) {
            return null;
        }
        JsonArray list = list(kind, owner);
        for (int i = 0; i < list.size(); i++) {
            if (Json.str(list.get(i).getAsJsonObject(), idKey).equals(id)) {
                return list.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** The first item whose key is value; null when none or when value is empty. */
    JsonObject find(JsonArray list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : list) {
            if (Json.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String storeFile(String name, String type, byte[] bytes) {
        String id = newId();
        files.put(id, new StoredFile(type, bytes));
        return baseUrl + "files/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    StoredFile file(String id) {
        return files.get(id);
    }

    /** The OTP last sent to this mobile (what the person trying it reads on stdout), null when none is pending. */
    public String otp(String mobile) {
        return otps.get(mobile);
    }

    JsonObject user(String token) {
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }
}
