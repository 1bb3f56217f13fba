package com.telrefen.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {
    private int port;

    @Before
    public void start() throws IOException {
        port = BackendServer.start(0);
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    private JsonObject post(String name, String token, String type, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String login(String mobile) throws IOException {
        post("sendOtp", null, "application/json", "{\"mobile\":\"" + mobile + "\"}");
        String otp = BackendServer.state().otps.get(mobile);
        assertEquals(0, post("verifyOtp", null, "application/json", "{\"mobile\":\"" + mobile + "\",\"otp\":\"x" + otp + "\"}").get("status").getAsInt());
        JsonObject ok = post("verifyOtp", null, "application/json", "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + otp + "\"}");
        assertEquals(1, ok.get("status").getAsInt());
        return ok.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void otpIsCheckedAndTokenNamesTheUser() throws IOException {
        String token = login("9000000001");
        String other = login("9000000002");
        post("addUserProfile", token, "multipart/form-data; boundary=b", "--b\r\nContent-Disposition: form-data; name=\"full_name\"\r\n\r\nAsha\r\n--b--\r\n");
        assertEquals("Asha", post("getUserProfile", token, "application/x-www-form-urlencoded", "notification_track=").getAsJsonObject("data").get("name").getAsString());
        assertEquals("", post("getUserProfile", other, "application/x-www-form-urlencoded", "").getAsJsonObject("data").get("name").getAsString());
        assertEquals(0, post("getUserProfile", "made-up", "application/x-www-form-urlencoded", "").get("status").getAsInt());
    }

    @Test
    public void repliesFollowTheRequestAndCarryWhatTheScreensRead() throws IOException {
        JsonObject version = post("getAppVersion", null, "application/x-www-form-urlencoded", "app_version=4.01").getAsJsonObject("data");
        assertEquals("", version.get("enjoy_dark_mode").getAsString());
        assertTrue(Float.parseFloat(version.get("android_version").getAsString()) <= 4.01f);
        String token = login("9000000004");
        post("registerBusiness", token, "application/json", "{\"business_type_id\":\"1\"}");
        JsonObject poster = post("getHomeData", token, "application/json", "{\"size_id\":\"1\"}").getAsJsonObject("data")
                .getAsJsonArray("basic_data").get(0).getAsJsonObject();
        assertEquals("1", poster.getAsJsonArray("daily_image").get(0).getAsJsonObject().get("image_size_id").getAsString());
        for (JsonElement f : post("getFrames", token, "application/json", "{\"image_size_id\":\"2\"}").getAsJsonObject("data").getAsJsonArray("frame_data")) {
            assertEquals("2", f.getAsJsonObject().get("image_size_id").getAsString());
        }
        assertEquals("Gifts", post("fetchBonanzaOfferGift", token, "application/json", "{}").getAsJsonObject("data").get("product_list_title").getAsString());
        HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/preview?data=blob_id%3D1001").openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("/img/morning1.png"));
    }

    @Test
    public void postedCardIsReadBackAndPaymentStaysUnpaid() throws IOException {
        String token = login("9000000003");
        post("addBusinessCard", token, "multipart/form-data; boundary=b", "--b\r\nContent-Disposition: form-data; name=\"full_name\"\r\n\r\nRavi\r\n"
                + "--b\r\nContent-Disposition: form-data; name=\"front_image\"; filename=\"f.png\"\r\nContent-Type: image/png\r\n\r\nPNG\r\n--b--\r\n");
        JsonObject card = post("getBusinessCardList", token, "application/x-www-form-urlencoded", "notification_track=")
                .getAsJsonObject("data").getAsJsonArray("business_card_data").get(0).getAsJsonObject();
        assertEquals("Ravi", card.get("full_name").getAsString());
        HttpURLConnection file = (HttpURLConnection) new URL(card.get("front_image_org").getAsString()).openConnection();
        assertEquals("PNG", new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        post("registerBusiness", token, "application/json", "{\"business_type_id\":\"1\"}");
        String order = post("postOrderNumber", token, "application/json", "{\"pkg_type\":\"1\"}").getAsJsonObject("data").get("razorpay_order_id").getAsString();
        assertEquals(0, post("postVerifyPayment", token, "application/json", "{\"razorpay_order_id\":\"" + order + "\"}").get("status").getAsInt());
    }
}
