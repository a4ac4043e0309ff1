/*
 * Robolectric tests for MainActivity against the in-process test server, checking its screen, its
 * local DatabaseHandler tables and the server's chat state and store. openMain signs ME in, builds
 * MainActivity from the intent SplashScreen starts, and waits until the server lists ME as online.
 * peer connects extra socket.io clients that act as other phones; they are kept in peers and
 * disconnected after each test. say sends a direct text and counts in delivered every ack whose
 * status is "2". Tests wait through waitUntil, which repeats idle(50) until a condition holds or
 * 10 seconds pass, and then assert the same condition.
 */
package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.google.android.material.tabs.TabLayout;
import com.lanvevo.tokbiz.AppTest;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.classfied.ClassfiedActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;

/** The main screen: Home and its tabs, the socket, incoming messages, the options menu. */
public class MainActivityTest extends AppTest {
    /**
     * Phone numbers double as user ids on the server and in the local tables.
     */
    static final String ME = "+919800000001";
    static final String PEER = "+919800000002";
    private final List<Socket> peers = new ArrayList<>();
    /**
     * Atomic because the acks counted here arrive on the socket's thread, not the test thread.
     */
    private final AtomicInteger delivered = new AtomicInteger();

    @After
    public void closePeers() {
        for (Socket socket : peers) {
            socket.disconnect();
        }
    }

    /** A signed-in user starts the app: Splash opens MainActivity, whose socket announces him. */
    MainActivity openMain() throws Exception {
        signedIn(ME, "Asha", "Rao");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(200);
        // its MyAppPermissions asks for the permissions first
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The socket connection is asynchronous, so the test waits until the server has registered
        // ME.
        waitUntil(() -> server.chat.isOnline(ME));
        return activity;
    }

