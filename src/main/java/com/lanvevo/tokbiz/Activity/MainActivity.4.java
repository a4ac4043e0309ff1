package com.lanvevo.tokbiz.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lanvevo.tokbiz.InternetCheck.NetworkUtil;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives chat events over the socket and stores them locally. mobilenumber and tsocket are
 * static, so every instance shares one user number and one socket.
 */
public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {

    static String mobilenumber;
    DatabaseHandler databaseHelper;
    static Socket tsocket;

    String imageurl, videourl;

    /**
     * Sends a receipt for msgid. If the socket is null or disconnected it is replaced via
     * getSocket first. A connectivity status of 0 hands the receipt to checkConnectionACK instead.
     * Any exception is swallowed, so a failed receipt is silent.
     */
    private void sendMessageReceivedAcknowledgement2server(String msgid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", msgid);
            int stats = NetworkUtil.getConnectivityStatus(this);
            if (stats != 0) {
                if (tsocket == null || !tsocket.connected()) {
                    tsocket = getSocket(this);
                }
                tsocket.emit("acknowledgement", jsonObject);
            } else {
                checkConnectionACK(jsonObject);
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Throws unless name, resolved against base, lands strictly below base after both are made
     * canonical (".." and symlinks resolved). With base "/d/thumb", "/a.jpg" gives
     * "/d/thumb/a.jpg" and passes. "/../a.jpg" gives "/d/a.jpg" and throws. A name that resolves
     * to base itself also throws, because of the trailing separator.
     */
    private static void requireInsideDir(String base, String name) throws IOException {
        File dir = new File(base).getCanonicalFile();
        File target = new File(dir, name).getCanonicalFile();
        if (!target.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IOException("Invalid media name: " + name);
        }
    }

    /**
     * Handles one incoming chat event: decodes it, may notify, stores it by type, then
     * acknowledges msgId. args must be a JSONObject with "nick" and an integer "isType". Any
     * exception escaping the inner catches lands in the outer catch and skips the acknowledgement,
     * so that message is not acknowledged.
     */
    private void AllUserMessageGet(Object args, String applicationState, String chatscreen, String openchatwith) {
        JSONObject jsonObject = (JSONObject) args;
        try {
            String nickName = jsonObject.getString("nick");
            Integer isType = Integer.valueOf(jsonObject.getString("isType"));
            databaseHelper.updatecontacthaschat(nickName);
            int readUnreadFlag = 1;
            int isscheduled = 0;
            String msgId = "";
            // A message counts as read on arrival (flag 0) only while the chat box is open with
            // this sender.
            if (chatscreen != null && (chatscreen.equals("Chat_Box") && openchatwith != null && openchatwith.equals(nickName))) {
                readUnreadFlag = 0;
            }
            String mediaSize = String.valueOf(0);
            String mediaPath = "";
            // The local user is both the receiver and the login user of every stored row.
            String phone = mobilenumber;
            String loginUserId = mobilenumber;
            String msg = "";
            String date = "";

            String schdate = "";
            String schtime = "";
            String groupId = "";
            // "msg" wins when both "msg" and "message" are present.
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            } else if (jsonObject.has("message")) {
                msg = jsonObject.getString("message");
            }
            if (jsonObject.has("issch")) {
                isscheduled = Integer.valueOf(jsonObject.getString("issch"));
            }
            if (jsonObject.has("schdate")) {
                schdate = jsonObject.getString("schdate");
            }
            if (jsonObject.has("schtime")) {
                schtime = jsonObject.getString("schtime");
            }
            if (jsonObject.has("groupId")) {
                groupId = jsonObject.getString("groupId");
            }

            if (jsonObject.has("mediaSize")) {
                mediaSize = jsonObject.getString("mediaSize").toString();
            }
            if (jsonObject.has("mediaImagePath")) {
                mediaPath = jsonObject.getString("mediaImagePath").toString();
            }
            if (jsonObject.has("sendtime")) {
                date = jsonObject.getString("sendtime").toString();
            }

            String thumbUrl = "";
            String mediaName = "";
            // thumbUrl and mediaName are always the same value here; the cases below pick one or
            // the other.
            if (jsonObject.has("mediaThumbImagePath")) {
                thumbUrl = jsonObject.getString("mediaThumbImagePath").toString();
            }
            if (jsonObject.has("mediaThumbImagePath")) {
                mediaName = jsonObject.getString("mediaThumbImagePath").toString();

            }
            if (jsonObject.has("msgId")) {
                msgId = jsonObject.getString("msgId").toString();

            }
            // Type 0 text arrives Base64-encoded. Bytes that are not valid Base64 throw and reach
            // the outer catch.
            if (isType == 0) {
                String s_Decoded = new String(Base64.decode(msg, Base64.NO_WRAP));
                String out = s_Decoded;


                // URL decoding runs only when a '%' is present. "a+b" is kept as is, but "a+b%21"
                // becomes "a b!". A malformed escape is logged and the Base64-decoded text is
                // kept.
                if (s_Decoded.contains("%")) {
                    try {
                        out = URLDecoder.decode(s_Decoded, "UTF-8");

                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }

                }
                msg = out;
            }

            // A groupId of null, "" or "0" marks a direct message.
            boolean isGroupMessage = groupId != null && (!groupId.isEmpty() && !groupId.equals("0") && !groupId.equals(""));

            // Group messages are only acknowledged here
            if (!isGroupMessage) {

                if (nickName == null || !(chatscreen != null && chatscreen.equals("Chat_Box") && openchatwith != null && openchatwith.equals(nickName))) {
                    // Scheduled messages (issch 1) never raise a notification.
                    if (isscheduled != 1) {

                        // Notifies only for the listed types, never for the user's own number or
                        // for the sender whose chat is open. Type 0 shows the decoded text.
                        if (!nickName.equals(MainActivity.mobilenumber) && (openchatwith == null || !openchatwith.equals(nickName))
                                && (isType == 15 || isType == 1 || isType == 2 || isType == 3 || isType == 11
                                || isType == 16 || isType == 0 || isType == 19)) {
                            String pendingIntentText = "Message";
                            if (isType == 15) {
                                pendingIntentText = nickName + " Sent Audio";
                            } else if (isType == 1) {
                                pendingIntentText = nickName + " Sent Image";
                            } else if (isType == 2) {
                                pendingIntentText = nickName + " Sent Location";
                            } else if (isType == 3) {
                                pendingIntentText = nickName + " Sent Contact";
                            } else if (isType == 11) {
                                pendingIntentText = nickName + " Sent Video";
                            } else if (isType == 16) {
                                pendingIntentText = nickName + " Sent Document";
                            } else if (isType == 0) {
                                pendingIntentText = nickName + " Sent " + msg;

                            } else if (isType == 19) {
                                pendingIntentText = nickName + " Sent Smiley";

                            }
                            sendNotification(this, pendingIntentText, nickName, null);
                        }

                    }
                }

                int Isnumblocked = databaseHelper.checkisnumberblocked(nickName);
                // 0: sender not blocked; -1: sender is not a saved contact yet
                if (Isnumblocked == 0) {
                    JSONObject lastship = new JSONObject();

                    // Sender is a known, unblocked contact.
                    switch (isType) {
                        // Type 12 is a read receipt and 13 a delivery receipt. Each updates status
                        // rows for this sender and broadcasts "whisperread"; neither stores a
                        // message.
                        case 12: {
                            databaseHelper.updatereadstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            lastship.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) lastship.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }
                        case 13: {
                            databaseHelper.updatdeliverstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            lastship.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) lastship.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }

                        // The location payload is compressed JSON with "lat" and "long", with
                        // quotes stripped before decompressing. For lat 12.5, long 77.6 the stored
                        // link is "geo:12.5,77.6?q=12.5,77.6". Parse errors here escape to the
                        // outer catch.
                        case 2: {
                            String decoded = Functioncall.decompressString(msg.replace("\"", ""));
                            JSONObject mapobj = new JSONObject(decoded);
                            String lot = mapobj.getString("long");
                            String let = mapobj.getString("lat");
                            String mapthumb = Functioncall.mapstatisurl(let, lot);
                            String map = "geo:" + let + "," + lot + "?q=" + let + "," + lot;
                            try {
                                // get() blocks until the map image download finishes. The message
                                // is stored only if a path comes back.
                                String path = new DownloadMapImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapthumb).get();
                                if (path != null) {
                                    new File(getApplicationInfo().dataDir + "/thumb");
                                    wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, map, mediaSize, path, path, applicationState, isscheduled, schdate, schtime);
                                }


                            } catch (InterruptedException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (ExecutionException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }


                            break;
                        }

                        case 1: {
                            // The thumbnail is only queued here, not awaited. The row is written
                            // at once with isDownload 0 and the local path the file will get.
                            String urls = imageurl + thumbUrl;

                            // lastIndexOf keeps the leading '/', so "x/y/a.jpg" gives "/a.jpg". A
                            // thumbUrl with no '/' throws here, outside the inner try.
                            String justPath = thumbUrl.substring(thumbUrl.lastIndexOf("/"));

                            String savedpath = getApplicationInfo().dataDir + "/thumb";

                            try {
                                // Must run before the download so a name escaping the thumb
                                // directory is neither fetched nor stored.
                                requireInsideDir(savedpath, justPath);
                                new DownloadImageReceive(savedpath).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urls);

                                String justpath = new File(getApplicationInfo().dataDir + "/thumb") + "/" + justPath;

                                Message_table_data message_table_data = new Message_table_data();
                                message_table_data.setSenderId(nickName);
                                message_table_data.setNickuser(nickName);
                                message_table_data.setReceiverId(phone);
                                message_table_data.setIsDownload(0);
                                message_table_data.setMessage(msg);
                                message_table_data.setGroupId(null);
                                message_table_data.setDateCreated(date);
                                message_table_data.setChatId("");
                                message_table_data.setReadUnreadFlg(readUnreadFlag);
                                message_table_data.setLoginUserId(loginUserId);
                                message_table_data.setIsType(isType);
                                message_table_data.setMediaPath(mediaPath);
                                // A non-numeric mediaSize throws. The row is not stored, but the
                                // message is still acknowledged.
                                message_table_data.setImageSize(Integer.parseInt(mediaSize));
                                message_table_data.setLocalMediaPath(mediaPath);
                                message_table_data.setMediaThumbPath(thumbUrl);
                                message_table_data.setLocalMediaThumbPath(justpath);
                                message_table_data.setissch(isscheduled);
                                message_table_data.setSchdate(schdate);
                                message_table_data.setSchtime(schtime);
                                message_table_data.setMessageStatus(3);
                                wishpermessageinsert(message_table_data);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        // Contacts (3) and smileys (19) carry no media to fetch.
                        case 3:
                        case 19:
                            wishpermessageinsert(null, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, thumbUrl, thumbUrl, applicationState, isscheduled, schdate, schtime);

                            break;

                        case 11: {
                            String urls = videourl + thumbUrl;
                            String justPath = thumbUrl.substring(thumbUrl.lastIndexOf("/"));
                            String savedpath = getApplicationInfo().dataDir + "/thumb";
                            try {
                                requireInsideDir(savedpath, justPath);
                                new DownloadVideoReceive(savedpath).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, urls);

                                String justpath = new File(savedpath) + "/" + justPath;

                                Message_table_data message_table_data = new Message_table_data();
                                message_table_data.setSenderId(nickName);
                                message_table_data.setNickuser(nickName);
                                message_table_data.setReceiverId(phone);
                                message_table_data.setIsDownload(0);
                                message_table_data.setMessage(msg);
                                message_table_data.setGroupId(groupId);
                                message_table_data.setDateCreated(date);
                                message_table_data.setChatId("");
                                message_table_data.setReadUnreadFlg(readUnreadFlag);
                                message_table_data.setLoginUserId(loginUserId);
                                message_table_data.setIsType(isType);
                                message_table_data.setMediaPath(mediaPath);
                                message_table_data.setImageSize(Integer.parseInt(mediaSize));
                                message_table_data.setLocalMediaPath(mediaPath);
                                message_table_data.setMediaThumbPath(thumbUrl);
                                message_table_data.setLocalMediaThumbPath(justpath);
                                message_table_data.setMessageStatus(3);
                                wishpermessageinsert(message_table_data);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        default:
                            wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, mediaName, thumbUrl, applicationState, isscheduled, schdate, schtime);
                            break;

                    }
                } else if (Isnumblocked == -1 && !nickName.equals(MainActivity.mobilenumber)) {

                    Contact_table_data new_contact_insert = new Contact_table_data();
                    new_contact_insert.setFirstname(nickName);
                    new_contact_insert.setPhone(nickName);
                    new_contact_insert.setAvatar("");
                    new_contact_insert.setStatus("");
                    new_contact_insert.setUserdetails("");
                    new_contact_insert.setIsActive("1");
                    new_contact_insert.setLaststsupdated("");
                    ArrayList<Contact_table_data> new_contact = new ArrayList<>();
                    new_contact.add(new_contact_insert);
                    databaseHelper.addContact(new_contact);
                    databaseHelper.updatecontacthaschat(nickName);

                    // Tells the sender the message was delivered (type 13). Receipt types 12, 13
                    // and 17 get no reply, so receipts never answer each other. This uses tsocket
                    // without reconnecting. If that emit throws, the catches here drop only the
                    // notice.
                    if (!" ".equals(nickName) && (isType != 12 && isType != 13 && isType != 17)) {
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("message", "/w " + nickName + "  " + "read");
                            jsonObject2.put("isType", "13");
                            jsonObject2.put("receiverId", nickName);
                            jsonObject2.put("senderId", mobilenumber);
                            tsocket.emit("send message", jsonObject2);

                        } catch (JSONException ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }


                    JSONObject lastship = new JSONObject();

                    // Same handling as for known contacts, with these differences: type 17 is
                    // ignored, and types 1 and 11 store downloaded paths.
                    switch (isType) {
                        case 12: {
                            databaseHelper.updatereadstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            lastship.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) lastship.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }
                        case 13: {
                            databaseHelper.updatdeliverstatus(MainActivity.mobilenumber, nickName);
                            Intent intent = new Intent("whisperread");
                            lastship.put("USERNAME", "read");
                            intent.putExtra("datagroup", (Serializable) lastship.toString());
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                            break;
                        }

                        case 2: {
                            String decoded = Functioncall.decompressString(msg.replace("\"", ""));
                            JSONObject mapobj = new JSONObject(decoded);
                            String lot = mapobj.getString("long");
                            String let = mapobj.getString("lat");
                            String mapthumb = Functioncall.mapstatisurl(let, lot);
                            String map = "geo:" + let + "," + lot + "?q=" + let + "," + lot;
                            try {
                                String path = new DownloadMapImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapthumb).get();
                                if (path != null) {
                                    new File(getApplicationInfo().dataDir + "/thumb");
                                    wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, map, mediaSize, path, path, applicationState, isscheduled, schdate, schtime);
                                }


                            } catch (InterruptedException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (ExecutionException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }


                            break;
                        }

                        case 1: {
                            String urls = imageurl + mediaName;

                            // Uses mediaName, which holds the same value as thumbUrl.
                            String justPath = mediaName.substring(mediaName.lastIndexOf("/"));

                            String savedpath = getApplicationInfo().dataDir + "/thumb";

                            try {
                                requireInsideDir(savedpath, justPath);
                                // Not awaited; the row is written before the image exists.
                                new DownloadImageReceive(savedpath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);

                                String justpath = new File(getApplicationInfo().dataDir + "/thumb") + "/" + justPath;

                                wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, justpath, thumbUrl, applicationState, isscheduled, schdate, schtime);
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        case 3:
                        case 19:
                            wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, mediaName, thumbUrl, applicationState, isscheduled, schdate, schtime);

                            break;

                        case 17:
                            break;

                        case 11: {
                            String urls = videourl + mediaName;
                            try {

                                // Waits for the video thumbnail. The returned name is checked to
                                // stay inside the thumb directory before it is stored.
                                String path = new DownloadVideoReceive().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls).get();

                                if (path != null) {
                                    requireInsideDir(getApplicationInfo().dataDir + "/thumb", path);
                                    String justpath = new File(getApplicationInfo().dataDir + "/thumb") + "/" + path;
                                    wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, justpath, thumbUrl, applicationState, isscheduled, schdate, schtime);
                                }

                            } catch (InterruptedException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (ExecutionException ex) {
                                Crashlytics.logException(ex);
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        default:
                            // Any other type, including 17 for known contacts above, is stored as
                            // is.
                            wishpermessageinsert(groupId, nickName, isType, phone, 0, msg, date, "", readUnreadFlag, loginUserId, mediaPath, mediaSize, mediaName, thumbUrl, applicationState, isscheduled, schdate, schtime);
                            break;

                    }
                }
            }

            // Acknowledge the received message to the server
            JSONObject ackObject = new JSONObject();
            // msgId is "" when the event had none. Group messages and dropped messages are
            // acknowledged too.
            ackObject.put("msgId", msgId);
            if (NetworkUtil.getConnectivityStatus(this) != 0) {
                // Uses tsocket as is, without the reconnect done in
                // sendMessageReceivedAcknowledgement2server.
                tsocket.emit("acknowledgement", ackObject);
            } else {
                checkConnectionACK(ackObject);
            }


        } catch (JSONException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        } catch (Exception ex2) {
            Crashlytics.logException(ex2);
        }


    }

}
