/*
 * Stand-in for the timeline calls of the app's backend (its timeline_operation.php / node timeline
 * server, which can't be had): posts, the feed and a user's own posts, likes, comments, shares,
 * deletes, the name search and the counts. Posts are created under lbphp and read under
 * nodetimelineserver; both are this server. The data lives in Store; every reply is one line.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineCalls {
    private static final int PAGE = 10;
    private final StandInServer server;
    private final Store store;

    TimelineCalls(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StandInServer server) {
        TimelineCalls calls = new TimelineCalls(server);
        server.tasks.put("addPost", calls::addPost);
        server.tasks.put("getPosttemp", calls::getPosttemp);
        server.tasks.put("getAllCountNew", calls::getAllCountNew);
        server.tasks.put("searchByName", calls::searchByName);
        server.tasks.put("addPostLike", calls::addPostLike);
        server.tasks.put("getPostLikeDetailsNew", calls::getPostLikeDetailsNew);
        server.tasks.put("addPostComment", calls::addPostComment);
        server.tasks.put("gettempPostComments", calls::gettempPostComments);
        server.tasks.put("deletePostComment", calls::deletePostComment);
        server.tasks.put("sharePost", calls::sharePost);
        server.tasks.put("deleteSharePost", calls::deleteSharePost);
        server.tasks.put("deletePost", calls::deletePost);
    }

    private static JSONObject request(HttpExchange ex) throws Exception {
        return new JSONObject(StandInServer.body(ex));
    }

    private static JSONObject oid(String id) throws JSONException {
        return new JSONObject().put("$oid", id);
    }

    private static JSONObject date(long millis) throws JSONException {
        return new JSONObject().put("$date", new JSONObject().put("$numberLong", String.valueOf(millis)));
    }

    /** A registered user as the timeline shows him; status is his online state. */
    private JSONObject user(String userId) throws JSONException {
        JSONObject user = store.users.get(userId);
        boolean online = server.chat != null && server.chat.isOnline(userId);
        return new JSONObject().put("userId", userId)
                .put("firstname", user == null ? "" : user.optString("firstname"))
                .put("lastname", user == null ? "" : user.optString("lastname"))
                .put("city", user == null ? "" : user.optString("city"))
                .put("status", online ? "Online" : "Offline").put("ipAddress", "").put("token", "");
    }

    // ---- posts ----

    String addPost(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        if (body.optString("userId").isEmpty()) {
            return new JSONObject().put("ok", false).put("msg", "no userId").toString();
        }
        JSONObject post = new JSONObject();
        for (String key : new String[]{"userId", "firstname", "lastname", "text", "image", "videoId", "isType",
                "fileName", "fileThumbName"}) {
            post.put(key, body.optString(key));
        }
        String postId = store.addPost(post, body.optString("privacy", "1"));
        return new JSONObject().put("ok", true).put("postId", postId).toString();
    }

    /** The feed (home) or one user's timeline, as the viewer (actualuserid) may see it, newest first. */
    String getPosttemp(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String owner = body.optString("userid");
        String viewer = body.optString("actualuserid", owner);
        boolean home = body.optBoolean("home");
        String lastId = body.optString("lastid");
        List<JSONObject> page = new ArrayList<>();
        boolean started = lastId.isEmpty();
        List<JSONObject> entries = new ArrayList<>(store.timeline);
        for (int i = entries.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            JSONObject entry = entries.get(i);
            if (!started) {
                started = entry.optString("_id").equals(lastId);
                continue;
            }
            if ((home || entry.optString("userId").equals(owner)) && store.maySee(viewer, entry)
                    && store.posts.containsKey(entry.optString("postId"))) {
                page.add(entry);
            }
        }
        JSONArray docs = new JSONArray();
        JSONArray likes = new JSONArray();
        JSONArray comments = new JSONArray();
        JSONArray mine = new JSONArray();
        Set<String> counted = new TreeSet<>();
        for (JSONObject entry : page) {
            String postId = entry.optString("postId");
            JSONObject post = store.posts.get(postId);
            JSONObject shown = new JSONObject().put("postId", postId);
            for (String key : new String[]{"userId", "firstname", "lastname", "text", "image", "videoId",
                    "fileName", "fileThumbName"}) {
                shown.put(key, post.optString(key));
            }
            if (!post.optString("isType").isEmpty()) {
                shown.put("isType", post.optString("isType"));
            }
            docs.put(new JSONObject().put("_id", oid(entry.optString("_id"))).put("createdAt", date(entry.optLong("createdAt")))
                    .put("postId", postId).put("isShare", entry.optString("isShare")).put("privacy", entry.optString("privacy"))
                    .put("userId", entry.optString("userId")).put("post", new JSONArray().put(shown))
                    .put("registeruser", new JSONArray().put(user(entry.optString("userId")))));
            if (!counted.add(postId)) {
                continue;
            }
            int good = 0;
            int bad = 0;
            for (JSONObject like : store.postLikes) {
                if (like.optString("postId").equals(postId)) {
                    good += like.optString("isgood").equals("1") ? 1 : 0;
                    bad += like.optString("isbad").equals("1") ? 1 : 0;
                    if (like.optString("userId").equals(viewer)) {
                        mine.put(new JSONObject().put("postId", postId).put("userId", viewer)
                                .put("isgood", like.optString("isgood")).put("isbad", like.optString("isbad")));
                    }
                }
            }
            likes.put(new JSONObject().put("_id", postId).put("good", String.valueOf(good)).put("bad", String.valueOf(bad)));
            int count = 0;
            for (JSONObject comment : store.postComments) {
                count += comment.optString("postId").equals(postId) ? 1 : 0;
            }
            comments.put(new JSONObject().put("_id", postId).put("count", String.valueOf(count)));
        }
        return new JSONObject().put("docs", docs).put("likes", likes).put("comment", comments).put("mylike", mine).toString();
    }

    /** Friend requests the user received and his notifications. */
    String getAllCountNew(HttpExchange ex) throws Exception {
        String userId = request(ex).optString("userid");
        int requests = 0;
        for (JSONObject record : store.friendRecords) {
            requests += record.optString("resuserId").equals(userId) && record.optString("isFriend").equals("0") ? 1 : 0;
        }
        int notifications = 0;
        for (JSONObject note : store.postNotifications) {
            notifications += note.optString("touserId").equals(userId) ? 1 : 0;
        }
        return new JSONObject().put("totalflist", String.valueOf(requests)).put("totalnlist", String.valueOf(notifications)).toString();
    }

    /** Registered users whose first, last or full name contains the text. */
    String searchByName(HttpExchange ex) throws Exception {
        String text = request(ex).optString("username").trim().toLowerCase();
        JSONArray found = new JSONArray();
        for (JSONObject user : store.users.values()) {
            String name = (user.optString("firstname") + " " + user.optString("lastname")).toLowerCase();
            if (!text.isEmpty() && name.contains(text)) {
                found.put(user(user.optString("_id", user.optString("phone"))));
            }
        }
        return found.toString();
    }

    // ---- likes ----

    /** The same vote again takes it back; another vote replaces the user's vote. */
    String addPostLike(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String postId = body.optString("postId");
        String userId = body.optString("userId");
        String good = body.optString("isgood", "0");
        String bad = body.optString("isbad", "0");
        synchronized (store) {
            JSONObject old = null;
            for (JSONObject like : store.postLikes) {
                if (like.optString("postId").equals(postId) && like.optString("userId").equals(userId)) {
                    old = like;
                }
            }
            if (old != null) {
                store.postLikes.remove(old);
                if (old.optString("isgood").equals(good) && old.optString("isbad").equals(bad)) {
                    return "1";
                }
            }
            store.postLikes.add(new JSONObject().put("_id", Store.newId()).put("createdAt", System.currentTimeMillis())
                    .put("postId", postId).put("userId", userId).put("isgood", good).put("isbad", bad));
        }
        notify(body.optString("postownerId"), userId, postId, body, "isgood", good, "isbad", bad);
        return "1";
    }

    /** Who voted good (or bad) on a post, and the users the viewer has a friend record with. */
    String getPostLikeDetailsNew(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String postId = body.optString("id");
        String kind = body.optInt("good") == 1 ? "isgood" : "isbad";
        String lastId = body.optString("lastid");
        JSONArray data = new JSONArray();
        boolean started = lastId.isEmpty();
        for (JSONObject like : store.postLikes) {
            if (!started) {
                started = like.optString("_id").equals(lastId);
            } else if (like.optString("postId").equals(postId) && like.optString(kind).equals("1")) {
                JSONObject voter = user(like.optString("userId"));
                data.put(new JSONObject().put("_id", oid(like.optString("_id"))).put("createdAt", date(like.optLong("createdAt")))
                        .put("postId", postId).put("userId", like.optString("userId"))
                        .put("isgood", like.optString("isgood")).put("isbad", like.optString("isbad"))
                        .put("registeruser", new JSONArray().put(new JSONObject().put("userId", voter.getString("userId"))
                                .put("firstname", voter.getString("firstname")).put("lastname", voter.getString("lastname")))));
            }
        }
        JSONArray numbers = new JSONArray();
        String viewer = body.optString("userid");
        for (JSONObject record : store.friendRecords) {
            if (record.optString("userId").equals(viewer)) {
                numbers.put(record.optString("resuserId"));
            } else if (record.optString("resuserId").equals(viewer)) {
                numbers.put(record.optString("userId"));
            }
        }
        return new JSONObject().put("numbers", numbers).put("data", data).toString();
    }

    // ---- comments ----

    String addPostComment(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String userId = body.optString("userId");
        store.postComments.add(new JSONObject().put("_id", Store.newId()).put("createdAt", System.currentTimeMillis())
                .put("postId", body.optString("postId")).put("userId", userId).put("postownerId", body.optString("puid"))
                .put("comment", body.optString("comment")));
        notify(body.optString("puid"), userId, body.optString("postId"), body, "comment", body.optString("comment"));
        return "1";
    }

    /** A post's comments, oldest first, after lastid. */
    String gettempPostComments(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String postId = body.optString("id");
        String lastId = body.optString("lastid");
        JSONArray list = new JSONArray();
        boolean started = lastId.isEmpty();
        for (JSONObject comment : store.postComments) {
            if (!started) {
                started = comment.optString("_id").equals(lastId);
            } else if (comment.optString("postId").equals(postId)) {
                JSONObject writer = user(comment.optString("userId"));
                list.put(new JSONObject().put("_id", oid(comment.optString("_id"))).put("createdAt", date(comment.optLong("createdAt")))
                        .put("postId", postId).put("comment", comment.optString("comment"))
                        .put("userId", comment.optString("userId")).put("postownerId", comment.optString("postownerId"))
                        .put("registeruser", new JSONArray().put(new JSONObject().put("userId", writer.getString("userId"))
                                .put("firstname", writer.getString("firstname")).put("lastname", writer.getString("lastname")))));
            }
        }
        return list.toString();
    }

    String deletePostComment(HttpExchange ex) throws Exception {
        String id = request(ex).optString("id");
        return store.postComments.removeIf(comment -> comment.optString("_id").equals(id)) ? "1" : "0";
    }

    // ---- shares and deletes ----

    /** The post again, on the sharer's timeline. */
    String sharePost(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String postId = body.optString("postid");
        if (!store.posts.containsKey(postId)) {
            return new JSONObject().put("ok", false).put("msg", "no such post").toString();
        }
        String userId = body.optString("userid");
        store.timeline.add(new JSONObject().put("_id", Store.newId()).put("createdAt", System.currentTimeMillis())
                .put("postId", postId).put("userId", userId).put("isShare", "1").put("privacy", body.optString("privacy", "1")));
        notify(body.optString("ownerid"), userId, postId, body, "isShare", "1");
        return new JSONObject().put("ok", true).toString();
    }

    /** Takes one shared entry off the sharer's timeline. */
    String deleteSharePost(HttpExchange ex) throws Exception {
        String id = request(ex).optString("id");
        return store.timeline.removeIf(entry -> entry.optString("_id").equals(id) && entry.optString("isShare").equals("1")) ? "1" : "0";
    }

    /** The post with its timeline entries (shares too), votes, comments, notifications and files. */
    String deletePost(HttpExchange ex) throws Exception {
        JSONObject body = request(ex);
        String postId = body.optString("id");
        if (store.posts.remove(postId) == null) {
            return "0";
        }
        store.timeline.removeIf(entry -> entry.optString("postId").equals(postId));
        store.postLikes.removeIf(like -> like.optString("postId").equals(postId));
        store.postComments.removeIf(comment -> comment.optString("postId").equals(postId));
        store.postNotifications.removeIf(note -> note.optString("postId").equals(postId));
        for (String name : body.optString("adImage").split(",")) {
            if (!name.trim().isEmpty()) {
                store.files.remove(name.trim());
            }
        }
        return "1";
    }

    /** Tells the post's owner what another user did to it (flags given as key, value pairs). */
    private void notify(String toUserId, String actor, String postId, JSONObject body, String... flags) throws JSONException {
        if (toUserId.isEmpty() || toUserId.equals(actor)) {
            return;
        }
        JSONObject actorUser = user(actor);
        JSONObject note = new JSONObject().put("_id", Store.newId()).put("createdAt", System.currentTimeMillis())
                .put("postId", postId).put("userId", actor).put("touserId", toUserId)
                .put("isgood", "0").put("isbad", "0").put("isShare", "0").put("isFriend", "0").put("comment", "")
                .put("imageURL", body.optString("imageurl")).put("posttext", body.optString("posttext"))
                .put("filename", body.optString("filename"))
                .put("firstname", actorUser.getString("firstname")).put("lastname", actorUser.getString("lastname"));
        if (!body.optString("isType").isEmpty()) {
            note.put("isType", body.optString("isType"));
        }
        for (int i = 0; i + 1 < flags.length; i += 2) {
            note.put(flags[i], flags[i + 1]);
        }
        store.postNotifications.add(note);
    }
}
