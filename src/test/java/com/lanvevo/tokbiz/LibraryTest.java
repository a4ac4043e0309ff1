/*
 * Exercises the media library screen `Libraryview`, mostly opened from the main menu after a
 * signed-in start through `SplashScreen`. Items are seeded in `server.store` with a type code,
 * title, category, language and file name; the tests then switch bottom-navigation tabs, filter by
 * category and language, search and scroll to page. Several helpers exist because the library
 * answers asynchronously and its rows react to touch events rather than clicks. The private
 * helpers below let the main looper run in small steps and poll with deadlines until the expected
 * rows show. Other tests share a share through a chooser, send an image into an open chat seen by
 * a second socket client, and upload an audio file picked through a content URI.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanvevo.tokbiz.Activity.Chat_Box;
import com.lanvevo.tokbiz.AttechImageVideo.AttachVideo;
import com.lanvevo.tokbiz.Activity.Libraryview;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import standin.Store;

/** The media library: its tabs, filters, search, paging, sending an item into a chat and uploads. */
public class LibraryTest extends AppTest {
    /**
     * The signed-in user's number; the server keys share codes by it without the leading plus,
     * hence `ME.substring(1)` below.
     */
    static final String ME = "+919000000001";

    /** Splash opens the main screen; its menu opens the library (or null to stop at MainActivity). */
    private Libraryview openFromMainMenu() throws Exception {
        MainActivity home = openMain();
        shadowOf(home).clickMenuItem(R.id.action_library);
        Intent library = nextStarted(5000);
        assertEquals(Libraryview.class.getName(), library.getComponent().getClassName());
        // Built from the exact Intent the menu started, so the library gets whatever extras
        // `MainActivity` put on it.
        return Robolectric.buildActivity(Libraryview.class, library).setup().get();
    }