    /** Another user's phone: its own socket.io client (and HTTP client), announced as id. */
    Socket peer(String id) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        // Each peer gets its own OkHttpClient as well as a forced new Manager, so it shares no
        // connection with the app's socket.
        options.callFactory = new OkHttpClient();
        Socket socket = IO.socket(server.baseUrl() + "/", options);
        peers.add(socket);
        socket.connect();
        // No ack is requested; the wait below polls the server for the registration instead.
        socket.emit("new user", new JSONObject().put("userId", id).put("firstname", "Ravi"));
        waitUntil(() -> server.chat.isOnline(id));
        return socket;
    }

    /** What the peer's Chat_Box sends for a text; the server's answer counts the ones that reached a socket. */
    void say(Socket peer, String to, String text) throws Exception {
        peer.emit("send message", new JSONObject().put("message", "/w " + to + " " + text).put("isType", 0)
                .put("receiverId", to).put("senderId", PEER), (Ack) status -> {
                    // String.valueOf lets a numeric 2 and the string "2" both count.
                    if ("2".equals(String.valueOf(status[0]))) {
                        delivered.incrementAndGet();
                    }
                });
    }

    /**
     * Returns silently when time runs out; the assertion that follows each call is what fails.
     * Example: a condition that never holds ends the loop after about 10000 ms, roughly 200 rounds
     * of idle(50).
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
    }

    @Test
    public void mainScreenOpensHomeTabsAndAnnouncesTheUserOnTheSocket() throws Exception {
        MainActivity main = openMain();

        // texts gives the visible strings in view order, so later checks can read a value by its
        // position next to a label.
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Chats", "Groups", "Posts")));
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertTrue(server.chat.isOnline(ME));
        // "new user" carried the app's version, which the server keeps with the user
        assertEquals("0.1.42", server.store.users.get(ME).optString("appversion"));
    }

    @Test
    public void incomingMessagesAreStoredListedWithBadgesAndAcknowledged() throws Exception {
        MainActivity main = openMain();
        Socket peer = peer(PEER);

        say(peer, ME, "Hello Asha");
        assertTrue(waitForText(main, "Hello Asha", 10000));
        say(peer, ME, "Are you coming at 5?");
        DatabaseHandler db = new DatabaseHandler(main);
        // Both texts acked with "2", and nothing left unacknowledged for ME on the server.
        waitUntil(() -> delivered.get() == 2 && server.chat.unacknowledged(ME).isEmpty());

        // both stored; the chat row: the sender with 2 unread; the Chats tab: 1 chat with unread messages
        assertEquals(2, db.getallloadmessage(ME, PEER, 0).getCount());
        assertTrue(waitForText(main, "2", 5000));
        List<String> shown = texts(main.getWindow().getDecorView());
        // In the chat row the unread count is the third text after the sender's id.
        assertEquals("2", shown.get(shown.indexOf(PEER) + 3));
        // The text right after the "Chats" label is the tab's badge: one chat has unread messages.
        assertEquals("1", shown.get(shown.indexOf("Chats") + 1));
        assertTrue(server.chat.unacknowledged(ME).isEmpty());
        // and notified (one notification, the newest message replacing the one before)
        Notification notice = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals(PEER + " Sent Are you coming at 5?", notice.extras.getString(Notification.EXTRA_TEXT));
    }

    /** The peer's NewGroupCreate of "Cricket Club", with him and the user and that icon; its id. */
    private String cricketClub(Socket peer, String groupImage) throws Exception {
        // Members are listed by both userID and phoneNumber, the same shape the other group tests
        // use.
        JSONArray members = new JSONArray().put(new JSONObject().put("userID", ME).put("phoneNumber", ME))
                .put(new JSONObject().put("userID", PEER).put("phoneNumber", PEER));
        // isType 5 creates the group. The wait below expects ME to be in exactly one group, so
        // this helper only works when ME had none before.
        peer.emit("send group Messages", new JSONObject().put("message", PEER + " added you").put("isType", 5)
                .put("name", "Cricket Club").put("groupImage", groupImage).put("senderName", "Ravi").put("senderImage", "")
                .put("groupMembers", members).put("senderId", PEER).put("createdById", PEER).put("isPublic", "0"));
        waitUntil(() -> server.store.groupsOf(ME).size() == 1);
        return server.store.groupsOf(ME).get(0).optString("_id");
    }

    @Test
    public void groupTheUserIsAddedToIsListedInTheGroupsTab() throws Exception {
        MainActivity main = openMain();
        Socket peer = peer(PEER);

        // the peer's NewGroupCreate: a group with him and the user, then a text in it
        String groupId = cricketClub(peer, "");
        // isType 0 is a plain text, addressed to the new group by groupId.
        peer.emit("send group Messages", new JSONObject().put("message", "Match on Sunday").put("isType", 0)
                .put("groupId", groupId).put("name", "Cricket Club").put("senderId", PEER).put("senderName", "Ravi"));

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Index 1 is the Groups tab.
        tabs.getTabAt(1).select();
        assertTrue(waitForText(main, "Match on Sunday", 10000));
        List<String> shown = texts(main.getWindow().getDecorView());
        // the group row: its name, the last message, 2 unread (joining and the text); the Groups tab: 1
        int row = shown.indexOf("Match on Sunday");
        // The row is read around its last message: the group name comes just before it and the
        // unread count two texts after it.
        assertEquals("Cricket Club", shown.get(row - 1));
        assertEquals("2", shown.get(row + 2));
        assertEquals("1", shown.get(shown.indexOf("Groups") + 1));
        // The server keeps members in the order the group was created with, PEER then ME.
        assertEquals(List.of(PEER, ME), server.store.memberIds(groupId));
        waitUntil(() -> server.chat.unacknowledged(ME).isEmpty());
        assertTrue(server.chat.unacknowledged(ME).isEmpty());
    }

    @Test
    public void groupMadeWhileTheAppWasClosedIsListedWithoutWaitingForItsIcons() throws Exception {
        // while the user's app is closed the peer makes a group with him, then changes its icon
        Socket peer = peer(PEER);
        // server.store.files holds the bytes served for each icon name.
        server.store.files.put("club.png", new byte[]{1, 2, 3, 4});
        server.store.files.put("club2.png", new byte[]{5, 6, 7, 8});
        String groupId = cricketClub(peer, "club.png");
        peer.emit("send group Messages", new JSONObject().put("message", "Changed Group Icon").put("isType", 9)
                .put("groupId", groupId).put("groupImage", "club2.png").put("senderId", PEER).put("senderName", "Ravi"));
        // Two entries wait for the offline ME: the group creation and the icon change.
        waitUntil(() -> server.store.waiting(ME).size() == 2);
        // the icons come over a slow line
        server.slowMs = 5000;

        MainActivity main = openMain();
        DatabaseHandler db = new DatabaseHandler(main);
        // Reads the stored groupImage path for the group, or null while no row exists;
        // try-with-resources closes the cursor on every poll.
        Supplier<String> icon = () -> {
            try (Cursor c = db.getgroupdata(groupId)) {
                return c.moveToFirst() ? c.getString(c.getColumnIndex("groupImage")) : null;
            }
        };
        waitUntil(() -> icon.get() != null);
        // the group is stored (the screen running on) while its icons are still on their way
        assertNotNull(icon.get());
        // With 5000 ms of delay on the server, the path is already stored while no file exists at
        // it yet.
        assertFalse(icon.get(), new File(icon.get()).isFile());
        // then the newer icon is kept on the phone
        BooleanSupplier newIcon = () -> {
            try {
                return Arrays.equals(new byte[]{5, 6, 7, 8}, Files.readAllBytes(Path.of(icon.get())));
            } catch (Exception e) {
                return false;
            }
        };
        waitUntil(newIcon);
        assertTrue(icon.get(), newIcon.getAsBoolean());
        // Puts the server back to answering without delay.
        server.slowMs = 0;
    }

    @Test
    public void membersAddedToTwoGroupsAtOnceAreStoredForEachGroup() throws Exception {
        MainActivity main = openMain();
        Socket peer = peer(PEER);
        JSONArray members = new JSONArray().put(new JSONObject().put("userID", ME).put("phoneNumber", ME))
                .put(new JSONObject().put("userID", PEER).put("phoneNumber", PEER));
        // Two groups with the same two members, created one right after the other.
        for (String name : new String[]{"Cricket Club", "Book Club"}) {
            peer.emit("send group Messages", new JSONObject().put("message", PEER + " added you").put("isType", 5)
                    .put("name", name).put("groupImage", "").put("senderName", "Ravi").put("senderImage", "")
                    .put("groupMembers", members).put("senderId", PEER).put("createdById", PEER).put("isPublic", "0"));
        }
        // Waits for both groups on the server and for every message to ME to be acknowledged, so
        // both exist locally before members are added.
        waitUntil(() -> server.store.groupsOf(ME).size() == 2 && server.chat.unacknowledged(ME).isEmpty());
        List<String> groups = new ArrayList<>();
        // groups keeps the order in which the store returns them; friend i is added to
        // groups.get(i).
        server.store.groupsOf(ME).forEach(group -> groups.add(group.optString("_id")));

        // the peer adds a friend to each group, one right after the other
        String[] friends = {"+919800000003", "+919800000004"};
        for (int i = 0; i < 2; i++) {
            peer.emit("Add Group Members", new JSONObject().put("groupId", groups.get(i)).put("senderId", PEER)
                    .put("groupMembers", new JSONArray().put(friends[i])));
        }
        DatabaseHandler db = new DatabaseHandler(main);
        // Reads member ids from the local table ordered by row id. The equals check below
        // therefore needs the same members in the same order as the server's list, not just the
        // same set.
        java.util.function.Function<String, List<String>> stored = group -> {
            List<String> ids = new ArrayList<>();
            try (android.database.Cursor c = db.getReadableDatabase().rawQuery("select groupMemberId from "
                    + DatabaseHandler.TABLE_GROUP_MEMBER + " where groupId = ? order by id", new String[]{group})) {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            }
            return ids;
        };
        for (String group : groups) {
            // Each group is polled on its own and then asserted, so a member stored under the
            // wrong group fails the test.
            waitUntil(() -> stored.apply(group).equals(server.store.memberIds(group)));
            assertEquals(server.store.memberIds(group), stored.apply(group));
        }
    }

    @Test
    public void membersAddedToAGroupAreNamedAsTheContactsNameThem() throws Exception {
        MainActivity main = openMain();
        Socket peer = peer(PEER);
        JSONArray members = new JSONArray().put(new JSONObject().put("userID", ME).put("phoneNumber", ME))
                .put(new JSONObject().put("userID", PEER).put("phoneNumber", PEER));
        peer.emit("send group Messages", new JSONObject().put("message", PEER + " added you").put("isType", 5)
                .put("name", "Cricket Club").put("groupImage", "").put("senderName", "Ravi").put("senderImage", "")
                .put("groupMembers", members).put("senderId", PEER).put("createdById", PEER).put("isPublic", "0"));
        waitUntil(() -> server.store.groupsOf(ME).size() == 1);
        String groupId = server.store.groupsOf(ME).get(0).optString("_id");
        ArrayList<Contact_table_data> contacts = new ArrayList<>();
        // Two local contacts whose first names should replace their numbers in the group notice.
        for (String[] known : new String[][]{{"+919800000003", "Vikram Rao"}, {"+919800000004", "Meera Das"}}) {
            Contact_table_data contact = new Contact_table_data();
            contact.setPhone(known[0]);
            contact.setFirstname(known[1]);
            contact.setIsActive("1");
            contacts.add(contact);
        }
        DatabaseHandler db = new DatabaseHandler(main);
        // Stored directly in the phone's table, before the isType 6 notice arrives.
        db.addContact(contacts);

        // isType 6 announces added members; here groupMembers is sent as a JSON string rather than
        // an array.
        peer.emit("send group Messages", new JSONObject().put("message", "Admin added").put("isType", 6)
                .put("groupId", groupId).put("name", "Cricket Club").put("senderId", PEER).put("senderName", "Ravi")
                .put("groupMembers", new JSONArray().put("+919800000003").put("+919800000004").toString()));
        // Returns the first stored isType 6 message for this group, or null until one exists.
        java.util.function.Supplier<String> added = () -> {
            try (android.database.Cursor c = db.getReadableDatabase().rawQuery("select message from "
                    + DatabaseHandler.TABLE_MESSAGE + " where groupId = ? and isType = 6", new String[]{groupId})) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        };
        waitUntil(() -> added.get() != null);
        // The notice text followed by the contacts' first names, comma-joined, in the order they
        // were sent.
        assertEquals("Admin added Vikram Rao,Meera Das", added.get());
    }

    @Test
    public void optionsMenuOpensEachScreen() throws Exception {
        MainActivity main = openMain();
        // Parallel arrays: item i must start screen i.
        int[] items = {R.id.action_classified, R.id.action_faq, R.id.action_library, R.id.action_news,
                R.id.action_offers, R.id.action_settings};
        Class<?>[] screens = {ClassfiedActivity.class, Faq.class, Libraryview.class, News.class,
                OffersVoucherActivity.class, Setting_Application.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            Intent started = nextStarted(2000);
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // settings takes the main screen's place
        assertTrue(main.isFinishing());
    }

    @Test
    public void inviteSharesTheUsersCodeFromTheServer() throws Exception {
        MainActivity main = openMain();

        assertTrue(shadowOf(main).clickMenuItem(R.id.action_invite));

        // Invite waits up to 10000 ms, long enough for the server round trip that issues the share
        // code.
        Intent chooser = nextStarted(10000);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The store keys share codes by the number without its leading "+".
        String code = server.store.shareCodes.get("919800000001");
        assertNotNull(code);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the code the server issued.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void offlineTheMenuShowsTheToastInsteadOfAScreen() throws Exception {
        MainActivity main = openMain();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device appears offline to the activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        String offline = main.getString(R.string.interneterrormsg);
        for (int item : new int[]{R.id.action_classified, R.id.action_faq, R.id.action_invite, R.id.action_library,
                R.id.action_news, R.id.action_offers}) {
            // Reset before each click, so the latest toast belongs to that item.
            ShadowToast.reset();
            assertTrue(shadowOf(main).clickMenuItem(item));
            assertEquals(offline, ShadowToast.getTextOfLatestToast());
        }
        // No screen started for any item, and the empty shareCodes shows invite never reached the
        // server.
        assertNull(nextStarted(500));
        assertTrue(server.store.shareCodes.isEmpty());
    }

    @Test
    public void messagesFromABlockedContactAreNotListedButAcknowledged() throws Exception {
        MainActivity main = openMain();
        Socket peer = peer(PEER);
        // The first text arrives before the block, so it is listed and stored.
        say(peer, ME, "First");
        assertTrue(waitForText(main, "First", 10000));

        // the user blocks the peer (Chat_profile_open's block writes the contact's flag)
        DatabaseHandler db = new DatabaseHandler(main);
        // Flag 1 marks PEER blocked in the contact table.
        db.blockperson(PEER, 1);
        say(peer, ME, "Second");
        // The second text is acked as delivered and acknowledged like the first.
        waitUntil(() -> delivered.get() == 2 && server.chat.unacknowledged(ME).isEmpty());

        assertTrue(server.chat.unacknowledged(ME).isEmpty());
        // Only the first text is in the local table; the blocked one was acknowledged but not
        // stored.
        assertEquals(1, db.getallloadmessage(ME, PEER, 0).getCount());
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("First"));
        assertFalse(shown.toString(), shown.contains("Second"));
    }
}
