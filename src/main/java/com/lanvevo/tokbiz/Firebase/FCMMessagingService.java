/*
 * Receives Firebase Cloud Messaging pushes, shows them as a system notification, and reports
 * refreshed device tokens to a server. onMessageReceived sets the launcher badge, then either
 * shows the notification payload's title and body directly or converts the data map to JSON. From
 * that JSON it reads a required "message" and an optional "title" and "imgurl", and routes to
 * generateNotificationn or to generateImageNotification, which forwards to the four-argument
 * generateNotification. Each generate method registers a high-importance channel on Android O and
 * later, falls back to the app name for a blank title, opens a browser view when a link is given
 * and SplashScreen otherwise, and posts with id 0, so every new notification replaces the one
 * before it. onNewToken posts the stored mobile number and the new token as JSON to the node
 * server's "updatetoken" endpoint.
 */
package com.lanvevo.tokbiz.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanvevo.libuploadmultiple.HttpSendData;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {
     /**
      * Group key set on every notification built here, so the system can bundle them under one
      * group.
      */
     private static String GROUP_KEY = "com.lanvevo.tokbiz";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Channel id passed to setChannelId on O and later; it must equal the id of the channel each
     * generate method creates, or the platform will not show the notification on those versions.
     */
    private static final String CHANNEL_ID = "TokBiz";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Sets the badge to a fixed count of 1 on every message rather than adding to the previous
        // count.
        ShortcutBadger.applyCount(this.getApplicationContext(),1);
        // A permitAll policy lifts StrictMode checks for the calling thread, so disk or network
        // work done on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Log.d(TAG, "From: " + remoteMessage.getFrom());
// Stays empty when there is no data payload; new JSONObject("") then throws, the outer catch
// swallows it, and nothing is shown.
String messagepayload="";
        JSONObject jb;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String body = remoteMessage.getNotification().getBody();
            // Notification-payload path: title and body are shown as they are, with no link, and
            // any data keys are not read in this branch.
            generateNotificationn(getApplicationContext(), remoteMessage.getNotification().getTitle(), body, null);
        } else {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {

                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                // The data map becomes a JSON object, e.g. {message=Hi, title=Sale} becomes
                // {"message":"Hi","title":"Sale"}.
                messagepayload = new JSONObject(remoteMessage.getData()).toString();
            }
            try {
                Log.d(TAG, "onMessageReceived: "+messagepayload);
                jb = new JSONObject(messagepayload);
                Log.d(TAG, "Fromobj: "+jb);
                // "message" is required: getString throws JSONException when the key is absent,
                // which lands in the outer catch, and no notification is posted.
                String msg = jb.getString("message");
                Log.d(TAG, "Frommsg: "+msg);

                String title =null;
                // The title is optional; if the key is missing the exception is caught here, title
                // stays null, and the generate methods later replace it with the app name.
                try{
                    title= jb.getString("title");

                    Log.d(TAG, "Frommsgtitle: "+title);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                String imgurl =null;
                try{
                  // Uri.decode undoes percent-encoding, e.g. "a%20b" becomes "a b"; a missing key
                  // leaves imgurl null.
                  imgurl= Uri.decode(jb.getString("imgurl"));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

             // An empty message suppresses the notification entirely, after title and image have
             // already been read.
             if (msg.isEmpty() ) return;
                Log.e("messagenotify",msg);
                Log.e("notify",jb.toString());
                // The route depends on whether the key exists, not on its value, so an "imgurl"
                // that is present but empty still takes the image route; both routes get a null
                // link and so open SplashScreen.
                if(jb.has("imgurl")) {
                    generateImageNotification(getApplicationContext(), title, msg, null, imgurl);
                }else {
                    generateNotificationn(getApplicationContext(), title, msg, null);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        // The mobile number saved in preferences serves as the server-side user id; the cast
        // assumes the stored value is a String.
        String mobnumber=(String) preferance.start(this).get(preferance.keys.mobilenumber);
        // "updatetoken" is appended with no separator, so the configured base value has to end
        // with "/" for the path to form correctly.
        String url=Functioncall.getServerURL("nodeserver",this);
        HttpSendData mTask=new HttpSendData(this);
        JSONObject jobj=new JSONObject();

        // The body is {"userId": number, "token": s}; org.json's put with a null value removes the
        // key, so a missing number sends only the token.
        try {
            jobj.put("userId",mobnumber);
            jobj.put("token",s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTask.setJSONPostData(jobj);

        mTask.setURL(url+"updatetoken");
        // Both outcomes are handled without acting on the result: failure only defers to the base
        // handler, and this method makes no retry.
        mTask.setListener(new  HttpSendData.HttpStatusHandler() {
            @Override
            public void onFailed(int resultCode, String result) {
                super.onFailed(resultCode, result);

            }
            @Override
            public void onSuccess(String result) {

            }
        });
        // Sent only after the body, URL and listener are set, since the request uses all three.
        mTask.send();
    }
    /**
     * Posts with the fixed title "FCM Message" and without a channel id, under the same id 0 as
     * the other methods, so it replaces any current notification; FLAG_ONE_SHOT lets its
     * PendingIntent fire only once.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.tokbiz_logo)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setGroup(GROUP_KEY)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
    //Convert base64 to image
    private static Bitmap decodeImage(String data) {
        if (data == null || data.equals("")) return null;
        Bitmap bitmap;
        byte[] b = Base64.decode(data, Base64.DEFAULT);
        if (b != null) {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            return bitmap;
        }
        return null;
    }

    /**
     * Public and static, so other code can post the same style of notification with any Context,
     * not only from this service.
     */
    public static void generateNotificationn(Context context, String title, String pushData, String pushLink) {

        String pushTitle = title;


        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = null;
        Intent notificationIntent = null;

        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every call is harmless; any exception is discarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "TokBiz";
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            try {
                notificationManager.createNotificationChannel(mChannel);
            } catch (Exception e) {

            }
        }

        // A null or empty title falls back to the app_name string resource.
        if (pushTitle == null || pushTitle.equals("")) {
            pushTitle = context.getString(R.string.app_name);
        }

        // A non-empty link opens a browsable ACTION_VIEW intent for that URI; otherwise the tap
        // opens SplashScreen.
        if (pushLink != null && !pushLink.equals("")) {
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushLink));
            notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        } else {
            notificationIntent = new Intent(context, SplashScreen.class);


        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is shared by all these methods; the platform returns the existing
        // PendingIntent for an equivalent intent, and extras do not count toward that equivalence.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // The O-and-later branch also sets a large icon and the channel id; both branches mark the
        // notification as the group summary for GROUP_KEY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(pushTitle)
                    .setContentText(pushData)
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.tokbiz_logo)
                    .setGroupSummary(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tokbiz_logo))
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData))
                    .setChannelId(CHANNEL_ID);
            notification = mBuilder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(pushTitle)
                    .setContentText(pushData)
                    .setContentIntent(intent)
                    .setGroupSummary(true)
                    .setSmallIcon(R.drawable.tokbiz_logo)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData));
            notification = builder.build();
        }

        // Auto-cancel dismisses the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        // The fixed id 0 replaces whatever notification this app last posted under that id.
        notificationManager.notify(0, notification);

    }

    /**
     * Takes the same steps as generateNotificationn: channel, title fallback, link-or-splash
     * intent, version-specific builder, and id 0.
     */
    private static void generateNotification(Context context, String title, String pushData, String pushLink, String mediaurl) {
        String pushTitle = title;

        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = null;
        Intent notificationIntent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "TokBiz";
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            try {
                notificationManager.createNotificationChannel(mChannel);
            } catch (Exception e) {

            }
        }

        if (pushTitle == null || pushTitle.equals("")) {
            pushTitle = context.getString(R.string.app_name);
        }

        if (pushLink != null && !pushLink.equals("")) {
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushLink));
            notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        } else {
            notificationIntent = new Intent(context, SplashScreen.class);


        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(pushTitle)
                    .setContentText(pushData)
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.tokbiz_logo)
                    .setGroupSummary(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tokbiz_logo))
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData))
                    .setChannelId(CHANNEL_ID);
            notification = mBuilder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(pushTitle)
                    .setContentText(pushData)
                    .setContentIntent(intent)
                    .setGroupSummary(true)
                    .setSmallIcon(R.drawable.tokbiz_logo)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData));
            notification = builder.build();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        notificationManager.notify(0, notification);

    }

    /**
     * Passes pushLink through unchanged; onMessageReceived always passes null, so the result opens
     * SplashScreen.
     */
    private static void generateImageNotification(Context context, String title, String pushData, String pushLink, String mediaurl) {

        if(mediaurl!=null&&!mediaurl.equals("")) {
        }

        generateNotification(context,title,pushData,pushLink);

    }
    /**
     * Default system notification sound; on O and later the channel's sound setting takes
     * precedence over this one.
     */
    private static Uri getRingtoneSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Unlike the other variants, it reassigns the title parameter itself when falling back to the
     * app name.
     */
    private static void generateNotification(Context context, String title, String pushData, String pushLink) {


        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = null;
        Intent notificationIntent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "TokBiz";
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            try {
                notificationManager.createNotificationChannel(mChannel);
            } catch (Exception e) {

            }
        }

        // Example: a data push with no "title" key arrives here with null and is shown under the
        // app_name string.
        if (title == null || title.equals("")) {
            title = context.getString(R.string.app_name);
        }

        if (pushLink != null && !pushLink.equals("")) {
            notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushLink));
            notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        } else {
            notificationIntent = new Intent(context, SplashScreen.class);


        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(pushData)
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.tokbiz_logo)
                    .setGroupSummary(true)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.tokbiz_logo))
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData))
                    .setChannelId(CHANNEL_ID);
            notification = mBuilder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(pushData)
                    .setContentIntent(intent)
                    .setGroupSummary(true)
                    .setSmallIcon(R.drawable.tokbiz_logo)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(when)
                    .setGroup(GROUP_KEY)
                    .setSound(getRingtoneSound())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushData));
            notification = builder.build();
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;


        // Id 0 again, so image and plain notifications replace each other rather than stacking.
        notificationManager.notify(0, notification);

    }
}
