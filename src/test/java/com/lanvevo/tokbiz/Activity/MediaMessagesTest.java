/*
 * Drives the one-to-one chat through its attachment flows and checks both the socket traffic and
 * the phone's storage. Each test opens the chat with openChat and answers the picker the chat
 * started through Robolectric's receiveResult. It then polls with ChatBoxTest.until until the
 * whispers list holds the expected count of one isType: 16 for documents, 1 for pictures, 3 for
 * contact cards and 2 for places. Uploads are compared with what server.store keeps under each
 * whisper's mediaImagePath, and downloads with files under the TokBiz media folders on external
 * storage. Incoming media is emitted as "send message" from the asha client, while server.slowMs
 * and the shadowed network state reach the cancel, retry and offline paths.
 */
package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.AppTest;
import com.lanvevo.tokbiz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.Ack;

/** Media messages in the one-to-one chat: the other user is a second socket.io client. */
public class MediaMessagesTest extends ChatWithAsha {
    /**
     * Two documents picked at once must each become its own type-16 whisper, with the server
     * holding the exact bytes of each.
     */
    @Test
    public void documentsAreUploadedAndReachTheOtherUser() throws Exception {
        Chat_Box chat = openChat();
        // The two payloads differ, so the map built below tells the uploads apart by content as
        // well as by name.
        byte[] report = "%PDF-1.4 quarterly report".getBytes();
        byte[] notes = "%PDF-1.4 meeting notes".getBytes();
        File first = fileOnPhone("report.pdf", report);
        File second = fileOnPhone("notes.pdf", notes);

        // The Intent from attach is the one handed back to receiveResult, so Robolectric pairs the
        // result with the chat's own request.
        Intent picker = attach(chat, R.id.open_document);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A multi-select result is built as ClipData: newRawUri seeds it with the first file under
        // an empty label and the second is added as another item, leaving getData null so the chat
        // has to read the clip items.
        Intent picked = new Intent();
        picked.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(first)));
        picked.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(second)));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);

        // until gives false, failing the assertion, if the number of type-16 whispers never
        // reaches exactly two.
        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == 16).count() == 2));
        // the uploads run side by side: each whisper names its document and the server holds its bytes
        java.util.Map<String, String> got = new java.util.TreeMap<>();
        // A TreeMap keyed by msg makes the check independent of which upload finishes first; two
        // whispers with the same name would collapse into one entry and fail the equality below.
        for (JSONObject w : whispers) {
            if (w.optInt("isType") == 16) {
                got.put(w.getString("msg"), new String(server.store.file(w.getString("mediaImagePath"))));
            }
        }
        // Map.of compares equal to the TreeMap whenever the entries match, whatever the map class.
        assertEquals(java.util.Map.of("report.pdf", new String(report), "notes.pdf", new String(notes)), got);
        // The texts of the whole window are only the failure message, shown when waitForText gives
        // up after 3000 ms.
        assertTrue(texts(chat.getWindow().getDecorView()).toString(), waitForText(chat, "report.pdf", 3000));
    }

    /**
     * Pictures picked in the gallery screen must reach the server byte for byte as the copies the
     * chat keeps in its Sent folder, each with a non-empty thumbnail.
     */
    @Test
    public void picturesFromTheGalleryAreUploadedAndReachTheOtherUser() throws Exception {
        Chat_Box chat = openChat();
        List<String> picked = new ArrayList<>();
        for (String name : new String[]{"beach.png", "hills.png"}) {
            // fileOnPhone is given no bytes here; the PNG is written into the file right after.
            File file = fileOnPhone(name, new byte[0]);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                // Width comes from the name length: both names have nine characters, so each
                // picture is 9 * 40 = 360 by 300 pixels.
                Bitmap.createBitmap(name.length() * 40, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(file.getPath());
        }

        Intent picker = attach(chat, R.id.open_Gallery);
        // The gallery is opened by explicit component, so the check is on the class name; its
        // result carries the chosen paths in the "result" string-list extra.
        assertEquals(com.example.selectimage.Gallery.class.getName(), picker.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(picked)));

        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == 1).count() == 2));
        // File::isFile keeps only plain files in the Sent folder, and exactly two are expected,
        // one per picked picture.
        File[] sent = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images/Sent").listFiles(File::isFile);
        assertEquals(2, sent.length);
        List<String> local = new ArrayList<>();
        // Each local copy is Base64-encoded so that List.remove can match it by content, since
        // byte arrays compare by identity.
        for (File file : sent) {
            local.add(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        }
        for (JSONObject w : whispers) {
            if (w.optInt("isType") == 1) {
                assertEquals(ME, w.getString("nick"));
                // remove returning true pairs each uploaded picture with a different local copy; a
                // copy already matched cannot match a second whisper.
                assertTrue(local.remove(java.util.Base64.getEncoder().encodeToString(server.store.file(w.getString("mediaImagePath")))));
                // The thumbnail path must also lead to stored bytes on the server.
                assertTrue(server.store.file(w.getString("mediaThumbImagePath")).length > 0);
            }
        }
    }

    /** The chat row showing the named document. */
    static android.view.View documentRow(Chat_Box chat, String name) {
        // Only the list's attached children are searched, so a row not laid out yet gives null and
        // callers poll until it appears; the first row whose txtfilename matches wins.
        RecyclerView list = chat.findViewById(R.id.messagesList);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView label = list.getChildAt(i).findViewById(R.id.txtfilename);
            if (label != null && label.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A received document is saved on tap under its server file name, and one whose bytes the
     * server lacks turns its icon into a retry without leaving a file behind.
     */
    @Test
    public void receivedDocumentDownloadsOnTapAndAMissingOneOffersRetry() throws Exception {
        Chat_Box chat = openChat();
        byte[] budget = "%PDF-1.4 budget 2027".getBytes();
        // Bytes are stored only for the budget file; nothing is put for the second document's
        // path.
        server.store.files.put("17000budget.pdf", budget);
        // Each pair is the label and the mediaImagePath; the text follows the "/w <nick> <name>"
        // whisper form, and documentRow later finds the row by that name.
        for (String[] doc : new String[][]{{"budget.pdf", "media/17000budget.pdf"}, {"gone.pdf", "media/17001gone.pdf"}}) {
            asha.emit("send message", new JSONObject().put("message", "/w " + ME + " " + doc[0]).put("isType", 16)
                    .put("receiverId", ME).put("senderId", ASHA).put("mediaImagePath", doc[1])
                    .put("mediaThumbImagePath", "").put("mediaSize", 20), (Ack) a -> { });
        }
        // Both rows have to be on screen before either icon is tapped.
        assertTrue(ChatBoxTest.until(() -> documentRow(chat, "budget.pdf") != null && documentRow(chat, "gone.pdf") != null));
        android.view.View budgetIcon = documentRow(chat, "budget.pdf").findViewById(R.id.downloadicon_img);
        // Before the tap the row offers its download icon.
        assertEquals(android.view.View.VISIBLE, budgetIcon.getVisibility());

        budgetIcon.performClick();
        // The saved copy is named after the server path's last part, 17000budget.pdf, not the
        // label budget.pdf.
        File saved = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Document/17000budget.pdf");
        // Waiting for the full length and for the icon to stop being VISIBLE keeps the byte check
        // below from reading a half-written file.
        assertTrue(ChatBoxTest.until(() -> saved.exists() && saved.length() == budget.length
                && documentRow(chat, "budget.pdf").findViewById(R.id.downloadicon_img).getVisibility() != android.view.View.VISIBLE));
        assertArrayEquals(budget, Files.readAllBytes(saved.toPath()));

        // the other file is no longer at the server: the row offers a retry
        documentRow(chat, "gone.pdf").findViewById(R.id.downloadicon_img).performClick();
        // The row is looked up again on each poll because the list can rebind it; the drawable is
        // matched by resource id, so a visible icon still showing the download image does not
        // pass.
        assertTrue(ChatBoxTest.until(() -> {
            android.widget.ImageView icon = documentRow(chat, "gone.pdf").findViewById(R.id.downloadicon_img);
            return icon.getVisibility() == android.view.View.VISIBLE
                    && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_retry;
        }));
        // No file, not even an empty one, may remain for the failed download.
        assertTrue(!new File(saved.getParentFile(), "17001gone.pdf").exists());
    }

    /** The phone book: contact 7 Vikram Rao, contact 8 Meera Das (phone and e-mail rows by contact id). */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * Each entry is contact id, display name, phone number and e-mail.
         */
        static final String[][] PEOPLE = {{"7", "Vikram Rao", "+919800000003", "vikram@mail.in"},
                {"8", "Meera Das", "+919800000004", "meera@mail.in"}};

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {"_id", "display_name", "has_phone_number", "contact_id", "data1"};
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (String[] p : PEOPLE) {
                boolean phones = uri.getPath().contains("phones");
                boolean wanted = uri.getLastPathSegment().equals(p[0]) || (selection != null
                        && (selection.endsWith(" " + p[0]) || args != null && args[0].equals(p[0])));
                if (wanted) {
                    cursor.addRow(new Object[]{p[0], p[1], "1", p[0], phones ? p[2] : p[3]});
                }
            }
            return cursor;
        }

        /**
         * onCreate reports success; the other methods return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Two contacts picked one after another go out as two type-3 whispers whose msg is a JSON
     * card, in pick order.
     */
    @Test
    public void contactsFromThePhoneBookAreSentAsCards() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the chat's contacts queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Chat_Box chat = openChat();
        // Each contact needs its own trip through the attachment menu and the pick intent.
        for (String id : new String[]{"7", "8"}) {
            Intent picker = attach(chat, R.id.open_contacts);
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            Uri person = Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, id);
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(person));
        }

        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == 3).count() == 2));
        List<String> cards = new ArrayList<>();
        for (JSONObject w : whispers) {
            if (w.optInt("isType") == 3) {
                // msg holds the card as JSON, with displayName, number and emails read here as
                // plain strings.
                JSONObject card = new JSONObject(w.getString("msg"));
                cards.add(card.getString("displayName") + " " + card.getString("number") + " " + card.getString("emails"));
            }
        }
        // List equality checks order as well: Vikram, picked first, must go out first.
        assertEquals(List.of("Vikram Rao +919800000003 vikram@mail.in", "Meera Das +919800000004 meera@mail.in"), cards);
        assertTrue(waitForText(chat, "Meera Das", 3000));
        // Once Meera's card shows, Vikram's card is expected in the list too.
        assertTrue(texts(chat.findViewById(R.id.messagesList)).contains("Vikram Rao"));
    }

    /**
     * Tapping a received card starts the contacts insert screen with its name and phone, and
     * tapping a received place opens a geo URI.
     */
    @Test
    public void aReceivedCardAndPlaceOpenInTheContactsAndMapsApps() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Chat_Box chat = openChat();
        // The card lists phone numbers as an array of objects with a value field; the name and
        // first value are checked on the insert intent below.
        JSONObject card = new JSONObject().put("displayName", "Vikram Rao")
                .put("phoneNumbers", new org.json.JSONArray().put(new JSONObject().put("value", "+919800000003")));
        // The place is sent as compressString of a JSON object holding lat and long as strings.
        String place = com.lanvevo.tokbiz.Utility.Functioncall.compressString(
                new JSONObject().put("lat", "19.076").put("long", "72.8777").toString());
        // Each pair is the isType and the text after the whisper prefix.
        for (Object[] m : new Object[][]{{3, card.toString()}, {2, place}}) {
            asha.emit("send message", new JSONObject().put("message", "/w " + ME + " " + m[1]).put("isType", m[0])
                    .put("receiverId", ME).put("senderId", ASHA), (Ack) a -> { });
        }
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // An array holds the rows so the lambda can set them; the last matching child wins on each
        // poll.
        android.view.View[] rows = new android.view.View[2];
        assertTrue(ChatBoxTest.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                rows[0] = texts(list.getChildAt(i)).contains("Vikram Rao") ? list.getChildAt(i) : rows[0];
                rows[1] = list.getChildAt(i).findViewById(R.id.chat_location_thumbnail) != null ? list.getChildAt(i) : rows[1];
            }
            return rows[0] != null && rows[1] != null;
        }));
        rows[0].findViewById(R.id.group_chat_message_container).performClick();
        // The insert intent has to start within 1000 ms of the tap.
        Intent save = nextStarted(1000);
        assertEquals(android.provider.ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("Vikram Rao +919800000003", save.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME)
                + " " + save.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
        rows[1].findViewById(R.id.chat_location_thumbnail).performClick();
        // Both coordinates go into the geo URI, once as the point and once as the query.
        assertEquals(Uri.parse("geo:19.076,72.8777?q=19.076,72.8777"), nextStarted(1000).getData());
    }

    /**
     * An upload cancelled while the server stalls and a download cancelled midway both end with
     * retry offered and no whisper or partial file left; tapping again completes both.
     */
    @Test
    public void uploadAndDownloadCancelledWhileTheyRunGoOnRetry() throws Exception {
        Chat_Box chat = openChat();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The same stored PNG serves as picture and thumbnail, so the row can show before the full
        // download.
        server.store.files.put("images/17200kite.png", png.toByteArray());
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " ").put("isType", 1)
                .put("receiverId", ME).put("senderId", ASHA).put("mediaImagePath", "images/17200kite.png")
                .put("mediaThumbImagePath", "images/17200kite.png").put("mediaSize", png.size()), (Ack) a -> { });
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // A one-slot array lets the lambda keep the row with the picture download icon.
        android.view.View[] picture = new android.view.View[1];
        assertTrue(ChatBoxTest.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                picture[0] = list.getChildAt(i).findViewById(R.id.image_downloadicon) != null ? list.getChildAt(i) : picture[0];
            }
            return picture[0] != null;
        }));
        // With slowMs at 3000 the server holds back its answer, so the upload is still running
        // when it is cancelled.
        server.slowMs = 3000;
        byte[] visa = "%PDF-1.4 visa form".getBytes();
        Intent picker = attach(chat, R.id.open_document);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fileOnPhone("visa.pdf", visa))));
        // the document is at the server, which has not answered yet, and its row shows
        assertTrue(ChatBoxTest.until(() -> server.store.files.values().stream().anyMatch(b -> java.util.Arrays.equals(b, visa))
                && documentRow(chat, "visa.pdf") != null));
        documentRow(chat, "visa.pdf").findViewById(R.id.uploadcancel).performClick();
        // The download is started and then, as soon as some bytes are on disk, cancelled.
        picture[0].findViewById(R.id.image_downloadicon).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images/17200kite.png");
        assertTrue(ChatBoxTest.until(() -> saved.length() > 0));
        picture[0].findViewById(R.id.downloadimagecancel).performClick();

        // Idling for slowMs + 1000, 4000 ms, lets the delayed answer arrive; a cancelled upload
        // still must not produce a whisper.
        idle(server.slowMs + 1000);
        android.widget.ImageView download = picture[0].findViewById(R.id.image_downloadicon);
        assertEquals(android.view.View.VISIBLE, download.getVisibility());
        assertEquals(R.drawable.ic_retry, shadowOf(download.getDrawable()).getCreatedFromResId());
        // The partial download is removed, not kept.
        assertFalse(saved.exists());
        assertEquals(android.view.View.VISIBLE, documentRow(chat, "visa.pdf").findViewById(R.id.retry).getVisibility());
        assertTrue(whispers.stream().noneMatch(w -> w.optInt("isType") == 16));

        // both go on when tapped again
        server.slowMs = 0;
        documentRow(chat, "visa.pdf").findViewById(R.id.retry).performClick();
        download.performClick();
        assertTrue(ChatBoxTest.until(() -> whispers.stream().anyMatch(w -> w.optInt("isType") == 16)));
        // The second download must write the full PNG size and then hide the icon.
        assertTrue(ChatBoxTest.until(() -> saved.length() == png.size() && download.getVisibility() != android.view.View.VISIBLE));
    }

    /**
     * A document picked with no network shows the offline toast and sends nothing, yet after the
     * chat is closed and reopened its row offers a retry that uploads it once the network is back.
     */
    @Test
    public void documentPickedOfflineWaitsAndGoesOutOnRetry() throws Exception {
        Chat_Box chat = openChat();
        byte[] invoice = "%PDF-1.4 invoice 42".getBytes();
        File file = fileOnPhone("invoice.pdf", invoice);
        // The current network info is kept so it can be restored before the retry.
        android.net.ConnectivityManager network = chat.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo wifi = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        Intent picker = attach(chat, R.id.open_document);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(chat.getString(R.string.interneterrormsg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After 500 ms of idling, still no type-16 whisper may have gone out.
        idle(500);
        assertTrue(whispers.stream().noneMatch(w -> w.optInt("isType") == 16));
        // back in the chat later, the document offers a retry
        ActivityController<?> first = screens.remove(screens.size() - 1);
        first.pause().stop().destroy();
        Chat_Box again = reopen((MainActivity) screens.get(0).get());
        // The retry shows on a fresh Chat_Box, so the pending document outlives the activity that
        // picked it.
        assertTrue(ChatBoxTest.until(() -> documentRow(again, "invoice.pdf") != null
                && documentRow(again, "invoice.pdf").findViewById(R.id.retry).getVisibility() == android.view.View.VISIBLE));

        shadowOf(network).setActiveNetworkInfo(wifi);
        documentRow(again, "invoice.pdf").findViewById(R.id.retry).performClick();
        assertTrue(ChatBoxTest.until(() -> whispers.stream().anyMatch(w -> w.optInt("isType") == 16)));
        // findFirst is safe here because the wait above proved at least one type-16 whisper
        // exists.
        JSONObject sent = whispers.stream().filter(w -> w.optInt("isType") == 16).findFirst().get();
        assertEquals("invoice.pdf", sent.getString("msg"));
        assertArrayEquals(invoice, server.store.file(sent.getString("mediaImagePath")));
    }

    /**
     * Two received pictures download on tap into the TokBiz Images folder, and afterwards no
     * download icon stays visible.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2400dp")
    public void receivedPicturesDownloadOnTap() throws Exception {
        Chat_Box chat = openChat();
        java.util.Map<String, byte[]> pictures = new java.util.TreeMap<>();
        for (String name : new String[]{"17100dog.png", "17101cat.png"}) {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // Both names have twelve characters, so each picture is 12 * 20 = 240 by 200 pixels.
            Bitmap.createBitmap(name.length() * 20, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            pictures.put(name, png.toByteArray());
            server.store.files.put("images/" + name, png.toByteArray());
            // The thumbnail is stored under the same name with a "t" prefix.
            server.store.files.put("images/t" + name, png.toByteArray());
            asha.emit("send message", new JSONObject().put("message", "/w " + ME + " ").put("isType", 1)
                    .put("receiverId", ME).put("senderId", ASHA).put("mediaImagePath", "images/" + name)
                    .put("mediaThumbImagePath", "images/t" + name).put("mediaSize", png.size()), (Ack) a -> { });
        }
        RecyclerView list = chat.findViewById(R.id.messagesList);
        List<android.view.View> icons = new ArrayList<>();
        assertTrue(ChatBoxTest.until(() -> {
            // The list is cleared on each poll so icons from an earlier pass are not counted
            // twice.
            icons.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View icon = list.getChildAt(i).findViewById(R.id.image_downloadicon);
                if (icon != null && icon.getVisibility() == android.view.View.VISIBLE) {
                    icons.add(icon);
                }
            }
            return icons.size() == 2;
        }));
        for (android.view.View icon : icons) {
            icon.performClick();
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images");
        // Files are saved under the server name, so each entry's key is also its file name in the
        // folder.
        for (java.util.Map.Entry<String, byte[]> picture : pictures.entrySet()) {
            File saved = new File(folder, picture.getKey());
            assertTrue(ChatBoxTest.until(() -> saved.length() == picture.getValue().length));
            assertArrayEquals(picture.getValue(), Files.readAllBytes(saved.toPath()));
        }
        // Passes only when no row has a visible download icon left.
        assertTrue(ChatBoxTest.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View icon = list.getChildAt(i).findViewById(R.id.image_downloadicon);
                if (icon != null && icon.getVisibility() == android.view.View.VISIBLE) {
                    return false;
                }
            }
            return true;
        }));
    }
}
