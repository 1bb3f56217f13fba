// Stand-in for the app's backend server: answers the endpoints of com.telrefen.network.ApiService on this machine.
package com.telrefen.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Every request is POST (any method is taken) to /&lt;endpoint name&gt;; the reply is the envelope
 * {"status":1,"message":...,"data":{...}} or {"status":0,"message":why,"data":{}}, HTTP 200 both.
 * Uploaded files are served back from /files/&lt;id&gt;/&lt;name&gt;, and the pictures the seed data
 * names from /img/&lt;name&gt;.png (a plain coloured square per name), the stand-in's own files (a template
 * picture, an animation, its sound and font) from /asset/&lt;name&gt;; the preview pages the app opens
 * in a web view are plain HTML (see Endpoints.webPage).
 * Start: java -cp target/classes:&lt;gson jar&gt; com.telrefen.backend.BackendServer [port]
 */
public final class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static State state;

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) with fresh state; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new State("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The running server's state (for tests that look at what the app posted). */
    public static State state() {
        return state;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at http://127.0.0.1:" + port + "/ (OTPs are printed here)");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                State.StoredFile f = state.file(path.substring(7).split("/")[0]);
                send(ex, f == null ? 404 : 200, f == null ? "text/plain" : f.type, f == null ? new byte[0] : f.bytes);
            } else if (path.startsWith("/asset/")) {
                String name = path.substring(7);
                try (java.io.InputStream in = BackendServer.class.getResourceAsStream("assets/" + name)) {
                    String type = java.net.URLConnection.guessContentTypeFromName(name);
                    send(ex, in == null ? 404 : 200, type == null ? "application/octet-stream" : type, in == null ? new byte[0] : in.readAllBytes());
                }
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture(path.substring(5)));
            } else if (path.startsWith("/frame-json/")) {
                String canvas;
                synchronized (state) {
                    canvas = Endpoints.frameCanvas(state, path);
                }
                send(ex, canvas == null ? 404 : 200, "application/json; charset=utf-8", (canvas == null ? "" : canvas).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/preview") || path.startsWith("/preview/") || path.startsWith("/p/") || path.startsWith("/card/")) {
                Req req = new Req(ex, state);
                String page;
                synchronized (state) {
                    page = Endpoints.webPage(state, path, req.s("data"));
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "No such page" : page).getBytes(StandardCharsets.UTF_8));
            } else {
                Req req = new Req(ex, state);
                JsonElement reply = reply(req);
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", reply == null ? new byte[0] : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope around what the endpoint computed; validateIfscCode alone answers a bare object, or null for an unknown code. */
    static JsonElement reply(Req req) {
        JsonObject out = new JsonObject();
        try {
            Endpoints.Handler h = Endpoints.TABLE.get(req.name);
            if (h == null) {
                throw new Endpoints.Refused("Unknown endpoint " + req.name);
            }
            JsonObject data;
            synchronized (state) {
                data = h.handle(req);
            }
            if (req.name.equals("validateIfscCode")) {
                return data;
            }
            out.addProperty("status", 1);
            out.addProperty("message", data.has("message") ? data.get("message").getAsString() : "Success");
            out.add("data", data);
        } catch (Endpoints.Refused r) {
            out.addProperty("status", 0);
            out.addProperty("message", r.getMessage());
            out.add("data", new JsonObject());
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * A 96x96 PNG in a colour taken from the name, so each seeded picture can be told apart. A frame
     * (name "frame...") is see-through but for its footer band, which is 350 of 2000 units high as the
     * app lays footers out; a footer ("footer...") is that band alone.
     */
    private static byte[] picture(String name) throws IOException {
        int band = 96 * 350 / 2000;
        boolean footer = name.startsWith("footer");
        BufferedImage img = new BufferedImage(96, footer ? band : 96, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        if (name.startsWith("frame")) {
            g.fillRect(0, 96 - band, 96, band);
        } else {
            g.fillRect(0, 0, 96, footer ? band : 96);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
