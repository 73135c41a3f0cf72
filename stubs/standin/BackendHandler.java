// Stand-in for the app's own backend (Settings.BASE_URL): sign-in by phone number with an OTP
// (users/login, users/verify_otp), the profile (users/get, users/update), a new or changed number
// with its OTP (users/update_number, users/change_number, users/verify_updated_number), the
// notification switch (users/notification), logout (Settings.LOGOUT), the picture upload (upload,
// multipart) and the uploaded pictures served back (uploads/<name>, the image host's path).
// Users are kept in memory; each OTP is made at random per request and, where the real service
// would send it by SMS, written to this log (System.out). Replies are JSON with "status"
// ("success" or "error") and a "message"; a request whose api_key matches no signed-in user gets
// the error "Token verification error".
package standin;

import com.bravitix.washingtondctransitapp.controller.utils.Settings;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Handles each request by its path inside one synchronized handle, so the shared users list and
 * the OTP and picture maps change one request at a time. Picture downloads under /uploads/ return
 * before the body is read; any other request gets a form parsed only from a urlencoded body, and a
 * user looked up by its api_key header. Sign-in needs users/login, then users/verify_otp with the
 * same country code and number; a number change needs users/update_number or users/change_number,
 * then users/verify_updated_number. Both verify paths answer without a token, and any other path
 * without a signed-in user gets the token error.
 */
public class BackendHandler implements HttpHandler {
    /** The fields of a user that users/get answers and users/update may change. */
    static final String[] PROFILE = {"first_name", "last_name", "user_email", "gender", "country_code", "phone_no",
            "profile_pic", "notification", "address", "city", "state", "country", "zipcode", "college"};

    final List<Map<String, String>> users = new ArrayList<>();
    /** OTPs sent for sign-in, by country code and number. */
    final Map<String, String> loginOtps = new HashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final SecureRandom random = new SecureRandom();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            byte[] picture = pictures.get(path.substring("/uploads/".length()));
            if (picture == null) {
                StandInServer.reply(exchange, 404, "text/plain", "No such picture".getBytes(StandardCharsets.UTF_8));
            } else {
                StandInServer.reply(exchange, 200, "image/jpeg", picture);
            }
            return;
        }
        byte[] body = StandInServer.body(exchange);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
        Map<String, String> user = byToken(exchange.getRequestHeaders().getFirst("api_key"));
        JsonObject out = new JsonObject();
        String phone = form.get("phone_no"), code = form.get("country_code");

        if (path.equals("/users/login")) {
            if (empty(phone) || empty(code)) {
                error(out, "Please enter your mobile number and its country code.");
            } else {
                loginOtps.put(code + " " + phone, sendOtp(code, phone));
                success(out, "An OTP has been sent to your mobile number.");
            }
        } else if (path.equals("/users/verify_otp")) {
            String otp = loginOtps.get(code + " " + phone);
            if (otp == null || !otp.equals(form.get("otp"))) {
                error(out, "Invalid OTP");
            } else {
                loginOtps.remove(code + " " + phone);
                user = byPhone(code, phone);
                if (user == null) {
                    user = newUser(code, phone);
                }
                user.put("token", UUID.randomUUID().toString());
                success(out, "Signed in");
                out.addProperty("user_id", user.get("user_id"));
                out.addProperty("token", user.get("token"));
            }
        } else if (path.equals("/users/verify_updated_number")) {
            // Only the user id comes with the OTP.
            user = byId(form.get("user_id"));
            if (user == null || user.get("new_otp") == null || !user.get("new_otp").equals(form.get("otp"))) {
                error(out, "Invalid OTP");
            } else {
                user.put("country_code", user.remove("new_country_code"));
                user.put("phone_no", user.remove("new_phone_no"));
                user.remove("new_otp");
                success(out, "Your mobile number is verified.");
            }
        } else if (user == null) {
            error(out, "Token verification error");
        } else if (path.equals("/users/get")) {
            success(out, "Profile");
            JsonObject data = new JsonObject();
            for (String field : PROFILE) {
                data.addProperty(field, user.get(field));
            }
            data.addProperty("profile_pic_url", "/uploads/");
            out.add("data", data);
        } else if (path.equals("/users/update")) {
            for (String field : PROFILE) {
                if (form.containsKey(field) && !field.equals("phone_no") && !field.equals("country_code")) {
                    user.put(field, form.get(field));
                }
            }
            success(out, "Your profile has been saved.");
        } else if (path.equals("/users/update_number") || path.equals("/users/change_number")) {
            Map<String, String> owner = byPhone(code, phone);
            if (path.equals("/users/change_number") && !user.get("phone_no").equals(form.get("old_phone_no"))) {
                error(out, "Your old mobile number does not match.");
            } else if (empty(phone) || empty(code)) {
                error(out, "Please enter your new mobile number and its country code.");
            } else if (owner != null) {
                error(out, "This mobile number is already registered.");
            } else {
                user.put("new_country_code", code);
                user.put("new_phone_no", phone);
                user.put("new_otp", sendOtp(code, phone));
                success(out, "An OTP has been sent to your new mobile number.");
            }
        } else if (path.equals("/users/notification")) {
            if (!"0".equals(form.get("status")) && !"1".equals(form.get("status"))) {
                error(out, "The notification status must be 0 or 1.");
            } else {
                user.put("notification", form.get("status"));
                success(out, "Notifications are " + ("1".equals(form.get("status")) ? "on." : "off."));
            }
        } else if (path.equals("/" + Settings.LOGOUT)) {
            user.remove("token");
            success(out, "Logged out");
        } else if (path.equals("/upload")) {
            byte[] picture = part(contentType, body);
            if (picture == null) {
                error(out, "No picture was sent.");
            } else {
                String name = "user" + user.get("user_id") + "_" + System.currentTimeMillis() + ".jpg";
                pictures.put(name, picture);
                success(out, "Picture uploaded");
                out.addProperty("data", name);
            }
        } else {
            StandInServer.reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.json(exchange, 200, out);
    }

    String sendOtp(String code, String phone) {
        String otp = String.format("%04d", random.nextInt(10000));
        System.out.println("Backend stand-in: OTP for " + code + " " + phone + ": " + otp);
        return otp;
    }

    Map<String, String> newUser(String code, String phone) {
        Map<String, String> user = new HashMap<>();
        for (String field : PROFILE) {
            user.put(field, "");
        }
        user.put("user_id", String.valueOf(users.size() + 1));
        user.put("country_code", code);
        user.put("phone_no", phone);
        user.put("gender", "Male");
        user.put("notification", "1");
        user.put("zipcode", "0");
        users.add(user);
        return user;
    }

    Map<String, String> byToken(String token) {
        for (Map<String, String> user : users) {
            if (!empty(token) && token.equals(user.get("token"))) return user;
        }
        return null;
    }

    Map<String, String> byId(String id) {
        for (Map<String, String> user : users) {
            if (user.get("user_id").equals(id)) return user;
        }
        return null;
    }

    Map<String, String> byPhone(String code, String phone) {
        for (Map<String, String> user : users) {
            if (user.get("country_code").equals(code) && user.get("phone_no").equals(phone)) return user;
        }
        return null;
    }

    static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    static void success(JsonObject out, String message) {
        out.addProperty("status", "success");
        out.addProperty("message", message);
    }

    static void error(JsonObject out, String message) {
        out.addProperty("status", "error");
        out.addProperty("message", message);
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    /** The bytes of the first file part of a multipart body, or null when there is none. */
    static byte[] part(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int file = text.indexOf("filename=");
        if (file < 0) return null;
        int start = text.indexOf("\r\n\r\n", file) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) return null;
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
