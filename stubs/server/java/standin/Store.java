/*
 * Stand-in for the data of the app's backend (its CouchDB/MongoDB, which can't be had): users,
 * one-time codes and the SMS they went out in, groups and their members, messages waiting for
 * users who were offline, uploaded files, share codes and the lists the server holds (cities,
 * ads). All in memory; the app's own calls fill it.
 */
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong COUNTER = new AtomicLong();

    /** Registered users by phone number (the user document the app sent with InsertRegisterData). */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The code each phone number was last sent. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    /** Every SMS the server sent, by phone number, oldest first. */
    public final Map<String, List<String>> smsOutbox = new ConcurrentHashMap<>();
    /** The cities getAdsCity lists. */
    public final List<String> cities = new CopyOnWriteArrayList<>(List.of(
            "Ahmedabad", "Bengaluru", "Chennai", "Delhi", "Hyderabad", "Kolkata", "Mumbai", "Pune"));
    /** The ads advImage lists: {"imgUrl","clickUrl"} and optionally "city" (none = every city). */
    public final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    /**
     * Classified ads, oldest first: _id (24 hex), createdAt (millis), userId, adImage ("a.jpg,b.jpg"),
     * adPrice, adCategory, adTitle, adDescription, adLocation, adLatitude, adLongitude, adCity,
     * adUserName, adStatus ("1" active), adView (a count); all but createdAt strings.
     */
    public final List<JSONObject> classifiedAds = new CopyOnWriteArrayList<>();
    /** The categories getAdCategory lists. */
    public final List<String> adCategories = new CopyOnWriteArrayList<>(List.of(
            "Cars", "Electronics", "Furniture", "Mobiles", "Real Estate"));
    /** Uploaded files by their stored name (served under /media/). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each user's invite code, by number without "+". */
    public final Map<String, String> shareCodes = new ConcurrentHashMap<>();
    /** What sendErrorDetails reported. */
    public final List<JSONObject> errorReports = new CopyOnWriteArrayList<>();
    /** What SendNetworkDetails reported, by user. */
    public final Map<String, JSONObject> networkDetails = new ConcurrentHashMap<>();
    /** Each user's newest FCM token (updatetoken), by phone number. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** What SendFeedback received ({"userId","category","title","description"}), oldest first. */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** Invitations sent to numbers not on the app: {"to","from","page"}. */
    public final List<JSONObject> invitations = new CopyOnWriteArrayList<>();
    /** Each user's SMS setting per chat ("Chat isSMS"), by "<user> <contact>": "1" or "0". */
    public final Map<String, String> smsChats = new ConcurrentHashMap<>();
    /** When each user was last seen online (ISO time). */
    public final Map<String, String> lastSeen = new ConcurrentHashMap<>();
    /** The media library's items, oldest first: _id, isType, fileName, fileThumbName, fileSize, description,
     *  category, language, clickurl, userId, approved ("1" = listed). */
    public final List<JSONObject> library = new CopyOnWriteArrayList<>();
    /** The library's categories and languages (getEntCategory, getEntLanguage). */
    public final List<String> libraryCategories = new CopyOnWriteArrayList<>(List.of("Festivals", "Funny", "Nature", "User Uploads"));
    public final List<String> libraryLanguages = new CopyOnWriteArrayList<>(List.of("English", "Hindi", "Marathi"));

    /** Timeline posts by postId: userId (author), firstname, lastname, text, image, videoId, isType, fileName, fileThumbName. */
    public final Map<String, JSONObject> posts = new ConcurrentHashMap<>();
    /** Timeline entries, oldest first: _id, createdAt (millis), postId, userId (whose timeline), isShare, privacy. */
    public final List<JSONObject> timeline = new CopyOnWriteArrayList<>();
    /** Votes on posts: _id, createdAt, postId, userId, isgood, isbad ("1"/"0"). */
    public final List<JSONObject> postLikes = new CopyOnWriteArrayList<>();
    /** Comments on posts, oldest first: _id, createdAt, postId, userId, postownerId, comment. */
    public final List<JSONObject> postComments = new CopyOnWriteArrayList<>();
    /** Video editor users by email: firstName, lastName, mobileNo, emailId, vehicleNo, password, oAuthToken. */
    public final Map<String, JSONObject> editorUsers = new ConcurrentHashMap<>();
    /** The video editor's profile grid: vid_count, vid_url, vid_img, likes, comments (all strings). */
    public final List<JSONObject> profileVideos = new CopyOnWriteArrayList<>();
    /** The phone number AccountKit verified, by access token. */
    public final Map<String, String> accountKitPhones = new ConcurrentHashMap<>();
    /** Friend records: _id, userId (sender), resuserId (receiver), isFriend "0" pending / "1" friends. */
    public final List<JSONObject> friendRecords = new CopyOnWriteArrayList<>();
    /** What others did to a user's posts: _id, createdAt, postId, userId (actor), touserId, flags. */
    public final List<JSONObject> postNotifications = new CopyOnWriteArrayList<>();

    /** Groups by id, in the shape of the app's Group_table_data. */
    final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** Members by group id, in the shape of Group_member_table_data; the creator first. */
    final Map<String, List<JSONObject>> members = new LinkedHashMap<>();
    /** Pending requests to join public groups: {"_id","requestUserId","requestUserName","requestUserImage","groupId"}. */
    public final List<JSONObject> joinRequests = new CopyOnWriteArrayList<>();
    /** Messages waiting for each user (Temp_message_table_data shape), oldest first. */
    final Map<String, List<JSONObject>> offline = new LinkedHashMap<>();
    /** How many of a user's waiting messages requestLoadOldMsg last handed out. */
    final Map<String, Integer> handedOut = new LinkedHashMap<>();

    /** A new id in the form of a MongoDB ObjectId (24 hex digits). */
    public static String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, COUNTER.incrementAndGet());
    }

    /** The time now as the node server writes it, e.g. 2024-01-01T10:00:00.000Z. */
    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The SMS messages sent to phone, oldest first (empty when none). */
    public List<String> sms(String phone) {
        return smsOutbox.getOrDefault(phone, List.of());
    }

    void sendSms(String phone, String text) {
        smsOutbox.computeIfAbsent(phone, p -> new CopyOnWriteArrayList<>()).add(text);
    }

    // ---- groups ----

    public synchronized JSONObject group(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** Every group, in creation order. */
    public synchronized List<JSONObject> allGroups() {
        return new ArrayList<>(groups.values());
    }

    /** The pending request of userId to join groupId; null when none. */
    public JSONObject joinRequest(String userId, String groupId) {
        for (JSONObject pending : joinRequests) {
            if (pending.optString("requestUserId").equals(userId) && pending.optString("groupId").equals(groupId)) {
                return pending;
            }
        }
        return null;
    }

    public synchronized List<JSONObject> members(String groupId) {
        return new ArrayList<>(members.getOrDefault(groupId, List.of()));
    }

    public synchronized List<String> memberIds(String groupId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject member : members.getOrDefault(groupId, List.of())) {
            ids.add(member.optString("userId"));
        }
        return ids;
    }

    public synchronized boolean isMember(String groupId, String userId) {
        return memberIds(groupId).contains(userId);
    }

    public synchronized List<JSONObject> groupsOf(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject group : groups.values()) {
            if (isMember(group.optString("_id"), userId)) {
                list.add(group);
            }
        }
        return list;
    }

    public synchronized JSONObject createGroup(String name, String image, String createdById, String createdByName,
                                               String isPublic) throws JSONException {
        String time = now();
        JSONObject group = new JSONObject();
        group.put("_id", newId());
        group.put("name", name);
        group.put("avtarImage", image == null ? "" : image);
        group.put("createdById", createdById);
        group.put("createdByName", createdByName == null ? "" : createdByName);
        group.put("createdAt", time);
        group.put("updatedAt", time);
        group.put("userId", createdById);
        group.put("__v", "0");
        group.put("isPublic", isPublic == null || isPublic.isEmpty() ? "0" : isPublic);
        groups.put(group.getString("_id"), group);
        members.put(group.getString("_id"), new ArrayList<>());
        addMember(group.getString("_id"), createdById, true);
        return group;
    }

    /** Adds userId to the group (not twice); answers whether it was added. */
    public synchronized boolean addMember(String groupId, String userId, boolean admin) throws JSONException {
        List<JSONObject> list = members.get(groupId);
        if (list == null || userId == null || userId.isEmpty() || isMember(groupId, userId)) {
            return false;
        }
        String time = now();
        JSONObject member = new JSONObject();
        member.put("_id", newId());
        member.put("groupId", groupId);
        member.put("userId", userId);
        member.put("userNumber", userId);
        member.put("isAdmin", admin ? "1" : "0");
        member.put("isSMS", "0");
        member.put("createdAt", time);
        member.put("updatedAt", time);
        member.put("__v", "0");
        list.add(member);
        return true;
    }

    public synchronized void removeMember(String groupId, String userId) {
        List<JSONObject> list = members.get(groupId);
        if (list != null) {
            list.removeIf(member -> member.optString("userId").equals(userId));
        }
    }

    public synchronized void makeAdmin(String groupId, String userId) throws JSONException {
        for (JSONObject member : members.getOrDefault(groupId, List.of())) {
            if (member.optString("userId").equals(userId)) {
                member.put("isAdmin", "1");
                member.put("updatedAt", now());
            }
        }
    }

    /** Sets one field of the group (name, avtarImage, isPublic). */
    public synchronized void updateGroup(String groupId, String field, String value) throws JSONException {
        JSONObject group = groups.get(groupId);
        if (group != null) {
            group.put(field, value);
            group.put("updatedAt", now());
        }
    }

    // ---- messages for users who were offline ----

    public synchronized void queue(String userId, JSONObject message) {
        offline.computeIfAbsent(userId, u -> new ArrayList<>()).add(message);
    }

    /** The messages waiting for userId; remembers how many went out, for loadDone. */
    public synchronized List<JSONObject> waiting(String userId) {
        List<JSONObject> list = new ArrayList<>(offline.getOrDefault(userId, List.of()));
        handedOut.put(userId, list.size());
        return list;
    }

    /** Drops the messages the last waiting(userId) handed out (the app has stored them). */
    public synchronized void loadDone(String userId) {
        int count = handedOut.getOrDefault(userId, 0);
        handedOut.remove(userId);
        Iterator<JSONObject> it = offline.getOrDefault(userId, new ArrayList<>()).iterator();
        while (count-- > 0 && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    // ---- timeline ----

    /** A new post (userId, names, text, image, ...) and its entry on the author's timeline; answers its id. */
    public String addPost(JSONObject post, String privacy) throws JSONException {
        String postId = newId();
        post.put("postId", postId);
        posts.put(postId, post);
        timeline.add(new JSONObject().put("_id", newId()).put("createdAt", System.currentTimeMillis()).put("postId", postId)
                .put("userId", post.optString("userId")).put("isShare", "0").put("privacy", privacy));
        return postId;
    }

    /** Makes a and b friends (an accepted record, a the sender). */
    public void makeFriends(String a, String b) throws JSONException {
        friendRecords.add(new JSONObject().put("_id", newId()).put("userId", a).put("resuserId", b).put("isFriend", "1"));
    }

    public boolean areFriends(String a, String b) {
        for (JSONObject record : friendRecords) {
            if (record.optString("isFriend").equals("1")
                    && (record.optString("userId").equals(a) && record.optString("resuserId").equals(b)
                    || record.optString("userId").equals(b) && record.optString("resuserId").equals(a))) {
                return true;
            }
        }
        return false;
    }

    /** Whether viewer may see a timeline entry: his own, public ones, friends-only ones of his friends. */
    public boolean maySee(String viewer, JSONObject entry) {
        String owner = entry.optString("userId");
        String privacy = entry.optString("privacy");
        return owner.equals(viewer) || privacy.equals("1") || privacy.equals("2") && areFriends(viewer, owner);
    }

    // ---- media library ----

    /** A listed library item; its file (if named) gets a few bytes in files. */
    public JSONObject addMedia(String isType, String description, String category, String language, String fileName)
            throws JSONException {
        JSONObject item = new JSONObject().put("_id", newId()).put("isType", isType).put("fileName", fileName)
                .put("fileThumbName", fileName.isEmpty() ? "" : "t_" + fileName).put("fileSize", "20480")
                .put("description", description).put("category", category).put("language", language)
                .put("clickurl", "").put("userId", "").put("approved", "1");
        if (!fileName.isEmpty()) {
            files.put(fileName, ("file " + fileName).getBytes());
            files.put("t_" + fileName, ("thumb " + fileName).getBytes());
        }
        library.add(item);
        return item;
    }

    // ---- files ----

    /** A new stored name for an upload called original (keeps its extension). */
    public static String newFileName(String original) {
        String ext = "";
        if (original != null && original.lastIndexOf('.') >= 0) {
            ext = original.substring(original.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        return System.currentTimeMillis() + "" + COUNTER.incrementAndGet() + ext;
    }

    /** The stored file for a name as the app asks for it ("x.jpg", "media/x.jpg"); null when none. */
    public byte[] file(String name) {
        if (name == null) {
            return null;
        }
        byte[] bytes = files.get(name);
        if (bytes == null && name.startsWith("media/")) {
            bytes = files.get(name.substring("media/".length()));
        }
        return bytes;
    }

    // ---- friends and notifications ----

    /** A registered user as the timeline calls show one ("registeruser"); only the id when unknown. */
    public JSONObject userProfile(String userId) throws JSONException {
        JSONObject user = users.getOrDefault(userId == null ? "" : userId, new JSONObject());
        return new JSONObject().put("userId", userId).put("firstname", user.optString("firstname"))
                .put("lastname", user.optString("lastname")).put("city", user.optString("city"))
                .put("status", user.optString("status")).put("ipAddress", "").put("token", "");
    }

    /** The friend record between two users (either way round), or null. */
    public JSONObject friendRecord(String a, String b) {
        for (JSONObject record : friendRecords) {
            String from = record.optString("userId"), to = record.optString("resuserId");
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Tells toUserId what fromUserId did: fields holds the flags and post data of the event (e.g.
     * {"isgood":"1","postId",...}, {"comment":"..."}, {"isFriend":"1"}); unset flags are "0". None for
     * one's own doings. Answers the notification, or null.
     */
    public JSONObject notify(String toUserId, String fromUserId, JSONObject fields) throws JSONException {
        if (toUserId == null || toUserId.equals(fromUserId)) {
            return null;
        }
        JSONObject user = users.getOrDefault(fromUserId, new JSONObject());
        JSONObject note = new JSONObject().put("_id", newId()).put("createdAt", System.currentTimeMillis())
                .put("postId", "").put("userId", fromUserId).put("touserId", toUserId).put("isgood", "0")
                .put("isbad", "0").put("isShare", "0").put("isFriend", "0")
                .put("firstname", user.optString("firstname")).put("lastname", user.optString("lastname"));
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            note.put(key, fields.get(key));
        }
        postNotifications.add(note);
        return note;
    }
}
