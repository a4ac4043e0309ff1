package com.lanvevo.tokbiz.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Socket.TSocket;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TSocket.Tsocketinter, ConnectionClassManager.ConnectionClassStateChangeListener {

    private static String GROUP_KEY = "com.lanvevo.tokbiz";
    DatabaseHandler databaseHelper;
    static Socket tsocket;

    /**
     * Emits each unsent one-to-one message from senderid over the shared socket. Group rows are
     * only marked as sent.
     */
    private void sendunreadmessage(final String senderid) {
        Cursor sendmessage = databaseHelper.unsendmessageget(senderid);

        if (sendmessage.getCount() > 0) {

            while (sendmessage.moveToNext()) {
                JSONObject data = new JSONObject();
                final Integer chatType = Integer.valueOf(sendmessage.getString(sendmessage.getColumnIndex("isType")));
                final String receiverId = sendmessage.getString(sendmessage.getColumnIndex("receiverId"));
                String message = sendmessage.getString(sendmessage.getColumnIndex("message"));
                String groupId = sendmessage.getString(sendmessage.getColumnIndex("groupId"));
                String messageid = sendmessage.getString(sendmessage.getColumnIndex("id"));
                try {
                    // A null, empty or "0" groupId means a one-to-one chat.
                    if (groupId == null || groupId.isEmpty() || groupId.equals("0")) {


                        // For a private message the text is prefixed with a whisper command, so
                        // receiver "42" and message "hi" go out as "/w 42 hi".
                        data.put("message", "/w " + receiverId + " " + message);
                        data.put("isType", chatType);
                        data.put("receiverId", receiverId);
                        data.put("senderId", senderid);

                        tsocket.emit("send message", data, new Ack() {
                            @Override
                            public void call(Object... args) {

                                try {

                                    // An acknowledgement of 2 or 3 is stored as the status as it
                                    // stands. Any other numeric value is recorded as 1. A
                                    // non-numeric or missing acknowledgement is logged, and the
                                    // status stays unchanged.
                                    if (Integer.valueOf(args[0].toString()) == 2 || Integer.valueOf(args[0].toString()) == 3) {
                                        databaseHelper.updateMessage(Integer.valueOf(args[0].toString()), senderid, receiverId);
                                    } else {
                                        databaseHelper.updateMessage(1, senderid, receiverId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                            }
                        });
                    }
                    else
                    {
                        // Group messages are not resent; they are only marked as sent
                        HashMap<String, String> updatemessage=new HashMap<>();
                        updatemessage.put("messageStatus","1");
                        databaseHelper.updateTableField("tbl_message", updatemessage, " id=?", new String[]{messageid});
                    }
                }
                catch (JSONException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

        }
        // Acknowledgements arrive later than this close. The callbacks only use strings copied out
        // of the cursor, never the cursor itself.
        if (sendmessage != null && !sendmessage.isClosed())
            sendmessage.close();
    }
    private static Uri getRingtoneSound(){
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    }
    private static void sendNotification(Context context, String messageBody, String title, String link) {
        String channelId = "TokBiz";
        String channelDescription = "TokBiz";
        long when = System.currentTimeMillis();
        Intent intent;
        PendingIntent pendingIntent;
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. On those versions, a notification posted without its
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH);
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        String notitype = "";
        // A null or empty title falls back to the app name.
        if (title == null || title.equals(""))
            notitype = context.getString(R.string.app_name);
        else
            notitype = title;
        // A non-empty link opens in whatever app handles ACTION_VIEW. Otherwise the tap opens
        // SplashScreen.
        if (link != null && !link.equals("")) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent(context, SplashScreen.class);
        }
        // If the target activity is already running, it is reused instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only this branch marks the notification as the group summary and sets a large icon.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notitype).setContentText(messageBody)
                    .setContentIntent(pendingIntent).setSmallIcon(R.drawable.tokbiz_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.tokbiz_logo))
                    .setWhen(when)
                    .setGroupSummary(true)
                    .setGroup(GROUP_KEY)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setChannelId(channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(notitype).setContentText(messageBody)
                    .setContentIntent(pendingIntent).setSmallIcon(R.drawable.tokbiz_logo)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        }
        Notification notification = notificationBuilder.build();
        // The notification is dismissed when tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Every call uses ID 0, so each new notification replaces the one before it instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notification);
    }
}