    private MainActivity openMain() throws Exception {
        // The account is set up before the splash is built, and the splash must then start
        // `MainActivity` within 10 s.
        signedIn(ME, "Asha", "Rao");
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static void tab(Libraryview library, int item) throws Exception {
        ((BottomNavigationView) library.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // A tab switch starts a new load; the short idle lets the switch take effect before
        // callers wait for rows.
        idle(100);
    }

    /** The first screen started so far (for a result or not) of that class or action, or null. */
    private static Intent started(Activity activity, String classOrAction) {
        // Each call takes one entry off the shadow's queue, so entries passed over are gone for
        // later calls. A match is either an action, which implicit intents use, or a component
        // class name.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (classOrAction.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && classOrAction.equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
        }
        return null;
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps row position of a list whose rows react to touches (RecyclerItemClickListener). */
    private static void tapRow(RecyclerView list, int position) throws Exception {
        idle(100);
        // `findViewByPosition` returns only laid-out rows, so the position must be on screen; the
        // touch lands 5 px inside the row's top-left corner.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // Touches are dispatched to the list itself because a click on the row view would not
        // reach a touch-based listener; a DOWN and an UP at the same point 50 ms apart form one
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Lets the main looper run, one message at a time, until the list holds that many rows (its
     * loading row counts), 5 s at most. A short list asks for its next page again after each empty
     * answer, so it is without a loading row only between two messages.
     */
    private static void waitForRows(RecyclerView list, int rows) throws Exception {
        // Running one task at a time lets the loop stop at the exact moment the count matches.
        // Running the looper to idle could go past it: a three-item list alternates between 3 rows
        // and 4 rows (3 plus a loading row) while it keeps asking for a next page.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getItemCount() != rows
                && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // When the looper has nothing queued, a short sleep lets network threads post
                // their answers.
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Types the query into the library's search field, pressing the search key when submit is true. */
    private static void search(Libraryview library, String query, boolean submit) {
        // The `SearchView` is the action view of the toolbar's search item; passing submit as true
        // acts like pressing the search key.
        Toolbar bar = library.findViewById(androidx.appcompat.R.id.action_bar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, submit);
    }

    /** Taps the list (category or language) label and then the named row of the dialog it opens. */
    private static void choose(Activity activity, int label, List<String> names, String name) throws Exception {
        activity.findViewById(label).performClick();
        Dialog dialog = null;
        // The dialog may appear only after its list loads, so it is polled every 50 ms for up to 5
        // s; a latest dialog that is no longer showing counts as none.
        for (long end = System.currentTimeMillis() + 5000; dialog == null && System.currentTimeMillis() < end; ) {
            idle(50);
            dialog = ShadowDialog.getLatestDialog();
            dialog = dialog != null && dialog.isShowing() ? dialog : null;
        }
        assertNotNull(dialog);
        // The dialog must list every name, and the tap uses the name's index in `names`, so that
        // list must be in the dialog's row order.
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(names));
        tapRow(dialog.findViewById(R.id.lib_catrecyclerview), names.indexOf(name));
        // Choosing a row must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFiveTabsListTheirOwnItems() throws Exception {
        Store store = server.store;
        store.addMedia("1", "Sunrise", "Nature", "English", "sun.jpg");
        store.addMedia("1", "Diwali lamps", "Festivals", "Hindi", "lamps.jpg");
        store.addMedia("11", "Dance clip", "Funny", "English", "dance.mp4");
        store.addMedia("15", "Temple bells", "Festivals", "Hindi", "bells.mp3");
        store.addMedia("16", "Holiday list", "Festivals", "English", "holidays.pdf");
        store.addMedia("18", "Happy Diwali to all!", "Festivals", "English", "");
        Libraryview library = openFromMainMenu();

        assertTrue(waitForText(library, "Diwali lamps", 5000));
        // Each row also shows the title's size label next to it.
        assertTrue(shown(library).containsAll(List.of("Library", "Sunrise", "20 kb")));
        assertFalse(shown(library).contains("Send")); // opened from the main menu: nothing to send into
        int[] tabs = {R.id.action_video, R.id.action_audio, R.id.action_docs, R.id.action_msg};
        String[] items = {"Dance clip", "Temple bells", "Holiday list", "Happy Diwali to all!"};
        for (int i = 0; i < tabs.length; i++) {
            tab(library, tabs[i]);
            assertTrue(items[i], waitForText(library, items[i], 5000));
            // Every other tab replaces the image list, so the first image disappears each time.
            assertFalse(shown(library).contains("Sunrise"));
        }
    }

    /** The view of the list row showing the title. */
    private static View inRow(Libraryview library, String title, int id) {
        // Walks up from each touchable view to the ancestor whose parent is a `RecyclerView`,
        // which is its row. If that row shows the title and holds the view id, that view is
        // returned; the break stops at the nearest row so outer lists are not searched.
        for (View v : library.getWindow().getDecorView().getTouchables()) {
            for (View row = v; row != null && row.getParent() instanceof View; row = (View) row.getParent()) {
                if (row.getParent() instanceof RecyclerView) {
                    if (texts(row).contains(title) && row.findViewById(id) != null) {
                        return row.findViewById(id);
                    }
                    break;
                }
            }
        }
        // The failure lists every text on screen to show what was listed instead.
        throw new AssertionError(title + " not shown: " + shown(library));
    }

    @Test
    public void eachKindOpensInItsViewer() throws Exception {
        server.store.addMedia("1", "Sunrise", "Nature", "English", "sun.jpg");
        server.store.addMedia("11", "Dance clip", "Funny", "English", "dance.mp4");
        server.store.addMedia("15", "Temple bells", "Festivals", "Hindi", "bells.mp3");
        server.store.addMedia("16", "Holiday list", "Festivals", "English", "holidays.pdf");
        Libraryview library = openFromMainMenu();
        int[] tabs = {R.id.action_image, R.id.action_video, R.id.action_audio, R.id.action_docs};
        String[] titles = {"Sunrise", "Dance clip", "Temple bells", "Holiday list"};
        // Image, audio and document rows open from the `lib_image` view; only video rows use
        // `lib_video`.
        int[] tapped = {R.id.lib_image, R.id.lib_video, R.id.lib_image, R.id.lib_image};
        // Each kind must open a dialog holding its own viewer: an image view, a player view, a
        // seek bar or a WebView.
        int[] viewer = {R.id.image_open, R.id.playerview, R.id.media_seekbar, R.id.news_webview};
        for (int i = 0; i < tabs.length; i++) {
            tab(library, tabs[i]);
            assertTrue(titles[i], waitForText(library, titles[i], 5000));
            inRow(library, titles[i], tapped[i]).performClick();
            idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(titles[i], dialog.isShowing() && dialog.findViewById(viewer[i]) != null);
            // The document dialog, the fourth, is kept open so its WebView can be read below; the
            // others are dismissed so only one viewer shows at a time.
            if (i < 3) {
                dialog.dismiss();
            }
        }
        android.webkit.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.news_webview);
        // The document is not loaded directly: its `/media/` URL on the server is embedded in a
        // document-viewer URL.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + server.baseUrl() + "/media/holidays.pdf",
                shadowOf(page).getLastLoadedUrl());
    }

    /** The chooser the share started, waiting for it (other screens started meanwhile are passed over). */
    private static Intent sharedWith(String type) throws Exception {
        // Polls started intents for up to 15 s, 100 ms each, dropping any that are not a chooser.
        // The real share Intent is wrapped in the chooser's `EXTRA_INTENT`, and its MIME type is
        // checked.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            Intent started = nextStarted(100);
            if (started != null && Intent.ACTION_CHOOSER.equals(started.getAction())) {
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(type, share.getType());
                return share;
            }
        }
        throw new AssertionError("no share chooser started");
    }

