/*
 * Robolectric tests for the video editor's camera screen, driven through the fragment's own views.
 * openCamera registers a back and a front camera, grants the video permissions, opens the editor
 * and keeps the top fragment and its view in the fields `editor`, `camera` and `screen`; every
 * test except the refused-permissions one starts with it. The recorder works off the main thread,
 * so the tests read private fields by reflection and poll through Robolectric shadows for up to 5
 * s (recorderState, newRecorder) instead of asserting at once. Paths chosen by the screen are
 * checked against the MyConstants singleton, which the screen writes.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.videoedit.MyConstants;
import com.lanvevo.videoedit.R;
import com.lanvevo.videoedit.camera2video.Camera2VideoFragment;
import com.lanvevo.videoedit.camerarecorder.LensFacing;
import com.lanvevo.videoedit.main.MainActivity;
import com.lanvevo.videoedit.music.fragment.MusicFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The editor's camera screen: recording a clip, the countdown timer, the lens switch and the music for a clip. */
@Config(qualifiers = "h1200dp")
public class CameraRecordingTest extends AppTest {
    /**
     * The order matters: the refused-permissions test compares this array, element by element,
     * with the permissions the screen requested, and openCamera grants all four.
     */
    private static final String[] VIDEO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Set by openCamera, or by the refused-permissions test itself; click and the polling helpers
     * read these fields, so that setup has to run first.
     */
    private MainActivity editor;
    private Camera2VideoFragment camera;
    private View screen;

