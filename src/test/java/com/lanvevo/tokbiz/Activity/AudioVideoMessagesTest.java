/*
 * Tests media messages in the one-to-one chat: videos picked from the gallery, songs picked from
 * the media library, voice notes recorded by holding a button, and received videos and audio that
 * download on a tap, including a cancelled download and its retry. clip makes real small mp4 files
 * and registers their metadata with Robolectric. whispered waits for the whispers that the other
 * user's socket collects, filtered by isType (11 for video, 15 for audio, as the tests use them).
 * uploaded and contents turn bytes into sorted Base64 strings, so the server's copies can be
 * compared with the local files in any order. Several helpers are public static so other tests can
 * reuse them.
 */
package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.Ack;

/** Video and audio messages in the one-to-one chat with Asha. */
public class AudioVideoMessagesTest extends ChatWithAsha {

    /** A short real mp4 on the phone, made by the machine's ffmpeg. */
    public static File clip(String name, String pattern) throws Exception {
        File file = fileOnPhone(name, new byte[0]);
        // Asks ffmpeg's lavfi source for a 1-second, 160x120, 10 fps clip of the given pattern. -y
        // overwrites the empty file just created at that path, and -v error limits output to
        // errors.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                pattern + "=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", file.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // The assertion message is ffmpeg's combined output, so a failed run shows why it failed.
        assertEquals(out, 0, p.waitFor());
        // what the phone's decoder tells of it (Robolectric's retriever knows no file)
        for (int[] key : new int[][]{{MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 160},
                {MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 120}, {MediaMetadataRetriever.METADATA_KEY_DURATION, 1000}}) {
            // The width, height and duration of 1000 ms match the ffmpeg arguments above, so the
            // app reads the same facts the real file has.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), key[0], String.valueOf(key[1]));
        }
        // One frame at 500000 microseconds, the middle of the 1-second clip, so that asking for a
        // thumbnail frame from this file finds one.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 500000, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        return file;
    }

