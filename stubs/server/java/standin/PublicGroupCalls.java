/*
 * Stand-in for the public-group calls of the app's PHP server (public_groups.php, part of its
 * backend, which can't be had): the public groups a user may join, join requests, and the requests
 * the admins of a group see and accept or remove. Data in Store (groups, members, joinRequests).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PublicGroupCalls {
    static final int PAGE = 10;

    private final Store store;

    PublicGroupCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        PublicGroupCalls calls = new PublicGroupCalls(server.store);
        server.tasks.put("getAllPublicGroups", calls::getAllPublicGroups);
        server.tasks.put("joinPublicGroupRequest", calls::joinPublicGroupRequest);
        server.tasks.put("getPublicGroupRequest", calls::getPublicGroupRequest);
        server.tasks.put("removePublicGroupRequest", calls::removePublicGroupRequest);
    }

    /** Public groups the user is not in and has not asked to join, after lastid, matching search. */
    String getAllPublicGroups(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        String userId = request.optString("userid");
        String lastId = request.optString("lastid");
        String search = request.optString("search").toLowerCase();
        JSONArray page = new JSONArray();
        boolean after = lastId.isEmpty();
        for (JSONObject group : store.allGroups()) {
            String id = group.getString("_id");
            if (!after) {
                after = id.equals(lastId);
                continue;
            }
            if ("1".equals(group.optString("isPublic")) && !store.isMember(id, userId)
                    && store.joinRequest(userId, id) == null && group.optString("name").toLowerCase().contains(search)
                    && page.length() < PAGE) {
                page.put(new JSONObject(group.toString()).put("_id", new JSONObject().put("$oid", id)));
            }
        }
        return new JSONObject().put("groupData", page).toString();
    }

    String joinPublicGroupRequest(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        String userId = request.optString("userId");
        String groupId = request.optString("groupId");
        if (store.group(groupId) == null || userId.isEmpty()) {
            return "0";
        }
        if (store.joinRequest(userId, groupId) == null) {
            store.joinRequests.add(new JSONObject().put("_id", Store.newId()).put("requestUserId", userId)
                    .put("requestUserName", request.optString("userName"))
                    .put("requestUserImage", request.optString("userImage")).put("groupId", groupId));
        }
        return "1";
    }

    /** The pending requests for the groups listed (gzip+Base64 of "id1,id2"), after lastId. */
    String getPublicGroupRequest(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        List<String> groupIds = Arrays.asList(StandInServer.decompress(request.optString("groupIds")).split(","));
        String lastId = request.optString("lastId");
        JSONArray page = new JSONArray();
        boolean after = lastId.isEmpty();
        for (JSONObject pending : new ArrayList<>(store.joinRequests)) {
            if (!after) {
                after = pending.getString("_id").equals(lastId);
                continue;
            }
            JSONObject group = store.group(pending.getString("groupId"));
            if (group != null && groupIds.contains(pending.getString("groupId")) && page.length() < PAGE) {
                JSONObject row = new JSONObject(pending.toString());
                row.put("_id", new JSONObject().put("$oid", pending.getString("_id")));
                row.put("groupsData", new JSONArray().put(group));
                page.put(row);
            }
        }
        return page.toString();
    }

    String removePublicGroupRequest(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        JSONObject pending = store.joinRequest(request.optString("userId"), request.optString("groupId"));
        return pending != null && store.joinRequests.remove(pending) ? "1" : "0";
    }
}
