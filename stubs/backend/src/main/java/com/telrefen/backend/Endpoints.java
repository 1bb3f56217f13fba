// Part of the backend stand-in: the dispatch table, one entry per endpoint the app calls, each computed from the request and the state.
package com.telrefen.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static com.telrefen.backend.Json.copy;
import static com.telrefen.backend.Json.el;
import static com.telrefen.backend.Json.obj;
import static com.telrefen.backend.Json.page;
import static com.telrefen.backend.Json.paged;
import static com.telrefen.backend.Json.pages;
import static com.telrefen.backend.Json.str;
import static com.telrefen.backend.Json.where;

final class Endpoints {
    interface Handler {
        JsonObject handle(Req r);
    }

    /** A refused request: answered with status 0 and this message. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static final Map<String, Handler> TABLE = new HashMap<>();

    private Endpoints() {
    }

    private static void on(String name, Handler h) {
        TABLE.put(name, h);
    }

    private static void on(String[] names, Handler h) {
        for (String n : names) {
            TABLE.put(n, h);
        }
    }

    // ---- who is asking ----------------------------------------------------------------------

    static JsonObject user(Req r) {
        JsonObject u = r.state.user(r.header("Authorization"));
        if (u == null) {
            JsonObject b = r.state.businesses.get(r.s("business_id"));
            u = b == null ? null : r.state.users.get(str(b, "user_id"));
        }
        if (u == null) {
            throw new Refused("Your session has ended, please log in again");
        }
        return u;
    }

    /** The business the request names (business_id), else the user's current one. */
    static JsonObject business(Req r) {
        JsonObject b = r.state.businesses.get(r.s("business_id"));
        if (b == null) {
            b = r.state.businesses.get(str(user(r), "business_id"));
        }
        if (b == null) {
            throw new Refused("Please add your business first");
        }
        return b;
    }

    static String bid(Req r) {
        return str(business(r), "business_id");
    }

