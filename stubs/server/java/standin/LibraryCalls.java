/*
 * Stand-in for the media library calls of the app's backend (its PHP server, which can't be had):
 * the categories and languages, one page of items of a type (filtered by category, language and
 * search text, after the last item seen) and new items the app uploads. Data in Store.library.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryCalls {
    static final int PAGE = 10;
    private final Store store;

    LibraryCalls(Store store) {
        this.store = store;
    }

    static void register(StandInServer server) {
        LibraryCalls calls = new LibraryCalls(server.store);
        server.tasks.put("getEntCategory", ex -> names(server.store.libraryCategories, "category_name"));
        server.tasks.put("getEntLanguage", ex -> names(server.store.libraryLanguages, "language_name"));
        server.tasks.put("getEntMedia", calls::getEntMedia);
        server.tasks.put("insertEntMedia", calls::insertEntMedia);
    }

    static String names(Iterable<String> names, String key) throws Exception {
        JSONArray list = new JSONArray();
        for (String name : names) {
            list.put(new JSONObject().put(key, name));
        }
        return list.toString();
    }

    /** One page (on one line) of the listed items of isType, after the item entLastId. */
    String getEntMedia(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        String category = request.optString("categoryName", "All Categories");
        String language = request.optString("languageName", "All Languages");
        String search = request.optString("entDes").toLowerCase();
        String lastId = request.optString("entLastId");
        boolean after = lastId.isEmpty();
        JSONArray page = new JSONArray();
        for (JSONObject item : store.library) {
            if (!after) {
                after = item.optString("_id").equals(lastId);
                continue;
            }
            if (page.length() < PAGE && "1".equals(item.optString("approved"))
                    && item.optString("isType").equals(request.optString("isType"))
                    && ("All Categories".equals(category) || item.optString("category").equals(category))
                    && ("All Languages".equals(language) || item.optString("language").equals(language))
                    && item.optString("description").toLowerCase().contains(search)) {
                JSONObject shown = new JSONObject(item.toString());
                shown.put("_id", new JSONObject().put("$oid", item.optString("_id")));
                page.put(shown);
            }
        }
        return page.toString();
    }

    /** A new item under its category and language; listed at once (the stand-in approves it). */
    String insertEntMedia(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        if (request.optString("fileName").isEmpty() || request.optString("isType").isEmpty()) {
            return new JSONObject().put("status", 0).put("msg", "no file").toString();
        }
        JSONObject item = new JSONObject().put("_id", Store.newId()).put("isType", request.optString("isType"))
                .put("fileName", request.optString("fileName"))
                .put("fileThumbName", request.optString("fileThumbName"))
                .put("fileSize", request.optString("fileSize", "0"))
                .put("description", request.optString("description"))
                .put("category", request.optString("category", "User Uploads"))
                .put("language", request.optString("language", "English")).put("clickurl", "")
                .put("userId", request.optString("userId")).put("approved", "1");
        store.library.add(item);
        return new JSONObject().put("status", 1).put("id", item.getString("_id")).toString();
    }
}