    /** A phone with a back and a front camera; the user opens the editor's camera screen from SplashScreen. */
    private void openCamera() throws Exception {
        // Signs in a user through the base class before the editor opens.
        signedIn("+15550002", "Ravi", "Kumar");
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // The array index becomes the camera id, so the back camera is "0" and the front camera is
        // "1"; the lens-switch test asserts those ids.
        int[] facings = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        for (int i = 0; i < facings.length; i++) {
            // Each fake camera carries only LENS_FACING, so the screen can tell the two apart by
            // that key alone.
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.LENS_FACING, facings[i]);
            shadowOf(manager).addCamera(String.valueOf(i), characteristics);
        }
        // Granting before the editor opens keeps the screen from asking; the refused-permissions
        // test shows the request made when these are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(VIDEO_PERMISSIONS);
        editor = VideoEditorTest.openEditor();
        idle(1000);
        // Expects the camera fragment on top of the editor's fragment stack; any other fragment
        // there fails with a ClassCastException.
        camera = (Camera2VideoFragment) editor.viewModel.getFragmentStack().peek();
        screen = camera.getView();
    }

    /**
     * Clicks a view of the camera screen and then runs idle(500) so the click's posted work can
     * run before the next assertion.
     */
    private void click(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        idle(500);
    }

    /**
     * getDeclaredField looks only at the object's runtime class, so a field declared in a
     * superclass throws NoSuchFieldException here.
     */
    private static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The recorder's state once the camera thread has reached the wanted one (or after 5 s). */
    private int recorderState(int wanted) throws Exception {
        // -1 stands for "no recorder or no MediaRecorder yet" and is kept apart from the shadow's
        // real states.
        int state = -1;
        // Rereads the state every idle(50) until it equals `wanted` or 5 s of wall time pass; on
        // timeout it returns the last state seen, so the caller's assertEquals fails and reports
        // that state.
        for (long end = System.currentTimeMillis() + 5000; state != wanted && System.currentTimeMillis() < end; idle(50)) {
            Object recorder = field(camera, "cameraRecorder");
            // Either object can still be null while the camera thread is opening the camera.
            MediaRecorder media = recorder == null ? null : (MediaRecorder) field(recorder, "mediaRecorder");
            state = media == null ? -1 : ((ShadowMediaRecorder) Shadow.extract(media)).getState();
        }
        return state;
    }

    /** The recorder the screen holds once it is another one than before, open on a camera (or after 5 s). */
    private Object newRecorder(Object before) throws Exception {
        // Returns the last value read even when the 5 s run out, which may be null or still
        // `before`; callers assert on it.
        Object now = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; idle(50)) {
            now = field(camera, "cameraRecorder");
            // A recorder counts only when it is a different instance and already holds a cameraId,
            // meaning it has opened a camera.
            if (now != null && now != before && field(now, "cameraId") != null) {
                break;
            }
        }
        return now;
    }

    @Test
    public void recordingAClipHandsItToThePreview() throws Exception {
        openCamera();
        // Before any recording the label reads "Music"; after a clip is recorded it changes to
        // "Done".
        assertEquals("Music", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        click(R.id.video);
        // The first click on the video button starts recording; the state is polled because the
        // recorder starts on the camera thread.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderState(ShadowMediaRecorder.STATE_RECORDING));
        // Keeps the shadow of this very MediaRecorder, so the stop check below follows the same
        // object even if the field is later reassigned.
        ShadowMediaRecorder recording = Shadow.extract(field(field(camera, "cameraRecorder"), "mediaRecorder"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar).getVisibility());
        String clip = recording.getOutputPath();
        // The clip must be an .mp4 inside a directory named by RECORD_VIDEO_FILE_PATH.
        assertTrue(clip, clip.endsWith(".mp4") && clip.contains("/" + MyConstants.INSTANCE.getRECORD_VIDEO_FILE_PATH() + "/"));

        // The second click on the same button stops the recording.
        click(R.id.video);
        for (long end = System.currentTimeMillis() + 5000; recording.getState() == ShadowMediaRecorder.STATE_RECORDING
                && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        // After stopping, the screen offers Done and hides the music button, and the editor
        // already knows the clip's path.
        assertEquals("Done", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_done).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_music).getVisibility());
        assertEquals(clip, editor.nextVideoAbsolutePath);

        // Done opens the preview fragment, which keeps the same clip path.
        click(R.id.btn_done);
        Fragment preview = editor.viewModel.getFragmentStack().peek();
        assertEquals("PreViewFragment", preview.getClass().getSimpleName());
        assertEquals(clip, editor.nextVideoAbsolutePath);
    }

    @Test
    public void theTimerCountsDownThenRecords() throws Exception {
        openCamera();
        // Opening the timer shows its option row, including the 7 s option.
        click(R.id.timer_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timer_option_7s).getVisibility());
        click(R.id.timer_option_3s);
        assertEquals("3 sec timer selected", ShadowToast.getTextOfLatestToast());
        // performClick without idle, so the state right after the click is checked before the
        // countdown advances.
        screen.findViewById(R.id.video).performClick();
        // the timer row folds away and the counter starts at the chosen 3; recording starts when it ends
        assertEquals(View.GONE, screen.findViewById(R.id.timer_option_3s).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_counter).getVisibility());
        assertEquals("3", ((TextView) screen.findViewById(R.id.counter)).getText().toString());
        // During the countdown the recorder's `recording` flag is still false.
        assertFalse((Boolean) field(field(camera, "cameraRecorder"), "recording"));
        // A 10 s deadline leaves room for the 3 s countdown plus the start of recording.
        long end = System.currentTimeMillis() + 10000;
        while (screen.findViewById(R.id.layout_counter).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals(View.GONE, screen.findViewById(R.id.layout_counter).getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderState(ShadowMediaRecorder.STATE_RECORDING));
    }

    @Test
    public void switchingTheLensReopensTheOtherCamera() throws Exception {
        openCamera();
        Object back = field(camera, "cameraRecorder");
        // The first recorder opens the back lens.
        assertEquals(LensFacing.BACK, field(back, "lensFacing"));
        click(R.id.camera_switch_button);
        // Switching builds a new recorder; newRecorder waits until it is a different instance that
        // has opened a camera.
        Object front = newRecorder(back);
        assertNotNull(front);
        assertNotSame(back, front);
        assertEquals(LensFacing.FRONT, field(front, "lensFacing"));
        // "1" is the front camera's id as registered in openCamera.
        assertEquals("1", field(front, "cameraId"));
        click(R.id.camera_switch_button);
        // A second switch goes back to camera "0".
        assertEquals("0", field(newRecorder(front), "cameraId"));
    }

    /** The camera's music button, then "Select song from server": the song list once it is filled. */
    private RecyclerView serverSongs() throws Exception {
        openCamera();
        click(R.id.btn_music);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog lists the server choice first and the local choice second; item 0 is then
        // picked.
        assertEquals("Select song from server", choice.getListView().getAdapter().getItem(0).toString());
        assertEquals("Select song from local", choice.getListView().getAdapter().getItem(1).toString());
        choice.getListView().performItemClick(null, 0, 0);
        idle(2000);
        MusicFragment music = (MusicFragment) editor.viewModel.getFragmentStack().peek();
        RecyclerView songs = music.getView().findViewById(R.id.recyclerView);
        long end = System.currentTimeMillis() + 5000;
        // Polls until the song list is filled, up to 5 s.
        while (songs.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            idle(100);
        }
        // The server's fixture answers with 20 songs.
        assertEquals(20, songs.getAdapter().getItemCount());
        return songs;
    }

    @Test
    public void aSongPickedFromTheListIsSetForTheRecording() throws Exception {
        RecyclerView songs = serverSongs();
        // Measuring and laying out at 1080 x 4000 px binds enough rows that
        // findViewHolderForAdapterPosition(1) returns the second row.
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        songs.layout(0, 0, 1080, 4000);
        assertTrue(texts(songs).toString(), texts(songs).containsAll(Arrays.asList("Music1", "Music2", "Music3")));
        View row = songs.findViewHolderForAdapterPosition(1).itemView;
        String title = ((TextView) row.findViewById(R.id.music_name)).getText().toString();
        // The click goes to the row's main_row view, which handles the tap.
        row.findViewById(R.id.main_row).performClick();
        idle(500);

        assertEquals("Song has been selected", ShadowToast.getTextOfLatestToast());
        // The picked song is saved under its own title, as "<title>.mp3", and the file is not
        // empty.
        assertTrue(MyConstants.INSTANCE.getMUSIC_FILE_PATH(), MyConstants.INSTANCE.getMUSIC_FILE_PATH().endsWith("/" + title + ".mp3"));
        assertTrue(new File(MyConstants.INSTANCE.getMUSIC_FILE_PATH()).length() > 0);
        // Picking a song switches the selected process to the audio-and-video one, and the screen
        // returns to the camera.
        assertEquals(MyConstants.INSTANCE.getPROCESS_AUDIO_VIDEO(), MyConstants.INSTANCE.getSELECTED_PROCESS());
        assertTrue(editor.viewModel.getFragmentStack().peek() instanceof Camera2VideoFragment);

        // the song plays while the clip records (Robolectric's player plays what it is told is a 1 s track)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MyConstants.INSTANCE.getMUSIC_FILE_PATH()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(R.id.video);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderState(ShadowMediaRecorder.STATE_RECORDING));
        ShadowMediaPlayer player = Shadow.extract(field(camera, "mediaPlayer"));
        assertEquals(DataSource.toDataSource(MyConstants.INSTANCE.getMUSIC_FILE_PATH()), player.getDataSource());
        // The 1 s track may already have ended while recorderState polled, so completed playback
        // also passes.
        assertTrue(player.isReallyPlaying() || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
    }

    @Test
    public void aSongSearchWidensAgainWhenLettersAreDeleted() throws Exception {
        RecyclerView songs = serverSongs();
        SearchView search = songs.getRootView().findViewById(R.id.search);
        search.setQuery("Music1", false);
        idle(500);
        // 11 of the 20 titles contain "Music1"; for titles Music1 to Music20 these are Music1 and
        // Music10 to Music19.
        assertEquals(11, songs.getAdapter().getItemCount());
        search.setQuery("Music", false);
        idle(500);
        // Shortening the query to "Music" matches all 20 again.
        assertEquals(20, songs.getAdapter().getItemCount());
    }

    @Test
    public void aRecordingWhoseScreenIsPausedStopsAtItsTimeLimit() throws Exception {
        openCamera();
        click(R.id.video);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorderState(ShadowMediaRecorder.STATE_RECORDING));
        // the editor pauses the screen by hand when another one covers it
        camera.onPause();
        // Moves the main looper's clock 16 s forward so delayed callbacks posted there run; after
        // that the recording has stopped and the label reads "Done".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("Done", ((TextView) screen.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void refusedPermissionsAreRequestedThenExplained() throws Exception {
        signedIn("+15550002", "Ravi", "Kumar");
        // Only one of the four permissions is granted, so the screen has to request the rest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor = VideoEditorTest.openEditor();
        idle(1000);
        camera = (Camera2VideoFragment) editor.viewModel.getFragmentStack().peek();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertNotNull(request);
        // The request names all four video permissions, in the order of VIDEO_PERMISSIONS.
        assertEquals(Arrays.asList(VIDEO_PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // No recorder exists while permissions are missing.
        assertTrue(field(camera, "cameraRecorder") == null);

        int[] refused = new int[VIDEO_PERMISSIONS.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every permission is answered as denied through the activity, which the camera screen
        // relies on.
        editor.onRequestPermissionsResult(request.requestCode, VIDEO_PERMISSIONS, refused);
        idle(500);
        // The explanation is a DialogFragment tagged "dialog" in the camera fragment's child
        // fragment manager.
        DialogFragment explained = (DialogFragment) camera.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull(explained);
        assertTrue(texts(explained.getDialog().getWindow().getDecorView()).toString(),
                texts(explained.getDialog().getWindow().getDecorView())
                        .contains(editor.getString(R.string.permission_request)));
    }
}
