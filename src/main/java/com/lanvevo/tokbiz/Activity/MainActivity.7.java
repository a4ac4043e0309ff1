package com.lanvevo.tokbiz.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Services.AlarmReceiver;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.SqlliteDataclass.Message_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores incoming chat, group and whisper messages in the local database. Messages with a future
 * scheduled time are saved separately and set up as alarms.
 */
public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener{
    /**
     * This user's number. Sender ids are compared against it and it is sent as receiverId in error
     * reports.
     */
    static String mobilenumber;
    DatabaseHandler databaseHelper;
    String groupinfourl;
    /**
     * Base URL that endpoint names such as sendErrorDetails are appended to.
     */
    String lbphp;

    private void makeGroupAdmin(String groupid,String message,int messageid,String senderId) {
        int userUpdate = databaseHelper.updateGroupAdmin(groupid, message);
        // No rows updated means the group was not found locally. This is reported to the server,
        // not retried.
        if (userUpdate <= 0) {
            Errorreportingservices(senderId,mobilenumber,groupid,"Mainactivity","update","Makegroupadmin");
        }
    }
    private void updategroup(String groupId,String message,int messageId,String groupimgurl) {
        // messageId 9 means the message text is an image name appended to groupinfourl. Any other
        // id treats the text as the new group name.
        if(messageId==9){
            try {
                // get() blocks the calling thread until the download finishes. A null result
                // leaves the stored image unchanged.
                groupimgurl=  new DownloadImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,groupinfourl+message).get();
                if(groupimgurl!=null){
                    File groupimgDir = new File(getApplicationInfo().dataDir+getString(R.string.groupimagedirectory));
                    databaseHelper.updategroupimage(groupimgurl, groupId);
                }
            } catch (InterruptedException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            } catch (ExecutionException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }else{
            databaseHelper.updategroupname(message, groupId);
        }
    }
    private void deletegroupmember(String groupId,String message,String senderId,int messageId) {
        // Only when this user is the sender of a type 7 message is the exit recorded for this
        // user. The member row is deleted whatever the type.
        if(messageId == 7 && senderId.equalsIgnoreCase(mobilenumber)) {
            int groupupdate = databaseHelper.updateGroupExit(senderId, groupId);
            if (groupupdate < 1) {
                Errorreportingservices(message,mobilenumber,groupId,"Mainactivity","update","updategroupmember");
            }
        }
        // Failures while deleting are swallowed. Only a zero row count gets reported.
        try {
            int memberupdate = databaseHelper.groupmemberdelete(groupId,senderId);
            if(memberupdate <= 0){
                Errorreportingservices(message,mobilenumber,groupId,"Mainactivity","delete","deletegroupmember");
            }
        }catch (Exception e){

        }
    }
    /**
     * Fire-and-forget report. The first argument is posted under senderId, and the response and
     * any error are ignored. A new RequestQueue is built on each call.
     */
    private void Errorreportingservices(String message,String mobilenumber,String groupId,String Activitypage,String updatetag,String makeadmin) {
        try {
            RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
            String booklist = lbphp + "sendErrorDetails";
            JSONObject json_booklist = new JSONObject();
            json_booklist.put("senderId", message);
            json_booklist.put("receiverId", mobilenumber);
            json_booklist.put("groupId", groupId);
            json_booklist.put("pageName", Activitypage);
            json_booklist.put("errorTitle", updatetag);
            json_booklist.put("errorDescription", makeadmin);
            String mRequestBody = json_booklist.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, booklist, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // On an encoding failure the request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        Crashlytics.logException(uee);
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };
            queue.add(stringRequest);
        }catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();}catch (Exception e){
            Crashlytics.logException(e);
        }
    }
    /**
     * Moves a message into the main table, or schedules it when issch is 1. On success the temp
     * row named by getTempTableMsgId is deleted. The contact flagged as having chat is
     * getNickuser, not the sender.
     */
    private void oldmessageinsert(Message_table_data mtd) {
        if(mtd.getissch()==1){
            try {
                // Schdate is "day,month,year" and Schtime is "hour,minute"
                List<String> schdate = Arrays.asList(mtd.getSchdate().split(","));
                String dayup = schdate.get(0);
                String monthup = schdate.get(1);
                String yearup = schdate.get(2);
                List<String> Schtime = Arrays.asList(mtd.getSchtime().split(","));
                String hoursup = Schtime.get(0);
                String minsup = Schtime.get(1);
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                // clear() wipes the fields set just above, including seconds and milliseconds, so
                // the scheduled instant falls exactly on the minute before it is compared with
                // now.
                cal.clear();
                // Calendar months are zero-based, so the stored month field goes in as given: a
                // month field of 5 sets June, not May. The same holds in every copy of this
                // parsing below.
                cal.set(kyear, kmonth, kday, khour, kmin);
                // A time equal to or earlier than now is not scheduled. The message is stored as
                // an ordinary one with issch reset to 0.
                if (cal.compareTo(precal) <= 0) {
                    mtd.setissch(0);
                    databaseHelper.addMessage(mtd);
                    databaseHelper.updatecontacthaschat(mtd.getNickuser());
                    databaseHelper.deleteTmpmessagebyiddelete(mtd.getTempTableMsgId());
                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(mtd);
                    databaseHelper.deleteTmpmessagebyiddelete(mtd.getTempTableMsgId());
                    // The row id is a long. An id above Integer.MAX_VALUE makes parseInt throw,
                    // which lands in the catch below after the schedule row has been inserted and
                    // the temp row deleted, so no alarm is set for it.
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    // The row id is both the request code and the data URI, so each scheduled
                    // message gets its own PendingIntent. Reusing an id with flags 0 would hand
                    // back the existing one.
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP takes wall-clock millis and wakes the device. AlarmReceiver gets
                    // the row id from the intent data.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            databaseHelper.addMessage(mtd);
            databaseHelper.updatecontacthaschat(mtd.getNickuser());
            databaseHelper.deleteTmpmessagebyiddelete(mtd.getTempTableMsgId());
        }

    }
    /**
     * Builds the message from its fields and stores or schedules it as the object overload does.
     * mediaPath is used for both the remote and local media path. The contact is flagged by
     * senderId.
     */
    private void oldmessageinsert(String groupId,String senderId,int isType,String receiverId,int isDownload,String chatmessage,String messageDateTime,String chatId,Integer readunreadflag,String loginUserId,String mediaPath,String mediaSize,String localThumbPath,String thumbPath,String tempMessageId,int issch,String Schtime,String Schdate)  {
        Message_table_data chatmsg = new Message_table_data();
        chatmsg.setSenderId(senderId);
        chatmsg.setReceiverId(receiverId);
        chatmsg.setIsDownload(isDownload);
        chatmsg.setMessage(chatmessage);
        chatmsg.setDateCreated(messageDateTime);
        chatmsg.setChatId(chatId);
        chatmsg.setReadUnreadFlg(readunreadflag);
        chatmsg.setGroupId(groupId);
        chatmsg.setLoginUserId(loginUserId);
        chatmsg.setIsType(isType);
        chatmsg.setMediaPath(mediaPath);
        // parseInt runs outside any try, so a null or non-numeric mediaSize throws to the caller
        // before anything is stored.
        chatmsg.setImageSize(Integer.parseInt(mediaSize));
        chatmsg.setLocalMediaPath(mediaPath);
        chatmsg.setMediaThumbPath(thumbPath);
        chatmsg.setLocalMediaThumbPath(localThumbPath);
        chatmsg.setissch(issch);
        chatmsg.setSchdate(Schdate);
        chatmsg.setSchtime(Schtime);
        chatmsg.setMessageStatus(3);
        if(issch==1){
            try {
                List<String> schdate = Arrays.asList(Schdate.split(","));
                String dayup = "";
                String monthup = "";
                String yearup = "";
                // Every pass assigns the same three items, so the loop only matters for its
                // bounds. Fewer than three fields throws IndexOutOfBounds. An empty list skips the
                // loop, and the empty strings then fail in Integer.valueOf. Either way the catch
                // logs it and nothing is stored, leaving the temp message in place.
                for (int i = 0; schdate.size() > i; i++) {
                    dayup = schdate.get(0);
                    monthup = schdate.get(1);
                    yearup = schdate.get(2);
                }
                List<String> schtime = Arrays.asList(Schtime.split(","));
                String hoursup = "";
                String minsup = "";
                // This loop is bounded by the date list's size, not the time list's. The time
                // string still needs at least two fields whenever the date has any.
                for (int i = 0; schdate.size() > i; i++) {
                    hoursup = schtime.get(0);
                    minsup = schtime.get(1);
                }
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                if (cal.compareTo(precal) <= 0) {
                    chatmsg.setissch(0);
                    databaseHelper.addMessage(chatmsg);
                    databaseHelper.updatecontacthaschat(senderId);
                    databaseHelper.deleteTmpmessagebyiddelete(tempMessageId);
                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(chatmsg);
                    databaseHelper.deleteTmpmessagebyiddelete(tempMessageId);
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            databaseHelper.addMessage(chatmsg);
            databaseHelper.updatecontacthaschat(senderId);
            databaseHelper.deleteTmpmessagebyiddelete(tempMessageId);
        }
    }
    /**
     * Same storage and scheduling as oldmessageinsert, but a message stored now is also broadcast
     * locally as "whispermessage" so open screens can show it.
     */
    private void wishpermessageinsert(Message_table_data mtd) {
        if(mtd.getissch()==1){
            try {
                List<String> schdate = Arrays.asList(mtd.getSchdate().split(","));
                String dayup = "";
                String monthup = "";
                String yearup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    dayup = schdate.get(0);
                    monthup = schdate.get(1);
                    yearup = schdate.get(2);
                }
                List<String> Schtime = Arrays.asList(mtd.getSchtime().split(","));
                String hoursup = "";
                String minsup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    hoursup = Schtime.get(0);
                    minsup = Schtime.get(1);
                }
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                if (cal.compareTo(precal) <= 0) {
                    mtd.setissch(0);
                    long addMessage = databaseHelper.addMessage(mtd);
                    databaseHelper.updatecontacthaschat(mtd.getNickuser());
                    JSONObject data = new JSONObject();
                    Intent newmessage = new Intent("whispermessage");
                    try {
                        data.put("MESSAGE", mtd.getMessage());
                        data.put("SENDERID", mtd.getSenderId());
                        // MESSAGEID is the row id returned by addMessage, so receivers can refer
                        // to the stored row.
                        data.put("MESSAGEID", addMessage);
                        data.put("MEDIATHUMLOCALPATH", mtd.getLocalMediaThumbPath());
                        data.put("ISTYPE", mtd.getIsType());
                        data.put("SENDTIME", mtd.getDateCreated());
                        data.put("MEDIAPATH", mtd.getMediaPath());
                        data.put("ISDOWNLOAD", mtd.getIsDownload());
                        data.put("mediaSize", mtd.getImageSize());
                        // The payload goes as a JSON string under "datachat". mediaSize here is
                        // the int from getImageSize.
                        newmessage.putExtra("datachat", (Serializable) data.toString());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                } else {
                    // This method never removes a temporary message row, whether scheduled or not.
                    long insertschedule = databaseHelper.addSchdualMessage(mtd);
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            long addMessage = databaseHelper.addMessage(mtd);
            databaseHelper.updatecontacthaschat(mtd.getNickuser());
            JSONObject data = new JSONObject();
            Intent newmessage = new Intent("whispermessage");
            try {
                data.put("MESSAGE", mtd.getMessage());
                data.put("SENDERID", mtd.getSenderId());
                data.put("MESSAGEID", addMessage);
                data.put("MEDIATHUMLOCALPATH", mtd.getLocalMediaThumbPath());
                data.put("ISTYPE", mtd.getIsType());
                data.put("SENDTIME", mtd.getDateCreated());
                data.put("MEDIAPATH", mtd.getMediaPath());
                data.put("ISDOWNLOAD", mtd.getIsDownload());
                data.put("mediaSize", mtd.getImageSize());
                newmessage.putExtra("datachat", (Serializable) data.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }
    }
    /**
     * Builds a whisper message from its fields. Note the argument order: Schdate comes before
     * Schtime, the reverse of the oldmessageinsert overload.
     */
    private void wishpermessageinsert(String groupId,String senderId,int isType,String receiverId,int isDownload,String chatmessage,String messageDateTime,String chatId,Integer readunreadflag,String loginUserId,String mediaPath,String mediaSize,String localThumbPath,String thumbPath,String tempMessageId,Integer issch,String Schdate,String Schtime) {
        Message_table_data chatmsg = new Message_table_data();
        chatmsg.setSenderId(senderId);
        chatmsg.setReceiverId(receiverId);
        // The stored row always has isDownload 0. The broadcast below carries the isDownload
        // argument instead.
        chatmsg.setIsDownload(0);
        chatmsg.setMessage(chatmessage);
        chatmsg.setDateCreated(messageDateTime);
        chatmsg.setChatId(chatId);
        chatmsg.setReadUnreadFlg(readunreadflag);
        chatmsg.setLoginUserId(loginUserId);
        chatmsg.setIsType(isType);
        chatmsg.setMediaPath(mediaPath);
        // parseInt runs outside any try, so a null or non-numeric mediaSize throws to the caller
        // before anything is stored.
        chatmsg.setImageSize(Integer.parseInt(mediaSize));
        chatmsg.setLocalMediaPath(mediaPath);
        chatmsg.setMediaThumbPath(thumbPath);
        chatmsg.setLocalMediaThumbPath(localThumbPath);
        chatmsg.setissch(issch);
        chatmsg.setSchdate(Schdate);
        chatmsg.setSchtime(Schtime);
        chatmsg.setMessageStatus(3);

        if(issch==1){
            try {
                List<String> schdate = Arrays.asList(Schdate.split(","));
                String dayup = "";
                String monthup = "";
                String yearup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    dayup = schdate.get(0);
                    monthup = schdate.get(1);
                    yearup = schdate.get(2);
                }
                List<String> schtime = Arrays.asList(Schtime.split(","));
                String hoursup = "";
                String minsup = "";
                for (int i = 0; schdate.size() > i; i++) {
                    hoursup = schtime.get(0);
                    minsup = schtime.get(1);
                }
                Integer kyear = Integer.valueOf(yearup);
                Integer kmonth = Integer.valueOf(monthup);
                Integer kday = Integer.valueOf(dayup);
                Integer khour = Integer.valueOf(hoursup);
                Integer kmin = Integer.valueOf(minsup);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                Calendar precal = Calendar.getInstance();
                cal.clear();
                cal.set(kyear, kmonth, kday, khour, kmin);
                if (cal.compareTo(precal) <= 0) {
                    chatmsg.setissch(0);
                    long addMessage = databaseHelper.addMessage(chatmsg);
                    databaseHelper.updatecontacthaschat(senderId);
                    JSONObject data = new JSONObject();
                    Intent newmessage = new Intent("whispermessage");
                    try {
                        data.put("MESSAGE", chatmessage);
                        data.put("SENDERID", senderId);
                        data.put("MESSAGEID", addMessage);
                        data.put("MEDIATHUMLOCALPATH", localThumbPath);
                        data.put("ISTYPE", isType);
                        data.put("SENDTIME", messageDateTime);
                        data.put("MEDIAPATH", mediaPath);
                        // mediaSize is put as the original string here, while the object overload
                        // puts an int, so receivers must accept both.
                        data.put("mediaSize", mediaSize);
                        data.put("ISDOWNLOAD", isDownload);
                        newmessage.putExtra("datachat", (Serializable) data.toString());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                } else {
                    long insertschedule = databaseHelper.addSchdualMessage(chatmsg);
                    int reqid = Integer.parseInt(String.valueOf(insertschedule));
                    Intent alarmintent = new Intent(getBaseContext(), AlarmReceiver.class);
                    alarmintent.setData(Uri.parse(String.valueOf(insertschedule)));
                    PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(getBaseContext(), reqid, alarmintent, 0);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), alarmPendingIntent);

                }
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else{
            long addMessage = databaseHelper.addMessage(chatmsg);
            databaseHelper.updatecontacthaschat(senderId);
            JSONObject data = new JSONObject();
            Intent newmessage = new Intent("whispermessage");
            try {
                data.put("MESSAGE", chatmessage);
                data.put("SENDERID", senderId);
                data.put("MESSAGEID", addMessage);
                data.put("MEDIATHUMLOCALPATH", localThumbPath);
                data.put("ISTYPE", isType);
                data.put("SENDTIME", messageDateTime);
                data.put("MEDIAPATH", mediaPath);
                // mediaSize is put as the original string here, while the object overload puts an
                // int, so receivers must accept both.
                data.put("mediaSize", mediaSize);
                data.put("ISDOWNLOAD", isDownload);
                newmessage.putExtra("datachat", (Serializable) data.toString());
                LocalBroadcastManager.getInstance(this).sendBroadcast(newmessage);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }catch (Exception e){
                Crashlytics.logException(e);
            }
        }
    }
}
