/*
 * Stand-in for the classified-ads calls of the app's backend (classifiedTask.php and the classified
 * upload server, which can't be had): ads listed by city, category, title and price, the user's own
 * ads, posting, editing, the view counter, the category list and the ad photos. Ads live in
 * Store.classifiedAds; answers carry _id as {"$oid"} and createdAt as {"$date":{"$numberLong"}}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiedCalls {
    private static final int PAGE = 10;
    /** Where ad photos are stored (and served: classifieddownloadimageserver + this + name). */
    static final String IMAGES = "images/classifiedImages/";
    private static final String[] POSTED = {"userId", "adImage", "adPrice", "adCategory", "adTitle", "adDescription",
            "adLocation", "adLatitude", "adLongitude", "adCity", "adUserName"};
    private final Store store;

    ClassifiedCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        ClassifiedCalls calls = new ClassifiedCalls(server.store);
        server.tasks.put("getActiveAds", calls::getActiveAds);
        server.tasks.put("getMyAds", calls::getMyAds);
        server.tasks.put("getAdCategory", calls::getAdCategory);
        server.tasks.put("getAdsTitleBySearching", calls::getAdsTitleBySearching);
        server.tasks.put("postAd", calls::postAd);
        server.tasks.put("updateAd", calls::updateAd);
        server.tasks.put("updateViewCounter", calls::updateViewCounter);
        server.paths.put("uploadClassifiedFile", calls::uploadClassifiedFile);
    }

    private static JSONObject request(HttpExchange ex) throws Exception {
        return new JSONObject(StandInServer.body(ex));
    }

    /** An ad as the app parses it. */
    private static JSONObject shown(JSONObject ad) throws JSONException {
        return new JSONObject(ad.toString()).put("_id", FriendCalls.oid(ad.getString("_id")))
                .put("createdAt", FriendCalls.date(ad.optLong("createdAt")));
    }

    /** The ads, newest first. */
    private List<JSONObject> newestFirst() {
        List<JSONObject> ads = new ArrayList<>(store.classifiedAds);
        java.util.Collections.reverse(ads);
        ads.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
        return ads;
    }

    private JSONObject ad(String id) {
        for (JSONObject ad : store.classifiedAds) {
            if (ad.optString("_id").equals(id)) {
                return ad;
            }
        }
        return null;
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.toLowerCase());
    }

    private static boolean priced(JSONObject ad, String min, String max) {
        double price;
        try {
            price = Double.parseDouble(ad.optString("adPrice"));
        } catch (NumberFormatException e) {
            return min.isEmpty() && max.isEmpty();
        }
        return (min.isEmpty() || price >= Double.parseDouble(min)) && (max.isEmpty() || price <= Double.parseDouble(max));
    }

    /** Active ads of the city, category ("All Categories" = any), title part and price range; PAGE after adLastId. */
    String getActiveAds(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        String city = request.optString("adCity"), category = request.optString("adCategory");
        String title = request.optString("adTitle"), lastId = request.optString("adLastId");
        String min = request.optString("adMinPrice").trim(), max = request.optString("adMaxPrice").trim();
        JSONArray page = new JSONArray();
        boolean after = lastId.isEmpty();
        for (JSONObject ad : newestFirst()) {
            if (!after) {
                after = ad.optString("_id").equals(lastId);
                continue;
            }
            if ("1".equals(ad.optString("adStatus")) && (city.isEmpty() || city.equals(ad.optString("adCity")))
                    && (category.isEmpty() || category.equals("All Categories") || category.equals(ad.optString("adCategory")))
                    && contains(ad.optString("adTitle"), title) && priced(ad, min, max) && page.length() < PAGE) {
                page.put(shown(ad));
            }
        }
        return page.toString();
    }

    String getMyAds(HttpExchange ex) throws Exception {
        String userId = request(ex).optString("userId");
        JSONArray mine = new JSONArray();
        for (JSONObject ad : newestFirst()) {
            if (ad.optString("userId").equals(userId)) {
                mine.put(shown(ad));
            }
        }
        return mine.toString();
    }

    String getAdCategory(HttpExchange ex) throws Exception {
        JSONArray list = new JSONArray();
        for (String category : store.adCategories) {
            list.put(new JSONObject().put("category_name", category));
        }
        return list.toString();
    }

    /** The titles of active ads holding the text, as [{"result":[{"adTitle"}, ...]}]. */
    String getAdsTitleBySearching(HttpExchange ex) throws Exception {
        String text = request(ex).optString("adTitle");
        Set<String> titles = new LinkedHashSet<>();
        for (JSONObject ad : newestFirst()) {
            if ("1".equals(ad.optString("adStatus")) && contains(ad.optString("adTitle"), text)) {
                titles.add(ad.optString("adTitle"));
            }
        }
        JSONArray result = new JSONArray();
        for (String title : titles) {
            result.put(new JSONObject().put("adTitle", title));
        }
        return new JSONArray().put(new JSONObject().put("result", result)).toString();
    }

    /** Ad photos (uploadFile[]): stored under IMAGES; answers their names, comma separated, as a JSON string. */
    String uploadClassifiedFile(HttpExchange ex) throws Exception {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<AppCalls.Part>> field : AppCalls.multipart(ex).entrySet()) {
            for (AppCalls.Part part : field.getValue()) {
                if (part.filename != null) {
                    String name = Store.newFileName(part.filename);
                    store.files.put(IMAGES + name, part.data);
                    names.add(name);
                }
            }
        }
        return JSONObject.quote(String.join(",", names));
    }

    String postAd(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        JSONObject ad = new JSONObject().put("_id", Store.newId()).put("createdAt", System.currentTimeMillis());
        for (String key : POSTED) {
            ad.put(key, request.optString(key));
        }
        ad.put("adImage", images(ad.getString("adImage")));
        store.classifiedAds.add(ad.put("adStatus", "1").put("adView", "0"));
        return "true";
    }

    /** The owner's changes to an ad; adDeleteImg names photos to drop (URLs or names). */
    synchronized String updateAd(HttpExchange ex) throws Exception {
        JSONObject request = request(ex);
        JSONObject ad = ad(request.optString("_id"));
        if (ad == null || !ad.optString("userId").equals(request.optString("userId"))) {
            return "false";
        }
        for (String key : new String[]{"adPrice", "adCategory", "adTitle", "adDescription", "adLocation",
                "adLatitude", "adLongitude"}) {
            if (request.has(key)) {
                ad.put(key, request.optString(key));
            }
        }
        ad.put("adImage", images(request.optString("adImage")));
        // an array, or as the app's org.json writes its ArrayList: the string "[a.jpg, b.jpg]"
        JSONArray deleted = request.optJSONArray("adDeleteImg");
        String list = deleted != null ? deleted.join(",").replace("\"", "") : request.optString("adDeleteImg");
        for (String name : list.replaceAll("^\\[|\\]$", "").split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                store.files.remove(IMAGES + name.substring(name.lastIndexOf('/') + 1));
            }
        }
        return "true";
    }

    synchronized String updateViewCounter(HttpExchange ex) throws Exception {
        JSONObject ad = ad(request(ex).optString("_id"));
        if (ad == null) {
            return "false";
        }
        ad.put("adView", String.valueOf(ad.optInt("adView") + 1));
        return "true";
    }

    /** A photo list without empty names (",b.jpg" -> "b.jpg"). */
    private static String images(String list) {
        List<String> names = new ArrayList<>();
        for (String name : list.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return String.join(",", names);
    }
}
