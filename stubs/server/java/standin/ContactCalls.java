/*
 * Stand-in for the contact calls of the app's backend (its node server, which can't be had):
 * invitations sent to numbers not yet on the app and a user's SMS setting for one chat
 * ("Chat isSMS").
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactCalls {
    private final Store store;

    ContactCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        ContactCalls calls = new ContactCalls(server.store);
        server.paths.put("SendInvitation", calls::sendInvitation);
        server.socketIo.on("Chat isSMS", calls::chatIsSms);
    }

    /** {"contacts":[numbers],"firstname","lastname","page"}: one invitation per number. */
    String sendInvitation(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        JSONArray contacts = request.optJSONArray("contacts");
        if (contacts == null || contacts.length() == 0) {
            return new JSONObject().put("status", 0).toString();
        }
        String from = (request.optString("firstname") + " " + request.optString("lastname")).trim();
        for (int i = 0; i < contacts.length(); i++) {
            store.invitations.add(new JSONObject().put("to", contacts.getString(i)).put("from", from)
                    .put("page", request.optString("page")));
        }
        return new JSONObject().put("status", 1).put("sent", contacts.length()).toString();
    }

    /** {"sid": the contact, "rid": the user, "isSMS": "1"|"0"}: the user's setting for that chat. */
    void chatIsSms(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) {
        JSONObject data = (JSONObject) args[0];
        store.smsChats.put(data.optString("rid") + " " + data.optString("sid"), data.optString("isSMS"));
    }
}