    private static JsonObject userByMobile(State s, String mobile) {
        for (JsonObject u : s.users.values()) {
            if (str(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject newUser(State s, Req r) {
        String id = s.newId();
        JsonObject u = obj("user_id", id, "mobile", r.s("mobile"), "email", r.s("email"), "name", "", "country_id", r.s("country_id", "1"),
                "referral_code", "R" + id + s.digits(3), "lng_pref", "", "is_trial_used", "N", "points", "0", "login_type", r.s("login_type", "mobile"),
                "social_user_id", r.s("social_user_id"), "business_id", "", "created_at", LocalDate.now().toString());
        s.users.put(id, u);
        String ref = s.otps.remove("ref:" + r.s("mobile"));
        JsonObject referrer = ref == null ? null : findBy(s.users.values(), "referral_code", ref);
        if (referrer != null) {
            u.addProperty("referred_by", str(referrer, "user_id"));
            referrer.addProperty("points", Integer.parseInt(str(referrer, "points")) + configInt(s, "referral_points"));
            s.list("referrals", str(referrer, "user_id")).add(obj("referral_point", configInt(s, "referral_points"),
                    "created_at", LocalDate.now().toString(), "client_mobile", str(u, "mobile"), "history_type", "referral", "trns_type", "credit",
                    "pkg_name", "", "coin_type", "point", "payment_status", "", "bank_trns_id", ""));
        }
        return u;
    }

    private static JsonObject findBy(Iterable<JsonObject> items, String key, String value) {
        for (JsonObject o : items) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static int configInt(State s, String key) {
        return Integer.parseInt(str(s.config(), key));
    }

    private static String cfg(Req r, String key) {
        return str(r.state.config(), key);
    }

    /** The first seeded image size (the square one), for designs that name none. */
    private static String defaultSize(State s) {
        return str(s.seedList("sizes").get(0).getAsJsonObject(), "id");
    }

    /** What the login calls answer (VerifyOTPDataModel), from the user and the current business. */
    private static JsonObject login(Req r, JsonObject u) {
        String token = r.state.token();
        r.state.tokens.put(token, str(u, "user_id"));
        u.addProperty("fcm_token", r.s("fcm_token"));
        JsonObject b = r.state.businesses.get(str(u, "business_id"));
        JsonObject c = country(r.state, str(u, "country_id"));
        return obj("token", token, "user_id", str(u, "user_id"), "email", str(u, "email"), "business_id", str(b, "business_id"),
                "business_setup_flow", cfg(r, "business_setup_flow"), "business_type_id", str(b, "business_type_id"),
                "country_code", str(c, "country_code"), "country_iso", str(c, "country_iso"), "phone_size", str(c, "phone_size"),
                "is_approve", "Y", "is_business_type", b == null ? "N" : "Y", "is_lng_pref", str(u, "lng_pref").isEmpty() ? "N" : "Y",
                "is_trial_used", str(u, "is_trial_used"), "userType", "free", "is_package", "N", "is_subscribe", "N",
                "is_business_setup", b == null ? "N" : str(b, "is_business_setup"), "business_setup_offer_image", cfg(r, "business_setup_offer_image"));
    }

    private static JsonObject country(State s, String id) {
        JsonObject c = s.find(s.seedList("countries"), "id", id);
        return c != null ? c : s.seedList("countries").get(0).getAsJsonObject();
    }

    private static void sendOtp(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("\\d{6,15}")) {
            throw new Refused("Please enter a valid mobile number");
        }
        String otp = r.state.digits(4);
        r.state.otps.put(mobile, otp);
        r.state.otps.put("country:" + mobile, r.s("country_id", "1"));
        System.out.println("OTP for " + mobile + ": " + otp);
    }

    // ---- businesses ---------------------------------------------------------------------------

    /** The business details a frame shows, which the home page counts towards a finished setup. */
    private static final String[] BRAND_FIELDS = {"company_name", "mobile", "email", "website", "address", "logo_img"};
    private static final String[] LOCATION = {"city_id", "city_name", "dist_name", "state_name", "sort_state_name", "country_name", "sort_country_name"};

    private static JsonObject newBusiness(Req r, JsonObject u) {
        String id = r.state.newId();
        JsonObject b = obj("business_id", id, "user_id", str(u, "user_id"), "business_name", "", "company_name", "", "name", "",
                "mobile", str(u, "mobile"), "email", str(u, "email"), "website", "", "address", "", "logo", "", "logo_id", "", "logo_pos", "tl",
                "logo_height", "210", "business_type_id", "", "main_business_type_id", "", "business_type_name", "", "is_business_setup", "N",
                "selected_frames", "", "sub_cat_ids", "", "ward_id", "", "ward_name", "", "business_folder_id", id, "created_at", LocalDate.now().toString());
        for (String k : LOCATION) {
            b.addProperty(k, str(u, k));
        }
        r.state.businesses.put(id, b);
        u.addProperty("business_id", id);
        return b;
    }

    /** Takes what the request sent into the business, under the names the business is read by. */
    private static JsonObject updateBusiness(Req r, JsonObject b) {
        r.params.forEach((k, v) -> {
            if (!k.equals("business_id") && !k.equals("user_id")) {
                b.addProperty(k, v);
            }
        });
        String name = r.s("name", r.s("company_name", r.s("business_name")));
        if (!name.isEmpty()) {
            b.addProperty("business_name", name);
            b.addProperty("company_name", name);
            b.addProperty("name", name);
        }
        String type = r.s("biz_type_id", r.s("business_type_id"));
        if (!type.isEmpty()) {
            JsonObject t = businessType(r.state, type);
            b.addProperty("business_type_id", type);
            b.addProperty("main_business_type_id", t == null ? type : str(t, "main_id"));
            b.addProperty("business_type_name", t == null ? "" : str(t, "name"));
        }
        String logo = r.s("logo", r.s("logo_img"));
        if (!logo.isEmpty()) {
            b.addProperty("logo", logo);
        }
        if (r.s("is_logo_delete").equals("Y") || r.s("is_delete_logo_img").equals("Y")) {
            b.addProperty("logo", "");
        }
        if (!r.s("logo_id").isEmpty() && r.s("logo").isEmpty()) {
            JsonObject l = r.state.find(r.state.list("logos", str(b, "business_id")), "logo_id", r.s("logo_id"));
            if (l != null) {
                b.addProperty("logo", str(l, "logo_img"));
            }
        }
        if (r.s("is_productImg_delete").equals("Y") || r.s("is_delete_product_img").equals("Y")) {
            b.addProperty("product_img", "");
        }
        if (!r.s("city_id").isEmpty() && r.s("city_name").isEmpty()) {
            location(r.state, r.s("city_id"), b);
        }
        String frames = frameIds(r.s("selected_footer_data", r.s("def_frame_id", r.s("selected_frame_ids", r.s("frame_data", r.s("frame_json_array"))))));
        if (!frames.isEmpty()) {
            b.addProperty("selected_frames", frames);
            b.addProperty("frame_id", frames.split(",")[0]);
        }
        b.addProperty("logo_img", str(b, "logo"));
        b.addProperty("business_logo", str(b, "logo"));
        b.addProperty("business_logo_thumb", str(b, "logo"));
        b.addProperty("logo_thumb", str(b, "logo"));
        b.addProperty("company_name2", str(b, "name2").isEmpty() ? str(b, "company_name2") : str(b, "name2"));
        if (!str(b, "business_name").isEmpty() && !str(b, "mobile").isEmpty()) {
            b.addProperty("is_business_setup", "Y");
        }
        return b;
    }

    /** Frame ids from a comma list or from a JSON array of objects with frame_id (or id). */
    private static String frameIds(String sent) {
        if (!sent.trim().startsWith("[")) {
            return sent.replace(" ", "");
        }
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : JsonParser.parseString(sent).getAsJsonArray()) {
            String id = e.isJsonObject() ? Json.first(e.getAsJsonObject(), "frame_id", "id") : e.getAsString();
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return ids.toString();
    }

    private static void location(State s, String cityId, JsonObject into) {
        JsonObject c = s.find(s.seedList("cities"), "id", cityId);
        if (c != null) {
            into.addProperty("city_id", cityId);
            into.addProperty("city_name", str(c, "city_name"));
            into.addProperty("dist_name", str(c, "district"));
            into.addProperty("state_name", str(c, "state"));
            into.addProperty("sort_state_name", str(c, "state_iso"));
            into.addProperty("country_name", str(c, "country"));
            into.addProperty("sort_country_name", str(c, "country_iso"));
        }
    }

    private static JsonObject businessType(State s, String id) {
        for (JsonElement e : s.seedList("business_types")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "id").equals(id)) {
                t.addProperty("main_id", id);
                return t;
            }
            for (JsonElement sub : t.getAsJsonArray("sub_category")) {
                if (str(sub.getAsJsonObject(), "id").equals(id)) {
                    JsonObject o = sub.getAsJsonObject();
                    o.addProperty("main_id", str(t, "id"));
                    return o;
                }
            }
        }
        JsonObject political = s.find(s.seedList("politics_categories"), "id", id);
        return political != null ? political : s.find(s.seedList("profile_categories"), "id", id);
    }

    /** The package a business holds: none, as nothing is ever paid here (every package field empty). */
    private static JsonObject noPackage(State s) {
        JsonObject p = new JsonObject();
        s.seedList("packages").get(0).getAsJsonObject().entrySet()
                .forEach(e -> p.add(e.getKey(), e.getValue().isJsonArray() ? new JsonArray() : el("")));
        return p;
    }

    /** BusinessModel, as the business lists read it. */
    private static JsonObject businessModel(State s, JsonObject b, String currentId) {
        JsonObject m = obj("pkg_data", noPackage(s), "isSelected", str(b, "business_id").equals(currentId) ? "Y" : "N",
                "is_subscribe", "N", "is_renew", "N", "user_type", "free", "is_owner", "Y", "is_custom_frame", "N", "pkg_payment_type", "",
                "subscription_start_date", "", "subscription_end_date", "", "is_show_request_gst_invoice", "N", "invoice_file_url", "", "bs", "");
        for (String k : new String[]{"address", "business_id", "business_logo", "business_logo_thumb", "business_name", "business_type_id",
                "business_type_name", "city_name", "email", "frame_id", "gst_address", "gst_company_name", "gst_no", "main_business_type_id", "website", "mobile"}) {
            m.addProperty(k, str(b, k));
        }
        return m;
    }

    /** BusinessDetailsModel / FrameDetailsModel fields from the business. */
    private static JsonObject businessDetails(Req r, JsonObject b) {
        JsonObject d = b.deepCopy();
        for (String k : new String[]{"address2", "address3", "designation", "email2", "email3", "facebook", "instagram", "twitter", "logo_img2", "logo_img3",
                "mobile2", "mobile3", "product_img", "product_img2", "product_img3", "product_img4", "product_img5", "tag_line", "tag_line2", "tag_line3",
                "website2", "website3", "color_code", "product_img_thumb"}) {
            d.addProperty(k, str(b, k));
        }
        d.addProperty("logo_pos", str(b, "logo_pos"));
        d.addProperty("frame_id", str(b, "frame_id"));
        d.add("frame_data", frames(r, b, ""));
        d.addProperty("is_subscribe", "N");
        return d;
    }

    /** The business's own frames first, then the seeded designs (of one image size when given), as Frame. */
    private static JsonArray frames(Req r, JsonObject b, String sizeId) {
        JsonArray out = new JsonArray();
        String selected = "," + str(b, "selected_frames") + ",";
        JsonArray all = r.state.list("frames", str(b, "business_id")).deepCopy();
        all.addAll(r.state.seedList("frames"));
        JsonArray elements = new JsonArray();
        for (String k : BRAND_FIELDS) {
            elements.add(obj("name", k, "value", str(b, k)));
        }
        for (JsonElement e : where(all, "image_size_id", sizeId)) {
            JsonObject f = e.getAsJsonObject();
            f.addProperty("is_selected", selected.contains("," + str(f, "frame_id") + ",") ? "Y" : "N");
            f.addProperty("logoUrl", str(b, "logo"));
            f.add("frame_element_array", elements);
            out.add(f);
        }
        return out;
    }

    /** FrameResponseModel: the business, the first of its frames and whether the welcome kit follows. */
    private static JsonObject savedFrame(Req r, JsonObject b) {
        JsonArray f = frames(r, b, "");
        return obj("business_id", str(b, "business_id"), "frame_img", f.size() == 0 ? "" : str(f.get(0).getAsJsonObject(), "org_img"),
                "is_active_welcome_kit", cfg(r, "is_active_welcome_kit"));
    }

    private static JsonObject userProfile(JsonObject u) {
        JsonObject p = obj("name", str(u, "name"), "full_name", str(u, "name"));
        for (String k : new String[]{"email", "mobile", "dob", "gender", "login_type", "profile_image", "designation", "city_id", "city_name",
                "dist_name", "state_name", "sort_state_name", "country_name", "sort_country_name"}) {
            p.addProperty(k, str(u, k));
        }
        return p;
    }

    /** A download the app reports (the made image or video it uploads): kept in the business's history. */
    private static JsonObject download(Req r, String kind) {
        JsonObject b = business(r);
        String url = r.files.isEmpty() ? "" : r.files.get(0)[1];
        JsonObject d = copy(r, obj("type", kind, "created_at", LocalDate.now().toString()), "cat_id", "category_id", "custom_temp_cat_id",
                "custom_temp_id", "custom_image_template_id", "collage_image_id", "media_id", "image_id", "template_id", "data_type", "type", "daily_festival_type");
        d.addProperty("file_url", url);
        d.addProperty("org_img", url);
        d.addProperty("thumb_img", url);
        d.addProperty("video_url", url);
        d.addProperty("media_file_url", url);
        if (r.name.equals("uploadCustomVideo") || r.name.equals("downloadAnimatedVideo")) {
            d.addProperty("data_type", "video");
        }
        d = r.state.put("downloads", str(b, "business_id"), "download_id", d);
        d.addProperty("id", str(d, "download_id"));
        return d;
    }

    private static JsonObject seedPage(Req r, String key, String list, String filterKey, String filterValue) {
        return paged(key, where(r.state.seedList(list), filterKey, filterValue), r.page());
    }

    static {
        // ---- login, app start ----
        on("getCountryList", r -> obj("country_list", r.state.seedList("countries")));
        on("sendOtp", r -> {
            String ref = r.s("referral_code");
            if (!ref.isEmpty() && findBy(r.state.users.values(), "referral_code", ref) == null) {
                return obj("referral_error_msg", "The referral code " + ref + " is not valid", "referral_error_title", "Invalid referral code",
                        "referral_error_btn_text", "Continue without code");
            }
            sendOtp(r);
            if (!ref.isEmpty()) {
                r.state.otps.put("ref:" + r.s("mobile"), ref);
            }
            return obj("mobile", r.s("mobile"), "message", "OTP sent to " + r.s("mobile"));
        });
        on("resendOtp", r -> {
            sendOtp(r);
            return obj("mobile", r.s("mobile"), "message", "OTP sent again to " + r.s("mobile"));
        });
        on("verifyOtp", r -> {
            String sent = r.state.otps.get(r.s("mobile"));
            if (sent == null || !sent.equals(r.s("otp"))) {
                throw new Refused("The OTP is not correct");
            }
            r.state.otps.remove(r.s("mobile"));
            JsonObject u = userByMobile(r.state, r.s("mobile"));
            u = u != null ? u : newUser(r.state, r);
            u.addProperty("country_id", r.state.otps.remove("country:" + r.s("mobile")));
            return login(r, u);
        });
        on("socialLogin", r -> {
            String social = r.s("login_type") + ":" + r.s("social_user_id");
            JsonObject u = findBy(r.state.users.values(), "social_key", social);
            if (u == null && !r.s("email").isEmpty()) {
                u = findBy(r.state.users.values(), "email", r.s("email"));
            }
            if (u == null) {
                u = newUser(r.state, r);
            }
            u.addProperty("social_key", social);
            return login(r, u);
        });
        on("logout", r -> {
            r.state.tokens.remove(r.header("Authorization"));
            return obj("message", "Logged out");
        });
        on("getAppVersion", r -> {
            JsonObject u = r.state.user(r.header("Authorization"));
            JsonObject b = u == null ? null : r.state.businesses.get(str(u, "business_id"));
            JsonObject v = r.state.config().getAsJsonObject("app_version").deepCopy();
            v.addProperty("user_id", str(u, "user_id"));
            v.addProperty("business_id", str(b, "business_id"));
            v.addProperty("is_business_setup", b == null ? "N" : str(b, "is_business_setup"));
            v.addProperty("is_lng_pref", u == null || str(u, "lng_pref").isEmpty() ? "N" : "Y");
            v.addProperty("is_trial_used", u == null ? "N" : str(u, "is_trial_used"));
            v.addProperty("enjoy_dark_mode", str(u, "enjoy_dark_mode"));
            v.addProperty("userType", "free");
            v.addProperty("is_subscribe", "N");
            v.addProperty("business_setup_offer_image", cfg(r, "business_setup_offer_image"));
            if (u != null) {
                copy(r, u, "manufacturer", "model", "os_version", "device_id", "app_version", "utm_source", "utm_medium", "utm_campaign");
            }
            return v;
        });
        on("saveAppCrash", r -> {
            JsonObject c = copy(r, obj("created_at", LocalDate.now().toString()), "bug_message", "mobile", "os_version", "device_name", "model", "screen_name");
            r.state.list("crashes", "all").add(c);
            return obj("message", "Saved");
        });
        on("getPreferredLanguage", r -> {
            String chosen = "," + str(user(r), "lng_pref") + ",";
            JsonArray langs = r.state.seedList("languages");
            for (JsonElement e : langs) {
                JsonObject l = e.getAsJsonObject();
                boolean set = chosen.contains("," + str(l, "lng_id") + ",");
                l.addProperty("is_set", set ? "Y" : "N");
                if (chosen.length() > 2) {
                    l.addProperty("is_def_selected", set ? "Y" : "N");
                }
            }
            return obj("lng_data", langs);
        });
        on("setPreferredLanguage", r -> {
            if (r.s("lng_pref").isEmpty()) {
                throw new Refused("Please choose at least one language");
            }
            user(r).addProperty("lng_pref", r.s("lng_pref").replace(" ", ""));
            return obj("lng_pref", r.s("lng_pref"));
        });

        // ---- business registration and details ----
        on("getBusinessTypes", r -> {
            JsonArray types = r.state.seedList("business_types");
            JsonArray found = new JsonArray();
            for (JsonElement e : types) {
                JsonObject t = e.getAsJsonObject();
                JsonArray one = new JsonArray();
                one.add(t);
                if (Json.search(one, r.s("search_text"), "name", "keyword").size() > 0
                        || Json.search(t.getAsJsonArray("sub_category"), r.s("search_text"), "name", "keyword").size() > 0) {
                    found.add(t);
                }
            }
            JsonArray popular = where(types.deepCopy(), "is_popular", "Y");
            return obj("business_type", page(found, r.page()), "popular_business_type", popular, "total_page", pages(found),
                    "isBusinessSetupOnBoard", cfg(r, "is_business_setup_on_board"));
        });
        on("getPoliticsCategory", r -> obj("business_type", r.state.seedList("politics_categories"), "popular_business_type", new JsonArray(),
                "total_page", "1", "isBusinessSetupOnBoard", cfg(r, "is_business_setup_on_board")));
        on("registerBusiness", r -> {
            JsonObject u = user(r);
            JsonObject b = r.state.businesses.get(str(u, "business_id"));
            if (b == null || str(b, "is_business_setup").equals("Y")) {
                b = newBusiness(r, u);
            }
            if (!r.s("city_id").isEmpty()) {
                location(r.state, r.s("city_id"), b);
            }
            updateBusiness(r, b);
            return b.deepCopy();
        });
        on(new String[]{"addBusinessDetailsFlowFive", "addBusinessDetailsFlowSix", "addBusinessDetailsFlowSeven", "addBusinessDetailsFlowEight",
                "addBusinessDetailsForNewFlow", "addUpdateBusinessDetails", "addBusinessDetailsNoFrame"}, r -> {
            // The add-business flow sends no business id: a new business, as createBusiness makes.
            boolean add = r.name.equals("addUpdateBusinessDetails") && r.s("business_id").isEmpty();
            JsonObject b = updateBusiness(r, add ? newBusiness(r, user(r)) : business(r));
            JsonObject d = businessDetails(r, b);
            d.addProperty("business_name_title", str(b, "business_name"));
            d.addProperty("whatsapp_no", str(b, "mobile"));
            // Frames made for the business at onboarding: here, the frames it has already chosen.
            d.addProperty("is_auto_frame_create_onboard", str(b, "selected_frames").isEmpty() ? "N" : "Y");
            return d;
        });
        on(new String[]{"createBusiness", "createBusinessAndSaveFrame"}, r -> {
            JsonObject u = user(r);
            JsonObject b = r.state.businesses.get(r.s("business_id"));
            b = updateBusiness(r, b != null ? b : newBusiness(r, u));
            u.addProperty("business_id", str(b, "business_id"));
            return savedFrame(r, b);
        });
        on("addBusinessDetails", r -> {
            JsonObject b = business(r);
            if (!r.params.containsKey("ecard_id")) {
                return businessDetails(r, updateBusiness(r, b));
            }
            JsonObject card = ecard(r, b);
            copy(r, card, "designation", "email", "website", "address", "mobile", "whatsapp_no");
            card.addProperty("user_name", r.s("name"));
            card.addProperty("user_designation", r.s("designation"));
            card.addProperty("facebook_profile", r.s("facebook"));
            card.addProperty("insta_profile", r.s("instagram"));
            card.addProperty("twitter_profile", r.s("twitter"));
            card.addProperty("linkedin_profile", r.s("linkedin"));
            card.addProperty("brochure", r.s("is_brochure_delete").equals("Y") ? "" : r.s("brochure", str(card, "brochure")));
            card.addProperty("is_business_detail", "Y");
            return card;
        });
        on("getBusinessDetails", r -> {
            JsonObject b = business(r);
            return r.params.containsKey("notification_track") ? businessDetails(r, b) : ecard(r, b);
        });
        on("getFrameDetails", r -> {
            JsonObject d = businessDetails(r, business(r));
            d.addProperty("logo", str(d, "logo"));
            return d;
        });
        on("getBusinessList", r -> {
            JsonObject u = user(r);
            JsonArray list = new JsonArray();
            for (JsonObject b : r.state.businesses.values()) {
                if (str(b, "user_id").equals(str(u, "user_id"))) {
                    list.add(businessModel(r.state, b, str(u, "business_id")));
                }
            }
            int requests = where(allMembers(r.state), "member_mobile", str(u, "mobile")).size();
            return obj("business_list", list, "is_allowed_business_add", list.size() < configInt(r.state, "business_limit") ? "Y" : "N", "is_price_show", "Y", "is_gst_verification", "Y",
                    "pending_member_request_count", requests);
        });
        on("requestForChange", r -> {
            JsonObject b = business(r);
            JsonObject t = businessType(r.state, r.s("type_id"));
            if (t == null) {
                throw new Refused("No such business category");
            }
            b.addProperty("business_type_id", r.s("type_id"));
            b.addProperty("main_business_type_id", str(t, "main_id"));
            b.addProperty("business_type_name", str(t, "name"));
            return obj("biz_type_id", r.s("type_id"), "main_business_type_id", str(t, "main_id"), "biz_type_name", str(t, "name"));
        });
        on("uploadLogo", r -> {
            String url = r.file("logo");
            if (url.isEmpty()) {
                throw new Refused("Please choose a logo");
            }
            JsonObject u = user(r);
            JsonObject logo = r.state.put("logos", str(u, "business_id"), "logo_id", obj("logo_img", url, "logo_path", url));
            return obj("file_url", url, "org_file_url", url, "logo_id", str(logo, "logo_id"));
        });
        on("getLogoFromName", r -> {
            JsonArray logos = r.state.list("logos", r.s("business_id")).deepCopy();
            for (JsonElement e : r.state.seedList("logos")) {
                String type = str(e.getAsJsonObject(), "business_type_id");
                if (type.isEmpty() || r.s("business_type_id").isEmpty() || type.equals(r.s("business_type_id"))) {
                    logos.add(e);
                }
            }
            return obj("logo_data", logos, "name", r.s("name"));
        });
        on("searchCity", r -> {
            JsonArray cities = where(r.state.seedList("cities"), "country_iso", r.s("country_iso"));
            return obj("city_list", Json.search(cities, r.s("search_city_text"), "city_name", "district", "state"));
        });
        on("addUserCity", r -> {
            JsonObject u = user(r);
            copy(r, u, LOCATION);
            JsonObject b = r.state.businesses.get(str(u, "business_id"));
            if (b != null) {
                copy(r, b, LOCATION);
            }
            return copy(r, new JsonObject(), LOCATION);
        });
        on("getWardList", r -> {
            JsonObject u = r.state.user(r.header("Authorization"));
            JsonObject b = r.state.businesses.get(r.s("business_id", str(u, "business_id")));
            JsonArray wards = where(r.state.seedList("wards"), "city_name", r.s("city_name"));
            return obj("ward_data", Json.mark(wards, "isSelected", "N"), "selected_ward_id", str(b, "ward_id"));
        });
        on("setWardData", r -> {
            JsonObject b = business(r);
            JsonObject w = r.state.find(r.state.seedList("wards"), "ward_id", r.s("ward_id"));
            if (w == null) {
                throw new Refused("No such ward");
            }
            b.addProperty("ward_id", str(w, "ward_id"));
            b.addProperty("ward_name", str(w, "ward_name"));
            JsonArray list = new JsonArray();
            list.add(Json.obj("ward_id", str(w, "ward_id"), "ward_name", str(w, "ward_name"), "isSelected", "Y"));
            return obj("ward_data", list);
        });
        on("getBusinessInsights", r -> {
            JsonObject b = business(r);
            JsonArray d = r.state.list("downloads", str(b, "business_id"));
            int daily = where(d, "daily_festival_type", "daily").size();
            int festival = where(d, "daily_festival_type", "festival").size();
            int custom = where(d, "type", "custom").size();
            int mine = d.size() - daily - festival - custom;
            return obj("my_business_download", mine, "my_business_status", mine > 0 ? "Y" : "N", "daily_download", daily, "daily_status", daily > 0 ? "Y" : "N",
                    "festival_download", festival, "festival_status", festival > 0 ? "Y" : "N", "custom_download", custom, "custom_status", custom > 0 ? "Y" : "N",
                    "e_profile", str(ecard(r, b), "is_publish"));
        });
        on("getMyBusinessCategory", r -> {
            JsonObject b = business(r);
            String chosen = "," + str(b, "sub_cat_ids") + ",";
            JsonObject t = businessType(r.state, str(b, "main_business_type_id"));
            JsonArray subs = new JsonArray();
            JsonArray source = t != null && t.has("sub_category") && !r.s("all_business_category").equals("Y") ? t.getAsJsonArray("sub_category") : new JsonArray();
            if (source.size() == 0) {
                for (JsonElement e : r.state.seedList("business_types")) {
                    source.addAll(e.getAsJsonObject().getAsJsonArray("sub_category"));
                }
            }
            for (JsonElement e : source) {
                String id = str(e.getAsJsonObject(), "id");
                subs.add(obj("sub_cat_id", id, "sub_cat_name", str(e.getAsJsonObject(), "name"), "is_selected", chosen.contains("," + id + ",") ? "Y" : "N"));
            }
            return obj("sub_cat_data", subs);
        });
        on("setMyBusinessCategory", r -> {
            business(r).addProperty("sub_cat_ids", r.s("sub_cat_ids").replace(" ", ""));
            return obj("sub_cat_ids", r.s("sub_cat_ids"));
        });
        on("getBusinessSubCat", r -> {
            JsonObject b = business(r);
            JsonObject t = businessType(r.state, str(b, "main_business_type_id"));
            JsonArray subs = new JsonArray();
            if (t != null && t.has("sub_category")) {
                for (JsonElement e : t.getAsJsonArray("sub_category")) {
                    JsonObject s = e.getAsJsonObject();
                    subs.add(obj("id", str(s, "id"), "sub_cat_id", str(s, "id"), "sub_cat_name", str(s, "name"), "available_data", mediaTypes(where(r.state.seedList("images"), "sub_cat_id", str(s, "id"))),
                            "image_size_id", defaultSize(r.state), "height", "1080", "width", "1080", "daily_image", where(r.state.seedList("images"), "sub_cat_id", str(s, "id"))));
                }
            }
            return obj("business_type", str(b, "business_type_name"), "sub_cat_data", subs, "custom_cat_data", new JsonArray(), "send_your_req_position", "0");
        });
        on("getBusinessCategoryKeywords", r -> {
            JsonArray mine = r.state.list("suggestions", bid(r)).deepCopy();
            mine.addAll(r.state.seedList("category_keywords"));
            return obj("suggestion_data", page(mine, r.page()), "page_no", r.page(), "total_page", pages(mine));
        });
        on("addSuitableData", r -> {
            JsonArray images = new JsonArray();
            for (String[] f : r.files) {
                if (f[0].startsWith("image_array")) {
                    images.add(obj("id", r.state.newId(), "org_img", f[1], "thumb_img", f[1]));
                }
            }
            JsonObject s = obj("status", "pending", "type", images.size() > 0 ? "image" : "keyword", "suggestion_keyword", r.s("keyword"),
                    "audio_file", r.file("audio_file"), "image_array", images, "category_type", "", "category_name", "", "category_id", "",
                    "sub_category_id", "", "image_id", "", "image_file", images.size() > 0 ? str(images.get(0).getAsJsonObject(), "org_img") : "");
            return r.state.put("suggestions", bid(r), "id", s);
        });

        // ---- frames ----
        on(new String[]{"getFrameDesigns", "getPoliticalDesigns"}, r -> {
            JsonObject b = r.state.businesses.get(r.s("business_id"));
            if (b != null) {
                updateBusiness(r, b);
            }
            JsonArray designs = new JsonArray();
            for (JsonElement e : r.state.seedList("frames")) {
                designs.add(obj("def_frame_id", str(e.getAsJsonObject(), "frame_id"), "image", str(e.getAsJsonObject(), "org_img")));
            }
            return obj("de_frame_data", designs, "random_cat_img", r.state.seedList("random_images"), "random_cat_img_a4", r.state.seedList("random_images"));
        });
        on("getFrameDesignNew", r -> {
            JsonObject b = r.state.businesses.get(r.s("business_id"));
            JsonArray footers = new JsonArray();
            // The designs that come with a footer strip.
            for (JsonElement e : r.state.seedList("frames")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.has("footer_img")) {
                    continue;
                }
                String chosen = "," + (str(b, "selected_frames").isEmpty() ? "1" : str(b, "selected_frames")) + ",";
                footers.add(obj("footer_id", str(f, "frame_id"), "preview_img", str(f, "footer_img"), "footer_img", str(f, "footer_img"),
                        "footer_element_data", f.has("elements") ? f.get("elements") : new JsonArray(), "border_data", new JsonArray(),
                        "similar_footer_data", new JsonArray(), "is_selected", chosen.contains("," + str(f, "frame_id") + ",") ? "Y" : "N"));
            }
            JsonObject o = paged("footer_data", footers, r.page());
            o.addProperty("is_political", businessType(r.state, r.s("biz_type_id")) != null
                    && r.state.find(r.state.seedList("politics_categories"), "id", r.s("biz_type_id")) != null ? "Y" : "N");
            o.add("random_cat_img", r.state.seedList("random_images"));
            return o;
        });
        on("getDefaultFrameJSON", r -> {
            JsonObject b = business(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : frames(r, b, "")) {
                JsonObject f = e.getAsJsonObject();
                list.add(obj("id", str(f, "frame_id"), "preview_img", str(f, "thumb_img"), "frame_json", str(f, "frame_json"), "is_selected", str(f, "is_selected")));
            }
            JsonObject o = paged("frame_data", list, r.page());
            o.add("random_cat_img", r.state.seedList("random_images"));
            return o;
        });
        on(new String[]{"getFrameSuggestion", "getPoliticalFrameSuggestion"}, r -> {
            JsonObject b = business(r);
            JsonArray list = new JsonArray();
            int selected = 0;
            for (JsonElement e : frames(r, b, "")) {
                JsonObject f = e.getAsJsonObject();
                selected += str(f, "is_selected").equals("Y") ? 1 : 0;
                list.add(obj("frame_id", str(f, "frame_id"), "image", str(f, "org_img"), "is_selected", str(f, "is_selected"),
                        "is_default", str(f, "frame_id").equals(str(b, "frame_id")) ? "Y" : "N", "image_size_id", str(f, "image_size_id")));
            }
            JsonObject o = r.state.config().getAsJsonObject("ticket").deepCopy();
            o.addProperty("selected_frame_count", selected);
            o.addProperty("custom_frame_count", r.state.list("frames", str(b, "business_id")).size());
            o.add("frame_data", list);
            o.add("random_cat_img", r.state.seedList("random_images"));
            o.add("random_cat_img_a4", r.state.seedList("random_images"));
            return o;
        });
        on(new String[]{"saveDefaultFrame", "saveDefaultJSONFrame", "saveDefaultJSONFrameWith"}, r -> {
            JsonObject b = updateBusiness(r, business(r));
            JsonObject o = savedFrame(r, b);
            o.addProperty("selected_frames", str(b, "selected_frames"));
            o.addProperty("frame_id", str(b, "frame_id"));
            return o;
        });
        on("getFrames", r -> {
            JsonObject b = business(r);
            JsonObject o = r.state.config().getAsJsonObject("frame_videos").deepCopy();
            o.add("frame_data", frames(r, b, r.s("image_size_id")));
            o.addProperty("total_page", "1");
            o.addProperty("frame_id", str(b, "frame_id"));
            return o;
        });
        on("getCustomFrames", r -> {
            JsonArray all = frames(r, business(r), "");
            // The designs page reads each frame's canvas from the URL in frame_json.
            for (JsonElement e : all) {
                e.getAsJsonObject().addProperty("frame_json", r.state.baseUrl + "frame-json/" + bid(r) + "/" + str(e.getAsJsonObject(), "frame_id"));
            }
            JsonObject o = r.state.config().getAsJsonObject("frame_videos").deepCopy();
            o.add("frame_data", page(all, r.page()));
            o.addProperty("total_page", pages(all));
            return o;
        });
        on("saveCustomFrame", r -> {
            JsonObject b = business(r);
            String img = r.file("frame_image");
            JsonObject f = obj("frame_id", r.s("frame_id"), "frame_type", "custom", "frame_json", r.s("json_string"), "is_json", "Y",
                    "image_size_id", r.s("image_size_id", defaultSize(r.state)), "width", "1080", "height", "1080", "json_file", "", "font_file", "");
            if (!img.isEmpty()) {
                f.addProperty("org_img", img);
                f.addProperty("thumb_img", img);
            }
            f = r.state.put("frames", str(b, "business_id"), "frame_id", f);
            return obj("frame_data", frames(r, b, ""), "frame_id", str(f, "frame_id"), "total_page", "1");
        });
        on("deleteFrame", r -> {
            String owner = bid(r);
            boolean restore = r.s("is_restore").equals("Y");
            JsonObject f = r.state.remove(restore ? "trash" : "frames", owner, "frame_id", r.s("frame_id"));
            if (f == null) {
                throw new Refused("That frame is not yours to " + (restore ? "restore" : "delete"));
            }
            r.state.put(restore ? "frames" : "trash", owner, "frame_id", f);
            return obj("frame_id", r.s("frame_id"), "is_restore", restore ? "Y" : "N");
        });
        on("getTrashFrames", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.state.list("trash", bid(r))) {
                JsonObject f = e.getAsJsonObject();
                list.add(obj("frame_id", str(f, "frame_id"), "frame_type", str(f, "frame_type"), "thumb_img", str(f, "thumb_img"), "org_img", str(f, "org_img")));
            }
            return obj("frame_data", list);
        });
        on("getBrandKit", r -> {
            JsonObject b = business(r);
            JsonArray kit = new JsonArray();
            for (JsonElement e : r.state.seedList("brand_kit_fields")) {
                JsonObject f = e.getAsJsonObject();
                f.addProperty("field_value", str(b, str(f, "field_name")));
                kit.add(f);
            }
            return obj("brand_kit_data", kit);
        });
        on("getBusinessData", r -> {
            JsonObject b = business(r);
            JsonObject card = ecard(r, b);
            JsonObject t = r.state.config().getAsJsonObject("ticket");
            return obj("business_data", businessDetails(r, b), "eprofile_data", obj("enquiry_count", r.state.list("enquiries", str(b, "business_id")).size(),
                    "eprofile_publish", str(card, "is_publish"), "eprofile_theme_preview", str(card, "theme_preview"), "eprofile_website_url", str(card, "website_url"),
                    "feedback_count", r.state.list("feedback", str(b, "business_id")).size(), "product_enquiry_count", 0, "visitor_count", str(card, "visits")),
                    "ticket_data", t);
        });

