/*
 * Runs the chat's camera, gallery, share and location attachments end to end against the server
 * and the asha client from ChatWithAsha. Pictures pass through EditImageActivity before upload:
 * editAndSend takes over right after the chat has received a picture, draws one red stroke, hands
 * the editor's result back to the chat and fills the caption dialog. Sent pictures are decoded
 * from server.store and scanned for the stroke and their base colour. Locations come from a
 * shadowed LocationManager and are read back by decompressing each type-2 whisper's msg.
 */
package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.photoeditor.EditImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.DrawingView;

/** Photos edited before sending, and location messages, in the one-to-one chat with Asha. */
public class PhotoLocationMessagesTest extends ChatWithAsha {

    /**
     * A 400 by 300 bitmap filled with one colour, so any other colour in a sent picture comes from
     * editing.
     */
    static Bitmap plain(int color) {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** The editor the chat opened: brush, red, one stroke across the middle, save; then the caption dialog. */
    void editAndSend(Chat_Box chat, String caption) throws Exception {
        // The editor must start within 3000 ms, and it is built from that same intent so it opens
        // the picture the chat passed.
        Intent edit = nextStarted(3000);
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<EditImageActivity> screen = Robolectric.buildActivity(EditImageActivity.class, edit).setup();
        screens.add(screen);
        EditImageActivity editor = screen.get();
        ViewGroup tools = editor.findViewById(R.id.ll_tools);
        // The brush tool is found by its text rather than its position among the tools.
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (texts(tools.getChildAt(i)).contains("Brush")) {
                tools.getChildAt(i).performClick();
            }
        }
        ((ViewGroup) editor.findViewById(R.id.ll_colors)).getChildAt(2).performClick();
        // A short idle lets the brush and colour choice settle before drawing.
        idle(100);
        ViewGroup photo = editor.findViewById(R.id.photoEditorView);
        View drawing = null;
        // The touches go to the DrawingView inside the photo view, the last one if there are
        // several.
        for (int i = 0; i < photo.getChildCount(); i++) {
            drawing = photo.getChildAt(i) instanceof DrawingView ? photo.getChildAt(i) : drawing;
        }
        // The stroke runs at mid-height from x = 2 to width - 2 in 10-pixel steps, with event
        // times rising by x ms so the moves stay in order and the up comes last at t + 999.
        float y = drawing.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int x = 10; x < drawing.getWidth(); x += 10) {
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 999, MotionEvent.ACTION_UP, drawing.getWidth() - 2, y, 0));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // The editor finishing after save is the sign its result is set.
        assertTrue(ChatBoxTest.until(editor::isFinishing));
        // The editor's own result code and intent are passed back, as if it had returned to the
        // chat.
        shadowOf(chat).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // After the edited picture the chat shows the caption dialog; the caption and submit go
        // through it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_caption)).setText(caption);
        dialog.findViewById(R.id.submit_textwithimage).performClick();
    }

    /**
     * Native graphics mode gives the bitmaps real pixels, which the colour checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosFromCameraAndGalleryAreEditedAndSentWithCaptions() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A resolve entry for ACTION_IMAGE_CAPTURE gives the capture intent a camera activity to
        // resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        forgetFileProviderRoots();
        Chat_Box chat = openChat();

        // the camera app writes its photo where the chat asked
        Intent capture = attach(chat, R.id.open_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo is written through the content resolver to the EXTRA_OUTPUT URI, so the result
        // below carries no data.
        try (OutputStream out = chat.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            plain(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        editAndSend(chat, "Sunset at the beach");

        // one picture from the gallery goes through the editor too
        File hills = fileOnPhone("hills.png", new byte[0]);
        try (OutputStream out = new java.io.FileOutputStream(hills)) {
            plain(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = attach(chat, R.id.open_Gallery);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(List.of(hills.getPath()))));
        editAndSend(chat, "The hills");

        // Both edited pictures must arrive before they are inspected.
        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == 1).count() == 2));
        List<String> got = new ArrayList<>();
        for (JSONObject w : whispers) {
            if (w.optInt("isType") == 1) {
                // the server holds the edited picture: its own colour with the red stroke across the middle
                byte[] bytes = server.store.file(w.getString("mediaImagePath"));
                Bitmap sent = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                int red = 0;
                // Counts clearly red pixels along the middle row (red above 180, green and blue
                // below 90); on a 400-wide picture more than 200 must be red to count as stroked.
                for (int x = 0; x < sent.getWidth(); x++) {
                    int pixel = sent.getPixel(x, sent.getHeight() / 2);
                    red += Color.red(pixel) > 180 && Color.green(pixel) < 90 && Color.blue(pixel) < 90 ? 1 : 0;
                }
                // the saved view keeps the editor's margins: the photo's colour is found down the left edge
                String colour = " ?";
                // Going down x = 3, pixels with red above 90, such as the stroke or white margins,
                // are skipped; pure blue ends as " blue" and pure green as " green", the last
                // match winning, and " ?" stays if none matches.
                for (int y = 0; y < sent.getHeight(); y++) {
                    int pixel = sent.getPixel(3, y);
                    colour = Color.red(pixel) > 90 ? colour : Color.blue(pixel) > 180 ? " blue" : Color.green(pixel) > 180 ? " green" : colour;
                }
                got.add(w.getString("msg") + colour
                        + (red > sent.getWidth() / 2 ? " stroked" : " plain"));
            }
        }
        // Captions stay paired with their pictures in send order: camera first, gallery second.
        assertEquals(List.of("Sunset at the beach blue stroked", "The hills green stroked"), got);
        assertTrue(waitForText(chat, "The hills", 3000));
        assertTrue(texts(chat.findViewById(R.id.messagesList)).contains("Sunset at the beach"));
    }

    /**
     * Sharing a sent picture from its full view must put the user's invite code, taken from the
     * server, into the shared text.
     */
    @Test
    public void aSentPictureSharedFromItsViewCarriesTheUsersInviteLink() throws Exception {
        forgetFileProviderRoots();
        Chat_Box chat = openChat();
        List<String> picked = new ArrayList<>();
        for (String name : new String[]{"beach.png", "hills.png"}) {
            File file = fileOnPhone(name, new byte[0]);
            try (OutputStream out = new java.io.FileOutputStream(file)) {
                plain(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(file.getPath());
        }
        Intent picker = attach(chat, R.id.open_Gallery);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(picked)));
        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == 1).count() == 2));

        // the first tap on a sent picture, once its row shows it uploaded, opens it; its share button starts the chooser
        RecyclerView list = chat.findViewById(R.id.messagesList);
        List<View> rows = new ArrayList<>();
        // A row counts as uploaded once it has a thumbnail and both its progress bar and retry are
        // GONE.
        assertTrue(ChatBoxTest.until(() -> {
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.image_group_chat_file_thumbnail) != null && row.findViewById(R.id.progressbar).getVisibility() == View.GONE
                        && row.findViewById(R.id.retry).getVisibility() == View.GONE) {
                    rows.add(row);
                }
            }
            return !rows.isEmpty();
        }));
        View row = rows.get(0);
        long t = SystemClock.uptimeMillis();
        // Coordinates are the row's centre in the list's own space, and the down and up go to the
        // list so its touch handling sees a tap.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the user looks at the picture a moment before sharing it
        idle(1000);
        // The open picture is the latest dialog; its share button starts the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.openshareimage).performClick();
        Intent chooser = nextStarted(3000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share code is looked up under ME without its first character.
        String code = server.store.shareCodes.get(ME.substring(1));
        // The shared text is also the failure message, so a missing code shows what was sent.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), code != null
                && share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my invite code " + code + " when you sign up"));
    }

    /**
     * Opens the attachment menu, taps the location option and idles 100 ms so the request can run.
     */
    public static void tapLocation(Activity chat) throws Exception {
        shadowOf(chat).clickMenuItem(R.id.action_attechment);
        chat.findViewById(R.id.open_loacation).performClick();
        idle(100);
    }

    /**
     * Builds a Location for the given provider with the given accuracy in metres, stamped with the
     * current wall-clock time.
     */
    public static Location fix(String provider, double lat, double lng, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * Offline tapping shows a toast, with both providers off a prompt leads to settings, and
     * otherwise the location goes out and shows as a map.
     */
    @Test
    public void locationsAreSentToTheOtherUserAndShownInTheChat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Chat_Box chat = openChat();
        // The shadow controls which providers are on and what each one last reported.
        ShadowLocationManager gps = shadowOf(chat.getSystemService(LocationManager.class));

        // offline: the chat says so and asks nothing of the location services
        android.net.ConnectivityManager network = chat.getSystemService(android.net.ConnectivityManager.class);
        // The current network info is kept and restored right after the offline check.
        android.net.NetworkInfo wifi = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tapLocation(chat);
        assertEquals(chat.getString(R.string.interneterrormsg), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(wifi);

        // both providers off: the prompt leads to the location settings
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tapLocation(chat);
        // With both providers off the chat shows an AlertDialog whose positive button starts the
        // location settings.
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS is not Enabled!", shadowOf(prompt).getTitle().toString());
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(1000).getAction());

        // GPS and network on: the more accurate fix of the two goes out
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // GPS reports 8 m and the network 30 m, so the GPS point 18.5204,73.8567 is expected
        // first.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567, 8));
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 18.53, 73.85, 30));
        tapLocation(chat);
        assertTrue(ChatBoxTest.until(() -> whispers.stream().anyMatch(w -> w.optInt("isType") == 2)));
        // GPS off: the network's own fix
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the network's 40 m point 19.076,72.8777 is the only one available.
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 19.076, 72.8777, 40));
        tapLocation(chat);
        assertTrue(ChatBoxTest.until(() -> whispers.stream().filter(w -> w.optInt("isType") == 2).count() == 2));

        List<String> sent = new ArrayList<>();
        for (JSONObject w : whispers) {
            if (w.optInt("isType") == 2) {
                // msg holds a compressed JSON string with lat and long, so decompressString comes
                // first.
                JSONObject at = new JSONObject(Functioncall.decompressString(w.getString("msg")));
                sent.add(at.getString("lat") + "," + at.getString("long"));
            }
        }
        assertEquals(List.of("18.5204,73.8567", "19.076,72.8777"), sent);

        // both show in the chat as maps; a tap opens the place in the maps app
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Two maps must be on screen; the second child in the list is the later location.
        assertTrue(ChatBoxTest.until(() -> maps(list).size() == 2));
        maps(list).get(1).performClick();
        Intent open = nextStarted(1000);
        assertEquals(Uri.parse("geo:19.076,72.8777?q=19.076,72.8777"), open.getData());
    }

    /** The map rows of the sent locations in the chat's list. */
    public static List<View> maps(RecyclerView list) {
        // Only attached children are searched, so rows not laid out are left out; the order
        // follows the list's children.
        List<View> maps = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View map = list.getChildAt(i).findViewById(R.id.image_chat_Location);
            if (map != null) {
                maps.add(map);
            }
        }
        return maps;
    }
}
