/*
 * Abstract base for tests that drive the one-to-one chat screen against the test server, with a
 * second socket.io client acting as the other party. openChat signs ME in, runs SplashScreen only
 * to get the MainActivity intent it starts, and waits until the server sees ME online. It then
 * brings the peer online through ashaOnline, has it send ME a text, and reopen taps that chat to
 * start Chat_Box. Every controller built goes into screens, so the @After hook can tear each one
 * down and then disconnect the peer. fileOnPhone and attach are static helpers for tests that send
 * attachments from the open chat.
 */
package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevo.tokbiz.AppTest;
import com.lanvevo.tokbiz.R;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.OkHttpClient;

/** The one-to-one chat with Asha open; she is a second socket.io client whose whispers are kept. */
public abstract class ChatWithAsha extends AppTest {
    /**
     * Taken from ChatBoxTest so both classes use the same user ids.
     */
    static final String ME = ChatBoxTest.ME, ASHA = ChatBoxTest.ASHA;
    /** The whispers Asha's socket received. */
    final List<JSONObject> whispers = new CopyOnWriteArrayList<>();
    /**
     * Null until ashaOnline runs; teardown skips the disconnect in that case.
     */
    Socket asha;
    /**
     * Controllers built by openChat and reopen, in creation order.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreensAndPeer() {
        for (ActivityController<?> screen : screens) {
            // Each screen runs through the rest of its lifecycle so no activity outlives the test.
            screen.pause().stop().destroy();
        }
        if (asha != null) {
            asha.disconnect();
        }
    }

    void ashaOnline() throws Exception {
        IO.Options options = new IO.Options();
        // forceNew makes socket.io build a new Manager instead of reusing a cached one, so the
        // peer gets its own connection and not the app's.
        options.forceNew = true;
        options.callFactory = new OkHttpClient();
        asha = IO.socket(server.baseUrl(), options);
        // Registered before connect, so no whisper arriving right after the connection is missed;
        // the list may be filled from the socket's callback thread, which is why it is
        // copy-on-write.
        asha.on("whisper", a -> whispers.add((JSONObject) a[0]));
        asha.connect();
        CountDownLatch in = new CountDownLatch(1);
        // The latch is released only by the server's ack to "new user", so the assert fails if the
        // peer is not registered within 10 seconds.
        asha.emit("new user", new JSONObject().put("userId", ASHA), (Ack) a -> in.countDown());
        assertTrue(in.await(10, TimeUnit.SECONDS));
    }

    /** Signed in, Asha wrote first; the chat with her opened from the chats tab. */
    Chat_Box openChat() throws Exception {
        signedIn(ME, "Ravi", "Kumar");
        // Both storage permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Waits up to 10000 ms for the intent the splash screen starts, then builds MainActivity
        // from it.
        Intent next = nextStarted(10000);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        screens.add(mainScreen);
        MainActivity main = mainScreen.get();
        // The peer writes only after the server lists ME as online.
        assertTrue(ChatBoxTest.until(() -> server.chat.isOnline(ME)));
        ashaOnline();
        // Same shape as a direct text: the message prefixed "/w " plus the receiver id, isType 0,
        // and both ids; the ack is ignored.
        asha.emit("send message", new JSONObject().put("message", "/w " + ME + " Send the files").put("isType", 0)
                .put("receiverId", ME).put("senderId", ASHA), (Ack) a -> { });
        return reopen(main);
    }

    /** Taps the chat with Asha in the chats tab. */
    Chat_Box reopen(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recyler_chat);
        // Polls until the chats list has rows and one of its texts equals ASHA.
        assertTrue(ChatBoxTest.until(() -> list.getChildCount() > 0 && texts(list).contains(ASHA)));
        // Clicking the first row's ll_listitem starts Chat_Box; the intent it starts is fed to a
        // new controller.
        list.getChildAt(0).findViewById(R.id.ll_listitem).performClick();
        ActivityController<Chat_Box> screen = Robolectric.buildActivity(Chat_Box.class, nextStarted(5000)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A file on the phone's shared storage. */
    public static File fileOnPhone(String name, byte[] bytes) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        // The mkdirs result is ignored, since the folder may already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        // Files.write creates the file or truncates an existing one before writing the bytes.
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Attachment menu -> the picker the item starts; answers the picker's intent. */
    public static Intent attach(android.app.Activity chat, int item) throws Exception {
        // Opens the attachment menu item; the view for item is then looked up in the chat activity
        // and clicked, and the picker intent it starts is returned, or the wait ends after 3000
        // ms.
        shadowOf(chat).clickMenuItem(R.id.action_attechment);
        chat.findViewById(item).performClick();
        return nextStarted(3000);
    }
}
