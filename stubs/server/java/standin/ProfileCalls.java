/*
 * Stand-in for the HTTP calls of the app's backend that the profile and settings screens make (its
 * PHP and node servers, which can't be had): the profile update and the feedback form. Each works on
 * the data in Store and answers in the shape the app parses.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

public class ProfileCalls {
    private final Store store;

    ProfileCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        ProfileCalls calls = new ProfileCalls(server.store);
        server.tasks.put("UpdateUserProfile", calls::updateUserProfile);
        server.paths.put("SendFeedback", calls::sendFeedback);
    }

    /** The user's profile as sent (upsert by _id, the phone number); fields not sent are kept. */
    String updateUserProfile(HttpExchange ex) throws Exception {
        JSONObject profile = new JSONObject(StandInServer.body(ex));
        String id = profile.optString("_id", profile.optString("phone"));
        if (id.isEmpty()) {
            return new JSONObject().put("ok", false).put("msg", "no _id").toString();
        }
        JSONObject user = store.users.computeIfAbsent(id, i -> new JSONObject());
        synchronized (user) {
            for (java.util.Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
                String key = keys.next();
                user.put(key, profile.get(key));
            }
            user.put("_id", id);
        }
        return new JSONObject().put("ok", true).put("id", id).toString();
    }

    String sendFeedback(HttpExchange ex) throws Exception {
        JSONObject feedback = new JSONObject(StandInServer.body(ex));
        if (feedback.optString("userId").isEmpty()) {
            return new JSONObject().put("error", "no userId").toString();
        }
        store.feedback.add(feedback);
        return new JSONObject().put("ok", true).toString();
    }
}