        // ---- web profile (e-card) ----
        on("geteProfileStatus", r -> ecard(r, business(r)));
        on("addBusinessAbout", r -> {
            JsonObject card = ecard(r, business(r));
            card.addProperty("about_description", r.s("about_description"));
            card.addProperty("is_about", r.s("about_description").isEmpty() ? "N" : "Y");
            return obj("ecard_id", str(card, "ecard_id"), "about_description", str(card, "about_description"));
        });
        on("getBusinessAbout", r -> {
            JsonObject card = ecard(r, business(r));
            return obj("ecard_id", str(card, "ecard_id"), "about_description", str(card, "about_description"));
        });
        on("addBusinessProduct", r -> {
            JsonObject b = business(r);
            JsonObject p = copy(r, obj("id", r.s("service_product_id")), "title", "description", "price", "offer_price");
            if (!r.file("service_product_img").isEmpty()) {
                p.addProperty("service_product_img", r.file("service_product_img"));
            }
            r.state.put("products", str(b, "business_id"), "id", p);
            ecard(r, b).addProperty("is_service_product", "Y");
            return obj("service_product_detail", r.state.list("products", str(b, "business_id")));
        });
        on("getBusinessProducts", r -> obj("service_product_detail", r.state.list("products", bid(r))));
        on("deleteService", r -> {
            if (r.state.remove("products", bid(r), "id", r.s("service_product_id")) == null) {
                throw new Refused("No such product or service");
            }
            return obj("service_product_detail", r.state.list("products", bid(r)));
        });
        on("uploadGalleryImages", r -> {
            JsonObject b = business(r);
            for (String[] f : r.files) {
                r.state.put("gallery", str(b, "business_id"), "id", obj("gallery_image", f[1]));
            }
            ecard(r, b).addProperty("is_gallery", "Y");
            return obj("gallery_data", r.state.list("gallery", str(b, "business_id")));
        });
        on("getGalleryImages", r -> obj("gallery_data", r.state.list("gallery", bid(r))));
        on("removeGalleryImage", r -> {
            if (r.state.remove("gallery", bid(r), "id", r.s("gallery_img_id")) == null) {
                throw new Refused("No such image");
            }
            return obj("gallery_data", r.state.list("gallery", bid(r)));
        });
        on("uploadBanner", r -> {
            JsonObject b = business(r);
            if (r.file("banner").isEmpty()) {
                throw new Refused("Please choose a banner");
            }
            r.state.put("banners", str(b, "business_id"), "id", obj("banner_image", r.file("banner")));
            ecard(r, b).addProperty("is_banner", "Y");
            return obj("banner_data", r.state.list("banners", str(b, "business_id")));
        });
        on("geteProfileBanners", r -> obj("banner_data", r.state.list("banners", bid(r))));
        on("removeBanner", r -> {
            if (r.state.remove("banners", bid(r), "id", r.s("banner_img_id")) == null) {
                throw new Refused("No such banner");
            }
            return obj("banner_data", r.state.list("banners", bid(r)));
        });
        on("addBusinessPaymentMethod", r -> {
            JsonObject pay = payment(r, business(r));
            copy(r, pay, "paytm_no", "phonepay_no", "gpay_no", "bhim_no");
            for (String k : new String[]{"paytm_code", "gpay_code", "phonepay_code", "bhim_code"}) {
                if (!r.file(k).isEmpty()) {
                    pay.addProperty(k, r.file(k));
                }
            }
            ecard(r, business(r)).addProperty("is_payment", "Y");
            return pay;
        });
        on("getBusinessPaymentMethods", r -> payment(r, business(r)));
        on("deleteQrCode", r -> {
            JsonObject pay = payment(r, business(r));
            for (String k : new String[]{"paytm_code", "gpay_code", "phonepay_code", "bhim_code"}) {
                if (r.s("is_" + k).equals("Y")) {
                    pay.addProperty(k, "");
                }
            }
            return pay;
        });
        on("validateLinkAlias", r -> obj("is_website_alias_avail", aliasFree(r, r.s("alias")) ? "Y" : "N", "alias", r.s("alias")));
        on("getAliasSuggestion", r -> {
            String base = r.s("business_alias").toLowerCase().replaceAll("[^a-z0-9]", "");
            StringBuilder out = new StringBuilder();
            for (int i = 1; out.toString().split(",").length < 3 && i < 50; i++) {
                String a = base + i;
                if (aliasFree(r, a)) {
                    out.append(out.length() == 0 ? "" : ",").append(a);
                }
            }
            return obj("alias_suggestion", out.toString());
        });
        on("getPreviewLink", r -> {
            JsonObject card = ecard(r, business(r));
            String theme = r.s("selected_theme_id", str(card, "theme_id"));
            return obj("preview_url", r.state.baseUrl + "preview/" + str(card, "ecard_id") + "?theme=" + theme);
        });
        on("publishProfile", r -> {
            JsonObject card = ecard(r, business(r));
            if (!aliasFree(r, r.s("website_alias")) && !r.s("website_alias").equals(str(card, "website_alias"))) {
                throw new Refused("That link name is taken");
            }
            card.addProperty("website_alias", r.s("website_alias"));
            card.addProperty("theme_id", r.s("theme_id"));
            card.addProperty("is_publish", "Y");
            card.addProperty("website_url", r.state.baseUrl + "p/" + r.s("website_alias"));
            JsonObject theme = r.state.find(r.state.seedList("eprofile_themes"), "id", r.s("theme_id"));
            card.addProperty("theme_preview", str(theme, "preview_image"));
            return card;
        });
        on("getEnquiry", r -> {
            JsonArray l = r.state.list("enquiries", bid(r));
            return obj("enquiry_detail", page(l, r.page()), "total_page", pages(l));
        });
        on("getFeedBack", r -> {
            JsonArray l = r.state.list("feedback", bid(r));
            return obj("feedback_detail", page(l, r.page()), "total_page", pages(l));
        });
        on("getProductEnquiry", r -> {
            JsonArray l = r.state.list("product_enquiries", bid(r));
            return obj("product_enquiry_detail", page(l, r.page()), "total_page", pages(l));
        });

