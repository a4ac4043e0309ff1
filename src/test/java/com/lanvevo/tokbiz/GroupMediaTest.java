package com.lanvevo.tokbiz;

import static com.lanvevo.tokbiz.Activity.ChatWithAsha.attach;
import static com.lanvevo.tokbiz.Activity.ChatWithAsha.fileOnPhone;
import static com.lanvevo.tokbiz.Activity.AudioVideoMessagesTest.*;
import static com.lanvevo.tokbiz.Activity.PhotoLocationMessagesTest.fix;
import static com.lanvevo.tokbiz.Activity.PhotoLocationMessagesTest.tapLocation;
import static com.lanvevo.tokbiz.Activity.PhotoLocationMessagesTest.maps;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.AudioVideoMessagesTest.MediaLibrary;
import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Activity.MediaMessagesTest.PhoneBook;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Utility.Functioncall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.socket.client.Socket;
import standin.StandInServer;

/** Media in a group chat: sent through the attachment menu to the other members, received ones downloaded on tap. */
public class GroupMediaTest extends GroupScreens {

    /**
     * Encodes a blank bitmap of the given width and 200 pixels high. Different widths give
     * different bytes, so png(300) and png(500) are told apart when matched with uploads.
     */
    static byte[] png(int width) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The messages of a type got, once there are n of them. */
    static List<JSONObject> ofType(List<JSONObject> got, String type, int n) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Polls for up to 10 s, rebuilding the list each round because the member's list fills
        // from another thread. It passes only when exactly n messages match, so more than n fails
        // too; this lets a later call show that nothing extra went out.
        assertTrue("not " + n + " of type " + type + " in " + got, until(() -> {
            found.clear();
            got.stream().filter(m -> m.optString("isType").equals(type)).forEach(found::add);
            return found.size() == n;
        }, 10000));
        return found;
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void documentsAndGalleryPicturesGoToTheMembers() throws Exception {
        // ME and both other members are in the group; both member lists are opened before the
        // group so they catch every message sent.
        String id = group("Trip", ME, "0", RAVI, MEENA);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        List<JSONObject> meena = member(MEENA, null);
        Group_box box = openGroup(main, "Trip");

        // A TreeMap so the expected map compares equal to the one built from each member's
        // messages whatever order they came in.
        Map<String, String> documents = new TreeMap<>(Map.of("agenda.pdf", "%PDF-1.4 agenda", "tickets.pdf", "%PDF-1.4 tickets"));
        Intent picker = attach(box, R.id.open_document);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Intent picked = new Intent();
        for (Map.Entry<String, String> doc : documents.entrySet()) {
            Uri file = Uri.fromFile(fileOnPhone(doc.getKey(), doc.getValue().getBytes()));
            if (picked.getClipData() == null) {
                // The first file creates the ClipData with an empty label and each later one is
                // added as an item, giving the multi-select result an open-document picker
                // returns.
                picked.setClipData(ClipData.newRawUri("", file));
            } else {
                picked.getClipData().addItem(new ClipData.Item(file));
            }
        }
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, picked);

