/*
 * Drives the friends screens and the notification list through Robolectric against the test
 * server's in-memory store. Each test seeds users, friend records or notifications in
 * server.store, then walks Splash, MainActivity, the Posts tab and then ManageFriends or the
 * notification screen. It reads RecyclerView rows as lists of texts, taps buttons in those rows,
 * and checks both the rows left and what the store holds. Started activities are only recorded, so
 * helpers pick the next intent of the wanted class and build that activity themselves; lists fill
 * asynchronously, so row reads poll for the expected count.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.ManageFriends;
import com.lanvevo.tokbiz.Activity.Notification_Dislpay;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Fragment.Tabs_friends;
import com.lanvevo.tokbiz.Fragment.Tabs_managecontact;
import com.lanvevo.tokbiz.Fragment.Tabs_request;
import com.lanvevo.tokbiz.SqlliteDataclass.Contact_table_data;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Store;

/** Friends (ManageFriends and its three tabs) and notifications, reached from the Posts tab. */
@Config(qualifiers = "h1200dp")
public class FriendsTest extends AppTest {
    /**
     * Phone numbers double as user ids: people() stores each user under its phone as both "_id"
     * and "phone", and friend records and notifications refer to users by these same strings.
     */
    static final String ME = "+15550001", BINA = "+15550002", CHETAN = "+15550003", DEV = "+15550004";

    /**
     * Signs in ME and adds the other three users, each with the status "Hi from <first name>",
     * which Requests and Friends rows show as their second text.
     */
    private void people() throws Exception {
        signedIn(ME, "Asha", "Rao");
        String[][] others = {{BINA, "Bina", "Shah"}, {CHETAN, "Chetan", "Das"}, {DEV, "Dev", "Jain"}};
        for (String[] user : others) {
            server.store.users.put(user[0], new JSONObject().put("_id", user[0]).put("phone", user[0])
                    .put("firstname", user[1]).put("lastname", user[2]).put("status", "Hi from " + user[1]));
        }
    }

    /**
     * Adds one record from one user to another, with an id from Store.newId; the tests use
     * isFriend "0" for a pending request and "1" for an accepted friendship.
     */
    private void record(String from, String to, String isFriend) throws Exception {
        server.store.friendRecords.add(new JSONObject().put("_id", Store.newId()).put("userId", from).put("resuserId", to)
                .put("isFriend", isFriend));
    }