        // ---- digital card, business cards ----
        on("getDigitalCardTheme", r -> {
            JsonObject info = r.state.list("digital_card", bid(r)).size() > 0 ? r.state.list("digital_card", bid(r)).get(0).getAsJsonObject() : null;
            return obj("dgcard_theme_list", r.state.seedList("card_themes"), "is_dgcard_detail_added", info == null ? "N" : "Y");
        });
        on("getDigitalCardInfo", r -> {
            JsonArray l = r.state.list("digital_card", bid(r));
            if (l.size() == 0) {
                JsonObject b = business(r);
                return obj("id", "", "logo", str(b, "logo"), "business_name", str(b, "business_name"), "user_name", str(user(r), "name"),
                        "email", str(b, "email"), "website", str(b, "website"), "address", str(b, "address"), "mobile", str(b, "mobile"),
                        "whatsapp_no", str(b, "mobile"), "facebook_url", str(b, "facebook"), "insta_url", str(b, "instagram"), "linkdin_url", "", "twitter_url", str(b, "twitter"));
            }
            JsonObject info = l.get(0).getAsJsonObject().deepCopy();
            info.addProperty("logo", Json.first(info, "logo").isEmpty() ? str(business(r), "logo") : str(info, "logo"));
            return info;
        });
        on("addDigitalCardInfo", r -> {
            String owner = bid(r);
            JsonArray l = r.state.list("digital_card", owner);
            JsonObject info = l.size() > 0 ? l.get(0).getAsJsonObject() : r.state.put("digital_card", owner, "id", new JsonObject());
            copy(r, info, "card_theme_id", "business_name", "user_name", "email", "address", "mobile", "whatsapp_no", "website",
                    "facebook_url", "insta_url", "twitter_url", "linkdin_url");
            if (!r.file("logo").isEmpty()) {
                info.addProperty("logo", r.file("logo"));
            }
            return digitalCard(r, info);
        });
        on("changeDigitalCardTheme", r -> {
            JsonArray l = r.state.list("digital_card", bid(r));
            if (l.size() == 0) {
                throw new Refused("Please add your card details first");
            }
            JsonObject info = l.get(0).getAsJsonObject();
            info.addProperty("card_theme_id", r.s("card_theme_id"));
            return digitalCard(r, info);
        });
        on("getBusinessCardList", r -> obj("business_card_data", r.state.list("cards", str(user(r), "user_id"))));
        on("addBusinessCard", r -> {
            JsonObject card = copy(r, new JsonObject(), "business_card_id", "business_name", "full_name", "mobile", "email_id", "website", "address", "business_card_text");
            for (String side : new String[]{"front", "back"}) {
                if (!r.file(side + "_image").isEmpty()) {
                    card.addProperty(side + "_image_org", r.file(side + "_image"));
                    card.addProperty(side + "_image_thumb", r.file(side + "_image"));
                }
            }
            return r.state.put("cards", str(user(r), "user_id"), "business_card_id", card);
        });
        on("deleteBusinessCard", r -> {
            JsonObject c = r.state.remove("cards", str(user(r), "user_id"), "business_card_id", r.s("business_card_id"));
            if (c == null) {
                throw new Refused("No such business card");
            }
            return c;
        });

        // ---- business members ----
        on("addBusinessMember", r -> {
            JsonObject u = user(r);
            JsonObject b = r.state.businesses.get(r.s("assign_business_id"));
            if (b == null || !str(b, "user_id").equals(str(u, "user_id"))) {
                throw new Refused("Please choose one of your businesses");
            }
            if (where(r.state.list("members", str(u, "user_id")), "business_id", str(b, "business_id")).size() >= configInt(r.state, "member_limit")) {
                throw new Refused("You reached the member limit of this business");
            }
            JsonObject m = copy(r, obj("assigned_status", "pending", "business_name", str(b, "business_name"), "owner_name", str(u, "name"),
                    "owner_mobile", str(u, "mobile"), "permission", "editor", "business_id", str(b, "business_id")), "member_name", "member_mobile");
            m.addProperty("member_name", r.s("member_name", r.s("name")));
            m.addProperty("member_mobile", r.s("member_mobile", r.s("mobile")));
            return r.state.put("members", str(u, "user_id"), "member_request_id", m);
        });
        on("getBusinessMemberList", r -> {
            JsonArray mine = where(r.state.list("members", str(user(r), "user_id")), "business_id", r.s("business_id"));
            return obj("member_data", Json.search(mine, r.s("search_text"), "member_name", "member_mobile"),
                    "is_allow_business_member_add", mine.size() < configInt(r.state, "member_limit") ? "Y" : "N",
                    "remaining_business_member_limit", Math.max(0, configInt(r.state, "member_limit") - mine.size()));
        });
        on("deleteBusinessMember", r -> {
            if (r.state.remove("members", str(user(r), "user_id"), "member_request_id", r.s("member_request_id")) == null) {
                throw new Refused("No such member");
            }
            return obj("member_request_id", r.s("member_request_id"));
        });
        on("getBusinessMemberRequestList", r -> obj("member_request_data", where(allMembers(r.state), "member_mobile", str(user(r), "mobile"))));
        on("acceptOrRejectMember", r -> {
            JsonObject m = r.state.find(where(allMembers(r.state), "member_mobile", str(user(r), "mobile")), "member_request_id", r.s("member_request_id"));
            if (m == null) {
                throw new Refused("No such request");
            }
            m.addProperty("assigned_status", r.s("status", r.s("assigned_status", "accepted")));
            return m;
        });
        on("getBusinessMemberPackageList", r -> obj("package_list", r.state.seedList("member_packages")));