    /** The whispers of one type Asha received, once there are that many. */
    List<JSONObject> whispered(int type, int count) throws Exception {
        // Waits up to the 10 seconds of until for exactly count matching whispers. If more than
        // count arrive the condition never holds and the assertion fails.
        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == type).count() == count));
        List<JSONObject> found = new ArrayList<>();
        whispers.stream().filter(w -> w.optInt("isType") == type).forEach(found::add);
        return found;
    }

    /** The bytes the server holds for each whisper's media, as text to compare. */
    List<String> uploaded(List<JSONObject> sent) throws Exception {
        List<String> bytes = new ArrayList<>();
        for (JSONObject w : sent) {
            assertEquals(ME, w.getString("nick"));
            bytes.add(java.util.Base64.getEncoder().encodeToString(server.store.file(w.getString("mediaImagePath"))));
        }
        // Sorting makes the comparison ignore the order in which uploads finished.
        bytes.sort(null);
        return bytes;
    }

    /** The files' bytes, as text to compare. */
    public static List<String> contents(File... files) throws Exception {
        List<String> bytes = new ArrayList<>();
        for (File file : files) {
            bytes.add(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        }
        bytes.sort(null);
        return bytes;
    }

    @Test
    public void videosFromTheGalleryAreUploadedAndATooBigOneIsRefused() throws Exception {
        Chat_Box chat = openChat();
        File bars = clip("bars.mp4", "testsrc");
        File colours = clip("colours.mp4", "smptebars");
        // a long film: 50 MiB on the phone (sparse, nothing written)
        File film = fileOnPhone("film.mp4", new byte[0]);
        try (RandomAccessFile big = new RandomAccessFile(film, "rw")) {
            // 50L << 20 is 52,428,800 bytes. setLength makes the file that long without writing
            // data, so the size check sees a large video cheaply.
            big.setLength(50L << 20);
        }

        Intent picker = attach(chat, R.id.open_Gallery);
        ArrayList<String> picked = new ArrayList<>(List.of(bars.getPath(), film.getPath(), colours.getPath()));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        // The oversized middle pick shows the size error, and the two small ones are still sent.
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.videosizeerror)));

        List<JSONObject> sent = whispered(11, 2);
        assertEquals(contents(bars, colours), uploaded(sent));
        for (JSONObject w : sent) {
            assertTrue(server.store.file(w.getString("mediaThumbImagePath")).length > 0);
        }
        // Waits a little longer and counts again, so a late upload of the refused film would also
        // fail the test.
        idle(300);
        assertEquals(2, whispers.stream().filter(w -> w.optInt("isType") == 11).count());
    }

    /** The phone's media library: audio items by id, each with its file path (_data). */
    public static class MediaLibrary extends android.content.ContentProvider {
        public static final java.util.Map<String, String> AUDIO = new java.util.HashMap<>();

        /**
         * Answers any query by the URI's last path segment, taken as an item id. An unknown id
         * gives an empty cursor with the same two columns.
         */
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "_data"});
            String path = AUDIO.get(uri.getLastPathSegment());
            if (path != null) {
                cursor.addRow(new Object[]{uri.getLastPathSegment(), path});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    static File[] sentAudio() {
        return new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Audio/Sent").listFiles(File::isFile);
    }

    @Test
    public void songsPickedFromThePhoneAreUploadedAndANonMp3IsDropped() throws Exception {
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        Chat_Box chat = openChat();
        File morning = fileOnPhone("morning.mp3", "ID3 morning raga".getBytes());
        File ringtone = fileOnPhone("ringtone.m4a", "ftypM4A ringtone".getBytes());
        File evening = fileOnPhone("evening.mp3", "ID3 evening raga".getBytes());
        MediaLibrary.AUDIO.clear();
        for (File song : new File[]{morning, ringtone, evening}) {
            // Ids follow insertion order from 31: the first song is 31, the m4a is 32 and the
            // second song is 33, which is the range the loop below picks.
            MediaLibrary.AUDIO.put(String.valueOf(MediaLibrary.AUDIO.size() + 31), song.getPath());
        }
        for (int id = 31; id <= 33; id++) {
            Intent chooser = attach(chat, R.id.open_audio);
            // The attach button starts a chooser. The real picker is the intent inside it, and the
            // result goes back against the chooser intent.
            Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT + " audio/*", picker.getAction() + " " + picker.getType());
            Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(song));
        }

        // Three songs are picked but only the two mp3 files arrive, with their exact bytes; the
        // m4a is dropped.
        List<JSONObject> sent = whispered(15, 2);
        assertEquals(contents(morning, evening), uploaded(sent));
        // Each sent song also leaves one copy in the app's Sent audio folder.
        assertEquals(2, sentAudio().length);
    }

    /** Presses the record button and lets the recorder write the bytes; releases after the time held. */
    public static void record(Activity chat, byte[] sound, long heldMs) throws Exception {
        View button = chat.findViewById(R.id.record_button);
        long down = SystemClock.uptimeMillis();
        // Touch down and touch up share the same downTime, as in one real gesture on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.record_view).getVisibility());
        // the device's recorder fills its output file while the button is held
        Files.write(new File(Environment.getExternalStorageDirectory(), "MyRecording/Myaudio.mp3").toPath(), sound);
        // Advances the main looper's clock by heldMs, so the up event below is timed heldMs after
        // the down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs));
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, chat.findViewById(R.id.record_view).getVisibility());
    }

    @Test
    public void voiceNotesHeldOnTheRecordButtonReachTheOtherUserButATapIsTooShort() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Chat_Box chat = openChat();
        byte[] hello = "#!AMR\nhello Asha".getBytes();
        byte[] bye = "#!AMR\nsee you at six".getBytes();
        record(chat, hello, 2500);
        record(chat, bye, 1500);
        record(chat, "#!AMR\n".getBytes(), 300);
        // The 300 ms press gives this toast and no upload, so only the two longer notes are
        // expected below.
        assertEquals("OnLessThanSecond", ShadowToast.getTextOfLatestToast());

        List<JSONObject> sent = whispered(15, 2);
        List<String> expected = new ArrayList<>(List.of(java.util.Base64.getEncoder().encodeToString(hello),
                java.util.Base64.getEncoder().encodeToString(bye)));
        expected.sort(null);
        assertEquals(expected, uploaded(sent));
        idle(300);
        assertEquals(2, sentAudio().length);
        // both notes show in the chat, their uploads done
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // A row counts as done when it has a play button and neither its progress bar nor its
        // retry button is visible. Both voice notes must reach that state.
        assertTrue(ChatBoxTest.until(() -> {
            int done = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.play_img) != null && row.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE
                        && row.findViewById(R.id.retry).getVisibility() != View.VISIBLE) {
                    done++;
                }
            }
            return done == 2;
        }));
    }

    /** The received rows' visible download icons with the given id. */
    public static List<View> downloadIcons(RecyclerView list, int id) {
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(id);
            // findViewById also matches the row itself, and rows without the id or with the icon
            // hidden are skipped.
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                icons.add(icon);
            }
        }
        return icons;
    }

    /**
     * The tall screen qualifier keeps all four message rows laid out at once; downloadIcons only
     * sees rows that are children of the list.
     */
    @Test
    @Config(qualifiers = "h2400dp")
    public void receivedVideosAndAudioDownloadOnTap() throws Exception {
        Chat_Box chat = openChat();
        // A TreeMap sends the messages in key order. The key is also the path under TokBiz/Media
        // where each download is expected, and the part after the slash is the file name.
        java.util.Map<String, byte[]> files = new java.util.TreeMap<>();
        files.put("TokBiz Videos/17200bars.mp4", Files.readAllBytes(clip("a.mp4", "testsrc").toPath()));
        files.put("TokBiz Videos/17201smpte.mp4", Files.readAllBytes(clip("b.mp4", "smptebars").toPath()));
        files.put("TokBiz Audio/17300song.mp3", "ID3 song".getBytes());
        files.put("TokBiz Audio/17301talk.mp3", "#!AMR\ntalk".getBytes());
        for (java.util.Map.Entry<String, byte[]> file : files.entrySet()) {
            // For example "TokBiz Videos/17200bars.mp4" gives the name "17200bars.mp4".
            String name = file.getKey().substring(file.getKey().indexOf('/') + 1);
            boolean video = name.endsWith(".mp4");
            JSONObject message = new JSONObject().put("message", "/w " + ME + " " + name).put("isType", video ? 11 : 15)
                    .put("receiverId", ME).put("senderId", ASHA).put("mediaSize", file.getValue().length);
            if (video) {
                server.store.files.put("images/" + name, file.getValue());
                server.store.files.put("images/t" + name + ".jpg", "JFIF".getBytes());
                message.put("mediaImagePath", "images/" + name).put("mediaThumbImagePath", "images/t" + name + ".jpg");
            } else {
                server.store.files.put(name, file.getValue());
                message.put("mediaImagePath", "media/" + name).put("mediaThumbImagePath", "");
            }
            asha.emit("send message", message, (Ack) a -> { });
        }
        RecyclerView list = chat.findViewById(R.id.messagesList);
        assertTrue(ChatBoxTest.until(() -> downloadIcons(list, R.id.video_downloadicon).size() == 2
                && downloadIcons(list, R.id.downloadicon_img).size() == 2));
        // play on an audio not downloaded yet leaves it stopped, still to download
        View notDownloaded = (View) downloadIcons(list, R.id.downloadicon_img).get(0).getParent();
        // Play on an audio that is not downloaded leaves its tag at "0" and does not start a
        // download; both audio icons stay visible.
        notDownloaded.findViewById(R.id.play_img).performClick();
        assertEquals("0", notDownloaded.findViewById(R.id.play_img).getTag().toString());
        assertEquals(2, downloadIcons(list, R.id.downloadicon_img).size());
        downloadIcons(list, R.id.video_downloadicon).forEach(View::performClick);
        downloadIcons(list, R.id.downloadicon_img).forEach(View::performClick);

        // Each file must appear under its folder with exactly the bytes the server held, and then
        // every download icon must be gone.
        File media = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media");
        for (java.util.Map.Entry<String, byte[]> file : files.entrySet()) {
            File saved = new File(media, file.getKey());
            assertTrue(saved.getPath(), ChatBoxTest.until(() -> saved.length() == file.getValue().length));
            assertArrayEquals(file.getValue(), Files.readAllBytes(saved.toPath()));
        }
        assertTrue(ChatBoxTest.until(() -> downloadIcons(list, R.id.video_downloadicon).isEmpty()
                && downloadIcons(list, R.id.downloadicon_img).isEmpty()));
    }

    /**
     * Taps the list's one video download and cancels it once part of the video has come: the row's
     * download icon then offers a retry, and no part of the video is kept. Returns that icon.
     */
    public static android.widget.ImageView cancelVideoDownloadWhileItRuns(standin.StandInServer server, RecyclerView list, File saved)
            throws Exception {
        assertTrue(ChatBoxTest.until(() -> downloadIcons(list, R.id.video_downloadicon).size() == 1));
        View download = downloadIcons(list, R.id.video_downloadicon).get(0);
        View row = (View) download.getParent();
        // Climbs from the icon to the list's direct child, so the cancel button and the icon are
        // looked up within the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Slows the server's transfer so that the cancel below lands while the file is still
        // partly written.
        server.slowMs = 3000;
        download.performClick();
        // half the video came, the rest is on its way
        assertTrue(ChatBoxTest.until(() -> saved.length() > 0));
        row.findViewById(R.id.downloadimagecancel).performClick();

        // Waits past the slowed transfer, so a download that kept running would have had time to
        // finish and recreate the file.
        idle(server.slowMs + 1000);
        android.widget.ImageView icon = row.findViewById(R.id.video_downloadicon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The drawable's resource id shows that the icon now offers a retry rather than the first
        // download.
        assertEquals(R.drawable.ic_retry, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(saved.exists());
        return icon;
    }

    @Test
    public void aVideoDownloadCancelledWhileItRunsKeepsNoFileAndGoesOnRetry() throws Exception {
        Chat_Box chat = openChat();
        byte[] video = Files.readAllBytes(clip("c.mp4", "testsrc").toPath());
        server.store.files.put("images/17202kite.mp4", video);
        server.store.files.put("images/t17202kite.mp4.jpg", "JFIF".getBytes());
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " 17202kite.mp4").put("isType", 11)
                .put("receiverId", ME).put("senderId", ASHA).put("mediaSize", video.length)
                .put("mediaImagePath", "images/17202kite.mp4").put("mediaThumbImagePath", "images/t17202kite.mp4.jpg"), (Ack) a -> { });
        File saved = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Videos/17202kite.mp4");
        android.widget.ImageView icon = cancelVideoDownloadWhileItRuns(server, chat.findViewById(R.id.messagesList), saved);

        // it goes on when tapped again
        server.slowMs = 0;
        // With the server no longer slowed, tapping the retry icon downloads the whole video and
        // hides the icon.
        icon.performClick();
        assertTrue(ChatBoxTest.until(() -> saved.length() == video.length && icon.getVisibility() != View.VISIBLE));
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }
}
