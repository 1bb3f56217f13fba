// Part of the backend stand-in: one request, its headers and its parameters from the query, form, multipart or JSON body.
package com.telrefen.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String name;
    final Map<String, String> headers = new LinkedHashMap<>();
    /** Every parameter as text: query, form fields, multipart text parts, top-level JSON values. */
    final Map<String, String> params = new LinkedHashMap<>();
    /** The JSON body as sent (empty when the body was not JSON). */
    JsonObject json = new JsonObject();
    /** Uploaded files in the order sent: {part name, URL where this server serves it}. */
    final List<String[]> files = new ArrayList<>();
    final State state;

    Req(HttpExchange ex, State state) throws IOException {
        this(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                ex.getRequestBody().readAllBytes(), state);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
    }

    Req(String path, String query, String contentType, byte[] body, State state) {
        String[] segments = path.split("/");
        this.name = segments.length == 0 ? "" : segments[segments.length - 1];
        this.state = state;
        form(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
        }
    }

    /** The parameter's text, "" when it was not sent. */
    String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The parameter's text, or the fallback when it was not sent or is empty. */
    String s(String key, String fallback) {
        String v = s(key);
        return v.isEmpty() ? fallback : v;
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(s("page_no", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** URL of the first file sent under this part name, "" when none. */
    String file(String part) {
        for (String[] f : files) {
            if (f[0].equals(part)) {
                return f[1];
            }
        }
        return "";
    }

    String header(String key) {
        String v = headers.get(key.toLowerCase());
        return v == null ? "" : v;
    }

    private void form(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String partName = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName == null) {
                params.put(partName, new String(content, StandardCharsets.UTF_8));
            } else {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                String url = state.storeFile(fileName, type, content);
                files.add(new String[]{partName, url});
                params.putIfAbsent(partName, url);
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