        ArrayList<String> paths = new ArrayList<>();
        for (int width : new int[]{300, 500}) {
            paths.add(fileOnPhone("pic" + width + ".png", png(width)).getPath());
        }
        picker = attach(box, R.id.open_Gallery);
        // The gallery picker is the Gallery activity; its result is a "result" string list of file
        // paths.
        assertEquals(com.example.selectimage.Gallery.class.getName(), picker.getComponent().getClassName());
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));

        for (List<JSONObject> got : List.of(ravi, meena)) {
            Map<String, String> docs = new TreeMap<>();
            // Each member must get exactly two documents of type "16", each naming the group and
            // ME as sender; its "msg" is the file name and the stored file holds the same bytes.
            for (JSONObject m : ofType(got, "16", 2)) {
                assertEquals(id, m.getString("groupId"));
                assertEquals(ME, m.getString("senderId"));
                docs.put(m.getString("msg"), new String(server.store.file(m.getString("mediaImagePath"))));
            }
            assertEquals(documents, docs);
            // the app sends the copy of each picture it keeps in its Sent folder
            List<String> local = new ArrayList<>();
            // Read again for each member, because matches are removed from this list below.
            for (File file : new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images/Sent").listFiles(File::isFile)) {
                local.add(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
            }
            for (JSONObject m : ofType(got, "1", 2)) {
                // Each uploaded picture must match a different file in the Sent folder; an empty
                // list after two matches means the folder held exactly the two pictures sent.
                assertTrue(local.remove(Base64.getEncoder().encodeToString(server.store.file(m.getString("mediaImagePath")))));
                assertTrue(server.store.file(m.getString("mediaThumbImagePath")).length > 0);
            }
            assertTrue(local.isEmpty());
        }
        assertTrue(texts(box.getWindow().getDecorView()).toString(), waitForText(box, "tickets.pdf", 3000));
        assertTrue(texts(box.getWindow().getDecorView()).contains("agenda.pdf"));
    }

    /** The view with the id in the first chat row that holds one, or null. */
    static View inRow(Group_box box, int id) {
        // Returns the view from the first attached row holding the id, or null, so until() can
        // poll for a row that has not yet appeared.
        RecyclerView list = box.findViewById(R.id.messagesList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The group messages Ravi's phone got. */
    List<JSONObject> raviGot;

    /** Ravi's phone sends each message {isType, text, media path, thumb path, size} to the group Trip, open on Asha's. */
    Group_box fromRavi(Object[]... messages) throws Exception {
        // The group is made with RAVI as its first member and ME also in it; the one-slot array
        // receives RAVI's socket from member() so messages can be emitted from it.
        String id = group("Trip", RAVI, "0", ME);
        MainActivity main = mainOnGroups();
        Socket[] ravi = new Socket[1];
        raviGot = member(RAVI, ravi);
        Group_box box = openGroup(main, "Trip");
        // Each array is read by position: 0 is isType, 1 the message text, 2 and 3 the media and
        // thumb paths, and 4 the size in bytes.
        for (Object[] m : messages) {
            ravi[0].emit("send group Messages", new JSONObject().put("message", m[1]).put("isType", m[0]).put("name", "Trip")
                    .put("groupId", id).put("senderId", RAVI).put("senderName", "Ravi").put("mediaImagePath", m[2])
                    .put("mediaThumbImagePath", m[3]).put("mediaSize", m[4]));
        }
        return box;
    }

    /** Ravi sends a picture and a document to the group; both files are at the server. */
    Group_box receivedPictureAndDocument(byte[] picture, byte[] document) throws Exception {
        // The picture and its thumb are stored under the same keys their message carries. The
        // document is stored without the "media/" prefix of its message path, the same pairing the
        // audio files below use.
        server.store.files.put("images/17300beach.png", picture);
        server.store.files.put("images/t17300beach.png", png(20));
        server.store.files.put("17301plan.pdf", document);
        Group_box box = fromRavi(new Object[]{1, "Beach day", "images/17300beach.png", "images/t17300beach.png", picture.length},
                new Object[]{16, "plan.pdf", "media/17301plan.pdf", "", document.length});
        // Returns only once both rows exist with their download icons, so callers can tap them at
        // once.
        assertTrue(until(() -> inRow(box, R.id.image_downloadicon) != null && inRow(box, R.id.downloadicon_img) != null, 10000));
        return box;
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void receivedPictureAndDocumentDownloadOnTap() throws Exception {
        byte[] picture = png(300), document = "%PDF-1.4 day plan".getBytes();
        Group_box box = receivedPictureAndDocument(picture, document);
        assertTrue(waitForText(box, "plan.pdf", 2000));
        assertEquals(View.VISIBLE, inRow(box, R.id.image_downloadicon).getVisibility());
        // Taps both download icons without waiting, so the two downloads run together.
        inRow(box, R.id.image_downloadicon).performClick();
        inRow(box, R.id.downloadicon_img).performClick();

        File media = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media");
        File savedPicture = new File(media, "TokBiz Images/17300beach.png"), savedDocument = new File(media, "TokBiz Document/17301plan.pdf");
        // Waits up to 10 s until both saved files have their full length and both icons are
        // hidden; only then are the bytes compared.
        assertTrue(until(() -> savedPicture.length() == picture.length && savedDocument.length() == document.length
                && inRow(box, R.id.image_downloadicon).getVisibility() != View.VISIBLE
                && inRow(box, R.id.downloadicon_img).getVisibility() != View.VISIBLE, 10000));
        assertArrayEquals(picture, Files.readAllBytes(savedPicture.toPath()));
        assertArrayEquals(document, Files.readAllBytes(savedDocument.toPath()));
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void uploadAndDownloadCancelledWhileTheyRun() throws Exception {
        byte[] picture = png(300), visa = "%PDF-1.4 visa form".getBytes();
        Group_box box = receivedPictureAndDocument(picture, "%PDF-1.4 day plan".getBytes());
        RecyclerView list = box.findViewById(R.id.messagesList);
        // Every server answer is held back 3 s, leaving time to cancel the upload and the download
        // while they run.
        server.slowMs = 3000;
        Intent picker = attach(box, R.id.open_document);
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fileOnPhone("visa.pdf", visa))));
        // the document is at the server, which has not answered yet, and its row shows
        assertTrue(until(() -> server.store.files.values().stream().anyMatch(b -> Arrays.equals(b, visa))
                && texts(list).contains("visa.pdf"), 5000));
        // The server already holds the file, as the wait above shows, so this cancel comes after
        // the bytes were sent but before the answer.
        row(list, "visa.pdf").findViewById(R.id.uploadcancel).performClick();

        row(list, "Beach day").findViewById(R.id.image_downloadicon).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images/17300beach.png");
        // half the picture came, the rest is on its way
        assertTrue(until(() -> saved.length() > 0, 5000));
        row(list, "Beach day").findViewById(R.id.downloadimagecancel).performClick();

        // Waits past the delay, so any late answer to the cancelled calls has already arrived when
        // the checks below run.
        idle(server.slowMs + 1000);
        ImageView download = row(list, "Beach day").findViewById(R.id.image_downloadicon);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The icon must come back as the retry drawable, and the half-written picture must be
        // deleted.
        assertEquals(R.drawable.ic_retry, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertFalse(saved.exists());
        View document = row(list, "visa.pdf");
        assertEquals(View.GONE, document.findViewById(R.id.uploadcancel).getVisibility());
        assertEquals(View.VISIBLE, document.findViewById(R.id.retry).getVisibility());
        // The cancelled upload must not reach RAVI even though the server got the bytes.
        assertTrue(raviGot.stream().noneMatch(m -> m.optString("msg").equals("visa.pdf")));

        // the cancelled document goes out on retry
        server.slowMs = 0;
        document.findViewById(R.id.retry).performClick();
        assertTrue(until(() -> raviGot.stream().anyMatch(m -> m.optString("msg").equals("visa.pdf")), 5000));
    }

    /** The bytes the server holds for each message's media, as text to compare. */
    List<String> uploaded(List<JSONObject> sent) throws Exception {
        // Base64 text makes byte arrays comparable by equals. Sorting with natural order makes the
        // result independent of the order the messages arrived in.
        List<String> bytes = new ArrayList<>();
        for (JSONObject m : sent) {
            assertEquals(ME, m.getString("senderId"));
            bytes.add(Base64.getEncoder().encodeToString(server.store.file(m.getString("mediaImagePath"))));
        }
        bytes.sort(null);
        return bytes;
    }

    @Test
    public void videosSongsAndVoiceNotesGoToTheMembers() throws Exception {
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        // Recording needs RECORD_AUDIO; without it the voice notes below could not be made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        group("Band", ME, "0", RAVI, MEENA);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null), meena = member(MEENA, null);
        Group_box box = openGroup(main, "Band");

        File bars = clip("bars.mp4", "testsrc"), colours = clip("colours.mp4", "smptebars");
        File film = fileOnPhone("film.mp4", new byte[0]);
        try (RandomAccessFile big = new RandomAccessFile(film, "rw")) {
            // 50L << 20 is 52,428,800 bytes; the sparse 50 MiB file is refused with the size toast
            // while the two small clips around it still go out.
            big.setLength(50L << 20);
        }
        Intent picker = attach(box, R.id.open_Gallery);
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(List.of(bars.getPath(), film.getPath(), colours.getPath()))));
        assertTrue(ShadowToast.showedToast(box.getString(R.string.videosizeerror)));

        File song = fileOnPhone("raga.mp3", "ID3 evening raga".getBytes());
        MediaLibrary.AUDIO.clear();
        // The chooser's result names audio id 41, which MediaLibrary resolves to the song's path.
        MediaLibrary.AUDIO.put("41", song.getPath());
        Intent chooser = attach(box, R.id.open_audio);
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(box).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 41)));
        File note = fileOnPhone("note.amr", "#!AMR\nrehearsal at six".getBytes());
        record(box, Files.readAllBytes(note.toPath()), 1500);
        // A 300 ms recording is refused with "OnLessThanSecond" and sent to no one, unlike the
        // 1500 ms one.
        record(box, "#!AMR\n".getBytes(), 300);
        assertEquals("OnLessThanSecond", ShadowToast.getTextOfLatestToast());

        for (List<JSONObject> got : List.of(ravi, meena)) {
            // Each member gets exactly the two clips, each with a thumb; the audio messages of
            // type "15" are the song and the 1500 ms note.
            List<JSONObject> videos = ofType(got, "11", 2);
            assertEquals(contents(bars, colours), uploaded(videos));
            for (JSONObject m : videos) {
                assertTrue(server.store.file(m.getString("mediaThumbImagePath")).length > 0);
            }
            assertEquals(contents(song, note), uploaded(ofType(got, "15", 2)));
        }
        // neither the film nor the tap went out
        idle(300);
        ofType(ravi, "11", 2);
        ofType(ravi, "15", 2);
    }

    @Test
    public void aVideoWhoseUploadFailedIsRetriedAsAVideo() throws Exception {
        group("Band", ME, "0", RAVI);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        Group_box box = openGroup(main, "Band");
        // put hands back the handler it replaces, kept so the real upload can be restored before
        // the retry.
        StandInServer.Call upload = server.paths.put("imageFile", ex -> {
            throw new IOException("server busy");
        });
        Intent picker = attach(box, R.id.open_Gallery);
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(List.of(clip("bars.mp4", "testsrc").getPath()))));
        // The failed upload must leave a visible retry button in the row.
        assertTrue(until(() -> inRow(box, R.id.retry) != null && inRow(box, R.id.retry).getVisibility() == View.VISIBLE, 10000));

        server.paths.put("imageFile", upload);
        inRow(box, R.id.retry).performClick();
        ofType(ravi, "11", 1);
        // The retry must send it as a video, type "11", and show the video toast rather than one
        // for another media kind.
        boolean asVideo = until(() -> ShadowToast.showedToast("Sending VIDEO to Band"), 5000);
        assertTrue(ShadowToast.getTextOfLatestToast(), asVideo);
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void contactCardsAndLocationsGoToTheMembers() throws Exception {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        group("Trip", ME, "0", RAVI, MEENA);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null), meena = member(MEENA, null);
        Group_box box = openGroup(main, "Trip");
        // Picks contacts "7" and "8" from the PhoneBook provider, one per trip through the
        // attachment menu.
        for (String person : new String[]{"7", "8"}) {
            Intent picker = attach(box, R.id.open_contacts);
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            shadowOf(box).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, person)));
        }
        // GPS and network on: the more accurate fix goes out; then GPS off: the network's own
        ShadowLocationManager gps = shadowOf(box.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers are on and the GPS fix (accuracy 8) beats the network one (30), so
        // 18.5204,73.8567 is expected first.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567, 8));
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 18.53, 73.85, 30));
        tapLocation(box);
        // Waits for the first location to go out before switching GPS off, so the second tap
        // cannot see the changed provider settings.
        ofType(ravi, "2", 1);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, only the network fix 19.076,72.8777 is left.
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 19.076, 72.8777, 40));
        tapLocation(box);

        for (List<JSONObject> got : List.of(ravi, meena)) {
            List<String> sent = new ArrayList<>();
            for (JSONObject m : ofType(got, "3", 2)) {
                // A card message's "msg" is JSON text holding the name, number and emails.
                JSONObject card = new JSONObject(m.getString("msg"));
                sent.add(card.getString("displayName") + " " + card.getString("number") + " " + card.getString("emails"));
            }
            for (JSONObject m : ofType(got, "2", 2)) {
                // A location's "msg" is compressed and must pass through
                // Functioncall.decompressString before it parses as JSON.
                JSONObject at = new JSONObject(Functioncall.decompressString(m.getString("msg")));
                sent.add(at.getString("lat") + "," + at.getString("long"));
            }
            assertEquals(List.of("Vikram Rao +919800000003 vikram@mail.in", "Meera Das +919800000004 meera@mail.in",
                    "18.5204,73.8567", "19.076,72.8777"), sent);
        }
        assertTrue(waitForText(box, "Meera Das", 3000));
        assertTrue(texts(box.findViewById(R.id.messagesList)).contains("Vikram Rao"));
        // both show as maps; a tap opens the place in the maps app
        RecyclerView list = box.findViewById(R.id.messagesList);
        // Both locations must show as maps; tapping the second one must open a geo URI centred on
        // and searching for that place.
        assertTrue(until(() -> maps(list).size() == 2, 5000));
        maps(list).get(1).performClick();
        assertEquals(Uri.parse("geo:19.076,72.8777?q=19.076,72.8777"), nextStarted(1000).getData());
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void receivedVideosAndAudioDownloadOnTap() throws Exception {
        // A TreeMap, so messages go out in key order; the keys name the folder each file is saved
        // in under TokBiz/Media.
        Map<String, byte[]> files = new TreeMap<>(Map.of("TokBiz Videos/17400bars.mp4", Files.readAllBytes(clip("a.mp4", "testsrc").toPath()),
                "TokBiz Videos/17401smpte.mp4", Files.readAllBytes(clip("b.mp4", "smptebars").toPath()),
                "TokBiz Audio/17402song.mp3", "ID3 group song".getBytes(), "TokBiz Audio/17403talk.mp3", "#!AMR\ntalk".getBytes()));
        List<Object[]> messages = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String name = file.getKey().substring(file.getKey().indexOf('/') + 1);
            // Videos are stored under "images/" with a thumb at "images/t<name>.jpg" and go as
            // type 11 with empty text. Audio files are stored by bare name, with a "media/" path
            // in a type 15 message.
            if (name.endsWith(".mp4")) {
                server.store.files.put("images/" + name, file.getValue());
                server.store.files.put("images/t" + name + ".jpg", png(20));
                messages.add(new Object[]{11, "", "images/" + name, "images/t" + name + ".jpg", file.getValue().length});
            } else {
                server.store.files.put(name, file.getValue());
                messages.add(new Object[]{15, name, "media/" + name, "", file.getValue().length});
            }
        }
        Group_box box = fromRavi(messages.toArray(new Object[0][]));
        RecyclerView list = box.findViewById(R.id.messagesList);
        // Waits up to 10 s until both videos and both audio files show their download icons.
        assertTrue(until(() -> downloadIcons(list, R.id.video_downloadicon).size() == 2
                && downloadIcons(list, R.id.downloadicon_img).size() == 2, 10000));
        // play on an audio not downloaded yet leaves it stopped, still to download
        View notDownloaded = (View) downloadIcons(list, R.id.downloadicon_img).get(0).getParent();
        notDownloaded.findViewById(R.id.play_img).performClick();
        // The play button's tag stays "0" and both audio icons remain, so pressing play on an
        // audio that is not yet downloaded neither plays nor downloads it.
        assertEquals("0", notDownloaded.findViewById(R.id.play_img).getTag().toString());
        assertEquals(2, downloadIcons(list, R.id.downloadicon_img).size());
        downloadIcons(list, R.id.video_downloadicon).forEach(View::performClick);
        downloadIcons(list, R.id.downloadicon_img).forEach(View::performClick);

        File media = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media");
        // Each file must be saved in full under its folder and match the server's bytes; the icons
        // must then disappear.
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            File saved = new File(media, file.getKey());
            assertTrue(saved.getPath(), until(() -> saved.length() == file.getValue().length, 10000));
            assertArrayEquals(file.getValue(), Files.readAllBytes(saved.toPath()));
        }
        assertTrue(until(() -> downloadIcons(list, R.id.video_downloadicon).isEmpty()
                && downloadIcons(list, R.id.downloadicon_img).isEmpty(), 5000));
    }

    @Test
    public void aVideoDownloadCancelledWhileItRunsKeepsNoFile() throws Exception {
        byte[] video = Files.readAllBytes(clip("d.mp4", "testsrc").toPath());
        // The thumb key appends ".jpg" to the video name, the same pattern the message paths use.
        server.store.files.put("images/17404hills.mp4", video);
        server.store.files.put("images/t17404hills.mp4.jpg", png(20));
        Group_box box = fromRavi(new Object[]{11, "", "images/17404hills.mp4", "images/t17404hills.mp4.jpg", video.length});
        // The shared helper cancels the download while it runs and checks that no file is left at
        // this path.
        cancelVideoDownloadWhileItRuns(server, box.findViewById(R.id.messagesList),
                new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Videos/17404hills.mp4"));
    }
}
