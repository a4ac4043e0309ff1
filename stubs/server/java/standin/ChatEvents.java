/*
 * Stand-in for the chat events of the app's node Socket.IO server (part of its backend, which
 * can't be had): which socket is which user, one-to-one messages ("send message" -> "whisper"),
 * receipts, typing, group messages and group changes ("send group Messages" -> "whisperGroup"),
 * group lists and members. A message for a user with no socket waits in Store until the app
 * fetches it with requestLoadOldMsg; so does one the user's socket never acknowledged.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatEvents {
    static final int MEMBER_LIMIT = 500;

    private final Store store;
    private final SocketIoServer io;
    /** The open sockets of each user. */
    final Map<String, Set<SocketIoServer.Client>> sockets = new ConcurrentHashMap<>();
    /**
     * The socket that last said "new user" for each user: the one events go to (the node server
     * keeps one socket per user), so a user whose app opened several sockets gets each event once.
     */
    final Map<String, SocketIoServer.Client> latest = new ConcurrentHashMap<>();
    /** Messages sent to a socket and not yet acknowledged: msgId -> the waiting form (Store.queue). */
    final Map<String, JSONObject> unacknowledged = new ConcurrentHashMap<>();

    ChatEvents(Store store, SocketIoServer io) {
        this.store = store;
        this.io = io;
        io.on("new user", this::newUser);
        io.on("Send Online Status", this::onlineStatus);
        io.on("Get All Groups", this::getAllGroups);
        io.on("Get Group Members", this::getGroupMembers);
        io.on("send message", this::sendMessage);
        io.on("acknowledgement", (client, args, ack) ->
                unacknowledged.remove(((JSONObject) args[0]).optString("msgId") + " " + client.userId));
        io.on("typing", this::typing);
        io.on("send group Messages", this::sendGroupMessages);
        io.on("Add Group Members", this::addGroupMembers);
        io.on("Add Group Member", this::addGroupMember);
        io.onDisconnect(this::disconnected);
    }

    /** Whether userId has an open socket. */
    public boolean isOnline(String userId) {
        Set<SocketIoServer.Client> set = sockets.get(userId);
        return set != null && !set.isEmpty();
    }

    private void seen(String userId) {
        store.lastSeen.put(userId, Store.now());
    }

    /** The bare phone number, every few seconds while the app is open. */
    void onlineStatus(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) {
        String userId = String.valueOf(args[0]);
        if (client.userId == null) {
            client.userId = userId;
            sockets.computeIfAbsent(userId, u -> ConcurrentHashMap.newKeySet()).add(client);
        }
        seen(userId);
    }

    void newUser(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        JSONObject user = (JSONObject) args[0];
        String userId = user.optString("userId");
        if (client.userId != null && !client.userId.equals(userId)) {
            forget(client);
        }
        client.userId = userId;
        sockets.computeIfAbsent(userId, u -> ConcurrentHashMap.newKeySet()).add(client);
        latest.put(userId, client);
        seen(userId);
        JSONObject known = store.users.get(userId);
        if (known != null) {
            for (String key : new String[]{"token", "appversion", "deviceuuid", "devicemodel", "deviceversion"}) {
                if (user.has(key)) {
                    known.put(key, user.get(key));
                }
            }
        }
        if (ack != null) {
            ack.send(new JSONObject().put("status", 1).put("userId", userId));
        }
    }

    void getAllGroups(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        String userId = ((JSONObject) args[0]).optString("userId");
        JSONArray groupList = new JSONArray();
        JSONArray memberList = new JSONArray();
        for (JSONObject group : store.groupsOf(userId)) {
            groupList.put(group);
            for (JSONObject member : store.members(group.getString("_id"))) {
                memberList.put(member);
            }
        }
        if (ack != null) {
            ack.send(new JSONObject().put("groupList", groupList).put("memberList", memberList));
        }
    }

    /** Answered with the same event: the group's image and its members (the creator first). */
    void getGroupMembers(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        String groupId = ((JSONObject) args[0]).optString("groupId");
        JSONObject group = store.group(groupId);
        if (group == null) {
            return;
        }
        JSONArray memberList = new JSONArray();
        for (JSONObject member : store.members(groupId)) {
            memberList.put(new JSONObject(member.toString()).put("isPublic", group.optString("isPublic")));
        }
        JSONObject reply = new JSONObject().put("groupId", groupId).put("groupImage", group.optString("avtarImage"))
                .put("memberList", memberList);
        if (ack != null) {
            ack.send(reply);
        } else {
            client.emit("Get Group Members", reply);
        }
    }

    /** {"message":"/w <receiverId> <text>","isType","receiverId","senderId",...} -> "whisper". */
    void sendMessage(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        JSONObject data = (JSONObject) args[0];
        String message = data.optString("message");
        String receiverId = data.optString("receiverId");
        String body = message;
        if (message.startsWith("/w ")) {
            String rest = message.substring(3);
            int space = rest.indexOf(' ');
            if (receiverId.isEmpty()) {
                receiverId = space < 0 ? rest : rest.substring(0, space);
            }
            body = space < 0 ? "" : rest.substring(space + 1);
        }
        String senderId = data.optString("senderId", client.userId);
        String isType = data.optString("isType", "0");
        String msgId = Store.newId();
        String time = Store.now();

        JSONObject whisper = new JSONObject();
        whisper.put("nick", senderId);
        whisper.put("isType", isType);
        whisper.put("msg", "0".equals(isType) ? encodeText(body) : body);
        whisper.put("msgId", msgId);
        whisper.put("sendtime", time);
        whisper.put("groupId", "0");
        for (String key : new String[]{"mediaSize", "mediaImagePath", "mediaThumbImagePath", "issch", "schdate", "schtime"}) {
            if (data.has(key)) {
                whisper.put(key, data.get(key));
            }
        }
        JSONObject waiting = waitingForm(msgId, senderId, receiverId, isType, body, time, data);
        boolean delivered = deliver(receiverId, "whisper", whisper, waiting);
        if (ack != null) {
            ack.send(delivered ? 2 : 1);
        }
    }

    /** Relayed as is to the receiver's sockets (nobody waits for a typing sign). */
    void typing(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) {
        JSONObject data = (JSONObject) args[0];
        for (SocketIoServer.Client to : socketsOf(data.optString("receiverId"))) {
            to.emit("typing", data);
        }
    }

    /** A group message or change -> "whisperGroup" to every member, the sender too. */
    void sendGroupMessages(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        JSONObject data = (JSONObject) args[0];
        String groupId = data.optString("groupId");
        String senderId = data.optString("senderId", client.userId);
        int type = Integer.parseInt(data.optString("isType", "0"));
        String members = data.optString("groupMembers");
        JSONObject group = store.group(groupId);
        if (group == null && type == 5) {
            group = createFromMessage(data, senderId);
            groupId = group.getString("_id");
        }
        if (group == null) {
            return;
        }
        switch (type) {
            case 6:
                for (String id : ids(members)) {
                    if (store.memberIds(groupId).size() < MEMBER_LIMIT) {
                        store.addMember(groupId, id, false);
                    }
                }
                break;
            case 9:
                store.updateGroup(groupId, "avtarImage", data.optString("groupImage"));
                break;
            case 10:
                store.updateGroup(groupId, "name", data.optString("groupName", data.optString("name")));
                break;
            case 14:
                store.makeAdmin(groupId, members);
                break;
            case 20:
                store.updateGroup(groupId, "isPublic", data.optString("isPublic"));
                break;
            default:
                break;
        }
        List<String> to = store.memberIds(groupId);
        relayToGroup(group, to, senderId, type, data);
        if (type == 7) {
            store.removeMember(groupId, members);
        } else if (type == 8) {
            store.removeMember(groupId, senderId);
        }
    }

    /** {"groupMembers":[ids],"groupId",...}: adds them; ack = the JSON text of the added ids. */
    void addGroupMembers(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        JSONObject data = (JSONObject) args[0];
        String groupId = data.optString("groupId");
        JSONObject group = store.group(groupId);
        JSONArray added = new JSONArray();
        int notAdded = 0;
        if (group != null) {
            for (String id : ids(data.optString("groupMembers"))) {
                if (store.memberIds(groupId).size() >= MEMBER_LIMIT) {
                    notAdded++;
                } else if (store.addMember(groupId, id, false)) {
                    added.put(id);
                }
            }
        }
        if (ack != null) {
            ack.send(notAdded > 0 ? notAdded + "limit" : added.toString());
        }
        if (added.length() > 0) {
            JSONObject change = new JSONObject(data.toString());
            change.put("isType", 6);
            change.put("groupMembers", added);
            change.put("isPublic", group.optString("isPublic"));
            relayToGroup(group, store.memberIds(groupId), data.optString("senderId", client.userId), 6, change);
        }
    }

    /** {"userId","groupId"}: a join request accepted; ack = the id (the app then sends type 6). */
    void addGroupMember(SocketIoServer.Client client, Object[] args, SocketIoServer.Ack ack) throws JSONException {
        JSONObject data = (JSONObject) args[0];
        String groupId = data.optString("groupId");
        String userId = data.optString("userId");
        String answer = userId;
        if (store.group(groupId) == null) {
            answer = "";
        } else if (!store.isMember(groupId, userId) && store.memberIds(groupId).size() >= MEMBER_LIMIT) {
            answer = "1limit";
        } else {
            store.addMember(groupId, userId, false);
        }
        if (ack != null) {
            ack.send(answer);
        }
    }

    private JSONObject createFromMessage(JSONObject data, String senderId) throws JSONException {
        JSONObject group = store.createGroup(data.optString("name"), data.optString("groupImage"),
                data.optString("createdById", senderId), data.optString("senderName"), data.optString("isPublic", "0"));
        JSONArray list = data.optJSONArray("groupMembers");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            store.addMember(group.getString("_id"), member.optString("userID", member.optString("phoneNumber")), false);
        }
        return group;
    }

    private void relayToGroup(JSONObject group, List<String> to, String senderId, int type, JSONObject data)
            throws JSONException {
        String groupId = group.getString("_id");
        String msgId = Store.newId();
        String time = Store.now();
        String body = data.optString("message", data.optString("msg"));
        JSONObject whisper = new JSONObject();
        whisper.put("senderId", senderId);
        whisper.put("isType", String.valueOf(type));
        whisper.put("msg", type == 0 ? encodeText(body) : body);
        whisper.put("groupId", groupId);
        whisper.put("groupName", group.optString("name"));
        whisper.put("sendtime", time);
        whisper.put("senderName", data.optString("senderName"));
        whisper.put("senderImage", data.optString("senderImage"));
        whisper.put("groupImage", group.optString("avtarImage"));
        whisper.put("groupMembers", data.has("groupMembers") ? data.get("groupMembers") : "");
        whisper.put("msgId", msgId);
        whisper.put("isSMS", "0");
        whisper.put("isPublic", group.optString("isPublic"));
        for (String key : new String[]{"mediaSize", "mediaImagePath", "mediaThumbImagePath"}) {
            if (data.has(key)) {
                whisper.put(key, data.get(key));
            }
        }
        for (String member : to) {
            JSONObject waiting = waitingForm(msgId, senderId, member, String.valueOf(type), body, time, data);
            waiting.put("groupId", groupId);
            waiting.put("groupName", group.optString("name"));
            waiting.put("img", group.optString("avtarImage"));
            waiting.put("groupOwnerId", group.optString("createdById"));
            waiting.put("groupMemberId", type == 14 ? data.optString("groupMembers") : "");
            waiting.put("groupMembers", whisper.getString("groupMembers"));
            waiting.put("isPublic", group.optString("isPublic"));
            // the sender's own copy only matters while he is online (the app drops its own messages
            // from the waiting list)
            if (!member.equals(senderId) || isOnline(member)) {
                deliver(member, "whisperGroup", whisper, waiting);
            }
        }
    }

    /**
     * Emits the event to every socket of userId; with none, the message waits in Store. Answers
     * whether a socket got it.
     */
    private boolean deliver(String userId, String event, JSONObject payload, JSONObject waiting) {
        List<SocketIoServer.Client> to = socketsOf(userId);
        if (to.isEmpty()) {
            store.queue(userId, waiting);
            return false;
        }
        unacknowledged.put(waiting.optString("_id") + " " + userId, waiting);
        for (SocketIoServer.Client client : to) {
            client.emit(event, payload);
        }
        return true;
    }

    /** A message as requestLoadOldMsg hands it out (the app's Temp_message_table_data). */
    private static JSONObject waitingForm(String msgId, String senderId, String receiverId, String isType, String body,
                                          String time, JSONObject data) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("_id", msgId);
        m.put("nick", senderId);
        m.put("receiver", receiverId);
        m.put("img", "");
        m.put("isImgDownloaded", "0");
        m.put("msg", body);
        m.put("created", time);
        m.put("chatId", msgId);
        m.put("readUnreadFlg", "1");
        m.put("groupId", "0");
        m.put("groupOwnerId", "");
        m.put("groupMemberId", "");
        m.put("groupMembers", "");
        m.put("groupName", "");
        m.put("senderName", data.optString("senderName"));
        m.put("senderImage", data.optString("senderImage"));
        m.put("isBlocked", "0");
        m.put("loginUserId", receiverId);
        m.put("isType", Integer.parseInt(isType));
        m.put("mediaImagePath", data.optString("mediaImagePath"));
        m.put("mediaThumbImagePath", data.optString("mediaThumbImagePath"));
        m.put("mediaSize", number(data.optString("mediaSize")));
        m.put("ThumbSize", "0");
        m.put("issch", number(data.optString("issch")));
        m.put("schtime", data.optString("schtime"));
        m.put("schdate", data.optString("schdate"));
        m.put("isPublic", "0");
        return m;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Text as the app reads message type 0: Base64 of the URL-encoded UTF-8 text. */
    static String encodeText(String text) {
        String encoded = URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
        return Base64.getEncoder().encodeToString(encoded.getBytes(StandardCharsets.UTF_8));
    }

    /** One id, or the ids of a JSON array text. */
    private static List<String> ids(String members) {
        List<String> list = new ArrayList<>();
        if (members.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(members);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                return list;
            }
        } else if (!members.isEmpty()) {
            list.add(members);
        }
        return list;
    }

    /** The user's socket events go to (the latest "new user" one while open, else another open one). */
    private List<SocketIoServer.Client> socketsOf(String userId) {
        SocketIoServer.Client last = latest.get(userId);
        if (last != null && last.isOpen()) {
            return List.of(last);
        }
        Set<SocketIoServer.Client> set = sockets.get(userId);
        List<SocketIoServer.Client> list = new ArrayList<>();
        if (set != null) {
            for (SocketIoServer.Client client : set) {
                if (client.isOpen()) {
                    list.add(client);
                    break;
                }
            }
        }
        return list;
    }

    private void forget(SocketIoServer.Client client) {
        Set<SocketIoServer.Client> set = sockets.get(client.userId);
        if (set != null) {
            set.remove(client);
        }
    }

    /** A closed socket: when it was the user's last, what he never acknowledged waits for him. */
    private void disconnected(SocketIoServer.Client client) {
        if (client.userId == null) {
            return;
        }
        forget(client);
        seen(client.userId);
        if (!isOnline(client.userId)) {
            String suffix = " " + client.userId;
            List<String> keys = new ArrayList<>(unacknowledged.keySet());
            // ids grow with time, so this keeps the order they were sent in
            keys.sort(null);
            for (String key : keys) {
                if (key.endsWith(suffix)) {
                    JSONObject waiting = unacknowledged.remove(key);
                    if (waiting != null) {
                        store.queue(client.userId, waiting);
                    }
                }
            }
        }
    }
}
