package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.videoedit.MyConstants;
import com.lanvevo.videoedit.R;
import com.lanvevo.videoedit.customviewpager.model.VideoItemModel;
import com.lanvevo.videoedit.ffmpeg.PreViewFragment;
import com.lanvevo.videoedit.fragments.ApplyVideoFilterActivity;
import com.lanvevo.videoedit.main.MainActivity;
import com.lanvevo.videoedit.main.model.CommonModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The editor's preview with the user's clips and the edits its option sheet offers, run by the machine's ffmpeg. */
@Config(qualifiers = "h1200dp")
public class VideoEditsTest extends AppTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity editor;
    private PreViewFragment preview;

    @Test
    public void mergedClipsPlayFasterSlowerAndReversed() throws Exception {
        String merged = open(clip("a.mp4", 1), clip("b.mp4", 2));
        assertTrue(merged, merged.contains("merged_"));
        assertEquals(3.0, duration(merged), 0.3);
        String fast = edit("Fast");
        assertEquals(1.5, duration(fast), 0.3);
        String slow = edit("Slow");
        assertEquals(3.0, duration(slow), 0.4);
        String reversed = edit("Reverse");
        assertEquals(3.0, duration(reversed), 0.4);
    }

    @Test
    public void aClipThatIsNoVideoFailsWithTheEditorsMessage() throws Exception {
        File broken = tmp.newFile("broken.mp4");
        java.nio.file.Files.writeString(broken.toPath(), "not a video");
        open(broken.getAbsolutePath());
        size(broken.getAbsolutePath());
        option("Fast");
        assertTrue(until(() -> "Oops!,something went wrong.please try again".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aFilterGivesAGreyCopy() throws Exception {
        String source = open(clip("a.mp4", 1));
        size(source);
        option("Filter");
        Intent filter = nextStarted(5000);
        assertEquals(ApplyVideoFilterActivity.class.getName(), filter.getComponent().getClassName());
        ApplyVideoFilterActivity screen = Robolectric.buildActivity(ApplyVideoFilterActivity.class, filter).setup().get();
        tap(screen.findViewById(R.id.filter_list), "Gray");
        assertTrue(until(screen::isFinishing));
        String out = shadowOf(screen).getResultIntent().getStringExtra("VIDEO_PATH");
        assertNotEquals(source, out);
        assertEquals(1.0, duration(out), 0.3);
        assertTrue(saturation(source) > 20);
        assertEquals(0.0, saturation(out), 1.0);
        // the filter screen's answer to the preview's request 3 (Robolectric's receiveResult does not reach the fragment)
        preview.onActivityResult(3, android.app.Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(until(() -> url().equals(out)));
    }

    @Test
    public void trimSaveGivesTheClipToThePreview() throws Exception {
        String source = open(clip("a.mp4", 2));
        size(source);
        option("Trim");
        assertTrue(until(() -> editor.findViewById(R.id.btSave) != null));
        editor.findViewById(R.id.btSave).performClick();
        assertTrue(until(() -> url().contains("trimmed_")));
        assertEquals(2.0, duration(url()), 0.3);
    }

    /** Opens the editor's preview with the clips (merged when more than one), as the camera screen does. */
    private String open(String... clips) throws Exception {
        editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<VideoItemModel> list = new ArrayList<>();
        for (String c : clips) {
            VideoItemModel item = new VideoItemModel();
            item.setVideoUrl(c);
            list.add(item);
        }
        MyConstants.INSTANCE.setSELECTED_PROCESS(clips.length > 1 ? MyConstants.INSTANCE.getPROCESS_MERGE_VIDEOS() : 0);
        CommonModel m = new CommonModel();
        m.setActionTag(MyConstants.INSTANCE.getOPEN_NETIVE());
        m.setCallAction(MyConstants.INSTANCE.getSHOW_PREVIEW());
        m.setTitle(MyConstants.INSTANCE.getSHOW_PREVIEW());
        m.setCallActionUrl(clips[0]);
        m.setObject(list);
        editor.viewModel.setCommonModel(m);
        idle(100);
        preview = editor.viewModel.getPreViewFragment();
        assertNotNull(preview);
        if (clips.length > 1) {
            assertTrue(until(() -> url().contains("merged_")));
        }
        return url();
    }

    private String url() {
        String u = preview.getCommonModel().getCallActionUrl();
        return u == null ? "" : u;
    }

    /** Taps the option in the editor's sheet and waits for the new clip. */
    private String edit(String title) throws Exception {
        String before = url();
        size(before);
        Thread.sleep(1100); // outputs are named by the second: a user's next tap comes later

        option(title);
        assertTrue(title + ": " + ShadowToast.getTextOfLatestToast(), until(() -> !before.equals(url())));
        assertTrue(new File(url()).length() > 0);
        return url();
    }

    private void option(String title) {
        tap(preview.requireView().findViewById(R.id.recycler_view_options), title);
    }

    /** Lays the list out wide enough for all its rows and taps the row showing the title. */
    private static void tap(RecyclerView options, String title) {
        options.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 10000, 300);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (texts(row).contains(title)) {
                (row.findViewById(R.id.cardView) != null ? row.findViewById(R.id.cardView) : row.findViewById(R.id.filter_name)).performClick();
                return;
            }
        }
        throw new AssertionError(title + " not offered: " + texts(options));
    }

    /** The size the device's retriever would report for the clip (Robolectric's knows none). */
    private static void size(String path) {
        DataSource ds = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
    }

    private static boolean until(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return true;
    }

    private String clip(String name, int seconds) throws Exception {
        File f = new File(tmp.getRoot(), name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-shortest", f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    private static double duration(String path) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).trim());
    }

    /** The first frame's mean colour saturation. */
    private static double saturation(String path) throws Exception {
        String out = run("ffmpeg", "-v", "error", "-i", path, "-vf",
                "signalstats,metadata=print:key=lavfi.signalstats.SATAVG:file=-", "-frames:v", "1", "-f", "null", "-");
        return Double.parseDouble(out.substring(out.indexOf("SATAVG=") + 7).split("\\s")[0]);
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