        // ---- content: home, categories, images, favourites ----
        on("getHomeData", r -> home(r));
        on(new String[]{"getContentImages", "getFestivals", "getRandomDailyImage", "getRandomFestivalImage"}, r -> {
            JsonObject b = business(r);
            boolean festival = r.name.contains("Festival");
            String cat = r.s(festival ? "fest_id" : "daily_id");
            JsonArray images = where(where(r.state.seedList("images"), "cat_type", festival ? "festival" : "daily"), "cat_id", cat);
            images = where(where(where(images, "sub_cat_id", r.s("sub_cat_id")), "type", r.s("type")), "image_size_id", r.s("size_id"));
            // The image the user picked (img_id) leads the list: the editor opens the first one.
            JsonObject picked = r.state.find(images, "id", r.s("img_id"));
            if (picked != null) {
                images.remove(picked);
                JsonArray first = new JsonArray();
                first.add(picked);
                first.addAll(images);
                images = first;
            }
            markFavourites(r, images);
            JsonObject o = r.state.config().getAsJsonObject("download_rules").deepCopy();
            // The free download quota of the business.
            String over = r.state.list("downloads", str(b, "business_id")).size() >= configInt(r.state, "download_limit") ? "Y" : "N";
            o.addProperty("is_over_download", over);
            o.addProperty("is_video_over_download", over);
            o.addProperty("is_gif_over_download", over);
            o.add("basic_image_list", r.name.startsWith("getRandom") ? page(images, 1) : page(images, r.page()));
            o.addProperty("total_page", pages(images));
            o.add("sub_cat_data", new JsonArray());
            o.add("frames", frames(r, b, r.s("size_id")));
            JsonArray f = o.getAsJsonArray("frames");
            o.addProperty("frame_id", f.size() == 0 ? "" : str(f.get(0).getAsJsonObject(), "frame_id"));
            o.addProperty("frame_img", f.size() == 0 ? "" : str(f.get(0).getAsJsonObject(), "org_img"));
            o.addProperty("referral_link", r.state.baseUrl + "r/" + str(user(r), "referral_code"));
            return o;
        });
        on("getDailyFestivalCategoryList", r -> {
            JsonObject u = user(r);
            JsonArray cats = new JsonArray();
            for (JsonElement e : r.state.seedList("categories")) {
                JsonObject c = e.getAsJsonObject();
                cats.add(obj("id", str(c, "id"), "name", str(c, "name"), "date", str(c, "date"), "width", str(c, "width"), "height", str(c, "height"),
                        "image_size_id", str(c, "image_size_id"), "category_type", str(c, "cat_type")));
            }
            return obj("profile_data", userProfile(u), "category_data", cats);
        });
        on("getLanguages", r -> obj("language_list", r.state.seedList("image_languages"), "video_my_business", cfg(r, "video_my_business")));
        on("favoriteImage", r -> {
            String owner = bid(r);
            JsonObject had = r.state.remove("favourites", owner, "id", r.s("image_id"));
            if (had == null) {
                JsonObject img = r.state.find(r.state.seedList("images"), "id", r.s("image_id"));
                if (img == null) {
                    throw new Refused("No such image");
                }
                img.addProperty("is_favourite", "Y");
                r.state.list("favourites", owner).add(img);
            }
            return obj("image_id", r.s("image_id"), "is_favourite", had == null ? "Y" : "N");
        });
        on("getFavoriteImage", r -> {
            JsonArray l = r.state.list("favourites", bid(r));
            return obj("favourite_image", page(l, r.page()), "page_no", r.page(), "total_page", pages(l));
        });
        on("getSearchCategoryData", r -> {
            JsonArray found = Json.search(r.state.seedList("categories"), r.s("search_text"), "name");
            return obj("category_data", page(found, r.page()), "page_no", r.page(), "total_page", pages(found));
        });
        on("getPremiumImage", r -> {
            JsonObject img = r.state.find(r.state.seedList("images"), "id", r.s("image_id"));
            if (img == null) {
                throw new Refused("No such image");
            }
            return obj("image_id", r.s("image_id"), "image_url", str(img, "org_img"), "msg", "", "frame_data", frames(r, business(r), str(img, "image_size_id")));
        });
        on("getStories", r -> obj("story_data", r.state.seedList("stories")));
        on("addStoryView", r -> {
            JsonObject u = user(r);
            JsonArray seen = r.state.list("story_views", str(u, "user_id"));
            if (r.state.find(seen, "story_id", r.s("story_id")) == null) {
                seen.add(obj("story_id", r.s("story_id")));
            }
            return obj("story_id", r.s("story_id"), "view_count", seen.size());
        });
        on("getReels", r -> {
            JsonObject b = business(r);
            JsonArray reels = where(where(r.state.seedList("reels"), "category_id", r.s("cat_id")), "category_type", r.s("cat_type"));
            for (JsonElement e : reels) {
                e.getAsJsonObject().add("frame_data", frames(r, b, str(e.getAsJsonObject(), "image_size_id")));
            }
            JsonObject o = paged("reels_data", reels, r.page());
            o.add("frame_data", frames(r, b, ""));
            return o;
        });
        on("uploadMedia", r -> {
            JsonObject d = download(r, r.s("daily_festival_type", "media"));
            return obj("id", str(d, "download_id"), "video_url", str(d, "file_url"), "image_url", str(d, "file_url"), "download_id", str(d, "download_id"));
        });

        // ---- editor: custom templates, media, collages, logos, videos ----
        on("getCustomTemplateCategories", r -> {
            JsonObject o = r.state.config().getAsJsonObject("custom_banners").deepCopy();
            JsonArray cats = r.state.seedList("custom_template_categories");
            for (JsonElement e : cats) {
                JsonObject c = e.getAsJsonObject();
                c.add("custom_template", where(r.state.seedList("custom_templates"), "cat_id", str(c, "cat_id")));
            }
            o.add("custom_template_data", cats);
            o.add("banner_data", new JsonArray());
            o.add("custom_template_tag_data", new JsonArray());
            o.add("collage_image_data", r.state.seedList("collages"));
            return o;
        });
        on("getCustomTemplateList", r -> {
            JsonArray t = where(r.state.seedList("custom_templates"), "cat_id", r.s("custom_template_cat_id"));
            t = where(t, "image_size_id", r.s("image_size_id"));
            JsonObject o = paged("custom_template_data", t, r.page());
            o.addProperty("is_subscribe", "N");
            o.add("frame_data", frames(r, business(r), r.s("image_size_id")));
            o.add("sub_cat_data", new JsonArray());
            return o;
        });
        on("getCustomTemplateDetails", r -> {
            JsonObject t = r.state.find(r.state.seedList("custom_templates"), "custom_template_id", r.s("custom_template_id"));
            if (t == null) {
                throw new Refused("No such template");
            }
            t.addProperty("width", r.s("width", str(t, "width")));
            t.addProperty("height", r.s("height", str(t, "height")));
            scale(t.get("inner_img_data"), str(t, "width"), "img_pos_top", "img_pos_left", "in_img_height", "in_img_width");
            scale(t.get("inner_text_data"), str(t, "width"), "text_pos_top", "text_pos_left", "text_size");
            JsonArray similar = where(r.state.seedList("custom_templates"), "cat_id", str(t, "cat_id"));
            similar.remove(r.state.find(similar, "custom_template_id", str(t, "custom_template_id")));
            return obj("custom_template_details", t, "custom_template_data", similar, "sub_cat_data", new JsonArray(), "is_subscribe", "N",
                    "frame_data", frames(r, business(r), str(t, "image_size_id")), "total_page", "1");
        });
        on("getCustomTemplateData", r -> {
            JsonObject t = r.state.find(r.state.seedList("ready_templates"), "custom_image_template_id", r.s("custom_template_image_id"));
            if (t == null) {
                throw new Refused("No such template");
            }
            return obj("id", str(t, "custom_image_template_id"), "frame_name", str(t, "name"), "text_count", str(t, "text_count"),
                    "image_count", str(t, "image_count"), "background_image", str(t, "org_img"), "background_color", "#FFFFFF",
                    "width", r.s("width", "1080"), "height", r.s("height", "1080"), "element_data", t.has("element_data") ? t.get("element_data") : new JsonArray());
        });
        on("getReadyTemplateCat", r -> {
            JsonArray cats = r.state.seedList("ready_template_categories");
            for (JsonElement e : cats) {
                JsonObject c = e.getAsJsonObject();
                JsonArray t = where(r.state.seedList("ready_templates"), "cat_id", str(c, "cat_id"));
                c.add("image_data", t);
                c.add("custom_image_template_data", t);
            }
            return obj("custom_img_temp_data", cats);
        });
        on("getAllReadyTemplate", r -> {
            JsonObject c = r.state.find(r.state.seedList("ready_template_categories"), "cat_id", r.s("cat_id"));
            if (c == null) {
                throw new Refused("No such category");
            }
            JsonArray t = where(where(r.state.seedList("ready_templates"), "cat_id", r.s("cat_id")), "image_size_id", r.s("image_size_id"));
            c.add("image_data", t);
            c.add("custom_image_template_data", t);
            return c;
        });
        on("getCustomData", r -> obj("texture_data", r.state.seedList("textures"), "color_code_data", r.state.seedList("colors"),
                "image_shape_data", r.state.seedList("shapes"), "font_data", r.state.seedList("fonts")));
        on("getCustomElements", r -> obj("element_list", where(r.state.seedList("elements"), "type", r.s("type"))));
        on(new String[]{"getImageDetailsEditorJson", "getCollageData"}, r -> {
            JsonObject c = r.state.find(r.state.seedList("collages"), "image_id", r.s("image_id"));
            if (c == null) {
                c = r.state.find(r.state.seedList("images"), "id", r.s("image_id"));
            }
            if (c == null) {
                c = r.state.find(r.state.seedList("video_templates"), "video_template_id", r.s("image_id"));
            }
            if (c == null) {
                c = r.state.find(r.state.seedList("logo_templates"), "logo_template_id", r.s("image_id"));
            }
            if (c == null) {
                throw new Refused("No such design");
            }
            String width = r.s("width", Json.first(c, "width").isEmpty() ? "1080" : Json.first(c, "width"));
            String height = r.s("height", Json.first(c, "height").isEmpty() ? "1080" : Json.first(c, "height"));
            scale(c.get("element_data"), width, "x_pos", "y_pos", "width", "height");
            // The design's own picture is the canvas background, at the canvas size.
            JsonObject background = obj("type", "image", "src", Json.first(c, "pre_org_img", "org_img"), "left", 0, "top", 0, "scaleX", 1, "scaleY", 1);
            background.addProperty("width", Float.parseFloat(width));
            background.addProperty("height", Float.parseFloat(height));
            JsonObject details = obj("img_json", c.has("img_json") ? c.get("img_json")
                            : obj("background", "#FFFFFF", "backgroundImage", background, "objects", new JsonArray(), "version", "4.4.0"),
                    "img_size_id", Json.first(c, "img_size_id", "image_size_id"), "width", width, "height", height,
                    "element_data", c.has("element_data") ? c.get("element_data") : new JsonArray());
            return obj("image_data", details, "collage_image_details", details, "frame_data", frames(r, business(r), ""));
        });
        on("getCollageList", r -> obj("collage_image_data", r.state.seedList("collages")));
        on("getBgCategories", r -> obj("isSearch", "Y", "bg_cat_data", r.state.seedList("bg_categories")));
        on("getMediaCategories", r -> obj("isSearch", "Y", "sticker_cat_data", r.state.seedList("sticker_categories")));
        on("getMusicCategories", r -> obj("isSearch", "Y", "audio_cat_data", where(r.state.seedList("music_categories"), "cat_type", r.s("cat_type"))));
        on("getBackgrounds", r -> seedPage(r, "bg_image_data", "backgrounds", "cat_id", r.s("cat_id")));
        on("getMedia", r -> seedPage(r, "sticker_image_data", "stickers", "cat_id", r.s("cat_id")));
        on("getMusicList", r -> seedPage(r, "audio_data", "music", "cat_id", r.s("cat_id")));
        on("searchBackground", r -> paged("bg_image_data", Json.search(r.state.seedList("backgrounds"), r.s("keyword"), "tag"), r.page()));
        on("searchMusic", r -> paged("audio_data", Json.search(r.state.seedList("music"), r.s("keyword"), "music_name"), r.page()));
        on("searchMedia", r -> {
            JsonObject o = paged("sticker_image_data", Json.search(r.state.seedList("stickers"), r.s("keyword"), "tag"), r.page());
            o.add("audio_data", page(Json.search(r.state.seedList("music"), r.s("keyword"), "music_name"), r.page()));
            o.add("bg_image_data", page(Json.search(r.state.seedList("backgrounds"), r.s("keyword"), "tag"), r.page()));
            return o;
        });
        on("getLogoCategories", r -> obj("logo_template_category_data", r.state.seedList("logo_categories"), "video_template_category_data", new JsonArray()));
        on("getLogos", r -> paged("logo_template_data", Json.search(where(r.state.seedList("logo_templates"), "category_id", r.s("category_id")),
                r.s("search_query"), "tag"), r.page()));
        on("getCategories", r -> obj("video_template_category_data", r.state.seedList("video_categories"), "logo_template_category_data", new JsonArray()));
        on("getVideoTemplates", r -> paged("video_template_data", Json.search(where(r.state.seedList("video_templates"), "category_id", r.s("category_id")),
                r.s("search_query"), "tag"), r.page()));
        on("getAnimatedVideoCategories", r -> obj("lottie_category_data", r.state.seedList("animated_categories")));
        on("getAnimatedVideoList", r -> {
            JsonArray v = where(where(r.state.seedList("animated_videos"), "category_id", r.s("category_id")), "img_size_id", r.s("img_size_id"));
            return paged("lottie_data", Json.search(v, r.s("search_text"), "category_name", "language_name"), r.page());
        });
        on(new String[]{"downloadAnimatedVideo", "downloadCollageImage", "downloadCustomMedia", "downloadCustomTemplate", "downloadCustomTemplateImage",
                "downloadCustomTemplateImageReady", "uploadCustomVideo"}, r -> {
            if (r.files.isEmpty() && r.s("base64_file").isEmpty()) {
                throw new Refused("The made file did not arrive");
            }
            return download(r, r.name.contains("Animated") ? "animated" : "custom");
        });

