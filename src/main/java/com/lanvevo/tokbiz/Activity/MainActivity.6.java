package com.lanvevo.tokbiz.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.AddContactsMultiple;
import com.lanvevo.tokbiz.Utility.BulkQueries;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import io.socket.client.Socket;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {
    static Socket tsocket;
    static String mobilenumber;

    AddContactsMultiple addContactsMultiple;
    String groupinfourl;
    String videourl;
    String imageurl;
    DatabaseHandler databaseHelper;
    private boolean MovingfromTemp = false;

    private void MoveMessageFromTempToSql() {
        MovingfromTemp = true;

        BulkQueries bulkQueries = new BulkQueries(this, MainActivity.this.getApplicationInfo());

        Cursor cursor = databaseHelper.getAllTempMessage();
        ArrayList<String> grpids = new ArrayList<String>();

        if (cursor != null && cursor.getCount() > 0) {
            ArrayList<String> groupids = new ArrayList<String>();
            ArrayList<Boolean> groupnotify = new ArrayList<Boolean>();

            ArrayList<String> blockusers = databaseHelper.getAllBlockedUsers();
            ArrayList<String> blockGroups = databaseHelper.getAllBlockedGroups();

            ArrayList<String> usersctrec = new ArrayList<String>();
            String currentwindow = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWS);
            String currentuser = (String) preferance.start(MainActivity.this).get(preferance.keys.WINDOWS);

            while (cursor.moveToNext()) {
                try {
                    String nick = cursor.getString(cursor.getColumnIndex("nick"));
                    String groupid = cursor.getString(cursor.getColumnIndex("groupId"));
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String isPublic = "0";
                    if (cursor.getColumnIndex("isPublic") > 0) {
                        isPublic = cursor.getString(cursor.getColumnIndex("isPublic"));
                    }
                    if (nick != null) {
                        if (nick.equalsIgnoreCase("null") || nick.equals(mobilenumber) || nick.isEmpty() || blockusers.contains(nick) || blockGroups.contains(groupid)) {
                            bulkQueries.Add2TempMsgTableDeleteList(id);
                            continue;
                        }

                        int isread = 1;
                        String msg = cursor.getString(cursor.getColumnIndex("msg"));

                        int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("isType")));

                        String img = cursor.getString(cursor.getColumnIndex("img"));
                        String storeimage = cursor.getString(cursor.getColumnIndex("mediaImagePath"));
                        String size = cursor.getString(cursor.getColumnIndex("mediaSize"));
                        String localthumbmedia = cursor.getString(cursor.getColumnIndex("mediaThumbImagePath"));
                        String serverthumbmedia = cursor.getString(cursor.getColumnIndex("mediaThumbImagePath"));

                        final String groupmembers = cursor.getString(cursor.getColumnIndex("groupMembers"));
                        String groupname = cursor.getString(cursor.getColumnIndex("groupName"));
                        String createdid = cursor.getString(cursor.getColumnIndex("groupOwnerId"));
                        String makeadminid = cursor.getString(cursor.getColumnIndex("groupMemberId"));
                        String username = cursor.getString(cursor.getColumnIndex("senderName"));
                        String userprofile = cursor.getString(cursor.getColumnIndex("senderImage"));
                        int issch = Integer.parseInt(cursor.getString(cursor.getColumnIndex("issch")));
                        String schdate = cursor.getString(cursor.getColumnIndex("schtime"));
                        String schtime = cursor.getString(cursor.getColumnIndex("schdate"));

                        // Messages for the chat or group currently open are marked as read
                        if (currentwindow != null && currentuser != null && ((currentwindow.equals("Chat_Box") && currentuser.equals(nick) && !nick.isEmpty()) || (currentwindow.equals("Group_box") && currentuser.equals(groupid) && !groupid.isEmpty()))) {
                            isread = 0;
                        }
                        Message_table_data messagetabledata = new Message_table_data();
                        messagetabledata.setTempTableMsgId(id);
                        messagetabledata.setNickuser(cursor.getString(cursor.getColumnIndex("nick")));
                        messagetabledata.setSenderId(cursor.getString(cursor.getColumnIndex("nick")));
                        messagetabledata.setReceiverId(cursor.getString(cursor.getColumnIndex("receiver")));
                        messagetabledata.setIsDownload(0);
                        messagetabledata.setDateCreated(cursor.getString(cursor.getColumnIndex("created")));
                        messagetabledata.setChatId(cursor.getString(cursor.getColumnIndex("chatId")));
                        messagetabledata.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        messagetabledata.setLoginUserId(cursor.getString(cursor.getColumnIndex("loginUserId")));
                        messagetabledata.setIsType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("isType"))));
                        messagetabledata.setMediaPath(cursor.getString(cursor.getColumnIndex("mediaImagePath")));
                        messagetabledata.setImageSize(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mediaSize"))));
                        messagetabledata.setLocalMediaPath(cursor.getString(cursor.getColumnIndex("mediaImagePath")));
                        messagetabledata.setMediaThumbPath(cursor.getString(cursor.getColumnIndex("mediaThumbImagePath")));
                        messagetabledata.setLocalMediaThumbPath(cursor.getString(cursor.getColumnIndex("mediaThumbImagePath")));
                        messagetabledata.setissch(Integer.parseInt(cursor.getString(cursor.getColumnIndex("issch"))));
                        messagetabledata.setSchdate(cursor.getString(cursor.getColumnIndex("schdate")));
                        messagetabledata.setSchtime(cursor.getString(cursor.getColumnIndex("schtime")));
                        messagetabledata.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
                        messagetabledata.setMessageStatus(3);
                        messagetabledata.setReadUnreadFlg(isread);


                        String roomid = "0";
                        if (messagetabledata.getGroupId() != null && !messagetabledata.getGroupId().equals("0") && !messagetabledata.getGroupId().isEmpty()) {
                            roomid = messagetabledata.getGroupId();
                        }
                        messagetabledata.setGroupId(roomid);

                        Contact_table_data contacttabledata = new Contact_table_data();
                        contacttabledata.setFirstname(nick);
                        contacttabledata.setPhone(nick);
                        contacttabledata.setAvatar("");
                        contacttabledata.setStatus("");
                        contacttabledata.setUserdetails("");
                        contacttabledata.setIsActive("1");
                        contacttabledata.setLaststsupdated("");
                        contacttabledata.setHasChat("1");

                        addContactsMultiple.Add2InsertList(contacttabledata);
                        String roomtxt = "";

                        // Delivery receipt for direct messages
                        if (!usersctrec.contains(nick)) {
                            if (messagetabledata.getGroupId() == "0") {
                                if (tsocket != null && type != 12 && type != 13 && type != 17) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("message", "/w " + nick + "  delivered");
                                        jsonObject.put("isType", "13");
                                        jsonObject.put("receiverId", nick);
                                        jsonObject.put("senderId", mobilenumber);
                                        tsocket.emit("send message", jsonObject);
                                    } catch (JSONException e) {
                                        Crashlytics.logException(e);
                                        e.printStackTrace();

                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                }
                            }
                        }

                        switch (type) {
                            case 5:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " added you";
                                String renamepic = "";
                                try {
                                    String imagevalied = new DownloadImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupinfourl + img).get();
                                    renamepic = new File(MainActivity.this.getApplicationInfo().dataDir + getString(R.string.groupimagedirectory)) + "//" + imagevalied;
                                    if (imagevalied == null) {
                                        renamepic = groupinfourl + img;
                                    }
                                    Group_table_data grouptabledata = new Group_table_data();
                                    grouptabledata.set_id(groupid);
                                    grouptabledata.setCreatedById(createdid);
                                    grouptabledata.setStoreimageurl(renamepic);
                                    grouptabledata.setName(groupname);
                                    grouptabledata.setIsPublic(isPublic);
                                    grouptabledata.setCreatedAt(messagetabledata.getDateCreated());
                                    databaseHelper.addGroup(grouptabledata);
                                } catch (Exception e) {
                                }
                                try {
                                    AddMembers2Group(messagetabledata, createdid, groupname, renamepic);
                                    messagetabledata.setMessage(roomtxt);
                                    bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                break;

                            case 6:
                                int check = databaseHelper.getgroupdata(messagetabledata.getGroupId()).getCount();
                                renamepic = "";
                                if (check <= 0) {
                                    try {
                                        String imagevalied = new DownloadImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupinfourl + img).get();
                                        renamepic = new File(MainActivity.this.getApplicationInfo().dataDir + getString(R.string.groupimagedirectory)) + "//" + imagevalied;
                                        if (imagevalied == null) {
                                            renamepic = groupinfourl + img;
                                        }
                                        Group_table_data grouptabledata = new Group_table_data();
                                        grouptabledata.set_id(groupid);
                                        grouptabledata.setCreatedById(createdid);
                                        grouptabledata.setStoreimageurl(renamepic);
                                        grouptabledata.setName(groupname);
                                        grouptabledata.setIsPublic(isPublic);
                                        grouptabledata.setCreatedAt(messagetabledata.getDateCreated());
                                        databaseHelper.addGroup(grouptabledata);
                                    } catch (Exception e) {

                                    }
                                }
                                String usersadded = "";
                                String grpmembers = "";
                                if (groupmembers.startsWith("[") || groupmembers.startsWith("{")) {
                                    grpmembers = groupmembers.replace("[", "").replace("]", "");
                                    try {
                                        grpmembers = grpmembers.replaceAll("(?simx)([\\[\\]])", "");
                                        grpmembers = grpmembers.replaceAll("(?simx)([\"])", "'");
                                    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                                    }
                                } else {
                                    grpmembers = "'" + groupmembers + "'";
                                }
                                usersadded = databaseHelper.getMemberNamesFromContactAsString(mobilenumber, grpmembers);
                                if (usersadded.length() > 0) {
                                    if (nick.equals(mobilenumber)) {
                                        roomtxt = "you added " + usersadded;
                                    } else {
                                        roomtxt = "Admin added " + usersadded;
                                    }
                                }
                                if (!grpids.contains(messagetabledata.getGroupId())) {
                                    AddMembers2Group(messagetabledata, createdid, groupname, renamepic);
                                    grpids.add(messagetabledata.getGroupId());
                                }
                                if (!roomtxt.isEmpty()) {
                                    messagetabledata.setMessage(roomtxt);
                                }
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 7:
                                roomtxt = groupmembers.equals(mobilenumber) ? "Admin removed you" : "Admin removed " + databaseHelper.getUserNameFromContact(nick);
                                if (!nick.equalsIgnoreCase(mobilenumber)) {
                                    deletegroupmember(groupid, nick, groupmembers, type);
                                }
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 8:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Left Group";
                                deletegroupmember(groupid, nick, groupmembers, type);
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 14:
                                roomtxt = groupmembers.equals(mobilenumber) ? "You are now Admin" : databaseHelper.getUserNameFromContact(nick) + " is Admin Now";
                                makeGroupAdmin(groupid, makeadminid, type, nick);
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 11:
                                String thumbdata = getApplicationInfo().dataDir + "/thumb";
                                String thumbmedia = "";
                                if (localthumbmedia != null && !localthumbmedia.equalsIgnoreCase("null") && !localthumbmedia.isEmpty() && localthumbmedia.contains("/")) {
                                    thumbmedia = localthumbmedia.substring(localthumbmedia.lastIndexOf("/"));
                                } else {
                                    thumbmedia = Functioncall.getCurrentTimeStamp() + ".jpg";
                                }
                                try {
                                    messagetabledata.setLocalMediaThumbPath(thumbdata + "/" + thumbmedia);
                                    messagetabledata.setMediaThumbPath(serverthumbmedia);
                                    messagetabledata.setMediaPath(storeimage);
                                    messagetabledata.setLocalMediaPath(storeimage);
                                    if (localthumbmedia != null && !localthumbmedia.equalsIgnoreCase("null") && !localthumbmedia.isEmpty() && localthumbmedia.contains("/")) {
                                        bulkQueries.DownloadThumbandAdd2MsgTableInsertList(messagetabledata, videourl);
                                    } else {
                                        bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                    }
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }

                                break;

                            case 1:
                                thumbmedia = "";
                                if (localthumbmedia != null && !localthumbmedia.equalsIgnoreCase("null") && !localthumbmedia.isEmpty() && localthumbmedia.contains("/")) {
                                    thumbmedia = localthumbmedia.substring(localthumbmedia.lastIndexOf("/"));
                                    thumbdata = getApplicationInfo().dataDir + "/thumb";
                                    try {
                                        messagetabledata.setLocalMediaThumbPath(thumbdata + "/" + thumbmedia);
                                        bulkQueries.DownloadThumbandAdd2MsgTableInsertList(messagetabledata, imageurl);
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                } else if (messagetabledata.getMediaPath() != null && !messagetabledata.getMediaPath().equalsIgnoreCase("null") && !messagetabledata.getMediaPath().isEmpty()) {
                                    bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                }
                                break;
                            case 2:
                                String Response = Functioncall.decompressString(msg.replace("\"", ""));
                                try {
                                    JSONObject json = new JSONObject(Response);
                                    String lon = json.getString("long");
                                    String lat = json.getString("lat");
                                    String url = Functioncall.mapstatisurl(lat, lon);
                                    String geturl = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon;
                                    thumbdata = MainActivity.this.getApplicationInfo().dataDir + "//TokBiz//Media//TokBiz Images";
                                    thumbmedia = lat + "_" + lon + ".jpg";
                                    messagetabledata.setLocalMediaThumbPath(thumbdata + "/" + thumbmedia);
                                    messagetabledata.setMediaThumbPath(url);
                                    messagetabledata.setMediaPath(geturl);
                                    messagetabledata.setLocalMediaPath(geturl);
                                    bulkQueries.DownloadThumbandAdd2MsgTableInsertList(messagetabledata, "");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                                break;
                            case 12:
                                databaseHelper.updateMessagestatus3(3, messagetabledata.getReceiverId(), nick);
                                break;
                            case 13:
                                databaseHelper.updateMessagestatus3(2, messagetabledata.getReceiverId(), nick);
                                break;
                            case 9:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Changed Group Icon";
                                messagetabledata.setMessage(roomtxt);
                                updategroup(groupid, img, type, nick);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 10:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Changed Group Name";
                                messagetabledata.setMessage(roomtxt);
                                updategroup(groupid, groupname, type, nick);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 17:
                                break;
                            case 20:
                                roomtxt = databaseHelper.getUserNameFromContact(nick) + " Changed Group `" + groupname + "` to " + (isPublic.equals("1") ? "Public" : "Private");
                                databaseHelper.updateGroupPublicornot(Integer.parseInt(isPublic), groupid);
                                messagetabledata.setMessage(roomtxt);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                            case 3:
                            case 19:
                            default:
                                messagetabledata.setLocalMediaThumbPath(localthumbmedia);
                                messagetabledata.setMediaThumbPath(serverthumbmedia);
                                messagetabledata.setMediaPath(storeimage);
                                messagetabledata.setLocalMediaPath(storeimage);
                                bulkQueries.Add2MsgTableInsertList(messagetabledata);
                                break;
                        }
                        bulkQueries.Add2TempMsgTableDeleteList(id);
                    } else {
                        bulkQueries.Add2TempMsgTableDeleteList(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                addContactsMultiple.ExecuteContactInsert();
            } catch (Exception e) {
            }
            try {
                bulkQueries.ExecuteMsgInsertQueries(mobilenumber);
            } catch (Exception e) {
            }
            try {
                bulkQueries.ExecuteTempTableDelete();
            } catch (Exception e) {
            }

            JSONObject docObj = new JSONObject();
            Intent intent = new Intent("Chatmessage");
            intent.putExtra("datachat", (Serializable) docObj.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            JSONObject docgroupObj = new JSONObject();
            Intent intentgroup = new Intent("Groupmessage");
            intentgroup.putExtra("datachat", (Serializable) docgroupObj.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentgroup);

            blockGroups.clear();
            blockusers.clear();
            addContactsMultiple.Clear();
            bulkQueries.clearMsgArray();
            usersctrec.clear();
            bulkQueries.clearTempDeleteArray();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        MovingfromTemp = false;
    }
}
