/*
 * Stand-in for the friend and notification calls of the app's timeline server (its node server,
 * which can't be had): friend requests, friends, suggestions and the notification list, each
 * answering in the shape the app parses (ids as {"$oid"}, dates as {"$date":{"$numberLong"}}),
 * from Store.friendRecords and Store.postNotifications.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCalls {
    private static final int PAGE = 20;
    private final Store store;

    FriendCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        FriendCalls calls = new FriendCalls(server.store);
        server.tasks.put("friendRequestSend", calls::friendRequestSend);
        server.tasks.put("getAllRequest", calls::getAllRequest);
        server.tasks.put("deleteFriendRequest", calls::deleteFriendRequest);
        server.tasks.put("getAllFriend", calls::getAllFriend);
        server.tasks.put("getSuggestion", calls::getSuggestion);
        server.tasks.put("getFriendsDetails", calls::getFriendsDetails);
        server.tasks.put("getFriendsList", calls::getFriendsList);
        server.tasks.put("getNotificationtemp", calls::getNotificationtemp);
        server.tasks.put("deleteNotification", calls::deleteNotification);
        server.tasks.put("deleteAllNotification", calls::deleteAllNotification);
    }

    static JSONObject oid(String id) throws JSONException {
        return new JSONObject().put("$oid", id);
    }

    static JSONObject date(long millis) throws JSONException {
        return new JSONObject().put("$date", new JSONObject().put("$numberLong", String.valueOf(millis)));
    }

    private static JSONObject request(HttpExchange ex) throws Exception {
        return new JSONObject(StandInServer.body(ex));
    }

    /** A record as the app reads it: the id as {"$oid"}, the rest as stored. */
    private static JSONObject shown(JSONObject record) throws JSONException {
        return new JSONObject(record.toString()).put("_id", oid(record.getString("_id")));
    }

    /** The items after the one whose id is lastid ("" = from the start), at most PAGE of them. */
    private static List<JSONObject> page(List<JSONObject> items, String lastid) {
        int from = 0;
        for (int i = 0; lastid != null && !lastid.isEmpty() && i < items.size(); i++) {
            if (items.get(i).optString("_id").equals(lastid)) {
                from = i + 1;
            }
        }
        return items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size()));
    }

    // ---- friends ----

    /** isfriend 0: uid asks resuid (once per pair); 1: resuid accepts what uid asked, and uid hears of it. */
    synchronized String friendRequestSend(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        String uid = request.optString("uid"), resuid = request.optString("resuid");
        if (uid.isEmpty() || resuid.isEmpty() || uid.equals(resuid)) {
            return new JSONObject().put("ok", false).toString();
        }
        JSONObject record = store.friendRecord(uid, resuid);
        if (request.optInt("isfriend") == 1) {
            if (record != null && record.optString("userId").equals(uid) && !"1".equals(record.optString("isFriend"))) {
                record.put("isFriend", "1");
                store.notify(uid, resuid, new JSONObject().put("isFriend", "1"));
            }
        } else if (record == null) {
            store.friendRecords.add(new JSONObject().put("_id", Store.newId()).put("userId", uid).put("resuserId", resuid)
                    .put("isFriend", "0").put("createdAt", System.currentTimeMillis()));
        }
        return new JSONObject().put("ok", true).toString();
    }

    /** docs: the requests userid received; data: those userid sent; each with the other person. */
    String getAllRequest(HttpExchange ex) throws Exception {
        String user = request(ex).optString("userid");
        JSONArray docs = new JSONArray(), data = new JSONArray();
        for (JSONObject record : store.friendRecords) {
            if (!"0".equals(record.optString("isFriend"))) {
                continue;
            }
            boolean sent = record.optString("userId").equals(user);
            if (sent || record.optString("resuserId").equals(user)) {
                String other = sent ? record.optString("resuserId") : record.optString("userId");
                (sent ? data : docs).put(shown(record).put("registeruser", new JSONArray().put(store.userProfile(other))));
            }
        }
        return new JSONObject().put("docs", docs).put("data", data).toString();
    }

    /** Cancel, decline or unfriend: the record goes. */
    String deleteFriendRequest(HttpExchange ex) throws Exception {
        String id = request(ex).optString("id");
        store.friendRecords.removeIf(record -> record.optString("_id").equals(id));
        return new JSONObject().put("ok", true).toString();
    }

    private List<JSONObject> friendsOf(String user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : store.friendRecords) {
            if ("1".equals(record.optString("isFriend"))
                    && (record.optString("userId").equals(user) || record.optString("resuserId").equals(user))) {
                list.add(record);
            }
        }
        return list;
    }

    /** userid's friend records, a page after lastid, each with both users. */
    String getAllFriend(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        JSONArray rows = new JSONArray();
        for (JSONObject record : page(friendsOf(request.optString("userid")), request.optString("lastid"))) {
            rows.put(shown(record)
                    .put("registeruser1", new JSONArray().put(store.userProfile(record.optString("userId"))))
                    .put("registeruser2", new JSONArray().put(store.userProfile(record.optString("resuserId")))));
        }
        return new JSONObject().put("userdata", rows).toString();
    }

    /** The registered users among the numbers who are not userid and have no record with him. */
    String getSuggestion(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        String user = request.optString("userid");
        JSONArray numbers = request.optJSONArray("numbers");
        JSONArray list = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            String number = numbers.optString(i);
            if (store.users.containsKey(number) && !number.equals(user) && !seen.contains(number)
                    && store.friendRecord(user, number) == null) {
                seen.add(number);
                JSONObject profile = store.userProfile(number);
                list.put(new JSONObject().put("userId", number).put("firstname", profile.optString("firstname"))
                        .put("lastname", profile.optString("lastname")).put("status", profile.optString("status")));
            }
        }
        return list.toString();
    }

    /** How many friends resuid has, and the record between userid and resuid if any. */
    String getFriendsDetails(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        JSONObject record = store.friendRecord(request.optString("userid"), request.optString("resuid"));
        JSONArray fdata = new JSONArray();
        if (record != null) {
            fdata.put(shown(record));
        }
        return new JSONObject().put("total", String.valueOf(friendsOf(request.optString("resuid")).size()))
                .put("fdata", fdata).toString();
    }

    /** userid's friends. */
    String getFriendsList(HttpExchange ex) throws Exception {
        String user = request(ex).optString("userid");
        JSONArray list = new JSONArray();
        for (JSONObject record : friendsOf(user)) {
            String other = record.optString("userId").equals(user) ? record.optString("resuserId") : record.optString("userId");
            list.put(store.userProfile(other));
        }
        return list.toString();
    }

    // ---- notifications ----

    /** userid's notifications, newest first, a page after lastid, each with the one who acted. */
    String getNotificationtemp(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        String user = request.optString("userid");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject note : store.postNotifications) {
            if (note.optString("touserId").equals(user)) {
                mine.add(0, note);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject note : page(mine, request.optString("lastid"))) {
            list.put(shown(note).put("createdAt", date(note.optLong("createdAt")))
                    .put("registeruser", new JSONArray().put(store.userProfile(note.optString("userId")))));
        }
        return list.toString();
    }

    String deleteNotification(HttpExchange ex) throws Exception {
        String id = request(ex).optString("id");
        store.postNotifications.removeIf(note -> note.optString("_id").equals(id));
        return new JSONObject().put("ok", true).toString();
    }

    String deleteAllNotification(HttpExchange ex) throws Exception {
        String user = request(ex).optString("userid");
        store.postNotifications.removeIf(note -> note.optString("touserId").equals(user));
        return new JSONObject().put("ok", true).toString();
    }
}