        // ---- account, referrals, gifts, feedback ----
        on("getUserProfile", r -> userProfile(user(r)));
        on("addUserProfile", r -> {
            JsonObject u = user(r);
            copy(r, u, "email", "mobile", "dob", "gender", "designation");
            copy(r, u, LOCATION);
            u.addProperty("name", r.s("full_name", str(u, "name")));
            if (!r.file("img_profile").isEmpty()) {
                u.addProperty("profile_image", r.file("img_profile"));
            }
            if (r.s("is_profile_remove").equals("Y")) {
                u.addProperty("profile_image", "");
            }
            return userProfile(u);
        });
        on(new String[]{"referralLink", "getReferralLink"}, r -> {
            JsonObject u = user(r);
            JsonArray refs = r.state.list("referrals", str(u, "user_id"));
            JsonObject o = r.state.config().getAsJsonObject("referral_texts").deepCopy();
            o.addProperty("referral_code", str(u, "referral_code"));
            o.addProperty("referral_link", r.state.baseUrl + "r/" + str(u, "referral_code"));
            o.addProperty("uriPrefix", r.state.baseUrl + "r");
            o.addProperty("total_referral", refs.size());
            o.addProperty("success_referral", refs.size());
            o.addProperty("pending_referral", "0");
            o.addProperty("total_ref_point", str(u, "points"));
            o.addProperty("share_msg", str(o, "share_msg") + " " + r.state.baseUrl + "r/" + str(u, "referral_code"));
            return o;
        });
        on("referral", r -> {
            JsonObject u = user(r);
            JsonArray refs = r.state.list("referrals", str(u, "user_id"));
            return obj("pending_referral_data", new JsonArray(), "page_no", r.page(), "pending_referral", "0", "success_referral", refs.size(),
                    "total_page", pages(refs), "total_ref_point", str(u, "points"), "total_referral", refs.size());
        });
        on("referralPoint", r -> {
            JsonObject u = user(r);
            JsonArray refs = r.state.list("referrals", str(u, "user_id"));
            return obj("total_ref_point", str(u, "points"), "total_page", pages(refs), "page_no", r.page(), "referral_data", page(refs, r.page()));
        });
        on("availableRedeemPlan", r -> obj("error_msg", "", "package_list", r.state.seedList("redeem_plans")));
        on("redeemPoint", r -> {
            throw new Refused("Redeeming points for a package is not available; you have " + str(user(r), "points") + " points");
        });
        on(new String[]{"fetchBonanzaOfferDetails", "fetchBonanzaOfferGift"}, r -> {
            JsonObject u = user(r);
            JsonObject o = r.state.config().getAsJsonObject("bonanza").deepCopy();
            o.addProperty("referral_code", str(u, "referral_code"));
            o.addProperty("referral_link", r.state.baseUrl + "r/" + str(u, "referral_code"));
            o.addProperty("uriPrefix", r.state.baseUrl + "r");
            o.addProperty("install_count", r.state.list("referrals", str(u, "user_id")).size());
            o.addProperty("current_user_gems", str(u, "points"));
            o.add("product_list", r.state.seedList("bonanza_gifts"));
            java.util.List<JsonObject> ranking = ranking(r.state);
            JsonArray board = new JsonArray();
            for (JsonObject one : ranking.subList(0, Math.min(10, ranking.size()))) {
                board.add(obj("rank", board.size() + 1, "mobile", str(one, "mobile"), "total_gems", str(one, "points"), "client_id", str(one, "user_id")));
            }
            o.add("leader_board", board);
            o.addProperty("current_user_rank", String.valueOf(ranking.indexOf(u) + 1));
            return o;
        });
        on("fetchBankDetails", r -> {
            JsonObject u = user(r);
            JsonObject bank = r.state.config().getAsJsonObject("bank_texts").deepCopy();
            for (String k : new String[]{"account_holder_name", "account_number", "ifsc_code", "mobile_number", "ifsc_code_json"}) {
                bank.addProperty(k, str(u.getAsJsonObject("bank"), k));
            }
            bank.addProperty("client_id", str(u, "user_id"));
            return bank;
        });
        on("saveBankDetailsAndRedeem", r -> {
            JsonObject u = user(r);
            u.add("bank", copy(r, new JsonObject(), "account_holder_name", "account_number", "ifsc_code", "mobile_number", "ifsc_code_json"));
            throw new Refused("Bank details saved; you have no redeemable cash");
        });
        on("validateIfscCode", r -> {
            String code = r.s("ifsc_code").toUpperCase();
            JsonObject bank = r.state.find(r.state.seedList("ifsc"), "IFSC", code);
            return bank; // null: an unknown code, answered 404 with no body, as a look-up service does
        });
        on("getGiftVoucherDetails", r -> {
            JsonObject u = user(r);
            JsonArray members = r.state.list("gift_members", str(u, "user_id"));
            int total = configInt(r.state, "gift_credits");
            JsonObject o = r.state.config().getAsJsonObject("gift_texts").deepCopy();
            o.addProperty("referal_link", r.state.baseUrl + "r/" + str(u, "referral_code"));
            o.addProperty("uriPrefix", r.state.baseUrl + "r");
            o.addProperty("total_credit", total);
            o.addProperty("remaining_credit", Math.max(0, total - members.size()));
            o.addProperty("is_eligible", members.size() < total ? "Y" : "N");
            o.add("shared_gift_history", members);
            return o;
        });
        on("addGiftMember", r -> {
            JsonObject u = user(r);
            JsonArray members = r.state.list("gift_members", str(u, "user_id"));
            // One typed number, or the numbers of the picked contacts joined by commas (as the contact book holds them).
            String[] mobiles = r.s("mobile").split(",");
            for (int i = 0; i < mobiles.length; i++) {
                mobiles[i] = mobiles[i].replaceAll("[\\s()+-]", "");
                if (!mobiles[i].matches("\\d{6,15}")) {
                    throw new Refused("Please enter a valid mobile number");
                }
                if (r.state.find(members, "mobile", mobiles[i]) != null) {
                    throw new Refused("That number already has your gift");
                }
            }
            if (members.size() + mobiles.length > configInt(r.state, "gift_credits")) {
                throw new Refused("You have no gift credits left");
            }
            JsonObject added = null;
            for (String mobile : mobiles) {
                added = r.state.put("gift_members", str(u, "user_id"), "gift_member_id", obj("mobile", mobile, "status", "pending"));
            }
            return added;
        });
        on("deleteGiftMember", r -> {
            JsonObject m = r.state.remove("gift_members", str(user(r), "user_id"), "gift_member_id", r.s("gift_member_id"));
            if (m == null) {
                throw new Refused("No such gift member");
            }
            return m;
        });
        on("postFeedBack", r -> {
            JsonObject u = user(r);
            JsonObject f = Json.copyAll(r, obj("user_id", str(u, "user_id"), "created_at", LocalDate.now().toString()));
            r.state.list("app_feedback", str(u, "user_id")).add(f);
            return f;
        });
        on("setDarkModeFeedback", r -> {
            user(r).addProperty("enjoy_dark_mode", r.s("enjoy_dark_mode"));
            return obj("enjoy_dark_mode", r.s("enjoy_dark_mode"));
        });
        on("spinToWin", r -> {
            JsonObject u = user(r);
            JsonObject spin = r.state.config().getAsJsonObject("spin").deepCopy();
            spin.addProperty("spin_status", r.s("status", str(u, "spin_status")));
            u.addProperty("spin_status", str(spin, "spin_status"));
            return spin;
        });
        on("getNotification", r -> {
            JsonObject u = user(r);
            JsonArray n = r.state.seedList("notifications");
            for (JsonElement e : r.state.list("notification_reads", str(u, "user_id"))) {
                JsonObject read = r.state.find(n, "type", str(e.getAsJsonObject(), "ntf_type"));
                if (read != null) {
                    read.addProperty("ntf_is_read", "Y");
                }
            }
            return obj("notification_list", n);
        });
        on("trackNotification", r -> {
            r.state.list("notification_reads", str(user(r), "user_id")).add(copy(r, new JsonObject(), "business_id", "ntf_type"));
            return obj("ntf_type", r.s("ntf_type"));
        });
        on("getPartnerProgramStatus", r -> {
            JsonObject p = user(r).getAsJsonObject("partner");
            return obj("inquiry_status", p == null ? "N" : "Y", "pg_msg", p == null ? "" : "Your request (" + str(p, "status") + ") is being reviewed",
                    "partner_reference", r.state.seedList("partner_references"));
        });
        on("partnerProgramRegistration", r -> {
            JsonObject u = user(r);
            if (u.has("partner")) {
                throw new Refused("You have already applied");
            }
            JsonObject p = copy(r, obj("status", "pending"), "email", "gst", "city", "join_description", "country_id", "partner_reference", "name", "mobile");
            u.add("partner", p);
            return p;
        });
        on("sendEnquiry", r -> {
            JsonObject u = user(r);
            JsonObject e = copy(r, obj("user_id", str(u, "user_id")), "business_id", "pkg_id", "mobile", "name", "email", "company_name", "website",
                    "facebook", "instagram", "purpose_for_promotion");
            r.state.list("social_enquiries", str(u, "user_id")).add(e);
            return obj("success_message", "Thank you " + r.s("name") + ", we will call you on " + r.s("mobile"));
        });
        on("socialMediaPackage", r -> obj("social_package_list", r.state.seedList("social_packages")));

