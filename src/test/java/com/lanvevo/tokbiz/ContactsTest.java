/*
 * Robolectric tests that drive the app's contact features end to end against a local server whose
 * store each test seeds and later inspects: the contacts tab, the new-chat contacts screen,
 * reading the phone book under the contacts permission, shared contact cards, forwarding text and
 * files from another app's share sheet, and a contact's profile. A test adds phone-book entries
 * and server users, signs in through openMain, then moves from screen to screen by taking the next
 * started intent and building that activity itself. The helpers poll with idle until rows,
 * dialogs, toasts or server records reach the expected state or a timeout passes. They then return
 * what they last saw, so a failed assertion prints the actual state. Setup raises the socket
 * client's per-host request limit, and teardown waits for the serial AsyncTask queue to drain.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Allcontactdisplay;
import com.lanvevo.tokbiz.Activity.Chat_Box;
import com.lanvevo.tokbiz.Activity.Chat_profile_open;
import com.lanvevo.tokbiz.Activity.Contact;
import com.lanvevo.tokbiz.Activity.ContactViewActivity;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Fragment.Tabs_contacts;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.preferance;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Contacts: the list, the new-chat contacts screen, a shared contact, forwarding, a contact's profile. */
public class ContactsTest extends AppTest {
    /**
     * ME is the signed-in user; ASHA and RAVI double as server user ids, because user stores the
     * phone as _id, and the tests expect phone-book numbers in other formats to show in this +91
     * form.
     */
    static final String ME = "+919800000001", ASHA = "+919800000002", RAVI = "+919800000003";

    @Before
    public void phone() {
        // Runs before every test so the tests can fill the phone book with PhoneContacts.add
        // before any screen reads it.
        PhoneContacts.install();
        // every socket of the app long-polls the stand-in; the phone's 5 requests per host would queue
        Dispatcher dispatcher = new Dispatcher();
        // 64 leaves room for the app's sockets and each peer socket to hold their polls open at
        // once without later requests waiting behind them.
        dispatcher.setMaxRequestsPerHost(64);
        // Set as the default factory, so every IO.socket made afterwards in the test uses this
        // client, including the ones peer creates.
        IO.setDefaultOkHttpCallFactory(new OkHttpClient.Builder().dispatcher(dispatcher).build());
    }

