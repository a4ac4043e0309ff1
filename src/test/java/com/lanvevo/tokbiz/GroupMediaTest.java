package com.lanvevo.tokbiz;

import static com.lanvevo.tokbiz.Activity.ChatWithAsha.attach;
import static com.lanvevo.tokbiz.Activity.ChatWithAsha.fileOnPhone;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.socket.client.Socket;

/** Media in a group chat: sent through the attachment menu to the other members, received ones downloaded on tap. */
public class GroupMediaTest extends GroupScreens {

    static byte[] png(int width) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The messages of a type got, once there are n of them. */
    static List<JSONObject> ofType(List<JSONObject> got, String type, int n) throws Exception {
        List<JSONObject> found = new ArrayList<>();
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
        String id = group("Trip", ME, "0", RAVI, MEENA);
        MainActivity main = mainOnGroups();
        List<JSONObject> ravi = member(RAVI, null);
        List<JSONObject> meena = member(MEENA, null);
        Group_box box = openGroup(main, "Trip");

        Map<String, String> documents = new TreeMap<>(Map.of("agenda.pdf", "%PDF-1.4 agenda", "tickets.pdf", "%PDF-1.4 tickets"));
        Intent picker = attach(box, R.id.open_document);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Intent picked = new Intent();
        for (Map.Entry<String, String> doc : documents.entrySet()) {
            Uri file = Uri.fromFile(fileOnPhone(doc.getKey(), doc.getValue().getBytes()));
            if (picked.getClipData() == null) {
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
        assertEquals(com.example.selectimage.Gallery.class.getName(), picker.getComponent().getClassName());
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));

        for (List<JSONObject> got : List.of(ravi, meena)) {
            Map<String, String> docs = new TreeMap<>();
            for (JSONObject m : ofType(got, "16", 2)) {
                assertEquals(id, m.getString("groupId"));
                assertEquals(ME, m.getString("senderId"));
                docs.put(m.getString("msg"), new String(server.store.file(m.getString("mediaImagePath"))));
            }
            assertEquals(documents, docs);
            // the app sends the copy of each picture it keeps in its Sent folder
            List<String> local = new ArrayList<>();
            for (File file : new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images/Sent").listFiles(File::isFile)) {
                local.add(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
            }
            for (JSONObject m : ofType(got, "1", 2)) {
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

    /** Ravi sends a picture and a document to the group; both files are at the server. */
    Group_box receivedPictureAndDocument(byte[] picture, byte[] document) throws Exception {
        String id = group("Trip", RAVI, "0", ME);
        MainActivity main = mainOnGroups();
        Socket[] ravi = new Socket[1];
        raviGot = member(RAVI, ravi);
        Group_box box = openGroup(main, "Trip");
        server.store.files.put("images/17300beach.png", picture);
        server.store.files.put("images/t17300beach.png", png(20));
        server.store.files.put("17301plan.pdf", document);
        ravi[0].emit("send group Messages", new JSONObject().put("message", "Beach day").put("isType", 1).put("name", "Trip")
                .put("groupId", id).put("senderId", RAVI).put("senderName", "Ravi").put("mediaImagePath", "images/17300beach.png")
                .put("mediaThumbImagePath", "images/t17300beach.png").put("mediaSize", picture.length));
        ravi[0].emit("send group Messages", new JSONObject().put("message", "plan.pdf").put("isType", 16).put("name", "Trip")
                .put("groupId", id).put("senderId", RAVI).put("senderName", "Ravi").put("mediaImagePath", "media/17301plan.pdf")
                .put("mediaThumbImagePath", "").put("mediaSize", document.length));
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
        inRow(box, R.id.image_downloadicon).performClick();
        inRow(box, R.id.downloadicon_img).performClick();

        File media = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media");
        File savedPicture = new File(media, "TokBiz Images/17300beach.png"), savedDocument = new File(media, "TokBiz Document/17301plan.pdf");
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
        server.slowMs = 3000;
        Intent picker = attach(box, R.id.open_document);
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fileOnPhone("visa.pdf", visa))));
        // the document is at the server, which has not answered yet
        assertTrue(until(() -> server.store.files.values().stream().anyMatch(b -> Arrays.equals(b, visa)), 5000));
        row(list, "visa.pdf").findViewById(R.id.uploadcancel).performClick();

        row(list, "Beach day").findViewById(R.id.image_downloadicon).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "TokBiz/Media/TokBiz Images/17300beach.png");
        // half the picture came, the rest is on its way
        assertTrue(until(() -> saved.length() > 0, 5000));
        row(list, "Beach day").findViewById(R.id.downloadimagecancel).performClick();

        idle(server.slowMs + 1000);
        ImageView download = row(list, "Beach day").findViewById(R.id.image_downloadicon);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(R.drawable.ic_retry, shadowOf(download.getDrawable()).getCreatedFromResId());
        assertFalse(saved.exists());
        View document = row(list, "visa.pdf");
        assertEquals(View.GONE, document.findViewById(R.id.uploadcancel).getVisibility());
        assertEquals(View.VISIBLE, document.findViewById(R.id.retry).getVisibility());
        assertTrue(raviGot.stream().noneMatch(m -> m.optString("msg").equals("visa.pdf")));

        // the cancelled document goes out on retry
        server.slowMs = 0;
        document.findViewById(R.id.retry).performClick();
        assertTrue(until(() -> raviGot.stream().anyMatch(m -> m.optString("msg").equals("visa.pdf")), 5000));
    }
}
