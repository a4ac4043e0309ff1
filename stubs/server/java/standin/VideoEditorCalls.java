/*
 * Stand-in for the video editor's backend (its cab-driver API at SERVER_ADDRESS/v1/cab/driver/, the JSON
 * bin of profile videos and AccountKit's phone lookup, which can't be had): register, log in by
 * email or phone with a password, log in by token, the profile's video list and the phone of an
 * AccountKit token. Users live in Store.editorUsers, the profile videos in Store.profileVideos.
 * Answers: {"code":"0"|"1","respMsg":{...}} as ApiCoroutines parses them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoEditorCalls {
    static final String BASE = "/v1/cab/driver/";
    /** The five user fields the editor stores after a login. */
    static final String[] PARAMS = {"firstName", "lastName", "mobileNo", "emailId", "vehicleNo"};
    private final Store store;

    VideoEditorCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        VideoEditorCalls calls = new VideoEditorCalls(server.store);
        server.paths.put(BASE + "register", calls::register);
        server.paths.put(BASE + "login", calls::login);
        server.paths.put(BASE + "token/login", calls::tokenLogin);
        server.paths.put("/bins/1h0d6m", calls::profileVideos);
        server.paths.put("/v1.3/me/", calls::accountKitPhone);
    }

    /** A new user; a taken email or phone fails with a non-200 answer (the caller checks only that). */
    String register(HttpExchange ex) throws Exception {
        JSONObject in = new JSONObject(StandInServer.body(ex));
        String email = in.optString("email"), phone = in.optString("mobileNo");
        if (email.isEmpty() || in.optString("password").isEmpty()) {
            throw new IllegalArgumentException("email and password are needed");
        }
        if (user(email) != null || (!phone.isEmpty() && user(phone) != null)) {
            throw new IllegalArgumentException("already registered: " + email);
        }
        JSONObject user = new JSONObject().put("firstName", in.optString("firstName"))
                .put("lastName", in.optString("lastName")).put("mobileNo", phone).put("emailId", email)
                .put("vehicleNo", in.optString("vehicleNo")).put("password", in.optString("password"));
        store.editorUsers.put(email, user);
        return answer("0", new JSONObject().put("responseMessage", "Registered"));
    }

    /** "email" is what the user typed in Phone/Email. */
    String login(HttpExchange ex) throws Exception {
        JSONObject in = new JSONObject(StandInServer.body(ex));
        JSONObject user = user(in.optString("email"));
        if (user == null || !user.getString("password").equals(in.optString("password"))) {
            return answer("1", new JSONObject().put("responseMessage", "Invalid email or password"));
        }
        String token = Store.newId();
        user.put("oAuthToken", token);
        return answer("0", new JSONObject().put("oAuthToken", token).put("driverParam", params(user)));
    }

    String tokenLogin(HttpExchange ex) throws Exception {
        String token = new JSONObject(StandInServer.body(ex)).optString("token");
        for (JSONObject user : store.editorUsers.values()) {
            if (!token.isEmpty() && token.equals(user.optString("oAuthToken"))) {
                return answer("0", new JSONObject().put("driverParam", params(user)));
            }
        }
        return answer("1", new JSONObject().put("responseMessage", "Invalid token"));
    }

    String profileVideos(HttpExchange ex) throws Exception {
        return new JSONObject().put("status", "ok").put("videos", new JSONArray(store.profileVideos)).toString();
    }

    /** The phone number AccountKit verified for the token (Store.accountKitPhones); unknown token: not 200. */
    String accountKitPhone(HttpExchange ex) throws Exception {
        String phone = store.accountKitPhones.get(String.valueOf(StandInServer.query(ex, "access_token")));
        if (phone == null) {
            throw new IllegalArgumentException("unknown access token");
        }
        return new JSONObject().put("phone", new JSONObject().put("national_number", phone)).toString();
    }

    private JSONObject user(String emailOrPhone) {
        for (JSONObject user : store.editorUsers.values()) {
            if (!emailOrPhone.isEmpty() && (emailOrPhone.equalsIgnoreCase(user.optString("emailId"))
                    || emailOrPhone.equals(user.optString("mobileNo")))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject params(JSONObject user) throws Exception {
        JSONObject params = new JSONObject();
        for (String key : PARAMS) {
            params.put(key, user.optString(key));
        }
        return params;
    }

    private static String answer(String code, JSONObject respMsg) throws Exception {
        return new JSONObject().put("code", code).put("respMsg", respMsg).toString();
    }
}