    /**
     * The app's queued background work (contact checks, avatar downloads) ends before the server
     * stops: a download cut off at the stop would hold the app's one task queue for the next test.
     */
    @After
    public void quiet() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this countDown can
        // run only after every task queued before it has finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The await result is ignored: if a task is still running after 20 s, teardown goes on
        // anyway rather than failing the test.
        done.await(20, TimeUnit.SECONDS);
    }

    /** The main screen openMain opened. */
    ActivityController<MainActivity> mainScreen;

    /**
     * Signs in, runs the splash screen, builds the main screen from the intent it started, then
     * waits up to 20 s for the server to see ME online; on timeout it returns without failing.
     */
    MainActivity openMain() throws Exception {
        signedIn(ME, "Kiran", "Shah");
        // signed in again on this phone: the main screen fetches the user's groups once
        preferance.start(RuntimeEnvironment.getApplication()).save(preferance.keys.signupcomplete, "signupcomplete");
        // and his phone book is still to be read on this phone (as OneTimeOtp leaves it)
        preferance.start(RuntimeEnvironment.getApplication()).save(preferance.keys.Contactfetch, "Complete");
        // The splash screen picks its next screen from the saved flags; the assertion below
        // requires that choice to be MainActivity within 10 s.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = mainScreen.get();
        long end = System.currentTimeMillis() + 20000;
        // Peers' messages reach the app only once its socket has registered ME, so the tests that
        // emit from a peer rely on this wait.
        while (!server.chat.isOnline(ME) && System.currentTimeMillis() < end) {
            idle(50);
        }
        return activity;
    }

    /**
     * The status text set here is what the profile test later finds on screen, and isActive "1"
     * marks the user as on the app.
     */
    void user(String phone, String first) throws Exception {
        server.store.users.put(phone, new JSONObject().put("_id", phone).put("phone", phone).put("firstname", first)
                .put("avatar", "").put("status", "Hi, I am " + first).put("isActive", "1"));
    }

    /** Chats' new-chat button opens the contacts screen. */
    Contact openContacts(MainActivity main) throws Exception {
        // Robolectric records the started activity instead of launching it; the test takes the
        // intent and builds Contact with it, so extras pass through unchanged.
        main.findViewById(R.id.fab_contactopen).performClick();
        Intent intent = nextStarted(5000);
        assertEquals(Contact.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Contact.class, intent).setup().get();
    }

    /** Each row's texts, rows joined by " | ", once they equal expected (or the last seen). */
    static String rows(RecyclerView list, String expected) throws InterruptedException {
        // Polls every 100 ms for up to 20 s. Each row's texts are joined by spaces and the rows by
        // " | ": a registered contact's row reads its section letter, name and +91 number, for
        // example "A … +919800000002". Only rows currently attached as children are read.
        String seen = "";
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !seen.equals(expected); ) {
            idle(100);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(String.join(" ", texts(list.getChildAt(i))));
            }
            seen = String.join(" | ", rows);
        }
        return seen;
    }

    /** The contacts screen's question, once its run that asked is over (its spinner gone). */
    static AlertDialog dialog() throws InterruptedException {
        // Polls every 50 ms for up to 15 s; returns null if no question appears.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            idle(50);
            AlertDialog ask = null;
            boolean loading = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The last showing androidx AlertDialog in the shown-dialogs list wins, so the
                // newest question is returned when older ones are still up.
                ask = dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : ask;
                // While a ProgressDialog shows, the run that raised the question has not finished,
                // so the helper keeps waiting until it is gone.
                loading |= dialog instanceof android.app.ProgressDialog && dialog.isShowing();
            }
            if (ask != null && !loading) {
                return ask;
            }
        }
        return null;
    }

    /**
     * Waits up to 15 s for the latest toast to read expected, then returns the latest toast text
     * either way, which is null if no toast was shown.
     */
    static String toast(String expected) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            idle(50);
            if (expected.equals(ShadowToast.getTextOfLatestToast())) {
                break;
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many rows the list shows once it shows count or more (the newest last). */
    static int rowsAtLeast(RecyclerView list, int count) throws InterruptedException {
        // Waits up to 15 s, then idles 300 ms more so rows arriving just after count can land; the
        // result may be larger than count.
        for (long end = System.currentTimeMillis() + 15000; list.getChildCount() < count && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        idle(300);
        assertTrue(texts(list).toString(), list.getChildCount() >= count);
        return list.getChildCount();
    }

    /** A finger tap on a row (the chat and forward lists take taps through a touch listener). */
    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // A child's left and top are in the list's coordinates, the same ones dispatchTouchEvent
        // takes, so x and y hit the centre of the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, well under the long-press timeout, so a
        // gesture-based touch listener treats it as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Another user's phone, signed in on its own socket. */
    Socket peer(String id) throws Exception {
        IO.Options options = new IO.Options();
        // Without forceNew the client could reuse a connection it already holds for the same URL,
        // and the peer would not be a separate user.
        options.forceNew = true;
        Socket socket = IO.socket(server.baseUrl(), options);
        socket.connect();
        CountDownLatch in = new CountDownLatch(1);
        // The server's ack to "new user" means the peer is registered; the test fails if it has
        // not arrived within 20 s.
        socket.emit("new user", new JSONObject().put("userId", id), (io.socket.client.Ack) a -> in.countDown());
        assertTrue(in.await(20, TimeUnit.SECONDS));
        return socket;
    }

    @Test
    public void contactsTabMarksWhoIsOnTheAppAndInvitesTheRest() throws Exception {
        // The three numbers use three local formats; all three rows must show the same +91 form.
        PhoneContacts.add("Asha Rao", "98000 00002");
        PhoneContacts.add("Ravi Kumar", "+91 98000-00003");
        PhoneContacts.add("Meena Iyer", "9800000004");
        user(ASHA, "Asha");
        user(RAVI, "Ravi");
        MainActivity main = openMain();
        // nothing in the app hosts this tab (its pager adapter is unused): it is shown in the main frame
        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_frame, new Tabs_contacts()).commitNow();
        RecyclerView list = main.findViewById(R.id.allreadyregister);
        // Contacts on the app come first; the contact not on the app comes last with an Invite
        // button.
        String all = "A Asha Rao +919800000002 | R Ravi Kumar +919800000003 | M Invite Meena Iyer +919800000004";
        assertEquals(all, rows(list, all));

        ((SearchView) main.findViewById(R.id.search_contact)).setQuery("mee", false);
        assertEquals("M Invite Meena Iyer +919800000004", rows(list, "M Invite Meena Iyer +919800000004"));
        list.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        assertEquals("Invatation send success", toast("Invatation send success"));
        // The invitation stored at the server carries the normalised number as "to" and, as
        // "from", the first and last names given to signedIn.
        assertEquals(1, server.store.invitations.size());
        assertEquals("+919800000004", server.store.invitations.get(0).getString("to"));
        assertEquals("Kiran Shah", server.store.invitations.get(0).getString("from"));
    }

    /** The phone's address book as Android guards it: read only by an app the user let read it. */
    public static class GuardedContacts extends PhoneContacts {
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The permission is checked on every query, so a read before the grant throws and a
            // read after it succeeds.
            if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading contacts requires android.permission.READ_CONTACTS");
            }
            return super.query(uri, projection, selection, args, sortOrder);
        }
    }

    @Test
    public void contactsTabLoadsOnceTheUserLetsTheAppReadContacts() throws Exception {
        // Registers the guarded address book under the contacts authority for this test only.
        Robolectric.setupContentProvider(GuardedContacts.class, ContactsContract.AUTHORITY);
        PhoneContacts.add("Asha Rao", "98000 00002");
        user(ASHA, "Asha");
        MainActivity main = openMain();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.layout_frame, new Tabs_contacts()).commitNow();
        RecyclerView list = main.findViewById(R.id.allreadyregister);
        // Gives the tab's first read attempt time to hit the denial before the list is checked.
        idle(1000);
        assertEquals("", rows(list, ""));
        // the system's question covers the screen until the user allows it
        mainScreen.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // The row appears only after this resume, so the tab must read the phone book again when
        // it comes back to the front.
        mainScreen.resume();
        assertEquals("A Asha Rao +919800000002", rows(list, "A Asha Rao +919800000002"));
    }

    @Test
    public void newChatContactsAskFirstThenShowAContactAddedToThePhone() throws Exception {
        PhoneContacts.add("Asha Rao", "98000 00002");
        user(ASHA, "Asha");
        user(RAVI, "Ravi");
        Contact contacts = openContacts(openMain());
        // The contacts screen asks its own question before it reads the phone book; the title is
        // the first text in the dialog's window.
        AlertDialog ask = dialog();
        assertEquals("We need Permission", texts(ask.getWindow().getDecorView()).get(0));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the tap is handled (the choice kept, the question closed) before the user goes on
        for (long end = System.currentTimeMillis() + 5000; ask.isShowing() && System.currentTimeMillis() < end; ) {
            idle(20);
        }

        // Added after the first read, so the row can appear only if refresh reads the phone book
        // again.
        PhoneContacts.add("Ravi Kumar", "+91 98000-00003");
        shadowOf(contacts).clickMenuItem(R.id.id_refresh);
        RecyclerView list = contacts.findViewById(R.id.allreadyregister);
        String both = "A Asha Rao +919800000002 | R Ravi Kumar +919800000003";
        assertEquals(both, rows(list, both));

        list.getChildAt(1).findViewById(R.id.reletivecontact).performClick();
        Intent chat = nextStarted(3000);
        assertEquals(Chat_Box.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the normalised number and the phone-book name, not the first name
        // stored at the server.
        assertEquals(RAVI, chat.getStringExtra("MOBILENUMBER"));
        assertEquals("Ravi Kumar", chat.getStringExtra("USERNAME"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void deniedContactsAreNotReadAndRefreshAsksAgain() throws Exception {
        PhoneContacts.add("Asha Rao", "98000 00002");
        user(ASHA, "Asha");
        Contact contacts = openContacts(openMain());
        // The negative answer is stored, and the refresh must still ask the question again rather
        // than read contacts.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        shadowOf(contacts).clickMenuItem(R.id.id_refresh);
        AlertDialog again = dialog();
        assertNotNull(again);
        assertEquals("We need Permission", texts(again.getWindow().getDecorView()).get(0));
        assertEquals("", rows(contacts.findViewById(R.id.allreadyregister), ""));
        // The default of true makes this fail if the answer was never saved, not only if it was
        // saved as allowed.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getBoolean("iscontactallow", true));
    }

    @Test
    public void sharedContactOpensTheContactViewAndABrokenOneSaysSo() throws Exception {
        user(ASHA, "Asha");
        MainActivity main = openMain();
        Socket asha = peer(ASHA);
        // A message of type 3 carries a contact card as JSON after "/w" and the receiver; this
        // first card has no number.
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " {\"displayName\":\"No Number\"}")
                .put("isType", 3).put("receiverId", ME).put("senderId", ASHA));
        // The chat list's preview for a contact message reads "Contact".
        assertTrue(waitForText(main, "Contact", 20000));
        RecyclerView chats = main.findViewById(R.id.recyler_chat);
        chats.getChildAt(0).findViewById(R.id.ll_listitem).performClick();
        Chat_Box box = Robolectric.buildActivity(Chat_Box.class, nextStarted(3000)).setup().get();
        RecyclerView messages = box.findViewById(R.id.messagesList);
        int shown = rowsAtLeast(messages, 1);
        tap(messages, 0);
        assertEquals("Contact is not available", toast("Contact is not available"));

        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " {\"displayName\":\"Dr Mehta\",\"number\":\"+919811111111\"}")
                .put("isType", 3).put("receiverId", ME).put("senderId", ASHA));
        // rowsAtLeast waits for the second card's row, and minus one turns the count into the
        // newest row's index, for example 2 rows gives index 1.
        tap(messages, rowsAtLeast(messages, shown + 1) - 1);
        Intent view = nextStarted(3000);
        assertEquals(ContactViewActivity.class.getName(), view.getComponent().getClassName());
        ContactViewActivity card = Robolectric.buildActivity(ContactViewActivity.class, view).setup().get();
        assertEquals(List.of("Dr Mehta", "+919811111111"), List.of(
                String.valueOf(((android.widget.TextView) card.findViewById(R.id.txtcontactname)).getText()),
                String.valueOf(((android.widget.TextView) card.findViewById(R.id.txtcontactnumber)).getText())));
        // Each call removes one recorded intent, so this empties the queue of intents started
        // before the add button.
        while (shadowOf(card).getNextStartedActivity() != null) {
            // the chat screen's permission requests
        }
        card.findViewById(R.id.btn_add).performClick();
        // The add button's question is a platform AlertDialog, so it is read through
        // ShadowAlertDialog and not through the dialog helper.
        android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Create a new contact or to an existing contact?", shadowOf(choice).getMessage().toString());
        // The positive answer creates a new contact: an insert intent carrying the card's name and
        // number.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent insert = nextStarted(3000);
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
        assertEquals("Dr Mehta", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+919811111111", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // Disconnects so the peer's socket does not stay connected after the test.
        asha.disconnect();
    }

    @Test
    public void profileListsCommonGroupsBlocksAndSwitchesToSms() throws Exception {
        PhoneContacts.add("Asha Rao", "98000 00002");
        user(ASHA, "Asha");
        user(RAVI, "Ravi");
        // Hikers is ME's group with ASHA added; Office is RAVI's group with ME added, so Hikers is
        // the only group ME and ASHA share.
        server.store.addMember(server.store.createGroup("Hikers", "", ME, "Kiran", "0").getString("_id"), ASHA, false);
        server.store.addMember(server.store.createGroup("Office", "", RAVI, "Ravi", "0").getString("_id"), ME, false);
        // With the answer already stored as allowed, the contacts screen reads the phone book
        // without asking, so no dialog is handled here.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putBoolean("iscontactallow", true).commit();
        Contact contacts = openContacts(openMain());
        RecyclerView list = contacts.findViewById(R.id.allreadyregister);
        assertEquals("A Asha Rao +919800000002", rows(list, "A Asha Rao +919800000002"));
        list.getChildAt(0).findViewById(R.id.reletivecontact).performClick();
        Chat_Box box = Robolectric.buildActivity(Chat_Box.class, nextStarted(3000)).setup().get();
        box.findViewById(R.id.chat_text_layout).performClick();
        Intent open = nextStarted(3000);
        assertEquals(Chat_profile_open.class.getName(), open.getComponent().getClassName());
        Chat_profile_open profile = Robolectric.buildActivity(Chat_profile_open.class, open).setup().get();
        assertEquals("Hikers", rows(profile.findViewById(R.id.recyclerView), "Hikers"));
        List<String> shown = texts(profile.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Hi, I am Asha", ASHA, "Block")));

        profile.findViewById(R.id.txt_block_person).performClick();
        // Read without waiting: the assertion expects the click to show its toast before
        // returning.
        assertEquals("Block person successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.txt_unblock_person).getVisibility());
        // The block is also kept in the local database, where the check for ASHA returns 1.
        assertEquals(1, new DatabaseHandler(profile).checknumberblockornot(ASHA));

        ((Switch) profile.findViewById(R.id.switch_sms)).performClick();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && !server.store.smsChats.containsKey(ME + " " + ASHA); ) {
            idle(50);
        }
        assertEquals("1", server.store.smsChats.get(ME + " " + ASHA));
    }

    /** Asha and Ravi in the phone's contacts and on the app; groups Hikers (with Asha) and Office (Ravi's). */
    MainActivity withContactsAndGroups() throws Exception {
        // The same contacts and groups as the profile test, with RAVI also in the phone book.
        PhoneContacts.add("Asha Rao", "98000 00002");
        PhoneContacts.add("Ravi Kumar", "+91 98000-00003");
        user(ASHA, "Asha");
        user(RAVI, "Ravi");
        server.store.addMember(server.store.createGroup("Hikers", "", ME, "Kiran", "0").getString("_id"), ASHA, false);
        server.store.addMember(server.store.createGroup("Office", "", RAVI, "Ravi", "0").getString("_id"), ME, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putBoolean("iscontactallow", true).commit();
        MainActivity main = openMain();
        String both = "A Asha Rao +919800000002 | R Ravi Kumar +919800000003";
        // Opening the contacts screen and waiting for both rows means the contacts have been read
        // before any forward list is built.
        assertEquals(both, rows(openContacts(main).findViewById(R.id.allreadyregister), both));
        // the forward list reads the groups the main screen has stored by then, once it has fetched their pictures
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && groupsFetched(main) < 2; ) {
            idle(100);
        }
        return main;
    }

    /** The groups stored past their picture download: the first store leaves each image the text "null". */
    static int groupsFetched(MainActivity main) {
        android.database.Cursor groups = new DatabaseHandler(main).getAllgroupList();
        int fetched = 0;
        while (groups.moveToNext()) {
            // Example: two stored groups, one still "null", give 1, and the caller keeps waiting.
            fetched += "null".equals(groups.getString(groups.getColumnIndex("groupImage"))) ? 0 : 1;
        }
        // The cursor is closed on each call, since the caller polls many times.
        groups.close();
        return fetched;
    }

    /** Another app's share sheet opens the forward list; the rows are tapped and sent. */
    Allcontactdisplay share(MainActivity main, Intent send, int... picked) throws Exception {
        Allcontactdisplay forward = Robolectric.buildActivity(Allcontactdisplay.class,
                send.setClass(main, Allcontactdisplay.class)).setup().get();
        RecyclerView list = forward.findViewById(R.id.recycler_contact);
        // Row indices used by picked: 0 and 1 are the contacts, 2 is Hikers and 3 is Office.
        String all = "A Asha Rao +919800000002 | R Ravi Kumar +919800000003 | H Hikers Group | O Office Group";
        assertEquals(all, rows(list, all));
        for (int row : picked) {
            tap(list, row);
            // Gives each tap time to be handled before the next one.
            idle(300);
        }
        forward.getWindow().getDecorView().findViewById(R.id.action_send_message).performClick();
        return forward;
    }

    /** The messages waiting at the server for an offline user, once there are count of them. */
    List<JSONObject> waiting(String userId, int count) throws InterruptedException {
        // Polls the server's waiting list for up to 20 s; after timeout it returns however many
        // have arrived, for the caller to assert.
        List<JSONObject> list = server.store.waiting(userId);
        for (long end = System.currentTimeMillis() + 20000; list.size() < count && System.currentTimeMillis() < end; ) {
            idle(100);
            list = server.store.waiting(userId);
        }
        return list;
    }

    @Test
    public void sharedTextGoesToSeveralContactsAndGroups() throws Exception {
        MainActivity main = withContactsAndGroups();
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Meet at 6"), 0, 2, 3);
        List<JSONObject> asha = waiting(ASHA, 2), ravi = waiting(RAVI, 1);
        assertEquals(2, asha.size());
        // The direct message has groupId "0"; the group message has the group's name; nick is the
        // sender's id in both.
        assertEquals(List.of("Meet at 6", "0", ME), List.of(asha.get(0).get("msg"), asha.get(0).get("groupId"), asha.get(0).get("nick")));
        assertEquals(List.of("Meet at 6", "Hikers", ME), List.of(asha.get(1).get("msg"), asha.get(1).get("groupName"), asha.get(1).get("nick")));
        assertEquals(1, ravi.size());
        assertEquals(List.of("Meet at 6", "Office", ME), List.of(ravi.get(0).get("msg"), ravi.get(0).get("groupName"), ravi.get(0).get("nick")));
        assertTrue(forward.isFinishing());
    }

    @Test
    public void sharedPhotoIsUploadedAndSentToAContactAndAGroup() throws Exception {
        MainActivity main = withContactsAndGroups();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        byte[] bytes = "a photo of the beach".getBytes();
        // The bytes are not a real JPEG; the byte comparisons below show both the image and the
        // thumbnail reach the server exactly as written.
        Files.write(photo.toPath(), bytes);
        share(main, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)), 0, 2);
        List<JSONObject> asha = waiting(ASHA, 2);
        assertEquals(2, asha.size());
        // The direct message has an empty groupName, which sorts before "Hikers", so index 0 is
        // direct and index 1 is the group.
        asha.sort((a, b) -> a.optString("groupName").compareTo(b.optString("groupName")));
        assertEquals(List.of(1, "", 1, "Hikers"), List.of(asha.get(0).get("isType"), asha.get(0).get("groupName"),
                asha.get(1).get("isType"), asha.get(1).get("groupName")));
        for (JSONObject message : asha) {
            assertTrue(Arrays.equals(bytes, server.store.file(message.getString("mediaImagePath"))));
            assertTrue(Arrays.equals(bytes, server.store.file(message.getString("mediaThumbImagePath"))));
        }
    }

    @Test
    public void aFileOfTheAppsOwnStorageIsNotShared() throws Exception {
        MainActivity main = withContactsAndGroups();
        // A file inside the app's own data directory must be refused even though its type says
        // image.
        File own = new File(main.getApplicationInfo().dataDir, "files/secret.jpg");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), "private".getBytes());
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)), 0);
        assertEquals("This file format is not supported", toast("This file format is not supported"));
        assertTrue(forward.isFinishing());
        idle(1000);
        // Nothing is uploaded and nothing is sent, checked after a second for late work.
        assertTrue(server.store.files.isEmpty());
        assertTrue(server.store.waiting(ASHA).isEmpty());
    }

    @Test
    public void aPictureWithNoPathOrAVideoWithNoPictureIsNotSupported() throws Exception {
        MainActivity main = withContactsAndGroups();
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.gallery/photo/7")), 0);
        assertEquals("This file format is not supported", toast("This file format is not supported"));
        assertTrue(forward.isFinishing());

        File notes = new File(Environment.getExternalStorageDirectory(), "Movies/notes.mp4");
        notes.getParentFile().mkdirs();
        // The .mp4 holds plain text, which the screen cannot take a picture from.
        Files.write(notes.toPath(), "not a video".getBytes());
        // Clears the first toast, so the helper cannot match the earlier, identical text.
        ShadowToast.reset();
        forward = share(main, new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(notes)), 0);
        assertEquals("This file format is not supported", toast("This file format is not supported"));
        // and the screen closes, taking its "Sending File" dialog with it
        assertTrue(forward.isFinishing());
        idle(1000);
        assertTrue(server.store.files.isEmpty());
        assertTrue(server.store.waiting(ASHA).isEmpty());
    }

    /** The phone without a network, from now on. */
    static void offline(MainActivity main) {
        // Only the active network is cleared, and it stays cleared for the rest of the test.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void sharedPhotoOfflineSaysThereIsNoInternet() throws Exception {
        MainActivity main = withContactsAndGroups();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "a photo of the beach".getBytes());
        // Set after the setup, so contacts and groups loaded online and only the send finds no
        // network.
        offline(main);
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)), 0, 2);
        String none = main.getString(R.string.interneterrormsg);
        assertEquals(none, toast(none));
        // and the screen closes, taking its "Sending File" dialog with it
        assertTrue(forward.isFinishing());
    }

    @Test
    public void sharedPhotoTheServerRefusesClosesAndIsMarkedFailed() throws Exception {
        MainActivity main = withContactsAndGroups();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "a photo of the beach".getBytes());
        // Removing this path makes the server refuse the upload.
        server.paths.remove("imageFile");
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)), 0, 2);
        List<Integer> statuses = new java.util.ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && !(forward.isFinishing() && statuses.equals(List.of(0, 0))); ) {
            idle(100);
            statuses.clear();
            // Rows of type 1 are image messages, one per picked target, ordered by id;
            // try-with-resources closes each pass's cursor.
            try (android.database.Cursor rows = new DatabaseHandler(main).getReadableDatabase()
                    .rawQuery("select messageStatus from tbl_message where isType=1 order by id", null)) {
                while (rows.moveToNext()) {
                    statuses.add(rows.getInt(0));
                }
            }
        }
        // the screen closes, taking its "Sending File" dialog with it, and both rows show as failed
        assertTrue(forward.isFinishing());
        assertEquals(List.of(0, 0), statuses);
    }

    @Test
    public void sharedVideoOfflineSaysThereIsNoInternet() throws Exception {
        MainActivity main = withContactsAndGroups();
        File video = com.lanvevo.tokbiz.Activity.AudioVideoMessagesTest.clip("trip.mp4", "testsrc");
        // Offline is set after the video file exists, so only the send sees the missing network.
        offline(main);
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)), 0, 2);
        String none = main.getString(R.string.interneterrormsg);
        assertEquals(none, toast(none));
        // and the screen closes, taking its "Sending File" dialog with it
        assertTrue(forward.isFinishing());
    }

    @Test
    public void sharedMp3OfflineSaysThereIsNoInternet() throws Exception {
        MainActivity main = withContactsAndGroups();
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), "ID3 a song".getBytes());
        offline(main);
        // The lower-case .mp3 file gets past the format check and reaches the network check,
        // unlike the upper-case file in the next test.
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song)), 0, 2);
        String none = main.getString(R.string.interneterrormsg);
        assertEquals(none, toast(none));
        // and the screen closes, taking its "Sending File" dialog with it
        assertTrue(forward.isFinishing());
    }

    @Test
    public void sharedAudioOtherThanMp3IsNotSupported() throws Exception {
        MainActivity main = withContactsAndGroups();
        // The same audio type and contents as the lower-case test, but this .MP3 name is refused,
        // so the extension check is case-sensitive.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.MP3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), "ID3 a song".getBytes());
        Allcontactdisplay forward = share(main, new Intent(Intent.ACTION_SEND).setType("audio/mpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song)), 0);
        assertEquals("This file format is not supported", toast("This file format is not supported"));
        assertTrue(forward.isFinishing());
        idle(1000);
        assertTrue(server.store.files.isEmpty());
        assertTrue(server.store.waiting(ASHA).isEmpty());
    }
}
