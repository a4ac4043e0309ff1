/*
 * Stand-in for the HTTP calls of the app's backend that registration and the main screen make
 * (its PHP and node servers, which can't be had): OTP by SMS, the user register, the contact
 * check, offline messages, uploads and media files, share codes, ads and plain pages. Each answers
 * in the shape the app parses, from the data in Store.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCalls {
    private final StandInServer server;
    private final Store store;

    /** One part of a multipart/form-data body. */
    static class Part {
        String name;
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    AppCalls(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StandInServer server) {
        AppCalls calls = new AppCalls(server);
        server.tasks.put("SendOTP", calls::sendOtp);
        server.tasks.put("CheckOTP", calls::checkOtp);
        server.tasks.put("GetRegisterUser", calls::getRegisterUser);
        server.tasks.put("InsertRegisterData", calls::insertRegisterData);
        server.tasks.put("getAdsCity", calls::getAdsCity);
        server.tasks.put("CheckRegisterUser", calls::checkRegisterUser);
        server.tasks.put("getShareCode", calls::getShareCode);
        server.paths.put("SendNetworkDetails", calls::sendNetworkDetails);
        server.paths.put("requestLoadOldMsg", calls::requestLoadOldMsg);
        server.paths.put("getOldMsgDone", calls::getOldMsgDone);
        server.paths.put("sendErrorDetails", calls::sendErrorDetails);
        server.paths.put("advImage", calls::advImage);
        server.paths.put("createGroup", calls::createGroup);
        server.paths.put("imageFile", calls::imageFile);
        server.paths.put("videoFile", calls::videoFile);
        server.paths.put("mediaFile", calls::mediaFile);
        server.paths.put("uploadTimelineFile", calls::uploadTimelineFile);
        server.paths.put("getUserFile", calls::getUserFile);
        server.paths.put("getGroupFile", calls::getGroupFile);
        server.paths.put("deleteMedia", calls::deleteMedia);
        server.handle("/media/", calls::media);
        server.handle("/processor/getProfilePic", calls::media);
        server.handle("/page/", calls::page);
        server.handle("/load/", calls::page);
    }

    // ---- registration ----

    /** Makes a code for the number (the same one again on a resend) and sends it by SMS. */
    String sendOtp(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        String phone = request.optString("phoneNumber");
        if (phone.isEmpty()) {
            return "0";
        }
        String otp = store.otps.get(phone);
        if (otp == null || !"resendOtp".equals(request.optString("resendOtp"))) {
            otp = String.valueOf(100000 + Store.RANDOM.nextInt(900000));
            store.otps.put(phone, otp);
        }
        String hash = ex.getRequestHeaders().getFirst("User-Hash");
        hash = hash == null ? "" : new String(Base64.getDecoder().decode(hash.trim()), StandardCharsets.UTF_8);
        store.sendSms(phone, "<#> Your TokBiz code is " + otp + " " + hash);
        return "1";
    }

    String checkOtp(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        String phone = request.optString("phoneNumber");
        String otp = store.otps.get(phone);
        if (otp != null && otp.equals(request.optString("otpNumber"))) {
            store.otps.remove(phone);
            return "1";
        }
        return "0";
    }

    String getRegisterUser(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        JSONObject user = store.users.get(request.optString("userId"));
        if (user == null) {
            return new JSONObject().put("error", "not_found").put("reason", "missing").toString();
        }
        return user.toString();
    }

    String insertRegisterData(HttpExchange ex) throws Exception {
        JSONObject user = new JSONObject(StandInServer.body(ex));
        String id = user.optString("_id", user.optString("phone"));
        if (id.isEmpty()) {
            return new JSONObject().put("ok", false).put("msg", "no _id").toString();
        }
        user.put("_id", id);
        if (!user.has("phone")) {
            user.put("phone", id);
        }
        store.users.put(id, user);
        return new JSONObject().put("ok", true).put("id", id).toString();
    }

    String getAdsCity(HttpExchange ex) throws Exception {
        JSONArray list = new JSONArray();
        for (String city : store.cities) {
            list.put(new JSONObject().put("city_name", city));
        }
        return "1".equals(StandInServer.query(ex, "comp")) ? StandInServer.compress(list.toString()) : list.toString();
    }

    /** The registered users among the numbers sent (compressed {"user":[...]}), compressed. */
    String checkRegisterUser(HttpExchange ex) throws Exception {
        String body = StandInServer.body(ex);
        JSONObject request;
        try {
            request = new JSONObject(StandInServer.decompress(body));
        } catch (Exception notCompressed) {
            request = new JSONObject(body);
        }
        JSONArray numbers = request.optJSONArray("user");
        JSONArray rows = new JSONArray();
        for (int i = 0; numbers != null && i < numbers.length(); i++) {
            JSONObject user = store.users.get(numbers.optString(i));
            if (user != null) {
                rows.put(new JSONObject().put("id", user.optString("_id")).put("doc", user));
            }
        }
        return StandInServer.compress(new JSONObject().put("rows", rows).toString());
    }

    // ---- main screen ----

    String sendNetworkDetails(HttpExchange ex) throws Exception {
        JSONObject details = new JSONObject(StandInServer.body(ex));
        store.networkDetails.put(details.optString("userId"), details);
        return "1";
    }

    /** The messages that waited for the user (the bare number is the query). */
    String requestLoadOldMsg(HttpExchange ex) throws Exception {
        return new JSONArray(store.waiting(bareQuery(ex))).toString();
    }

    String getOldMsgDone(HttpExchange ex) {
        store.loadDone(bareQuery(ex));
        return "1";
    }

    String sendErrorDetails(HttpExchange ex) throws Exception {
        store.errorReports.add(new JSONObject(StandInServer.body(ex)));
        return "1";
    }

    /** The invite text with the user's own code (made on first use). */
    String getShareCode(HttpExchange ex) throws Exception {
        String mob = StandInServer.query(ex, "mob");
        if (mob == null || mob.isEmpty()) {
            return new JSONObject().put("error", "no number").toString();
        }
        String code = store.shareCodes.computeIfAbsent(mob, m -> {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder made = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                made.append(letters.charAt(Store.RANDOM.nextInt(letters.length())));
            }
            return made.toString();
        });
        return new JSONObject()
                .put("shareMessage", "Join me on TokBiz! Use my invite code " + code + " when you sign up: "
                        + server.baseUrl() + "/page/invite?code=" + code)
                .put("shareImage", "").toString();
    }

    /** The ads for the city in the bare query (ads without a city show everywhere). */
    String advImage(HttpExchange ex) throws Exception {
        String city = bareQuery(ex);
        JSONArray list = new JSONArray();
        for (JSONObject ad : store.ads) {
            String adCity = ad.optString("city");
            if (adCity.isEmpty() || adCity.equalsIgnoreCase(city)) {
                list.put(new JSONObject().put("imgUrl", ad.optString("imgUrl")).put("clickUrl", ad.optString("clickUrl")));
            }
        }
        return list.toString();
    }

    /** A new group: the creator (owner, admin) and the members listed. */
    String createGroup(HttpExchange ex) throws Exception {
        JSONObject request = new JSONObject(StandInServer.body(ex));
        String creator = request.optString("createdById", request.optString("userId"));
        JSONObject group = store.createGroup(request.optString("groupName"), request.optString("groupImage"),
                creator, request.optString("createdByName"), request.optString("isPublic", "0"));
        String groupId = group.getString("_id");
        JSONArray list = request.optJSONArray("groupMember");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject member = list.getJSONObject(i);
            store.addMember(groupId, member.optString("userID", member.optString("phoneNumber")), false);
        }
        return new JSONObject().put("groupImage", group.optString("avtarImage")).put("data", group).toString();
    }

    // ---- uploads ----

    /** Chat image or video: thumb [0] and the file [1]. */
    String imageFile(HttpExchange ex) throws Exception {
        return slow(thumbAndFile(multipart(ex), "uploadimagefile"));
    }

    /** The answer, after the server's slowMs. */
    private <T> T slow(T answer) throws InterruptedException {
        Thread.sleep(server.slowMs);
        return answer;
    }

    /** Timeline video: thumb [0] and the video [1]; errorCode 400 without them. */
    String videoFile(HttpExchange ex) throws Exception {
        return thumbAndFile(multipart(ex), "uploadvideofile");
    }

    private String thumbAndFile(Map<String, List<Part>> parts, String field) throws Exception {
        Part thumb = first(parts, field + "[0]");
        Part file = first(parts, field + "[1]");
        if (file == null) {
            return new JSONObject().put("errorCode", "400").toString();
        }
        // stored in a folder: the receiving app takes a thumbnail path without "/" for none
        JSONObject reply = new JSONObject();
        reply.put("mediaPath", save(file, "images/"));
        reply.put("mediaThumbImagePath", thumb == null ? "" : save(thumb, "images/"));
        return reply.toString();
    }

    /** Audio or document: the name is "media/<stored name>" (documents are fetched as media/?<name>). */
    String mediaFile(HttpExchange ex) throws Exception {
        Part file = first(multipart(ex), "uploadFile");
        if (file == null) {
            return new JSONObject().put("errorCode", "400").toString();
        }
        return slow(new JSONObject().put("mediaImagePath", "media/" + save(file)).toString());
    }

    /** Timeline images: the stored names, comma separated, as a JSON string. */
    String uploadTimelineFile(HttpExchange ex) throws Exception {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, List<Part>> field : multipart(ex).entrySet()) {
            for (Part part : field.getValue()) {
                if (part.filename != null) {
                    names.add(save(part));
                }
            }
        }
        return JSONObject.quote(String.join(",", names));
    }

    /** Profile photo: stored under the fileName field; the whole reply is the name. */
    String getUserFile(HttpExchange ex) throws Exception {
        Map<String, List<Part>> parts = multipart(ex);
        Part file = first(parts, "uploadFile");
        if (file == null) {
            throw new IOException("no uploadFile");
        }
        Part name = first(parts, "fileName");
        String stored = name == null ? Store.newFileName(file.filename) : name.text().trim().replaceAll("[/\\\\]", "");
        store.files.put(stored, file.data);
        return stored;
    }

    /** Group icon: stored as images/groupImages/<uploaded file name>. */
    String getGroupFile(HttpExchange ex) throws Exception {
        Part file = first(multipart(ex), "uploadFile");
        if (file == null) {
            throw new IOException("no uploadFile");
        }
        String stored = "images/groupImages/" + (file.filename == null ? Store.newFileName(null)
                : file.filename.replaceAll("[/\\\\]", ""));
        store.files.put(stored, file.data);
        return stored;
    }

    String deleteMedia(HttpExchange ex) throws Exception {
        String image = new JSONObject(StandInServer.body(ex)).optString("image");
        return store.files.remove(image) != null ? "1" : "0";
    }

    private String save(Part part) {
        return save(part, "");
    }

    private String save(Part part, String folder) {
        String name = folder + Store.newFileName(part.filename);
        store.files.put(name, part.data);
        return name;
    }

    private static Part first(Map<String, List<Part>> parts, String name) {
        List<Part> list = parts.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, List<Part>> multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, List<Part>> parts = new LinkedHashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        byte[] body;
        try (var in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String header : headers.split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    part.name = param(header, "name");
                    part.filename = param(header, "filename");
                }
            }
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            if (part.name != null) {
                parts.computeIfAbsent(part.name, n -> new ArrayList<>()).add(part);
            }
            at = next;
        }
        return parts;
    }

    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                return piece.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- files and pages ----

    /**
     * A stored file: /media/<name>, /media/?<name> (documents) or processor/getProfilePic?<number>
     * (the user's avatar). Byte ranges are served for players.
     */
    void media(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] bytes;
        String name;
        if (path.endsWith("processor/getProfilePic")) {
            String number = query == null ? "" : URLDecoder.decode(query.replace("+", "%2B"), StandardCharsets.UTF_8);
            JSONObject user = store.users.get(number.startsWith("+") ? number : "+" + number);
            if (user == null) {
                user = store.users.get(number);
            }
            name = user == null ? "" : user.optString("avatar");
            bytes = name.isEmpty() ? null : store.file(name);
        } else {
            name = URLDecoder.decode(path.substring("/media/".length()), StandardCharsets.UTF_8);
            if (name.isEmpty() && query != null) {
                name = "media/" + URLDecoder.decode(query, StandardCharsets.UTF_8);
            }
            bytes = store.file(name);
        }
        if (bytes == null) {
            StandInServer.reply(ex, 404, "no such file: " + name);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && bytes.length > 0) {
            String[] ends = range.substring(6).split("-", -1);
            from = ends[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
            to = ends[0].isEmpty() || ends[1].isEmpty() ? bytes.length - 1 : Math.min(to, Integer.parseInt(ends[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = Math.max(0, to - from + 1);
        ex.sendResponseHeaders(range != null && bytes.length > 0 ? 206 : 200, length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, length / 2);
            out.flush();
            slow(null);
            out.write(bytes, from + length / 2, length - length / 2);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** A plain HTML page named after the path (privacy, userconsent, news, offers, faq, ...). */
    void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.replaceFirst("^/(page|load)/", "").replace('/', ' ').trim()
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String title = name.isEmpty() ? "TokBiz" : "TokBiz " + name;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>This page of the TokBiz server is served by its stand-in.</p>"
                + "</body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The whole query as the app sends it (a bare number or city; "+" is kept). */
    static String bareQuery(HttpExchange ex) {
        String query = ex.getRequestURI().getRawQuery();
        return query == null ? "" : URLDecoder.decode(query.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
