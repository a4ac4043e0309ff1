package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.AppTest;
import com.lanvevo.tokbiz.ProfileSettingsTest;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.SqlliteDataclass.Group_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;

/** One-to-one chat (Chat_Box): the other user is a second socket.io client of the stand-in server. */
public class ChatBoxTest extends AppTest {
    /**
     * The signed-in user's number and the other user's number; the server keys users by these.
     */
    static final String ME = "+919800000001", ASHA = "+919800000002";
    /** What the other user's socket received: whisper texts (type 0) and typing signs. */
    final List<String> texts = new CopyOnWriteArrayList<>();
    /**
     * Typing events the other user's socket received. Both lists are filled from socket callbacks
     * while the test thread reads them, hence CopyOnWriteArrayList.
     */
    final List<JSONObject> typing = new CopyOnWriteArrayList<>();
    Socket asha;
    /**
     * Screens to tear down after the test. A test that destroys one itself removes it from here,
     * so it is not destroyed twice.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreensAndPeer() {
        // a screen left open would go on hearing the next test's broadcasts
        for (ActivityController<?> screen : screens) {
            // Each screen goes through pause, stop and destroy in lifecycle order.
            screen.pause().stop().destroy();
        }
        if (asha != null) {
            asha.disconnect();
        }
    }

    /** The other user comes online (her own HTTP client: the app's sockets hold the shared one). */
    Socket online(String id) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of sharing one with the app's
        // sockets for the same URL.
        options.forceNew = true;
        options.callFactory = new OkHttpClient();
        Socket socket = IO.socket(server.baseUrl(), options);
        // Only text whispers (isType 0) are kept, decoded. optString makes a numeric 0 match "0"
        // as well.
        socket.on("whisper", a -> {
            JSONObject w = (JSONObject) a[0];
            if ("0".equals(w.optString("isType"))) {
                texts.add(decode(w.optString("msg")));
            }
        });
        socket.on("typing", a -> typing.add((JSONObject) a[0]));
        socket.connect();
        CountDownLatch in = new CountDownLatch(1);
        // The server acknowledges "new user"; waiting for that ack ensures she is registered as
        // online before the test goes on.
        socket.emit("new user", new JSONObject().put("userId", id), (Ack) a -> in.countDown());
        assertTrue(in.await(10, TimeUnit.SECONDS));
        return socket;
    }

    static String decode(String msg) {
        // Reverses both layers a text whisper carries: Base64 without line breaks, then URL
        // encoding of UTF-8 text. For example, "Hi+Asha" URL-decodes to "Hi Asha".
        return URLDecoder.decode(new String(Base64.decode(msg, Base64.NO_WRAP), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /** Asha sends a text to me, as the app itself emits it. */
    void ashaSends(String text) throws Exception {
        // The "/w <number> <text>" message form addresses the whisper to ME.
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " " + text).put("isType", 0)
                .put("receiverId", ME).put("senderId", ASHA), (Ack) a -> { });
    }

    MainActivity signedInMain() throws Exception {
        signedIn(ME, "Ravi", "Kumar");
        // The splash screen of a signed-in user starts MainActivity; nextStarted waits up to 10 s
        // for that intent, and the main screen is built from it.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(controller);
        MainActivity main = controller.get();
        // The main screen's socket must have announced ME to the server before any message is sent
        // to him.
        assertTrue(until(() -> server.chat.isOnline(ME)));
        return main;
    }

    static boolean until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so a condition that is already true returns
        // at once. On timeout it returns false instead of throwing, and callers assert on it.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** Taps the chat with Asha in the chats tab; answers the chat screen it opens. */
    ActivityController<Chat_Box> openFromChats(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recyler_chat);
        assertTrue(until(() -> list.getChildCount() > 0 && texts(list).contains(ASHA)));
        // The wait above makes sure a row naming the other user exists; the first row is the one
        // tapped.
        list.getChildAt(0).findViewById(R.id.ll_listitem).performClick();
        Intent chat = nextStarted(5000);
        assertEquals(Chat_Box.class.getName(), chat.getComponent().getClassName());
        assertEquals(ASHA, chat.getStringExtra("MOBILENUMBER"));
        ActivityController<Chat_Box> screen = Robolectric.buildActivity(Chat_Box.class, chat).setup();
        screens.add(screen);
        return screen;
    }

    /** Types text and taps send. */
    static void send(Chat_Box chat, String text) {
        ((EditText) chat.findViewById(R.id.emojicon_edit_text)).setText(text);
        chat.findViewById(R.id.submit_btn).performClick();
    }

    /** The shown message rows: text and, for mine, the status mark's drawable. */
    static List<String> rows(Chat_Box chat) {
        RecyclerView list = chat.findViewById(R.id.messagesList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView mine = row.findViewById(R.id.text_group_chat_messageme);
            if (mine != null) {
                ImageView mark = row.findViewById(R.id.idcheckmarkdeliver);
                // Mine rows get " ✓✓" for the delivered mark, " ✓" for the sent mark and " ?" for
                // any other drawable, for example "Hi Asha ✓✓". Rows without either text view are
                // left out.
                int res = shadowOf(mark.getDrawable()).getCreatedFromResId();
                rows.add(mine.getText() + (res == R.drawable.ic_done_all_black ? " ✓✓" : res == R.drawable.ic_done_black ? " ✓" : " ?"));
            } else if (row.findViewById(R.id.text_group_chat_messageother) != null) {
                rows.add(((TextView) row.findViewById(R.id.text_group_chat_messageother)).getText().toString());
            }
        }
        return rows;
    }

    static String subtitle(Chat_Box chat) {
        return ((TextView) chat.findViewById(R.id.txt_tool_subtitle)).getText().toString();
    }

    @Test
    public void chatsTabOpensTheChatAndTextGoesToTheOtherUser() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Hello Ravi");
        Chat_Box chat = openFromChats(main).get();
        assertEquals(ASHA, ((TextView) chat.findViewById(R.id.txt_tool_title)).getText().toString());
        assertTrue(waitForText(chat, "Hello Ravi", 5000));

        send(chat, "Hi Asha");
        send(chat, "Lunch at 1?");
        assertTrue(until(() -> texts.size() == 2));
        assertEquals(List.of("Hi Asha", "Lunch at 1?"), texts);
        assertTrue(until(() -> rows(chat).contains("Lunch at 1? ✓✓")));
        assertEquals(List.of("Hello Ravi", "Hi Asha ✓✓", "Lunch at 1? ✓✓"), rows(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.emojicon_edit_text)).getText().toString());
    }

    /** The phone's address book: Asha (who uses the app) and Vikram (who does not). */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns requested. Every query, whatever its URI or
            // selection, returns the same two people.
            MatrixCursor cursor = new MatrixCursor(projection);
            String[][] people = {{"Asha Patel", ASHA, "1"}, {"Vikram Rao", "+919800000003", "2"}};
            for (String[] person : people) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Name, number and contact id come from the table, HAS_PHONE_NUMBER is "1" for
                    // both, and any other requested column is null.
                    row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? person[0] : projection[i].equals(Phone.NUMBER)
                            ? person[1] : projection[i].equals(Phone.CONTACT_ID) ? person[2]
                            : projection[i].equals(Phone.HAS_PHONE_NUMBER) ? "1" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactFromThePhoneBookOpensTheChat() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Only this number has a server account, so only her row should count as registered.
        server.store.users.put(ASHA, new JSONObject().put("_id", ASHA).put("phone", ASHA).put("firstname", "Asha")
                .put("lastname", "Patel").put("avatar", "").put("status", "At work").put("isActive", "1"));
        MainActivity main = signedInMain();
        // he let the app read his contacts before
        main.getSharedPreferences("MyPrefs", 0).edit().putBoolean("iscontactallow", true).commit();
        asha = online(ASHA);
        main.findViewById(R.id.fab_contactopen).performClick();
        Intent contactList = nextStarted(5000);
        assertEquals(Contact.class.getName(), contactList.getComponent().getClassName());
        ActivityController<Contact> list = Robolectric.buildActivity(Contact.class, contactList).setup();
        screens.add(list);
        Contact phoneBook = list.get();
        // his phone book changed since registration: he refreshes the list
        shadowOf(phoneBook).clickMenuItem(R.id.id_refresh);
        // Waits until the refreshed list has rows with invite buttons and shows both address-book
        // names.
        assertTrue(until(() -> phoneBook.findViewById(R.id.btn_invite) != null
                && texts(phoneBook.findViewById(R.id.allreadyregister)).containsAll(List.of("Asha Patel", "Vikram Rao"))));
        RecyclerView contacts = phoneBook.findViewById(R.id.allreadyregister);
        View ashaRow = null;
        for (int i = 0; i < contacts.getChildCount(); i++) {
            View row = contacts.getChildAt(i);
            boolean isAsha = texts(row).contains("Asha Patel");
            // only Asha uses the app: Vikram's row offers an invite instead
            assertEquals(isAsha ? View.GONE : View.VISIBLE, row.findViewById(R.id.btn_invite).getVisibility());
            // Keeps the last row whose texts include the registered person's name; that row is
            // tapped to open the chat.
            ashaRow = isAsha ? row : ashaRow;
        }
        ashaRow.performClick();

        Intent open = nextStarted(5000);
        assertEquals(Chat_Box.class.getName(), open.getComponent().getClassName());
        ActivityController<Chat_Box> screen = Robolectric.buildActivity(Chat_Box.class, open).setup();
        screens.add(screen);
        Chat_Box chat = screen.get();
        // Opened from the contact list, the title is the address-book name rather than the number
        // shown in the chats-tab test.
        assertEquals("Asha Patel", ((TextView) chat.findViewById(R.id.txt_tool_title)).getText().toString());
        send(chat, "Hi Asha, saw you joined");
        assertTrue(until(() -> texts.size() == 1));
        assertEquals("Hi Asha, saw you joined", texts.get(0));
    }

    @Test
    public void replyAndTypingShowLiveInTheOpenChat() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Are you free?");
        Chat_Box chat = openFromChats(main).get();
        String status = subtitle(chat);

        ((EditText) chat.findViewById(R.id.emojicon_edit_text)).setText("Y");
        // Typing a single character is enough for the app to emit a typing event with typing 1
        // from ME.
        assertTrue(until(() -> !typing.isEmpty()));
        assertEquals(ME, typing.get(0).getString("senderId"));
        assertEquals(1, typing.get(0).getInt("typing"));

        asha.emit("typing", new JSONObject().put("senderId", ASHA).put("receiverId", ME).put("typing", 1));
        // The peer's typing 1 replaces the subtitle with "typing…", and typing 0 restores the
        // status read before.
        assertTrue(until(() -> subtitle(chat).equals("typing…")));
        asha.emit("typing", new JSONObject().put("senderId", ASHA).put("receiverId", ME).put("typing", 0));
        assertTrue(until(() -> subtitle(chat).equals(status)));

        ashaSends("Call me at 5");
        ashaSends("Bring the files");
        boolean shown = until(() -> rows(chat).containsAll(List.of("Call me at 5", "Bring the files")));
        assertTrue(rows(chat).toString(), shown);
    }

    @Test
    public void messagesShowAgainWhenTheChatIsReopened() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Meeting moved");
        ActivityController<Chat_Box> first = openFromChats(main);
        send(first.get(), "To when?");
        assertTrue(until(() -> rows(first.get()).contains("To when? ✓✓")));
        // Destroying the first screen and removing it from screens means the reopened screen must
        // show the history on its own.
        first.pause().stop().destroy();
        screens.remove(first);

        Chat_Box again = openFromChats(main).get();
        assertTrue(until(() -> rows(again).size() >= 2));
        assertEquals(List.of("Meeting moved", "To when? ✓✓"), rows(again));
    }

    @Test
    public void emojiButtonOpensThePanelAndThePickedEmojiIsSent() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Good news!");
        Chat_Box chat = openFromChats(main).get();
        EditText field = chat.findViewById(R.id.emojicon_edit_text);
        field.setText("Great ");
        // The picked emoji is inserted at the cursor, so moving it to the end makes the expected
        // text "Great " followed by the emoji.
        field.setSelection(field.length());

        chat.findViewById(R.id.emoji_btn).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView grid = (GridView) panel.getContentView();
        // Gives the grid time to lay out its children, so getChildAt(0) returns the first emoji's
        // view.
        idle(100);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Great \uD83D\uDE00", field.getText().toString());

        chat.findViewById(R.id.submit_btn).performClick();
        assertTrue(until(() -> texts.size() == 1));
        assertEquals("Great \uD83D\uDE00", texts.get(0));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Ping");
        Chat_Box chat = openFromChats(main).get();
        assertTrue(waitForText(chat, "Ping", 5000));
        View sendButton = chat.findViewById(R.id.submit_btn);
        // The send button is hidden while the field is empty; clicking it anyway must still send
        // nothing.
        assertEquals(View.GONE, sendButton.getVisibility());

        sendButton.performClick();
        idle(1000);
        assertEquals(List.of("Ping"), rows(chat));
        assertTrue(texts.isEmpty());
    }

    @Test
    public void textToAnOfflineUserWaitsAtTheServerUntilHeLoadsIt() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Bye for now");
        Chat_Box chat = openFromChats(main).get();
        asha.disconnect();
        assertTrue(until(() -> !server.chat.isOnline(ASHA)));

        send(chat, "Still there?");
        send(chat, "Call back later");
        // With the peer offline, both messages show only the single sent mark and never the double
        // delivered mark.
        assertTrue(until(() -> rows(chat).contains("Call back later ✓")));
        assertTrue(rows(chat).contains("Still there? ✓"));

        // Asha's app loads what waited for her when she comes back
        String waiting = new String(new URL(server.baseUrl() + "/requestLoadOldMsg?" + ASHA).openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        // The messages waiting for her come back as a JSON array. Their msg fields are compared as
        // plain text, unlike live whispers, which go through decode.
        JSONArray list = new JSONArray(waiting);
        List<String> got = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("isType") == 0) {
                got.add(list.getJSONObject(i).getString("msg"));
            }
        }
        assertEquals(List.of("Still there?", "Call back later"), got);
    }

    @Test
    public void aTextForwardedToAContactAfterOneToAGroupShowsInHisChat() throws Exception {
        MainActivity main = signedInMain();
        // Asha is among his contacts and he is in the group Hikers
        Contact_table_data contact = new Contact_table_data();
        contact.setFirstname(ASHA);
        contact.setPhone(ASHA);
        contact.setIsActive("1");
        Group_table_data group = new Group_table_data();
        group.set_id(server.store.createGroup("Hikers", "", ME, "Ravi", "0").getString("_id"));
        group.setName("Hikers");
        DatabaseHandler db = new DatabaseHandler(main);
        db.addContact(new ArrayList<>(List.of(contact)));
        db.addGroup(group);
        asha = online(ASHA);
        ashaSends("Trip on Sunday");
        Chat_Box chat = openFromChats(main).get();
        assertTrue(waitForText(chat, "Trip on Sunday", 5000));
        // context_menu is a static field of Chat_Box, read by reflection; hence get(null).
        Field menu = Chat_Box.class.getDeclaredField("context_menu");
        menu.setAccessible(true);
        // her message is forwarded to the group (the forward list's second row), then to Asha (the first)
        for (int pick : new int[]{1, 0}) {
            // Touches the first row of the messages list with the flag set before the forward
            // action is chosen, once for each pass.
            ProfileSettingsTest.touch(chat.findViewById(R.id.messagesList), 0, true);
            ((Menu) menu.get(null)).performIdentifierAction(R.id.action_select_forward, 0);
            Intent forward = nextStarted(5000);
            Allcontactdisplay picker = Robolectric.buildActivity(Allcontactdisplay.class, forward).setup().get();
            idle(200);
            ProfileSettingsTest.touch(picker.findViewById(R.id.recycler_contact), pick, false);
            picker.getWindow().getDecorView().findViewById(R.id.action_send_message).performClick();
            // The picker's result code and intent are handed back to the chat, as the system would
            // do on finish.
            shadowOf(chat).receiveResult(forward, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        // Only the forward to the contact adds a row in this chat; the forward to the group does
        // not. So two rows are expected: the received message and its forwarded copy.
        boolean shown = until(() -> rows(chat).size() == 2);
        assertTrue(rows(chat).toString(), shown);
        assertEquals("Trip on Sunday", rows(chat).get(0));
        // The forwarded copy is one of mine, so its text is followed by a status mark.
        assertTrue(rows(chat).get(1).startsWith("Trip on Sunday "));
    }

    @Test
    public void olderMessagesLoadAgainInAChatOpenedAfterOneWithNoOlderPage() throws Exception {
        MainActivity main = signedInMain();
        asha = online(ASHA);
        ashaSends("Send the report");
        // her one message is the top of the chat: no older page is left
        ActivityController<Chat_Box> first = openFromChats(main);
        assertTrue(waitForText(first.get(), "Send the report", 5000));
        // 51 more make the chat longer than one page (50)
        for (int i = 1; i <= 51; i++) {
            send(first.get(), "Part " + i);
        }
        // By now the chat holds 52 messages: her one message and 51 of his.
        first.pause().stop().destroy();
        screens.remove(first);

        Chat_Box again = openFromChats(main).get();
        RecyclerView list = again.findViewById(R.id.messagesList);
        // A reopened chat first loads one page of 50 messages.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 50));
        list.scrollToPosition(0);
        // Scrolling to the top must load the remaining 2 older messages, even though the first
        // screen had reached the top with no older page left.
        boolean older = until(() -> list.getAdapter().getItemCount() == 52);
        assertTrue("rows: " + list.getAdapter().getItemCount(), older);
    }
}
