/*
 * Stand-in for the push-token call of the app's node server: updatetoken keeps each user's newest
 * FCM token (Store.pushTokens), which the real server uses to address pushes.
 */
package standin;

import org.json.JSONObject;

public class PushCalls {
    static void register(StandInServer server) {
        server.paths.put("updatetoken", ex -> {
            JSONObject request = new JSONObject(StandInServer.body(ex));
            String user = request.optString("userId"), token = request.optString("token");
            if (user.isEmpty() || token.isEmpty()) {
                return new JSONObject().put("status", 0).toString();
            }
            server.store.pushTokens.put(user, token);
            return new JSONObject().put("status", 1).toString();
        });
    }
}