    @Test
    public void aSharedImageCarriesTheUsersInviteLink() throws Exception {
        server.store.addMedia("1", "Sunrise", "Nature", "English", "sun.jpg");
        Libraryview library = openFromMainMenu();
        assertTrue(waitForText(library, "Sunrise", 5000));
        inRow(library, "Sunrise", R.id.lib_image).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.openshareimage).performClick();

        Intent share = sharedWith("image/*");
        // Sharing must have made the server issue an invite code for this user, and the share text
        // must quote it.
        String code = server.store.shareCodes.get(ME.substring(1));
        assertNotNull(code);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("Use my invite code " + code + " when you sign up"));
    }

    @Test
    public void aSharedVideoIsAFileOtherAppsCanOpenWithTheInviteLink() throws Exception {
        server.store.addMedia("11", "Dance clip", "Funny", "English", "dance.mp4");
        // Runs before the library opens, since the video share hands out a FileProvider content
        // URI.
        forgetFileProviderRoots();
        Libraryview library = openFromMainMenu();
        tab(library, R.id.action_video);
        assertTrue(waitForText(library, "Dance clip", 5000));
        inRow(library, "Dance clip", R.id.lib_video).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_video).performClick();

        Intent share = sharedWith("video/*");
        Uri video = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared as a content URI, and reading it back through the content resolver
        // gives the bytes the server served for dance.mp4, which shows the file was downloaded
        // first.
        assertEquals("content", video.getScheme());
        try (java.io.InputStream in = library.getContentResolver().openInputStream(video)) {
            assertEquals("file dance.mp4", new String(in.readAllBytes()));
        }
        String code = server.store.shareCodes.get(ME.substring(1));
        assertNotNull(code);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("Use my invite code " + code + " when you sign up"));
    }

    @Test
    public void messagesBrowseByCategoryThenLanguage() throws Exception {
        Store store = server.store;
        store.addMedia("18", "Happy Diwali to all!", "Festivals", "English", "");
        store.addMedia("18", "Why did the chicken cross the road?", "Funny", "English", "");
        store.addMedia("18", "Shubh Deepavali", "Festivals", "Hindi", "");
        Libraryview library = openFromMainMenu();
        tab(library, R.id.action_msg);
        assertTrue(waitForText(library, "Shubh Deepavali", 5000));

        // The Festivals category keeps festival messages in any language and drops the others.
        choose(library, R.id.lib_category, store.libraryCategories, "Festivals");
        assertTrue(waitForText(library, "Happy Diwali to all!", 5000));
        assertTrue(shown(library).containsAll(List.of("Festivals", "Shubh Deepavali")));
        assertFalse(shown(library).contains("Why did the chicken cross the road?"));

        // Choosing Hindi afterwards narrows the list to festival messages in Hindi.
        choose(library, R.id.lib_language, store.libraryLanguages, "Hindi");
        // The label changes before the list does, so after seeing "Hindi" the test keeps polling
        // until the old rows are gone.
        assertTrue(waitForText(library, "Hindi", 5000));
        // the user waits for the Hindi list to come in place of the festival one
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !(shown(library).contains("Shubh Deepavali") && !shown(library).contains("Happy Diwali to all!")); ) {
            idle(50);
        }
        assertTrue(shown(library).contains("Shubh Deepavali"));
        assertFalse(shown(library).contains("Happy Diwali to all!"));
    }

    @Test
    public void searchFindsImagesByTitle() throws Exception {
        server.store.addMedia("1", "Sunrise at the beach", "Nature", "English", "sun.jpg");
        server.store.addMedia("1", "Diwali lamps", "Festivals", "Hindi", "lamps.jpg");
        server.store.addMedia("1", "Sunset", "Nature", "English", "sunset.jpg");
        Libraryview library = openFromMainMenu();
        assertTrue(waitForText(library, "Sunset", 5000));
        // a short list asks for its next page at once: let that answer (nothing) come before typing,
        // as a user does (an answer arriving after the search's would drop its last row)
        RecyclerView list = library.findViewById(R.id.lib_imgrecyclerview);
        idle(300);
        // Three rows means the three images with no loading row, so the empty next-page answer has
        // arrived.
        waitForRows(list, 3);

        // Typing without submitting filters as you type, and the match ignores case: "SUN" finds
        // both titles containing "Sun".
        search(library, "SUN", false);
        assertTrue(waitForText(library, "Sunrise at the beach", 5000));
        idle(300);
        assertTrue(shown(library).contains("Sunset"));
        assertFalse(shown(library).contains("Diwali lamps"));

        // the search key, pressed once no next page is loading, lists the same matches
        waitForRows(list, 2);
        search(library, "SUN", true);
        // After submitting, the test waits again for the settled two rows before checking.
        waitForRows(list, 2);
        idle(300);
        assertTrue(shown(library).containsAll(List.of("Sunrise at the beach", "Sunset")));
        assertFalse(shown(library).contains("Diwali lamps"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.store.addMedia("1", "Picture " + i, "Nature", "English", "p" + i + ".jpg");
        }
        Libraryview library = openFromMainMenu();
        assertTrue(waitForText(library, "Picture 1", 5000));
        RecyclerView list = library.findViewById(R.id.lib_imgrecyclerview);
        // The first page holds 10 items, although 12 were seeded.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling to the last row of the page asks for the next one; after it arrives there are
        // 10 + 2 = 12 rows and no loading row.
        list.scrollToPosition(9);
        assertTrue(waitForText(library, "Picture 10", 5000));
        idle(1000);
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(11);
        assertTrue(waitForText(library, "Picture 12", 5000));
    }

    @Test
    public void aSearchsNextPageListsOnlyItsMatches() throws Exception {
        for (int i = 1; i <= 11; i++) {
            server.store.addMedia("1", "Sunrise " + i, "Nature", "English", "s" + i + ".jpg");
        }
        server.store.addMedia("1", "Diwali lamps", "Festivals", "Hindi", "lamps.jpg");
        server.store.addMedia("1", "Holi colours", "Festivals", "Hindi", "holi.jpg");
        Libraryview library = openFromMainMenu();
        assertTrue(waitForText(library, "Sunrise 1", 5000));
        RecyclerView list = library.findViewById(R.id.lib_imgrecyclerview);
        idle(300);

        search(library, "sunrise", false);
        // The lowercase query matches the capitalised titles; the first page of matches is 10 of
        // the 11.
        waitForRows(list, 10);
        // the user scrolls to the end until the next page has come and no page is loading
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !shown(library).contains("Sunrise 11"); ) {
            // The end is scrolled to repeatedly because the next page is asked for only when the
            // last row shows and no page is loading.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(50);
        }
        assertTrue(shown(library).contains("Sunrise 11"));
        waitForRows(list, 11);
        // The next page must add only Sunrise 11, not the two festival images, giving 10 + 1 = 11
        // rows.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void anImageGoesIntoTheChatTheLibraryWasOpenedFrom() throws Exception {
        server.store.addMedia("1", "Sunrise", "Nature", "English", "sun.jpg");
        server.store.addMedia("1", "Diwali lamps", "Festivals", "Hindi", "lamps.jpg");
        String friend = "+919000000002";
        LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        // A second socket.io client, on polling and with `forceNew` so it gets a connection of its
        // own, stands for the friend. It registers that number on connect and collects every
        // "whisper" it is sent.
        IO.Options options = new IO.Options();
        options.transports = new String[]{"polling"};
        options.forceNew = true;
        Socket other = IO.socket(server.baseUrl(), options);
        other.on("whisper", args -> received.add((JSONObject) args[0]));
        other.on(Socket.EVENT_CONNECT, args -> other.emit("new user", jsonOf("userId", friend)));
        other.connect();
        try {
            openMain();
            Intent open = new Intent(RuntimeEnvironment.getApplication(), Chat_Box.class)
                    .putExtra("USERNAME", "Ravi").putExtra("MOBILENUMBER", friend).putExtra("IMAGE", "")
                    .putExtra("STATUS", "Hi").putExtra("ISSMS", "0").putExtra("ISBLOCKED", "0");
            Chat_Box chat = Robolectric.buildActivity(Chat_Box.class, open).setup().get();
            chat.findViewById(R.id.lib_btn).performClick();
            // The chat starts the library with `STATE` "Chatbox"; this is what shows Send buttons
            // on its rows.
            Intent libraryIntent = started(chat, Libraryview.class.getName());
            assertEquals("Chatbox", libraryIntent.getStringExtra("STATE"));
            Libraryview library = Robolectric.buildActivity(Libraryview.class, libraryIntent).setup().get();
            assertTrue(waitForText(library, "Diwali lamps", 5000));
            // The test waits until the server sees the friend online, so the message is delivered
            // live to the other client.
            for (long end = System.currentTimeMillis() + 5000; !server.chat.isOnline(friend) && System.currentTimeMillis() < end; ) {
                idle(50);
            }

            RecyclerView list = library.findViewById(R.id.lib_imgrecyclerview);
            // Row 1 is the second seeded image; its Send button first asks for confirmation,
            // because the media is downloaded before sending.
            list.getLayoutManager().findViewByPosition(1).findViewById(R.id.lib_send).performClick();
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Media will be Downloaded before sending.", shadowOf(ask).getMessage().toString());
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            JSONObject whisper = null; // the chat may have told the friend something else first (read receipts)
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && (whisper == null || !whisper.has("mediaImagePath")); ) {
                idle(50);
                whisper = received.poll();
            }
            assertNotNull(whisper);
            assertEquals(ME, whisper.getString("nick"));
            assertEquals("1", whisper.getString("isType"));
            assertEquals("lamps.jpg", whisper.getString("mediaImagePath"));
            // The thumbnail name is the image's file name with a "t_" prefix.
            assertEquals("t_lamps.jpg", whisper.getString("mediaThumbImagePath"));
            idle(300);
            // After sending, the library finishes with `RESULT_OK` and returns the friend's
            // number, so the chat that opened it knows where the item went.
            assertTrue(library.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
            assertEquals(friend, shadowOf(library).getResultIntent().getStringExtra("MOBILENUMBER"));
        } finally {
            // The extra client is always disconnected so it cannot reach later tests.
            other.disconnect();
        }
    }

    @Test
    public void anUploadedAudioIsListedUnderItsTitle() throws Exception {
        File song = File.createTempFile("song", ".mp3");
        Files.write(song.toPath(), "ID3 a song".getBytes());
        Uri picked = Uri.parse("content://com.example.files/audio/7");
        RoboCursor cursor = new RoboCursor() { // as a file manager's provider answers the picked file
            // Registration is accepted and ignored, so anything watching this cursor gets no
            // change callbacks.
            @Override
            public void registerContentObserver(ContentObserver observer) {
            }
        };
        // The only column, `_data`, holds the temp file's path; the picked content URI is resolved
        // to this path.
        cursor.setColumnNames(List.of("_data"));
        cursor.setResults(new Object[][]{{song.getAbsolutePath()}});
        // Any query on the picked URI returns this cursor.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(picked, cursor);
        server.store.addMedia("15", "Temple bells", "Festivals", "Hindi", "bells.mp3");
        Libraryview library = openFromMainMenu();
        tab(library, R.id.action_audio);
        assertTrue(waitForText(library, "Temple bells", 5000));

        shadowOf(library).clickMenuItem(R.id.action_uploadvideo);
        Dialog upload = ShadowDialog.getLatestDialog();
        ((CheckBox) upload.findViewById(R.id.checkbox_lib)).setChecked(true);
        ((EditText) upload.findViewById(R.id.edt_namevideo)).setText("My morning song");
        // With the policy ticked and a title given, upload opens a `GET_CONTENT` picker for audio,
        // matching the selected tab.
        upload.findViewById(R.id.btn_uploadvideo).performClick();
        Intent pick = started(library, Intent.ACTION_GET_CONTENT);
        assertNotNull(pick);
        assertEquals("audio/*", pick.getType());
        // The picker is answered with the content URI set up above.
        shadowOf(library).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The upload is asynchronous, so the test waits up to 10 s for its first toast.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        assertEquals("Audio Uploaded. Wating for approval", ShadowToast.getTextOfLatestToast());
        // Index 1 because the seeded item is index 0. The upload is stored with the audio code,
        // the uploader's number and the category "User Uploads", and the stored bytes equal the
        // picked file's.
        JSONObject item = server.store.library.get(1);
        assertEquals("15", item.getString("isType"));
        assertEquals(ME, item.getString("userId"));
        assertEquals("User Uploads", item.getString("category"));
        assertEquals("ID3 a song", new String(server.store.file(item.getString("fileName"))));
        // Switching away and back reloads the audio tab, which must then list the upload beside
        // the seeded item.
        tab(library, R.id.action_image);
        tab(library, R.id.action_audio);
        assertTrue(waitForText(library, "My morning song", 10000));
        assertTrue(shown(library).contains("Temple bells"));
    }

    @Test
    public void uploadNeedsThePolicyTickedAndATitle() throws Exception {
        Libraryview library = openFromMainMenu();
        tab(library, R.id.action_video);
        shadowOf(library).clickMenuItem(R.id.action_uploadvideo);
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(texts(upload.getWindow().getDecorView()).contains("Upload video"));
        View button = upload.findViewById(R.id.btn_uploadvideo);
        // The upload button stays hidden until the policy box is ticked.
        assertEquals(View.GONE, button.getVisibility());
        ((CheckBox) upload.findViewById(R.id.checkbox_lib)).setChecked(true);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // With no title the field shows an error, the dialog stays open, no picker starts and
        // nothing reaches the server.
        assertEquals("Please Enter Title First", ((TextView) upload.findViewById(R.id.edt_namevideo)).getError().toString());
        assertTrue(upload.isShowing());
        assertNull(started(library, AttachVideo.class.getName()));
        assertTrue(server.store.library.isEmpty());
    }

    /**
     * `JSONObject.put` declares the checked `JSONException`, so it is wrapped here to let the
     * socket listener lambda build its payload.
     */
    private static JSONObject jsonOf(String key, String value) {
        try {
            return new JSONObject().put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
