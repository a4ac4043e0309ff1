package com.lanvevo.tokbiz.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Services.DownloadService;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_member_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {
    String WINDOWSID;
    DatabaseHandler databaseHelper;
    /**
     * Static, so every instance of this activity shares one number.
     */
    static String mobilenumber;
    String videourl;
    String groupinfourl;
    String imageurl;
    /**
     * A single instance, reused by the type 5 member loop.
     */
    Group_member_table_data groupmembertabledata = new Group_member_table_data();

    /**
     * Picks a unique local file name and hands the actual download to DownloadService. Returns
     * that name, or null if the setup failed.
     */
    private class DownloadGroupImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String imageUrl = params[0];
            // A URL with no "." makes substring(-1) throw before the try, so the caller's get()
            // sees an ExecutionException. For example, "g/pic.png" at 1700000000000 ms gives
            // "TokBizIMG1700000000000.png".
            String fileName = "TokBizIMG" + Long.valueOf(System.currentTimeMillis()).toString() + imageUrl.substring(imageUrl.lastIndexOf("."));
            try {
                // The directory sits under the app's data dir. The mkdirs result is not checked.
                File filedirectory = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory));
                if (!filedirectory.exists()) {
                    filedirectory.mkdirs();
                }
                File file = new File(filedirectory, fileName);
                Intent intent = new Intent(MainActivity.this, DownloadService.class);
                intent.putExtra("imageurl", imageUrl);
                intent.putExtra("destinationpath", file.getAbsolutePath());
                startService(intent);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // A null name tells the caller no file was set up; the type 9 branch then leaves
                // the stored group image alone.
                fileName = null;
            }
            return fileName;
        }
    }

    // Stores an incoming group payload, updates the local group state and raises a notification.
    private void insertallgroupdata(Object jObject,
                                    String nickname, String windows, String windowsid) {

        // Order: read fields, reject a bad sender, build the event text, check the block flag,
        // apply group changes, notify, store the message, then acknowledge.
        try {
            JSONObject jobj = (JSONObject) jObject;
            String senderNick = Functioncall.jsonGetString(jobj, "senderId");
            // A missing or non-numeric isType throws NumberFormatException, which the outer catch
            // logs, so no acknowledgement is sent.
            Integer isType = Integer.valueOf(Functioncall.jsonGetString(jobj, "isType"));
            String groupid = (String) preferance.start(this).get(preferance.keys.groupidcurrent);
            String windows_current = (String) preferance.start(this).get(preferance.keys.WINDOWS);
            String windowsid_current = (String) preferance.start(this).get(preferance.keys.WINDOWSID);
            String imagesize = String.valueOf(0);
            String nick = mobilenumber;
            String to = mobilenumber;
            String delevary_pending_read = String.valueOf(0);
            String isPublic = jobj.has("isPublic") ? jobj.getString("isPublic") : "0";
            String msg = jobj.has("msg") ? jobj.getString("msg") : jobj.has("message") ? jobj.getString("message") : "";
            String groupId = jobj.has("groupId") ? jobj.getString("groupId") : "0";
            String groupName = jobj.has("groupName") ? jobj.getString("groupName").toString() : "";
            String sendTime = jobj.has("sendtime") ? jobj.getString("sendtime").toString() : "";
            String senderName = jobj.has("senderName") ? jobj.getString("senderName").toString() : "";
            String mediaThumbImagePath = jobj.has("mediaThumbImagePath") ? jobj.getString("mediaThumbImagePath").toString() : "";
            String mediaImagePath = jobj.has("mediaImagePath") ? jobj.getString("mediaImagePath").toString() : "";
            String senderImage = jobj.has("senderImage") ? jobj.getString("senderImage").toString() : "";
            String groupImage = jobj.has("groupImage") ? jobj.getString("groupImage").toString() : "";
            String groupMembers = jobj.has("groupMembers") ? jobj.getString("groupMembers").toString() : "";
            String msgId = jobj.has("msgId") ? jobj.getString("msgId").toString() : "";
            String isSMS = jobj.has("isSMS") ? jobj.getString("isSMS").toString() : "";
            if (jobj.has("mediaSize")) {
                imagesize = jobj.getString("mediaSize").toString();
            }

            // An unusable sender id, including the literal strings "null" and "undefined", is
            // acknowledged and then dropped without storing anything.
            if (senderNick == null || senderNick.isEmpty() || senderNick.equalsIgnoreCase("null") || senderNick.equalsIgnoreCase("undefined")) {
                sendMessageReceivedAcknowledgement2server(msgId);
                Crashlytics.log("Invalid nick/senderid , insertallgroupdata whispergroup mainactivity," + jobj.toString());
                return;
            }
            // groupId defaults to "0" when absent. Such payloads skip all group handling but are
            // still acknowledged at the end.
            if (groupId != null && !groupId.equals("0") && !groupId.equals("")) {
                if (isType == 5) {
                    msg = senderNick.equals(mobilenumber) ? "You created group '" + groupName + "'" : databaseHelper.getUserNameFromContact(senderNick) + " added you";
                } else if (isType == 6) {
                    String memberlist;
                    // groupMembers is either a JSON list or a single id. Either way it becomes
                    // quoted SQL literals for the name lookup.
                    if (groupMembers.startsWith("[") || groupMembers.startsWith("{")) {
                        memberlist = quotedMemberList(groupMembers);
                    } else {
                        memberlist = DatabaseUtils.sqlEscapeString(groupMembers);
                    }

                    String str = databaseHelper.getMemberNamesFromContactAsString(mobilenumber, memberlist);
                    // If no member name is found, msg keeps the text from the payload.
                    if (str.length() > 0) {
                        msg = senderNick.equals(mobilenumber) ? "you added " + str : "Admin added " + str;

                    }
                } else if (isType == 7) {
                    // The wording depends on whether the removed member's number has a contact
                    // name. This user being the one removed gets "Admin removed you".
                    Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                    usernamefromcontact.moveToFirst();
                    if (usernamefromcontact.getCount() > 0) {
                        msg = senderNick.equals(mobilenumber) ? "You removed " + usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) : groupMembers.equals(mobilenumber) ? "Admin removed you" : "Admin removed " + usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username"));
                        usernamefromcontact.close();
                    } else {
                        msg = senderNick.equals(mobilenumber) ? "You removed " + groupMembers : groupMembers.equals(mobilenumber) ? "Admin removed you" : "Admin removed " + groupMembers;
                    }
                } else if (isType == 8) {
                    if (senderNick.equals(mobilenumber)) {
                        msg = "You left";
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        msg = (usernamefromcontact.getCount() > 0) ? (usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "left group") : senderNick + " left group";
                        usernamefromcontact.close();
                    }

                } else if (isType == 9) {
                    if (senderNick.equals(mobilenumber)) {
                        msg = "You changed group icon";
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        if (usernamefromcontact.getCount() > 0) {
                            msg = usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "changed group icon";
                            usernamefromcontact.close();
                        } else {
                            msg = senderNick + " changed group icon";
                        }
                    }

                } else if (isType == 10) {
                    if (senderNick.equals(mobilenumber)) {
                        msg = "You changed group name to\n" + groupName;
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        msg = (usernamefromcontact.getCount() > 0) ? (usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "changed group name" + groupName) : senderNick + " changed group name \n" + groupName;
                        usernamefromcontact.close();
                    }

                } else if (isType == 14) {
                    if (groupMembers.equals(mobilenumber)) {
                        msg = "You are now an admin";
                    } else {
                        Cursor usernamefromcontact = databaseHelper.getNameFromContact1(groupMembers);
                        usernamefromcontact.moveToFirst();
                        msg = (usernamefromcontact.getCount() > 0) ? (usernamefromcontact.getString(usernamefromcontact.getColumnIndex("username")) + "is admin now") : senderNick + "is admin now";
                        usernamefromcontact.close();
                    }

                } else if (isType == 20) {
                    msg = databaseHelper.getUserNameFromContact(senderNick) + " Changed Group " + "`" + groupName + "`" + " to " + (isPublic.equals("1") ? "Public" : "Private");
                    databaseHelper.updateGroupPublicornot(Integer.parseInt(isPublic), groupId);
                } else if (senderNick.equals(mobilenumber)) {
                    msg = "";
                }

                // 1 marks the message unread unless the saved current window is "Group_box" with
                // this group's id. This uses the saved preference values, while the notification
                // check below uses the windows and windowsid parameters.
                int readUnreadFlag = ((windows_current == null) || (!windows_current.equals("Group_box")) || (windowsid_current == null) || !(windowsid_current.equals(groupId))) ? 1 : 0;
                Cursor cursor = databaseHelper.checkgroupblobkornot(groupId);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String blockstatus = cursor.getString(cursor.getColumnIndex("isBlocked"));
                    // Any value other than "0", including an empty string, counts as blocked. A
                    // blocked group returns here, skipping the state updates, storage,
                    // notification and the final acknowledgement.
                    if (blockstatus.equals("") || !blockstatus.equals("0")) {
                        return;
                    }
                }

                if (!msg.equals("") && (!groupMembers.trim().equals("") || (groupMembers != null))) {
                    if (isType == 9) {
                        try {
                            DownloadGroupImage downloadgroupimage = new DownloadGroupImage();
                            // get() blocks this thread until DownloadGroupImage returns a file
                            // name. That task only starts DownloadService, so a non-null name does
                            // not mean the file is on disk yet; the stored path can point at a
                            // file that is still downloading.
                            String imagename = downloadgroupimage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{groupinfourl + groupImage}).get();
                            if (imagename != null) {
                                // For example, imagename "TokBizIMG1.png" gives the group image
                                // directory path + "//TokBizIMG1.png".
                                String path = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory)) + "//" + imagename;
                                databaseHelper.updategroupimage(path, groupId);
                            }
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else if (isType == 20) {
                        databaseHelper.updateGroupPublicornot(Integer.parseInt(isPublic), groupId);

                    } else if (isType == 10) {
                        databaseHelper.updategroupname(groupName, groupId);
                    } else if (isType == 7) {
                        // Only removals made by someone else are applied here.
                        if (!senderNick.equalsIgnoreCase(mobilenumber)) {
                            deletegroupmember(groupId, senderNick, groupMembers, isType);

                        }
                    } else if (isType == 8) {
                        databaseHelper.groupmemberdelete(groupId, senderNick);
                        sendGroupListBadgeBroadcast();
                    } else if (isType == 14) {
                        databaseHelper.updategroupadmin(groupMembers, groupId);
                        sendGroupListBadgeBroadcast();
                    } else if (isType == 6) {
                        Message_table_data message_table_data = new Message_table_data();
                        message_table_data.setGroupId(groupId);
                        message_table_data.setNickuser(senderNick);
                        AddMembers2Group(message_table_data, senderNick, groupName, groupImage);
                        sendGroupListBadgeBroadcast();
                    } else if (isType == 5) {
                        try {
                            DownloadGroupImage downloadgroupimage = new DownloadGroupImage();
                            // Unlike the type 9 branch, this uses execute(), the serial executor,
                            // and still blocks on get().
                            String imagename = downloadgroupimage.execute(new String[]{groupinfourl + groupImage}).get();
                            String path = new File(getApplicationInfo().dataDir + getString(R.string.groupimagedirectory)) + "//" + imagename;
                            String createdAt = Long.valueOf(System.currentTimeMillis()).toString();

                            Group_table_data group_table_data = new Group_table_data();
                            group_table_data.set_id(groupId);
                            group_table_data.setCreatedById(senderNick);
                            // If no local name came back, the remote image URL is stored instead
                            // of a local path.
                            group_table_data.setStoreimageurl(imagename == null ? groupinfourl + groupImage : path);
                            group_table_data.setName(groupName);
                            group_table_data.setCreatedAt(createdAt);
                            group_table_data.setIsPublic(isPublic);
                            databaseHelper.addGroup(group_table_data);
                            // The group row is already added when the member JSON is parsed. A
                            // malformed member list jumps to the outer catch, so the group can
                            // exist with no members or only some of them.
                            JSONArray jsonArray = new JSONArray(groupMembers);
                            for (int i = 0; jsonArray.length() > i; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String user_id = jsonObject.getString("userID");
                                String number = jsonObject.getString("phoneNumber");
                                // The same groupmembertabledata object is reused for every member,
                                // so each setter, including isAdmin, must be set on every pass.
                                groupmembertabledata.setIsSMS(isSMS);
                                groupmembertabledata.setGroupId(groupId);
                                groupmembertabledata.setUserId(jsonObject.getString("userID"));
                                groupmembertabledata.setUserNumber(jsonObject.getString("phoneNumber"));
                                // Only the member whose userID equals the sender, who created the
                                // group, is marked admin.
                                if (senderNick.equals(user_id)) {
                                    groupmembertabledata.setIsAdmin("1");
                                } else {
                                    groupmembertabledata.setIsAdmin("0");
                                }
                                try {
                                    // A failure on one member is logged and the loop goes on to
                                    // the next one.
                                    databaseHelper.addGroupMember(groupmembertabledata);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                }
                            }
                            sendGroupListBadgeBroadcast();
                            sendTabBadgeBroadcast(getApplicationContext());
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
                if ((isType == 1) || isType == 20 || (isType == 11) || (isType == 0) || (isType == 2) || (isType == 3) || (isType == 19) || (isType == 15) || (isType == 16) || (isType == 5) || (isType == 6) || (isType == 7) || (isType == 8) || (isType == 9) || (isType == 10) || (isType == 14)) {
                    // Notifies only when this group is not the open Group_box window (by the
                    // passed-in window values) and the sender is not this user. Type 20 is in the
                    // outer list but not in this inner list, so it is stored but never notified.
                    if ((windows == null || windowsid == null || !windows.equals("Group_box") || !windowsid.equals(groupId)) && (!senderNick.equals(mobilenumber) && ((windowsid == null || !windowsid.equals(groupId)) &&
                            (((isType == 15) || (isType == 1) || (isType == 2) || (isType == 3) || (isType == 11) || (isType == 16) || (isType == 0) || (isType == 19) || (isType == 5) || (isType == 6) || (isType == 7) || (isType == 8) || (isType == 9) || (isType == 10) || (isType == 14)))))) {
                        String msgtype = "Message";
                        if (isType == 15) {
                            msgtype = senderNick + " Sent Audio";
                        } else if (isType == 1) {
                            msgtype = senderNick + " Sent Image";
                        } else if (isType == 2) {
                            msgtype = senderNick + " Sent Location";
                        } else if (isType == 3) {
                            msgtype = senderNick + " Sent Contact";
                        } else if (isType == 11) {
                            msgtype = senderNick + " Sent Video";
                        } else if (isType == 16) {
                            msgtype = senderNick + " Sent Document";
                        } else if (isType == 19) {
                            msgtype = senderNick + " Sent Smiley";
                        } else if (isType == 0) {
                            // Type 0 text arrives as Base64 and is percent-decoded only if it
                            // contains "%". For example, decoded "hi%20there" becomes "hi there".
                            // A decode failure keeps the Base64-decoded text.
                            String decodedmsg = new String(Base64.decode(msg, Base64.NO_WRAP));
                            if (decodedmsg.contains("%")) {
                                try {
                                    decodedmsg = URLDecoder.decode(decodedmsg, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    Crashlytics.logException(e);
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                            }
                            msgtype = senderNick + " Sent " + decodedmsg;
                        } else if ((isType == 5) || (isType == 6) || (isType == 7) || (isType == 8) || (isType == 9) || (isType == 10) || (isType == 14)) {
                            msgtype = senderNick + " " + msg;
                        } else if (isType == 20) {
                            msgtype = msg;
                        }
                        Cursor groupname = databaseHelper.getgroupname(groupId);
                        groupname.moveToFirst();
                        if (groupname.getCount() > 0) {
                            String groupnamestr = groupname.getString(groupname.getColumnIndex("groupName"));
                            groupname.close();
                            sendNotification(this, msgtype, groupnamestr, null);
                        }
                    }
                    // This user's own image, video, location, text and other media messages are
                    // only acknowledged, not stored again.
                    if (isType == 1) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        String imagepath = imageurl + mediaThumbImagePath;
                        try {
                            // The name keeps its leading "/". For example, "a/b/x.jpg" gives
                            // "/x.jpg" and a path ending in "thumb//x.jpg". With no "/",
                            // substring(-1) throws, the catch below logs it and the message is not
                            // stored.
                            String imagename = mediaThumbImagePath.substring(mediaThumbImagePath.lastIndexOf("/"));
                            String directory = getApplicationInfo().dataDir + "/thumb";

                            Message_table_data message_table_data = new Message_table_data();
                            DownloadImageReceive downloadImageReceive = new MainActivity.DownloadImageReceive(directory);
                            // The thumbnail download is not awaited. The local thumb path is
                            // recorded before the file exists.
                            downloadImageReceive.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imagepath});
                            String path = directory + "/" + imagename;

                            message_table_data.setSenderId(senderNick);
                            message_table_data.setReceiverId(mobilenumber);
                            message_table_data.setIsDownload(0);
                            message_table_data.setMessage(msg);
                            message_table_data.setDateCreated(sendTime);
                            message_table_data.setReadUnreadFlg(readUnreadFlag);
                            message_table_data.setGroupId(groupId);
                            message_table_data.setLoginUserId(mobilenumber);
                            message_table_data.setIsType(isType);
                            message_table_data.setMediaPath(mediaImagePath);
                            message_table_data.setLocalMediaThumbPath(path);
                            // parseInt throws if mediaSize is not numeric. The catch drops the
                            // message but it is still acknowledged at the end. The default is "0".
                            message_table_data.setImageSize(Integer.parseInt(imagesize));
                            message_table_data.setMediaThumbPath(mediaThumbImagePath);
                            message_table_data.setSendTime(sendTime);
                            message_table_data.setMessageStatus(3);
                            insertgroupmessage(message_table_data, senderName, null);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }


                    } else if (isType == 2) {
                        if (senderNick.equalsIgnoreCase(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        // Location payloads are quoted text that must decompress to JSON with
                        // "lat" and "long". For example, lat 12.5 and long 77.1 give
                        // "geo:12.5,77.1?q=12.5,77.1".
                        String slatLng = msg.replace("\"", "");
                        String str1 = Functioncall.decompressString(slatLng);
                        try {
                            JSONObject jObject1 = new JSONObject(str1);
                            String STRLNG = jObject1.getString("long");
                            String STRLAT = jObject1.getString("lat");
                            String strmapurl = Functioncall.mapstatisurl(STRLAT, STRLNG);
                            String urimap = "geo:" + STRLAT + "," + STRLNG + "?q=" + STRLAT + "," + STRLNG;

                            DownloadMapImage downloadmapimage = new DownloadMapImage();
                            String imagename = downloadmapimage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{strmapurl}).get();
                            // If the map image task returns null, the location message is not
                            // stored, though it is still acknowledged at the end.
                            if (imagename != null) {
                                File getmapimagepath = new File(getApplicationInfo().dataDir + "/thumb");
                                insertgroupmessage(senderNick, senderName, senderImage,
                                        mobilenumber, msg, groupId, mobilenumber,
                                        1, isType, imagesize, urimap,
                                        1, sendTime, null, imagename);
                            }
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    } else if (isType == 11) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        String videourlpath = videourl + mediaThumbImagePath;
                        String videoimagePath = videourlpath.substring(videourlpath.lastIndexOf("/"));
                        String destination = getApplicationInfo().dataDir + "/thumb";

                        try {
                            MainActivity.DownloadVideoReceive downloadVideoReceive1 = new MainActivity.DownloadVideoReceive(destination);
                            // The video thumbnail runs on SERIAL_EXECUTOR, so it waits behind
                            // other serial tasks, including the execute() call in the type 5
                            // branch. It is not awaited.
                            downloadVideoReceive1.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{videourlpath});

                            // videoimagePath starts with "/", so this joins as "thumb//name".
                            String imagename = new File(destination) + "/" + videoimagePath;

                            Message_table_data message_table_data = new Message_table_data();
                            message_table_data.setSenderId(senderNick);
                            message_table_data.setReceiverId(mobilenumber);
                            message_table_data.setIsDownload(0);
                            message_table_data.setMessage(msg);
                            message_table_data.setDateCreated(sendTime);
                            message_table_data.setReadUnreadFlg(readUnreadFlag);
                            message_table_data.setGroupId(groupId);
                            message_table_data.setLoginUserId(mobilenumber);
                            message_table_data.setIsType(isType);
                            message_table_data.setMediaPath(mediaImagePath);
                            message_table_data.setLocalMediaThumbPath(imagename);
                            message_table_data.setImageSize(Integer.parseInt(imagesize));
                            message_table_data.setMediaThumbPath(mediaThumbImagePath);
                            message_table_data.setSendTime(sendTime);
                            message_table_data.setMessageStatus(3);
                            insertgroupmessage(message_table_data, senderName, null);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }

                    } else if (isType == 0) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        // Same decoding as in the notification text above, applied here to the
                        // stored message.
                        msg = new String(Base64.decode(msg, Base64.NO_WRAP));
                        if (msg.contains("%")) {
                            try {
                                msg = URLDecoder.decode(msg, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        insertgroupmessage(senderNick, senderName, senderImage, mobilenumber, msg, groupId, mobilenumber, readUnreadFlag, isType, imagesize, mediaImagePath, 1, sendTime, null, mediaThumbImagePath);
                    } else if ((isType == 3) || (isType == 19) || (isType == 15) || (isType == 16)) {
                        if (senderNick.equals(mobilenumber)) {
                            sendMessageReceivedAcknowledgement2server(msgId);
                            return;
                        }
                        insertgroupmessage(senderNick, senderName, senderImage, mobilenumber, msg, groupId, mobilenumber, readUnreadFlag, isType, imagesize, mediaImagePath, 0, sendTime, null, mediaThumbImagePath);
                    } else {
                        insertgroupmessage(senderNick, senderName, senderImage, mobilenumber, msg, groupId, mobilenumber, readUnreadFlag, isType, imagesize, mediaImagePath, 0, sendTime, null, mediaThumbImagePath);
                    }
                }
                // The block-check cursor is closed only on the path that passes the block check.
                cursor.close();
            }

            // Every payload that reaches here is acknowledged, including ones with a "0" group id
            // or an unlisted type. An exception thrown above skips this call.
            sendMessageReceivedAcknowledgement2server(msgId);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    // Builds a comma separated list of quoted SQL string literals from a JSON member list.
    private static String quotedMemberList(String groupMembers) {
        StringBuilder list = new StringBuilder();
        try {
            JSONArray members = new JSONArray(groupMembers);
            for (int i = 0; i < members.length(); i++) {
                if (i > 0) {
                    list.append(",");
                }
                // sqlEscapeString wraps each id in single quotes and doubles any inner quote. For
                // example, ["a","b'c"] gives 'a','b''c'.
                list.append(DatabaseUtils.sqlEscapeString(members.optString(i)));
            }
        } catch (JSONException e) {
            // Text that starts with "[" or "{" but is not a valid JSON array is escaped whole as a
            // single literal.
            return DatabaseUtils.sqlEscapeString(groupMembers);
        }
        return list.toString();
    }

}
