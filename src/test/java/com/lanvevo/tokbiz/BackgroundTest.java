/*
 * Exercises the parts of the app that run without the user tapping anything: the push messaging
 * service, the profile and file download services, the scheduled-message alarm and the
 * connectivity receiver. Most tests first sign in and let SplashScreen load the server's URL list
 * through started(). Some go on to open MainActivity and wait until the server sees ME online,
 * through signedInMain(). Because sockets and downloads finish on other threads, each check polls
 * with until, which keeps the main looper running for up to ten seconds. After each test,
 * closeScreens tears down the activities kept in screens and the second user's socket in asha.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvevo.tokbiz.Activity.Chat_profile_open;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Firebase.FCMMessagingService;
import com.lanvevo.tokbiz.InternetCheck.NetworkChangeReceiver;
import com.lanvevo.tokbiz.Services.DownloadChatProfileService;
import com.lanvevo.tokbiz.Services.DownloadProfileService;
import com.lanvevo.tokbiz.Services.DownloadService;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;

/** The parts Android starts on its own: push service, download services, alarm and network receivers. */
public class BackgroundTest extends AppTest {
    /**
     * Phone numbers used as user ids on both the app and the server side; ME is the user signed in
     * to the app, and the other two are contacts.
     */
    static final String ME = "+919800000001", ASHA = "+919800000002", VIKRAM = "+919800000003";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities a test opens, kept so that closeScreens can pause, stop and
     * destroy each one in that lifecycle order afterwards.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Socket of the second user, set only by tests that bring Asha online; it stays null
     * otherwise, which is why closeScreens checks it before disconnecting.
     */
    Socket asha;

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (asha != null) {
            asha.disconnect();
        }
    }

    /**
     * Checks the condition first and then idles the main looper about 50 ms between checks, so a
     * condition that already holds returns true at once; it returns false only after ten seconds
     * without success.
     */
    static boolean until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** The shown notifications as "title: text". */
    List<String> notifications() {
        List<String> shown = new ArrayList<>();
        // Reads every notification recorded by the shadow NotificationManager; a missing title or
        // text shows up as the string null in its place, because of the string concatenation.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    /** Signed in, the app started once (SplashScreen loads the server's URL list); answers what it opens next. */
    Intent started() throws Exception {
        // Registers ME on the server and in the app's stored settings, so that the next screen
        // SplashScreen opens is MainActivity rather than the consent screen.
        signedIn(ME, "Ravi", "Kumar");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    MainActivity signedInMain() throws Exception {
        Intent next = started();
        // Building MainActivity from the very intent SplashScreen started passes on any extras
        // that intent carries.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(controller);
        // MainActivity counts as ready only once the server has bound a socket to ME; the later
        // socket and alarm checks depend on that live connection.
        assertTrue(until(() -> server.chat.isOnline(ME)));
        return controller.get();
    }

    /** What a local broadcast of this action carries, once it comes. */
    List<Intent> localBroadcasts(String action) {
        // The receiver stays registered for the rest of the test and fills the list as broadcasts
        // arrive, so callers poll its size; the copy-on-write list can be read while deliveries
        // add to it.
        List<Intent> got = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void pushesShowNotificationsAndTheTokenGoesToTheServer() throws Exception {
        started();
        // The service is only created, never started; each push is handed straight to
        // onMessageReceived, as the messaging library would do.
        FCMMessagingService fcm = Robolectric.buildService(FCMMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("title", "Office");
        data.putString("message", "Meeting moved to 5 pm");
        fcm.onMessageReceived(new RemoteMessage(data));
        // Each check below expects exactly one entry, so every later push replaces the earlier
        // notification instead of adding to the list.
        assertEquals(List.of("Office: Meeting moved to 5 pm"), notifications());

        // with a picture link, and no title: the app's name stands in
        Bundle picture = new Bundle();
        picture.putString("message", "Sale ends today");
        // The whole picture URL is percent-encoded, so its colon and slashes are escaped as well.
        picture.putString("imgurl", Uri.encode(server.baseUrl() + "/media/sale.jpg"));
        fcm.onMessageReceived(new RemoteMessage(picture));
        assertEquals(List.of(app.getString(R.string.app_name) + ": Sale ends today"), notifications());

        Bundle shown = new Bundle();
        // The gcm.n. keys give the RemoteMessage a notification part, and its title and body come
        // from these keys rather than from the data keys used above.
        shown.putString("gcm.n.e", "1");
        shown.putString("gcm.n.title", "TokBiz news");
        shown.putString("gcm.n.body", "New stickers are here");
        fcm.onMessageReceived(new RemoteMessage(shown));
        assertEquals(List.of("TokBiz news: New stickers are here"), notifications());

        // a data push with an empty text shows nothing new
        Bundle empty = new Bundle();
        empty.putString("title", "Office");
        empty.putString("message", "");
        fcm.onMessageReceived(new RemoteMessage(empty));
        // The list is unchanged: the push with empty text neither adds a notification nor replaces
        // the one shown.
        assertEquals(List.of("TokBiz news: New stickers are here"), notifications());

        // Each new token must reach the server under ME's number, and the second token overwrites
        // the first one stored there.
        fcm.onNewToken("token-one");
        assertTrue(until(() -> "token-one".equals(server.store.pushTokens.get(ME))));
        fcm.onNewToken("token-two");
        assertTrue(until(() -> "token-two".equals(server.store.pushTokens.get(ME))));
    }

    /** Opens a contact's profile as Chat_Box does; answers the download service it started, started. */
    Intent openProfile(String number) throws Exception {
        // The extras give the contact's number as both name and number and mark the contact as
        // neither blocked nor SMS-only.
        Intent open = new Intent(app, Chat_profile_open.class).putExtra("USERIMAGE", "").putExtra("USERNAME", number)
                .putExtra("USERSTATUS", "Available").putExtra("USERNUMBER", number).putExtra("ISBLOCKED", "0")
                .putExtra("ISSMS", "0");
        screens.add(Robolectric.buildActivity(Chat_profile_open.class, open).setup());
        // Opening the profile only queues the download service in the shadow application; the test
        // then creates it and delivers the start command itself, with startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadChatProfileService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadChatProfileService.class, started).create().startCommand(0, 1);
        return started;
    }

    @Test
    public void contactProfileDownloadsThePictureOrSaysTheDownloadFailed() throws Exception {
        started();
        // The first two bytes are the JPEG start marker and the rest is filler; the saved file is
        // compared with it byte for byte.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5};
        server.store.files.put("asha.jpg", picture);
        server.store.users.put(ASHA, new JSONObject().put("phone", ASHA).put("avatar", "asha.jpg"));
        Intent started = openProfile(ASHA);
        assertTrue(until(() -> "Profile Image updated".equals(ShadowToast.getTextOfLatestToast())));
        File saved = new File(started.getStringExtra("destinationpath"));
        // The file is named after the number without its plus sign: +919800000002 gives
        // 919800000002.jpg.
        assertEquals("919800000002.jpg", saved.getName());
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        // Vikram has no picture at the server
        server.store.users.put(VIKRAM, new JSONObject().put("phone", VIKRAM).put("avatar", ""));
        ShadowToast.reset();
        openProfile(VIKRAM);
        // Vikram's avatar is empty, so there is nothing to download, and the failure shows up as
        // this toast.
        assertTrue(until(() -> "Network Connection Error...".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void downloadServicesSaveTheFileAndReportTheOutcome() throws Exception {
        server.store.files.put("group1.jpg", new byte[]{1, 2, 3});
        server.store.files.put("group2.jpg", new byte[]{4, 5, 6, 7});
        File dir = app.getFilesDir();
        // The listener is registered before any service starts, so no result broadcast can be
        // missed.
        List<Intent> results = localBroadcasts("Groupimage");
        for (String name : new String[]{"group1.jpg", "group2.jpg", "gone.jpg"}) {
            Intent start = new Intent(app, DownloadProfileService.class)
                    .putExtra("imageurl", server.baseUrl() + "/media/" + name)
                    .putExtra("destinationpath", new File(dir, "p-" + name).getPath());
            // Taking the count before each start makes the wait expect exactly one new broadcast
            // per file, so results[0], results[1] and results[2] follow the order of the names;
            // gone.jpg is not on the server.
            int count = results.size();
            Robolectric.buildService(DownloadProfileService.class, start).create().startCommand(0, 1);
            assertTrue(until(() -> results.size() == count + 1));
        }
        // An empty msg_error marks success, while the missing file's result at index 2 must carry
        // a non-empty error.
        assertEquals("", results.get(0).getStringExtra("msg_error"));
        assertEquals("", results.get(1).getStringExtra("msg_error"));
        assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(new File(dir, "p-group2.jpg").toPath()));
        assertEquals(new File(dir, "p-group1.jpg").getPath(), results.get(0).getStringExtra("imagepath"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "p-group1.jpg").toPath()));
        assertNotEquals("", results.get(2).getStringExtra("msg_error"));

        // No result broadcast is checked for DownloadService, so the test waits for the saved file
        // to reach the expected length of 4 bytes.
        Intent start = new Intent(app, DownloadService.class).putExtra("imageurl", server.baseUrl() + "/media/group2.jpg")
                .putExtra("destinationpath", new File(dir, "d-group2.jpg").getPath());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        File saved = new File(dir, "d-group2.jpg");
        assertTrue(until(() -> saved.length() == 4));
        assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void twoPicturesAskedForTogetherAreEachSavedWhereAsked() throws Exception {
        server.store.files.put("group1.jpg", new byte[]{1, 2, 3});
        server.store.files.put("group2.jpg", new byte[]{4, 5, 6, 7});
        File dir = app.getFilesDir();
        List<Intent> results = localBroadcasts("Groupimage");
        // both start commands come before either download runs
        List<Runnable> held = new ArrayList<>();
        // Replacing the AsyncTask executor with held::add queues each download instead of running
        // it, so both start commands reach the same service instance before either download
        // begins.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ServiceController<DownloadProfileService> service = Robolectric.buildService(DownloadProfileService.class).create();
        for (String name : new String[]{"group1.jpg", "group2.jpg"}) {
            service.withIntent(new Intent(app, DownloadProfileService.class)
                    .putExtra("imageurl", server.baseUrl() + "/media/" + name)
                    .putExtra("destinationpath", new File(dir, "t-" + name).getPath())).startCommand(0, 1);
        }
        // Each held task runs on a thread of its own, so the two downloads overlap.
        held.forEach(task -> new Thread(task).start());
        assertTrue(until(() -> results.size() == 2));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "t-group1.jpg").toPath()));
        assertArrayEquals(new byte[]{4, 5, 6, 7}, Files.readAllBytes(new File(dir, "t-group2.jpg").toPath()));
        // The paths are sorted because the two threads may finish in either order; each broadcast
        // must still name its own file, and both files must hold their own bytes.
        assertEquals(List.of(new File(dir, "t-group1.jpg").getPath(), new File(dir, "t-group2.jpg").getPath()),
                results.stream().map(r -> r.getStringExtra("imagepath")).sorted().toList());
    }

    /** The other user comes online with her own socket and HTTP client. */
    Socket online(String id) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this user a connection separate from the app's socket, and its own
        // OkHttpClient keeps its requests off the default client that AppTest sets for the app's
        // sockets.
        options.forceNew = true;
        options.callFactory = new OkHttpClient();
        Socket socket = IO.socket(server.baseUrl(), options);
        socket.connect();
        CountDownLatch in = new CountDownLatch(1);
        // The server's acknowledgement counts the latch down; waiting for it makes sure the server
        // has bound this socket to the user id before the test sends anything.
        socket.emit("new user", new JSONObject().put("userId", id), (Ack) a -> in.countDown());
        assertTrue(in.await(10, TimeUnit.SECONDS));
        return socket;
    }

    List<String> messages(String table) {
        List<String> found = new ArrayList<>();
        // The table name is joined into the SQL as is, so only the DatabaseHandler table constants
        // are passed; each row comes back as senderId, then a space, then the message.
        try (Cursor c = new DatabaseHandler(app).getReadableDatabase()
                .rawQuery("select senderId, message from " + table, null)) {
            while (c.moveToNext()) {
                found.add(c.getString(0) + " " + c.getString(1));
            }
        }
        return found;
    }

    @Test
    public void scheduledMessageArrivesWhenItsAlarmFires() throws Exception {
        signedInMain();
        asha = online(ASHA);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        // the app writes the date as "day,month,year" with Calendar's month number, the time as "hour,minute"
        String day = at.get(Calendar.DAY_OF_MONTH) + "," + at.get(Calendar.MONTH) + "," + at.get(Calendar.YEAR);
        // issch set to 1 marks the message as scheduled for the given day, and schtime 9,30 means
        // 09:30.
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " Happy birthday").put("isType", 0).put("receiverId", ME)
                .put("senderId", ASHA).put("issch", "1").put("schdate", day).put("schtime", "9,30"), (Ack) a -> { });
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The app schedules the alarm once the server has relayed the message to ME's socket, so
        // the test polls for it.
        assertTrue(until(() -> alarms.peekNextScheduledAlarm() != null));
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm must be set for exactly 09:30:00.000 on that day, in the default time zone.
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        // Until the alarm fires, the message sits only in the schedule table and no notification
        // has been shown.
        assertEquals(List.of(), messages(DatabaseHandler.TABLE_MESSAGE));
        assertEquals(List.of(ASHA + " Happy birthday"), messages(DatabaseHandler.TABLE_SCHDUAL_MESSAGE));
        assertEquals(List.of(), notifications());

        // Sending the alarm's PendingIntent directly delivers what the alarm would deliver at its
        // time.
        alarm.operation.send();
        assertTrue(until(() -> messages(DatabaseHandler.TABLE_MESSAGE).size() == 1));
        assertEquals(List.of(), messages(DatabaseHandler.TABLE_SCHDUAL_MESSAGE));
        assertEquals(List.of(ASHA + " Happy birthday"), messages(DatabaseHandler.TABLE_MESSAGE));
        // The notification's title is Asha's number and its text is her number followed by Sent
        // and the message.
        assertEquals(List.of(ASHA + ": " + ASHA + " Sent Happy birthday"), notifications());

        // the alarm going off once more finds no schedule row and adds nothing
        alarm.operation.send();
        // Gives the second delivery time to run before the count is checked again.
        idle(300);
        assertEquals(1, messages(DatabaseHandler.TABLE_MESSAGE).size());
    }

    @Test
    public void connectivityChangeShowsOfflineAndReconnectsTheSocket() throws Exception {
        MainActivity main = signedInMain();
        // MainActivity must have registered NetworkChangeReceiver for CONNECTIVITY_ACTION on the
        // application; otherwise the broadcasts below would reach nothing.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetworkChangeReceiver
                        && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
        List<Intent> status = localBroadcasts("NetworkStatus");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the app's socket drops (the app may hold more than one)
        List<?> before = mine();
        io.socket.client.Socket dropped = MainActivity.getSocket();
        dropped.disconnect();
        assertTrue(until(() -> !dropped.connected()));

        // A null active network is the offline case, which the receiver reports as Online false
        // with NetworkType 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(until(() -> status.size() > 0));
        assertEquals(false, status.get(0).getBooleanExtra("Online", true));
        assertEquals(0, status.get(0).getIntExtra("NetworkType", -1));
        assertTrue(waitForText(main, "No connection", 5000));

        // A connected Wi-Fi network is reported as Online true with NetworkType 1, the value of
        // TYPE_WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The number of broadcasts so far, so that the first broadcast sent after reconnecting can
        // be read at this index.
        int offline = status.size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(until(() -> status.size() > offline));
        assertEquals(true, status.get(offline).getBooleanExtra("Online", false));
        assertEquals(1, status.get(offline).getIntExtra("NetworkType", -1));
        // MainActivity connects again and tells the server who it is
        assertTrue(until(() -> mine().stream().anyMatch(client -> !before.contains(client))));
    }

    @Test
    public void messageThatWaitedIsLoadedWhenTheConnectionReturns() throws Exception {
        // Asha writes while the app is closed; the app then opens while the server can't be reached
        asha = online(ASHA);
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " Are you there?").put("isType", 0)
                .put("receiverId", ME).put("senderId", ASHA), (Ack) a -> { });
        assertTrue(until(() -> server.store.waiting(ME).size() == 1));
        // The original handler is kept so that the replacement can put it back before throwing;
        // only the first request to load old messages fails.
        standin.StandInServer.Call load = server.paths.get("requestLoadOldMsg");
        server.paths.put("requestLoadOldMsg", ex -> {
            server.paths.put("requestLoadOldMsg", load);
            throw new java.io.IOException("unreachable");
        });
        // LocalBroadcastManager keeps the receivers of earlier tests' main screens in this sandbox
        java.lang.reflect.Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
        signedInMain();
        // The original handler being back proves the app made the failing request, and the message
        // table is still empty afterwards.
        assertTrue(until(() -> server.paths.get("requestLoadOldMsg") == load));
        assertEquals(List.of(), messages(DatabaseHandler.TABLE_MESSAGE));

        // the connection drops and returns
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Socket dropped = MainActivity.getSocket();
        dropped.disconnect();
        assertTrue(until(() -> !dropped.connected()));
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the offline broadcast be handled before the network comes back.
        idle(200);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The failure message lists the rows that did arrive, which helps when the waiting message
        // never loads.
        assertTrue(messages(DatabaseHandler.TABLE_MESSAGE).toString(),
                until(() -> messages(DatabaseHandler.TABLE_MESSAGE).contains(ASHA + " Are you there?")));
    }

    /** The open sockets the server holds for me. */
    List<?> mine() {
        // Keeps only the server's clients that are bound to ME and still open, so that closed
        // sockets from before the drop are not counted.
        return server.socketIo.clients().stream().filter(c -> ME.equals(c.userId) && c.isOpen()).collect(Collectors.toList());
    }
}