        // ---- packages and payment: nothing is ever paid here ----
        on(new String[]{"getPackageList", "getPackageListNew"}, r -> {
            JsonObject b = business(r);
            JsonObject o = r.state.config().getAsJsonObject("package_page").deepCopy();
            o.add("package_list", Json.mark(r.state.seedList("packages"), "is_active", "N"));
            o.addProperty("user_name", str(user(r), "name"));
            o.addProperty("city_name", str(b, "city_name"));
            o.addProperty("state_name", str(b, "state_name"));
            o.addProperty("gst_no", str(b, "gst_no"));
            return o;
        });
        on(new String[]{"postOrderNumber", "postOrderNumberMedia", "postInAppOrderNumber"}, r -> {
            JsonObject u = user(r);
            JsonObject b = business(r);
            JsonObject pkg = r.state.find(r.state.seedList("packages"), "id", r.s("pkg_id", r.s("pkg_type")));
            JsonObject order = obj("order_no", "ORD" + r.state.newId(), "razorpay_order_id", "order_" + r.state.token().substring(0, 14),
                    "order_total", pkg == null ? cfg(r, "media_price") : str(pkg, "package_price"), "curr_type", "INR", "client_id", str(u, "user_id"),
                    "business_id", str(b, "business_id"), "pkg_id", str(pkg, "id"), "discount", "0", "renewal_status", "N", "subscription_type", "",
                    "is_recurring", "N", "razorpay_customer_id", "", "logo_img", str(b, "logo"), "status", "created");
            copy(r, order, "gst_business_name", "gst_no", "gst_address", "media_type", "media_id", "android_pkg_id");
            return r.state.put("orders", str(u, "user_id"), "order_no", order).deepCopy();
        });
        on(new String[]{"postVerifyPayment", "postVerifyPaymentMedia", "postVerifyInAppPayment", "verifyStripePayment"}, r -> {
            JsonArray orders = r.state.list("orders", str(user(r), "user_id"));
            JsonObject order = r.state.find(orders, "razorpay_order_id", r.s("razorpay_order_id"));
            if (order == null) {
                order = r.state.find(orders, "order_no", r.s("order_no"));
            }
            if (order == null) {
                order = r.state.find(orders, "stripe_payment_id", r.s("stripe_payment_id"));
            }
            throw new Refused(order == null ? "No such order" : "Payment for order " + str(order, "order_no") + " has not been received");
        });
        on("postFailedPayment", r -> {
            JsonObject order = r.state.find(r.state.list("orders", str(user(r), "user_id")), "order_no", r.s("order_no"));
            if (order == null) {
                throw new Refused("No such order");
            }
            order.addProperty("status", "failed");
            order.addProperty("error_msg", r.s("error_msg"));
            return order;
        });
        on("getStripePaymentData", r -> {
            JsonObject u = user(r);
            JsonObject pkg = r.state.find(r.state.seedList("packages"), "id", r.s("pkg_id"));
            if (pkg == null) {
                throw new Refused("No such package");
            }
            JsonObject order = obj("order_no", "ORD" + r.state.newId(), "stripe_order_id", "so_" + r.state.newId(), "stripe_payment_id", "pi_" + r.state.token().substring(0, 16),
                    "order_total", str(pkg, "package_price"), "curr_type", str(pkg, "curr_type"), "discount", "0", "subscription_type", "",
                    "renewal_status", "N", "business_id", bid(r), "pkg_id", str(pkg, "id"), "status", "created");
            return r.state.put("orders", str(u, "user_id"), "order_no", order).deepCopy();
        });
        on("getActiveTrialPack", r -> {
            user(r);
            throw new Refused("No trial package is available for this business");
        });
        on("getActiveQRCodePack", r -> {
            user(r);
            throw new Refused("This code is not valid");
        });
        on("redeemPromoCode", r -> {
            user(r);
            throw new Refused("This promo code is not valid");
        });
        on("getGstDetails", r -> {
            JsonObject b = business(r);
            String gst = r.s("gst_no").toUpperCase();
            boolean valid = gst.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]");
            return obj("is_verify", valid ? "Y" : "N", "business_name1", valid ? str(b, "business_name") : "", "business_name2", valid ? str(b, "business_name") : "",
                    "address", valid ? str(b, "address") : "");
        });
        on("postGstInvoice", r -> {
            JsonObject b = business(r);
            copy(r, b, "gst_no", "email");
            b.addProperty("gst_address", r.s("address"));
            b.addProperty("gst_company_name", r.s("business_name"));
            JsonObject inv = obj("business_id", str(b, "business_id"), "business_name", r.s("business_name"), "email", r.s("email"),
                    "address", r.s("address"), "gst_number", r.s("gst_no"), "invoice_no", "", "status", "requested", "invoice_pdf", "");
            return r.state.put("invoices", str(b, "business_id"), "id", inv);
        });

        // ---- download history, brand feed, support tickets, welcome kit ----
        on("getDownloadsImageHistory", r -> {
            String type = r.s("type");
            JsonArray downloads = r.state.list("downloads", bid(r));
            JsonArray mine = new JsonArray();
            for (int i = downloads.size() - 1; i >= 0; i--) {
                JsonObject d = downloads.get(i).getAsJsonObject();
                String kind = str(d, "daily_festival_type");
                if (type.equals("custom") ? kind.isEmpty() : kind.equals(type)) {
                    mine.add(historyItem(d));
                }
            }
            return paged(type + "_history", mine, r.page());
        });
        on("deleteDownloadImage", r -> {
            if (r.state.remove("downloads", bid(r), "download_id", r.s("download_id")) == null) {
                throw new Refused("No such download");
            }
            return obj("download_id", r.s("download_id"), "type", r.s("type"));
        });
        on("shareMediaByContact", r -> {
            if (r.state.find(r.state.list("downloads", bid(r)), "download_id", r.s("download_id")) == null) {
                throw new Refused("No such download");
            }
            JsonArray contacts = r.s("contact_json").startsWith("[") ? JsonParser.parseString(r.s("contact_json")).getAsJsonArray() : new JsonArray();
            if (contacts.size() == 0) {
                throw new Refused("Please select contacts");
            }
            r.state.list("media_shares", bid(r)).add(obj("download_id", r.s("download_id"), "cat_type", r.s("cat_type"), "contacts", contacts,
                    "created_at", LocalDate.now().toString()));
            return obj("download_id", r.s("download_id"), "contact_count", contacts.size());
        });
        on("schedulePost", r -> {
            String media = r.file("feed_media").isEmpty() ? r.file("shared_image") : r.file("feed_media");
            media = media.isEmpty() ? r.s("feed_media_path") : media;
            if (media.isEmpty()) {
                throw new Refused("The media to post did not arrive");
            }
            JsonObject post = copy(r, obj("media_url", media, "status", r.s("is_schedule").equals("Y") ? "scheduled" : "queued",
                    "created_at", LocalDate.now().toString()), "post_type", "fb_page_id", "fb_user_id", "ig_user_id", "caption", "schedule_date", "media_type", "creation_id");
            return r.state.put("scheduled_posts", bid(r), "post_id", post);
        });
        on("getBrandFeed", r -> {
            user(r);
            return paged("feed_blog_data", r.state.seedList("brand_feed"), r.page());
        });
        on("getTicketList", r -> {
            JsonObject u = user(r);
            JsonArray tickets = r.state.list("tickets", str(u, "user_id"));
            JsonObject t = r.state.config().getAsJsonObject("ticket").deepCopy();
            t.addProperty("open_ticket_count", String.valueOf(where(tickets, "status", "open").size()));
            t.addProperty("inprogress_ticket_count", String.valueOf(where(tickets, "status", "inprogress").size()));
            t.addProperty("close_ticket_count", String.valueOf(where(tickets, "status", "close").size()));
            t.addProperty("total_coin", str(u, "points"));
            t.add("ticket_list", tickets);
            return t;
        });
        on("getTicketDetails", r -> {
            JsonObject t = r.state.find(r.state.list("tickets", str(user(r), "user_id")), "id", r.s("ticket_id"));
            if (t == null) {
                throw new Refused("No such ticket");
            }
            // The conversation as Fresh Desk gives it: the ticket is the client's first message (source 0).
            JsonArray attachments = new JsonArray();
            if (!str(t, "ticket_image").isEmpty()) {
                attachments.add(obj("content_type", "image/jpeg", "attachment_url", str(t, "ticket_image")));
            }
            if (!str(t, "ticket_audio").isEmpty()) {
                attachments.add(obj("content_type", "audio/mpeg", "attachment_url", str(t, "ticket_audio")));
            }
            JsonObject first = obj("body", str(t, "description"), "created_at", str(t, "created_date") + "T00:00:00Z", "attachments", attachments);
            first.addProperty("source", 0);
            JsonArray conversations = new JsonArray();
            conversations.add(first);
            return obj("ticket_id", str(t, "ticket_id"), "ticket_title", str(t, "title"), "status", str(t, "status"), "conversations", conversations);
        });
        on("getFreshDeskTicket", r -> {
            JsonObject u = user(r);
            JsonArray tickets = r.state.list("tickets", str(u, "user_id"));
            JsonArray results = new JsonArray();
            for (int i = (r.page() - 1) * 30; i < Math.min(tickets.size(), r.page() * 30); i++) {
                results.add(freshDeskTicket(tickets.get(i).getAsJsonObject(), u));
            }
            JsonObject o = obj("results", results);
            o.addProperty("total", tickets.size());
            return o;
        });
        on(new String[]{"createTicket", "createFreshDeskTicket"}, r -> {
            JsonObject u = user(r);
            if (r.s("description").isEmpty()) {
                throw new Refused("Please Enter Description");
            }
            JsonObject b = r.state.businesses.get(r.s("business_id"));
            JsonObject t = obj("ticket_id", "T" + r.state.digits(6), "title", r.s("title"), "description", r.s("description"), "status", "open",
                    "created_date", LocalDate.now().toString(), "business_id", r.s("business_id"), "business_name", str(b, "business_name"),
                    "business_type", str(b, "business_type_name"), "ticket_type", r.s("ticket_type"), "frame_id", r.s("frame_id"),
                    "frame_field_values", r.s("frame_field_values"), "ticket_image", r.file("ticket_image"), "ticket_audio", r.file("ticket_audio"));
            t = r.state.put("tickets", str(u, "user_id"), "id", t);
            return r.name.equals("createFreshDeskTicket") ? freshDeskTicket(t, u) : t;
        });
        on("getWelcomeKitData", r -> {
            JsonObject b = business(r);
            JsonArray images = r.state.seedList("images");
            JsonArray frames = frames(r, b, images.size() == 0 ? "" : str(images.get(0).getAsJsonObject(), "image_size_id"));
            JsonObject firstFrame = frames.size() == 0 ? new JsonObject() : frames.get(0).getAsJsonObject();
            JsonArray imageData = new JsonArray();
            for (JsonElement e : images) {
                JsonObject i = e.getAsJsonObject();
                imageData.add(obj("image_id", str(i, "id"), "cat_id", str(i, "cat_id"), "type", str(i, "cat_type"), "org_img", str(i, "org_img"),
                        "frame_id", str(firstFrame, "frame_id"), "frame_img", str(firstFrame, "org_img")));
            }
            JsonArray frameData = new JsonArray();
            for (JsonElement e : frames) {
                frameData.add(obj("frame_id", str(e.getAsJsonObject(), "frame_id"), "frame_img", str(e.getAsJsonObject(), "org_img")));
            }
            JsonArray card = r.state.list("digital_card", str(b, "business_id"));
            return obj("welcome_title", "", "welcome_message", "", "welcome_btn_text", "",
                    "digital_card_url", card.size() == 0 ? "" : str(digitalCard(r, card.get(0).getAsJsonObject()), "dgcard_url"),
                    "image_data", imageData, "frame_data", frameData);
        });
        on("downloadWelcomeImage", r -> {
            String owner = bid(r);
            JsonArray saved = r.s("image_data").startsWith("[") ? JsonParser.parseString(r.s("image_data")).getAsJsonArray() : new JsonArray();
            if (saved.size() == 0) {
                throw new Refused("No image was saved");
            }
            JsonArray images = r.state.seedList("images");
            for (JsonElement e : saved) {
                JsonObject s = e.getAsJsonObject();
                JsonObject img = r.state.find(images, "id", str(s, "image_id"));
                r.state.put("downloads", owner, "download_id", obj("type", "image", "daily_festival_type", str(s, "type"), "image_id", str(s, "image_id"),
                        "cat_id", str(s, "cat_id"), "frame_id", str(s, "frame_id"), "file_url", str(img, "org_img"), "org_img", str(img, "org_img"),
                        "thumb_img", str(img, "thumb_img"), "video_url", "", "media_file_url", str(img, "org_img"), "created_at", LocalDate.now().toString()));
            }
            return obj("download_count", saved.size());
        });
    }

    /** One download as a history row (DownloadsOtherImageHistoryModel / DownloadsCustomImageHistoryModel). */
    private static JsonObject historyItem(JsonObject d) {
        return obj("id", str(d, "download_id"), "basic_festival_type", str(d, "daily_festival_type"), "data_type", Json.first(d, "data_type", "type"),
                "org_img", str(d, "org_img"), "thumb_img", str(d, "thumb_img"), "video_url", str(d, "video_url"), "cnt_org_img", str(d, "org_img"),
                "cnt_thumb_img", str(d, "thumb_img"), "frame_org_img", "", "frame_thumb_img", "", "is_watermark", str(d, "is_watermark"), "ft_type", "", "esc", "");
    }

    /** A ticket as Fresh Desk lists it (TicketModelFreshDesk): numeric status 2 open, 3 pending, 5 closed. */
    private static JsonObject freshDeskTicket(JsonObject t, JsonObject u) {
        JsonObject fields = obj("cf_frame_id", str(t, "frame_id"), "cf_business_name", str(t, "business_name"), "cf_subscription_status381260", "non_subscribed");
        fields.addProperty("cf_user_id", Integer.parseInt(str(u, "user_id")));
        fields.addProperty("cf_business_id", str(t, "business_id").isEmpty() ? 0 : Integer.parseInt(str(t, "business_id")));
        JsonObject f = obj("subject", str(t, "title"), "type", str(t, "ticket_type"), "created_at", str(t, "created_date") + "T00:00:00Z", "custom_fields", fields);
        f.addProperty("id", Integer.parseInt(str(t, "id")));
        // Freshdesk's ticket API numbers statuses as 2 open, 3 pending, 4 resolved and 5 closed.
        // This stub never gives 4: every status other than "open" and "close" comes out as 3,
        // including the "inprogress" that getTicketList counts.
        f.addProperty("status", str(t, "status").equals("open") ? 2 : str(t, "status").equals("close") ? 5 : 3);
        // Freshdesk reports each ticket's own priority (1 low up to 4 urgent) and its source
        // channel. Here every ticket gets the fixed priority 1 and source 2 (the portal), whatever
        // the request that created it sent.
        f.addProperty("priority", 1);
        f.addProperty("source", 2);
        f.addProperty("requester_id", Long.parseLong(str(u, "user_id")));
        f.addProperty("spam", false);
        f.addProperty("fr_escalated", false);
        return f;
    }

    private static JsonArray allMembers(State s) {
        JsonArray all = new JsonArray();
        for (JsonObject u : s.users.values()) {
            all.addAll(s.list("members", str(u, "user_id")));
        }
        return all;
    }

    /** Every user, most points first: the leader board is its first ten. */
    private static java.util.List<JsonObject> ranking(State s) {
        return s.users.values().stream().sorted((a, b) -> Integer.parseInt(str(b, "points")) - Integer.parseInt(str(a, "points")))
                .collect(java.util.stream.Collectors.toList());
    }

    /** The business's web profile (EProfileStatusModel plus the profile's own details). */
    private static JsonObject ecard(Req r, JsonObject b) {
        JsonArray l = r.state.list("ecard", str(b, "business_id"));
        if (l.size() == 0) {
            l.add(obj("ecard_id", r.state.newId(), "is_business_detail", "N", "is_publish", "N", "website_alias", "", "website_url", "", "pdf_url", "",
                    "theme_id", "", "is_about", "N", "is_banner", "N", "is_service_product", "N", "is_gallery", "N", "is_payment", "N",
                    "website_alias_suggestion", str(b, "business_name").toLowerCase().replaceAll("[^a-z0-9]", ""), "website_description", "",
                    "video_eProfile", "", "e_profile_view_count", "0", "about_description", "", "user_name", "", "user_designation", "", "email", str(b, "email"),
                    "website", str(b, "website"), "address", str(b, "address"), "mobile", str(b, "mobile"), "whatsapp_no", str(b, "mobile"),
                    "facebook_profile", "", "insta_profile", "", "twitter_profile", "", "linkedin_profile", "", "brochure", "", "theme_preview", "", "visits", "0"));
        }
        JsonObject card = l.get(0).getAsJsonObject();
        card.add("theme_data", r.state.seedList("eprofile_themes"));
        card.addProperty("feedback_count", r.state.list("feedback", str(b, "business_id")).size());
        card.addProperty("enquiry_count", r.state.list("enquiries", str(b, "business_id")).size());
        card.addProperty("product_enquiry_count", r.state.list("product_enquiries", str(b, "business_id")).size());
        return card;
    }

    private static JsonObject payment(Req r, JsonObject b) {
        JsonArray l = r.state.list("payment", str(b, "business_id"));
        if (l.size() == 0) {
            l.add(obj("bhim_code", "", "bhim_no", "", "gpay_code", "", "gpay_no", "", "paytm_code", "", "paytm_no", "", "phonepay_code", "", "phonepay_no", ""));
        }
        return l.get(0).getAsJsonObject();
    }

    private static boolean aliasFree(Req r, String alias) {
        if (alias.isEmpty()) {
            return false;
        }
        for (JsonObject b : r.state.businesses.values()) {
            JsonArray l = r.state.list("ecard", str(b, "business_id"));
            if (l.size() > 0 && str(l.get(0).getAsJsonObject(), "website_alias").equalsIgnoreCase(alias)) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject digitalCard(Req r, JsonObject info) {
        JsonObject theme = r.state.find(r.state.seedList("card_themes"), "id", str(info, "card_theme_id"));
        return obj("dgcard_url", r.state.baseUrl + "card/" + str(info, "id"),
                "preview_img_width", str(theme, "theme_preview_width"), "preview_img_height", str(theme, "theme_preview_height"),
                "card_id", str(info, "id"), "unique_visit_count", "0", "all_visit_count", "0");
    }

    /** Scales the keys of each slot from the 1080-pixel design to the width the app asked for (none when the design has no slots). */
    private static void scale(JsonElement slots, String width, String... keys) {
        float f = Float.parseFloat(width) / 1080f;
        for (JsonElement e : slots == null ? new JsonArray() : slots.getAsJsonArray()) {
            for (String k : keys) {
                e.getAsJsonObject().addProperty(k, String.valueOf(Float.parseFloat(str(e.getAsJsonObject(), k)) * f));
            }
        }
    }

    /** What the editor reads as a list's content: the media types of its images, e.g. "image,video". */
    private static String mediaTypes(JsonArray images) {
        java.util.Set<String> types = new java.util.LinkedHashSet<>();
        images.forEach(e -> types.add(str(e.getAsJsonObject(), "type")));
        return String.join(",", types);
    }

    private static void markFavourites(Req r, JsonArray images) {
        JsonArray fav = r.state.list("favourites", bid(r));
        for (JsonElement e : images) {
            JsonObject i = e.getAsJsonObject();
            i.addProperty("is_favourite", r.state.find(fav, "id", str(i, "id")) != null ? "Y" : "N");
        }
    }

    /** Element ids the app's frame canvases give the business details, by the seed's field names. */
    private static final Map<String, String> CANVAS_IDS = Map.of("logo", "1", "fname", "4", "address", "7", "email", "10", "mobile", "13", "website", "21");

    /**
     * A frame's canvas (2000 units wide) as frame-json/&lt;business id&gt;/&lt;frame id&gt; serves it: what the app saved
     * for its own frames, else the seeded design's picture with its elements placed on it. Null when there is none.
     */
    static String frameCanvas(State s, String path) {
        String[] ids = path.substring("/frame-json/".length()).split("/");
        JsonObject own = ids.length < 2 ? null : s.find(s.list("frames", ids[0]), "frame_id", ids[1]);
        if (own != null && str(own, "frame_json").startsWith("{")) {
            return str(own, "frame_json");
        }
        JsonObject f = ids.length < 2 ? null : s.find(s.seedList("frames"), "frame_id", ids[1]);
        if (f == null) {
            return null;
        }
        JsonArray objects = new JsonArray();
        objects.add(obj("type", "image", "element_id", "", "src", str(f, "org_img"), "left", 0, "top", 0, "width", 2000, "height", 2000,
                "scaleX", 1, "scaleY", 1, "opacity", 1));
        for (JsonElement e : f.has("elements") ? f.getAsJsonArray("elements") : new JsonArray()) {
            JsonObject el = e.getAsJsonObject();
            boolean text = str(el, "field_type").equals("text");
            objects.add(obj("type", text ? "textbox" : "image", "element_id", CANVAS_IDS.getOrDefault(str(el, "field_name"), ""), "text", "", "src", "",
                    "left", str(el, "text_pos_left"), "top", str(el, "text_pos_top"), "width", text ? 1000 : str(el, "img_width"),
                    "height", text ? str(el, "font_size") : str(el, "img_height"), "fontSize", text ? str(el, "font_size") : 0,
                    "fill", str(el, "font_color"), "fontFamily", "Roboto", "scaleX", 1, "scaleY", 1, "opacity", 1));
        }
        return BackendServer.GSON.toJson(obj("background", "", "objects", objects, "version", "4.4.0"));
    }

    /**
     * The pages the app opens in a web view, as plain HTML from the state: preview?data=blob_id%3D&lt;id&gt;
     * (a picture, by the id of a seeded image or of a download), preview/&lt;ecard id&gt; (the web profile
     * getPreviewLink hands out), p/&lt;alias&gt; (the published web profile) and card/&lt;id&gt; (the digital card
     * in its theme). Null when there is no such page.
     */
    static String webPage(State s, String path, String data) {
        if (path.equals("/preview")) {
            String id = data.substring(data.indexOf('=') + 1);
            JsonObject item = s.find(s.seedList("images"), "id", id);
            for (JsonObject b : s.businesses.values()) {
                item = item != null ? item : s.find(s.list("downloads", str(b, "business_id")), "download_id", id);
            }
            return item == null ? null : html(Json.first(item, "name", "type"), "<img src=\"" + str(item, "org_img") + "\" style=\"max-width:100%\">");
        }
        for (JsonObject b : s.businesses.values()) {
            JsonArray l = s.list("ecard", str(b, "business_id"));
            JsonObject card = l.size() == 0 ? null : l.get(0).getAsJsonObject();
            if (card != null && (path.equals("/preview/" + str(card, "ecard_id"))
                    || str(card, "is_publish").equals("Y") && path.equals("/p/" + str(card, "website_alias")))) {
                StringBuilder body = new StringBuilder("<p>" + esc(str(card, "about_description")) + "</p>");
                for (String k : new String[]{"mobile", "email", "website", "address"}) {
                    body.append(str(card, k).isEmpty() ? "" : "<p>" + esc(str(card, k)) + "</p>");
                }
                return html(str(b, "business_name"), body.toString());
            }
            JsonObject info = s.find(s.list("digital_card", str(b, "business_id")), "id", path.substring(path.lastIndexOf('/') + 1));
            if (info != null && path.startsWith("/card/")) {
                JsonObject theme = s.find(s.seedList("card_themes"), "id", str(info, "card_theme_id"));
                StringBuilder body = new StringBuilder("<p>" + esc(str(theme, "theme_name")) + "</p><p>" + esc(str(info, "user_name")) + "</p>");
                for (String k : new String[]{"mobile", "whatsapp_no", "email", "website", "address"}) {
                    body.append(str(info, k).isEmpty() ? "" : "<p>" + esc(str(info, k)) + "</p>");
                }
                return html(str(info, "business_name"), body.toString());
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** HomeDataModel: the seeded home page with the business's own state in it. */
    private static JsonObject home(Req r) {
        JsonObject b = business(r);
        JsonObject u = user(r);
        JsonObject h = r.state.config().getAsJsonObject("home").deepCopy();
        JsonArray all = r.state.seedList("images");
        markFavourites(r, all);
        // The rows show the images of the size the home page is at (size_id), and open the editor at it.
        JsonObject size = r.state.find(r.state.seedList("sizes"), "id", r.s("size_id"));
        JsonArray images = size == null ? all : where(all, "image_size_id", str(size, "id"));
        JsonArray basic = new JsonArray();
        JsonArray festival = new JsonArray();
        for (JsonElement e : r.state.seedList("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray mine = where(images, "cat_id", str(c, "id"));
            if (size != null) {
                c.addProperty("image_size_id", str(size, "id"));
                c.addProperty("size_id", str(size, "id"));
                c.addProperty("scale", str(size, "scale"));
                JsonObject first = mine.size() == 0 ? c : mine.get(0).getAsJsonObject();
                c.addProperty("width", str(first, "width"));
                c.addProperty("height", str(first, "height"));
            }
            boolean isFestival = str(c, "cat_type").equals("festival");
            c.addProperty("category_id", str(c, "id"));
            c.addProperty("image_id", mine.size() == 0 ? "" : str(mine.get(0).getAsJsonObject(), "id"));
            c.add(isFestival ? "festival_image" : "daily_image", mine);
            c.add(isFestival ? "daily_image" : "festival_image", new JsonArray());
            (isFestival ? festival : basic).add(c);
        }
        h.add("basic_data", basic);
        h.add("festival_data", festival);
        h.add("category_data", basic);
        h.add("category_image_data", festival);
        h.add("trending_data", r.state.seedList("trending"));
        h.add("festival_daily_tag_data", r.state.seedList("festival_tags"));
        h.add("popular_business_type_array", where(r.state.seedList("business_types"), "is_popular", "Y"));
        JsonArray favourites = r.state.list("favourites", str(b, "business_id"));
        JsonObject fav = obj("title", "Favourites", "background_img", "", "available_data", mediaTypes(favourites), "image", favourites);
        h.add("favourite", fav);
        h.add("top_charts_data", obj("title", "Top charts", "background_img", "", "available_data", mediaTypes(images), "image", page(images, 1)));
        h.getAsJsonObject("recommended_data").add("image", page(images, 1));
        h.getAsJsonObject("upcoming_festival").add("upcoming_festival", where(images, "cat_type", "festival"));
        JsonArray sizes = r.state.seedList("sizes");
        for (JsonElement e : sizes) {
            e.getAsJsonObject().add("image", page(where(all, "image_size_id", str(e.getAsJsonObject(), "id")), 1));
        }
        h.add("size_data", sizes);
        h.add("popular_search_data", basic);
        h.add("trending_search_data", festival);
        h.addProperty("is_business_setup", str(b, "is_business_setup"));
        int filled = 0;
        for (String k : BRAND_FIELDS) {
            filled += str(b, k).isEmpty() ? 0 : 1;
        }
        h.addProperty("business_setup_progress", String.valueOf(100 * filled / BRAND_FIELDS.length));
        h.addProperty("city_name", str(b, "city_name"));
        boolean political = r.state.find(r.state.seedList("politics_categories"), "id", str(b, "business_type_id")) != null;
        h.addProperty("is_ward_set", political && str(b, "ward_id").isEmpty() ? "N" : "Y");
        h.addProperty("total_ref_point", str(u, "points"));
        JsonObject spin = r.state.config().getAsJsonObject("spin").deepCopy();
        spin.addProperty("spin_status", str(u, "spin_status"));
        h.add("spin_win_data", spin);
        h.addProperty("story_count", r.state.seedList("stories").size() - r.state.list("story_views", str(u, "user_id")).size());
        JsonObject card = ecard(r, b);
        h.addProperty("eprofile_publish", str(card, "is_publish"));
        h.addProperty("eprofile_website_url", str(card, "website_url"));
        h.addProperty("page_no", r.page());
        h.addProperty("total_page", "1");
        return h;
    }
}