    /** Splash -> MainActivity -> the Posts tab of Home. */
    private MainActivity postsTab() throws Exception {
        // The splash screen is set up first so that it starts MainActivity; started() would throw
        // if no such intent followed.
        Robolectric.buildActivity(SplashScreen.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Gives the Posts tab time to load before its Friends button or menu is used.
        idle(300);
        return main;
    }

    /** The Friends button of the Posts tab opens ManageFriends; shows the tab at index. */
    private ManageFriends manageFriends(int tab) throws Exception {
        // The click only records the start of ManageFriends; the next line builds the activity
        // from that recorded intent, so a click that starts nothing fails in started().
        postsTab().findViewById(R.id.txt_friends).performClick();
        ManageFriends screen = Robolectric.buildActivity(ManageFriends.class, started(ManageFriends.class)).setup().get();
        ((TabLayout) screen.findViewById(R.id.tabs_managefriends)).getTabAt(tab).select();
        // Lets the selected tab's fragment create its view and begin loading before list() looks
        // it up.
        idle(300);
        return screen;
    }

    /** The next started activity of that class (others the app starts meanwhile are passed over). */
    private static Intent started(Class<? extends Activity> cls) throws Exception {
        Intent next;
        // Takes recorded intents one at a time until nextStarted returns null; intents with no
        // component or for another class are skipped, so stray starts do not break the lookup.
        while ((next = nextStarted(10000)) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        // Reached only once no more intents come.
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * Searches every fragment the manager holds and matches by class, because the pager can hold
     * more than one tab's fragment at once; the first fragment of that class wins.
     */
    private static RecyclerView list(ManageFriends screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rv_recyclerview);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** The texts of each row, once the list has rows (up to 10 s). */
    private static List<List<String>> rows(RecyclerView list, int count) throws InterruptedException {
        List<List<String>> rows = new ArrayList<>();
        // Always runs at least once, then repeats every 20 ms for up to 500 rounds until the
        // number of attached children equals count. On timeout it returns what is shown, so the
        // caller's assert reports the real rows. A count of 0 works too: rows(list, 0) returns as
        // soon as the list is empty. Only attached children are read, which is why the class uses
        // a tall h1200dp screen.
        for (int i = 0; i < 500 && (i == 0 || rows.size() != count); i++) {
            idle(20);
            rows.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                rows.add(texts(list.getChildAt(c)));
            }
        }
        return rows;
    }

    /**
     * Returns the first attached row whose texts include the given text; rows scrolled off screen
     * cannot be found.
     */
    private static View row(RecyclerView list, String text) {
        for (int c = 0; c < list.getChildCount(); c++) {
            if (texts(list.getChildAt(c)).contains(text)) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void manageFriendsOpensFromPostsWithThreeTabs() throws Exception {
        people();
        ManageFriends screen = manageFriends(2);
        assertEquals("Friends", screen.getSupportActionBar().getTitle());
        TabLayout tabs = screen.findViewById(R.id.tabs_managefriends);
        assertEquals(3, tabs.getTabCount());
        assertEquals(List.of("Friends", "Requests", "Suggestions"),
                List.of(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()).stream()
                        .map(String::valueOf).toList());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager_managefriends)).getCurrentItem());
        // android.R.id.home is the action-bar Up item; isFinishing shows the screen closes itself.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    /** Bina and Chetan, two users among the phone's contacts who aren't friends yet: the Suggestions tab. */
    private RecyclerView suggestions() throws Exception {
        // Expects two suggestions: DEV is left out because a "1" record already links ME and DEV,
        // and "+15550009" is a contact but not a server user.
        people();
        record(ME, DEV, "1");
        List<Contact_table_data> contacts = new ArrayList<>();
        for (String phone : new String[]{BINA, CHETAN, DEV, "+15550009"}) {
            Contact_table_data contact = new Contact_table_data();
            // The contact's first name is only its phone, yet the rows show "Bina Shah", so
            // suggestion names come from the server's user data.
            contact.setFirstname(phone);
            contact.setPhone(phone);
            contact.setIsActive("1");
            contacts.add(contact);
        }
        // The contacts are written to the app's SQLite table before the screen opens, so the
        // Suggestions tab finds them on load.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addContact(new ArrayList<>(contacts));
        return list(manageFriends(2), Tabs_managecontact.class);
    }

    @Test
    public void suggestionFromContactsGetsAFriendRequest() throws Exception {
        RecyclerView suggestions = suggestions();
        List<List<String>> rows = rows(suggestions, 2);
        assertEquals(List.of(List.of("Bina Shah"), List.of("Chetan Das")), rows);

        // Tapping the button on CHETAN's row sends a request. The row must leave the list, and the
        // store must hold a record ME to CHETAN with isFriend "0". BINA, who was not tapped, must
        // get no record.
        row(suggestions, "Chetan Das").findViewById(R.id.btn_post).performClick();
        assertEquals(List.of(List.of("Bina Shah")), rows(suggestions, 1));
        JSONObject request = server.store.friendRecord(ME, CHETAN);
        assertEquals(ME, request.getString("userId"));
        assertEquals("0", request.getString("isFriend"));
        assertNull(server.store.friendRecord(ME, BINA));
    }

    @Test
    public void twoSuggestionsTappedBeforeTheFirstAnswerBothGetARequest() throws Exception {
        RecyclerView suggestions = suggestions();
        rows(suggestions, 2);
        // The first tap shows a progress dialog; cancelling it below lets the second tap happen
        // while the first request is still out.
        row(suggestions, "Bina Shah").findViewById(R.id.btn_post).performClick();
        // the user goes back from its spinner and taps the next one at once
        ShadowDialog.getLatestDialog().cancel();
        row(suggestions, "Chetan Das").findViewById(R.id.btn_post).performClick();
        // Both rows must go and both records must reach the store, so the second request is not
        // lost behind the first.
        assertEquals(List.of(), rows(suggestions, 0));
        assertNotNull(server.store.friendRecord(ME, BINA));
        assertNotNull(server.store.friendRecord(ME, CHETAN));
    }

    @Test
    public void receivedRequestsAreAcceptedOrDeclinedAndSentOnesCancelled() throws Exception {
        people();
        // Seeds two received requests, one sent by ME, and BINA to CHETAN, which does not involve
        // ME and must not show.
        record(BINA, ME, "0");
        record(CHETAN, ME, "0");
        record(ME, DEV, "0");
        record(BINA, CHETAN, "0");

        RecyclerView requests = list(manageFriends(1), Tabs_request.class);
        // Received requests come first, and the sent one to DEV carries "Cancel request". Received
        // rows hide btn_post, as the next assert checks.
        assertEquals(List.of(List.of("Bina Shah", "Hi from Bina"), List.of("Chetan Das", "Hi from Chetan"),
                List.of("Cancel request", "Dev Jain", "Hi from Dev")), rows(requests, 3));
        assertEquals(View.GONE, row(requests, "Bina Shah").findViewById(R.id.btn_post).getVisibility());

        // Accepts BINA's request. friendRecord(ME, BINA) then finds the record BINA created with
        // isFriend "1", so the accept updates it rather than adding one; the final count of 2
        // confirms it (that record plus BINA to CHETAN).
        row(requests, "Bina Shah").findViewById(R.id.img_post_done).performClick();
        assertEquals(2, rows(requests, 2).size());
        assertEquals("1", server.store.friendRecord(ME, BINA).getString("isFriend"));
        JSONObject note = server.store.postNotifications.get(0);
        // The accept also leaves a notification for BINA (touserId) from ME with isFriend "1".
        assertEquals(List.of(BINA, ME, "1"), List.of(note.get("touserId"), note.get("userId"), note.get("isFriend")));

        // Declines CHETAN and cancels the sent request to DEV; both records must be deleted from
        // the store.
        row(requests, "Chetan Das").findViewById(R.id.img_post_cancel).performClick();
        rows(requests, 1);
        row(requests, "Dev Jain").findViewById(R.id.btn_post).performClick();
        assertEquals(0, rows(requests, 0).size());
        assertNull(server.store.friendRecord(ME, CHETAN));
        assertNull(server.store.friendRecord(ME, DEV));
        assertEquals(2, server.store.friendRecords.size());
    }

    @Test
    public void friendsTabListsBothSidesOfEachFriendship() throws Exception {
        people();
        // Accepted records in either direction appear, ME to BINA and CHETAN to ME; the pending
        // DEV to ME record must not.
        record(ME, BINA, "1");
        record(CHETAN, ME, "1");
        record(DEV, ME, "0");

        RecyclerView friends = list(manageFriends(0), Tabs_friends.class);
        assertEquals(List.of(List.of("Bina Shah", "Hi from Bina"), List.of("Chetan Das", "Hi from Chetan")),
                rows(friends, 2));
    }

    @Test
    public void friendsTabLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        people();
        // Adds 25 friends, "+15550110" to "+15550134", named "Friend No10" to "Friend No34".
        for (int i = 10; i < 35; i++) {
            server.store.users.put("+155501" + i, new JSONObject().put("firstname", "Friend").put("lastname", "No" + i));
            record("+155501" + i, ME, "1");
        }
        RecyclerView friends = list(manageFriends(0), Tabs_friends.class);
        // Each round scrolls to the last loaded item to trigger the next page, up to 100 rounds,
        // until the last friend is attached.
        for (int i = 0; i < 100 && !texts(friends).contains("Friend No34"); i++) {
            friends.scrollToPosition(friends.getAdapter().getItemCount() - 1);
            idle(100);
        }
        assertTrue(texts(friends).contains("Friend No34"));
        // An item count of exactly 25 shows pages were appended with nothing lost or repeated.
        assertEquals(25, friends.getAdapter().getItemCount());
    }

    @Test
    public void notificationsListThenDismissOneThenAll() throws Exception {
        people();
        // The first argument is the receiver: three notifications go to ME, and the last goes to
        // CHETAN and must never show in ME's list.
        server.store.notify(ME, BINA, new JSONObject().put("isFriend", "1"));
        server.store.notify(ME, CHETAN, new JSONObject().put("postId", "p1").put("isgood", "1")
                .put("posttext", "Sunset at the lake"));
        server.store.notify(ME, BINA, new JSONObject().put("postId", "p1").put("comment", "Nice one"));
        server.store.notify(CHETAN, BINA, new JSONObject().put("isFriend", "1"));

        MainActivity main = postsTab();
        shadowOf(main).clickMenuItem(R.id.actionnotification);
        Notification_Dislpay screen = Robolectric.buildActivity(Notification_Dislpay.class,
                started(Notification_Dislpay.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclernotification);
        // Rows are expected newest first, the reverse of insertion order; only the first texts of
        // each row are compared.
        List<List<String>> rows = rows(list, 3);
        assertEquals(List.of("Bina Shah", "commented your post", "Nice one"), rows.get(0).subList(0, 3));
        assertEquals(List.of("Chetan Das", "liked your post", "Sunset at the lake"), rows.get(1).subList(0, 3));
        assertEquals(List.of("Bina Shah", "accepted your request"), rows.get(2).subList(0, 2));

        row(list, "liked your post").findViewById(R.id.btn_dismiss).performClick();
        assertEquals(2, rows(list, 2).size());
        // the "accepted your request" row below it shows no post text
        assertFalse(texts(row(list, "accepted your request")).contains("Sunset at the lake"));
        // Dismissing one removes only that notification: 4 in the store become 3.
        assertEquals(3, server.store.postNotifications.size());

        screen.findViewById(R.id.txt_dismissall).performClick();
        assertTrue(waitForText(screen, "No notifications", 5000));
        // Dismiss all removes only ME's three, leaving CHETAN's.
        assertEquals(1, server.store.postNotifications.size());
        assertEquals(CHETAN, server.store.postNotifications.get(0).getString("touserId"));
    }

    @Test
    public void twoNotificationsDismissedBeforeTheFirstAnswerAreTheOnesRemoved() throws Exception {
        people();
        server.store.notify(ME, BINA, new JSONObject().put("isFriend", "1"));
        server.store.notify(ME, CHETAN, new JSONObject().put("postId", "p1").put("isgood", "1"));
        server.store.notify(ME, BINA, new JSONObject().put("postId", "p1").put("comment", "Nice one"));

        MainActivity main = postsTab();
        shadowOf(main).clickMenuItem(R.id.actionnotification);
        Notification_Dislpay screen = Robolectric.buildActivity(Notification_Dislpay.class,
                started(Notification_Dislpay.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclernotification);
        rows(list, 3);
        // the user goes back from its spinner and taps the next one at once; the answers come in that order
        row(list, "commented your post").findViewById(R.id.btn_dismiss).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Waits up to 5 s (250 × 20 ms) for the server to delete the first notification, plus 300
        // ms, so the second tap comes after the first answer is out.
        for (int i = 0; i < 250 && server.store.postNotifications.size() > 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        row(list, "liked your post").findViewById(R.id.btn_dismiss).performClick();
        for (int i = 0; i < 250 && server.store.postNotifications.size() > 1; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // Only the "accepted your request" row may remain, which shows both taps removed the
        // intended rows.
        assertEquals(List.of("Bina Shah", "accepted your request"), rows(list, 1).get(0).subList(0, 2));
        assertEquals(1, server.store.postNotifications.size());
    }

    @Test
    public void offlineFriendsButtonShowsTheErrorAndStays() throws Exception {
        people();
        MainActivity main = postsTab();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.txt_friends).performClick();
        assertEquals("No internet connection. Check your network and retry.", ShadowToast.getTextOfLatestToast());
        Intent next;
        // Drains the intents started, each wait up to 300 ms, and fails if any of them is
        // ManageFriends.
        while ((next = nextStarted(300)) != null) {
            assertFalse(next.getComponent() != null
                    && ManageFriends.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
