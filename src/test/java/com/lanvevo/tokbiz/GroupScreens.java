package com.lanvevo.tokbiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lanvevo.tokbiz.Activity.Group_box;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.preferance;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;

/** What the group tests share: Asha signed in with Ravi and Meena in her contacts, other members' sockets. */
@Config(shadows = FileImageDecoder.class)
public abstract class GroupScreens extends AppTest {
    static final String ME = "+15550001111", RAVI = "+15550002222", MEENA = "+15550003333";
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final List<Socket> others = new ArrayList<>();

    /** Starts a screen as the system would for the intent; it is destroyed after the test. */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Screens still registered with the app-wide LocalBroadcastManager would take the next test's messages. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        others.forEach(Socket::close);
    }

    /** Asha signed in, Ravi and Meena registered and in her contacts; answers the main screen on the Groups tab. */
    MainActivity mainOnGroups() throws Exception {
        signedIn(ME, "Asha", "Rao");
        // as OneTimeOtp leaves a returning user: MainActivity then fetches his groups ("Get All Groups")
        preferance.start(RuntimeEnvironment.getApplication()).save(preferance.keys.signupcomplete, "signupcomplete");
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        for (String[] c : new String[][]{{RAVI, "Ravi"}, {MEENA, "Meena"}}) {
            server.store.users.put(c[0], new JSONObject().put("_id", c[0]).put("phone", c[0]).put("firstname", c[1]));
            db.getWritableDatabaseObj().execSQL("insert into tbl_contact(username,phone,avatar,status,laststsupdated,"
                    + "userDetails,isUser,hasChat,isBlocked,isSMS) values(?,?,'','','','',1,0,0,0)", new Object[]{c[1], c[0]});
        }
        db.close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open(SplashScreen.class, null);
        MainActivity main = open(MainActivity.class, nextStarted(10000));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(until(() -> server.chat.isOnline(ME), 5000));
        return main;
    }

    /** A group on the server with its creator (admin) and members, as createGroup makes it. */
    String group(String name, String owner, String isPublic, String... members) throws Exception {
        String image = "images/groupImages/" + name.replace(' ', '_') + ".jpg";
        server.store.files.put(image, java.nio.file.Files.readAllBytes(new File(photo()).toPath()));
        String id = server.store.createGroup(name, image, owner, owner.equals(ME) ? "Asha" : "Ravi", isPublic).getString("_id");
        for (String member : members) {
            server.store.addMember(id, member, false);
        }
        return id;
    }

    /** Opens the group's row of the Groups tab: answers its Group_box. */
    Group_box openGroup(MainActivity main, String name) throws Exception {
        assertTrue(waitForText(main, name, 8000));
        row(main.findViewById(R.id.recyler_chat_group), name).findViewById(R.id.ll_listitem).performClick();
        return open(Group_box.class, nextStarted(2000));
    }

    /** The row of a list that shows text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Another member's phone: a socket that says who it is and keeps the group messages it gets. */
    List<JSONObject> member(String phone, Socket[] socketOut) throws Exception {
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        Socket socket = IO.socket(server.baseUrl());
        socket.on("whisperGroup", args -> got.add((JSONObject) args[0]));
        socket.connect();
        others.add(socket);
        socket.emit("new user", new JSONObject().put("userId", phone));
        assertTrue(until(() -> server.chat.isOnline(phone), 5000));
        if (socketOut != null) {
            socketOut[0] = socket;
        }
        return got;
    }

    /** The first message of the type got, waiting for it. */
    static JSONObject received(List<JSONObject> got, String type) throws Exception {
        JSONObject[] found = new JSONObject[1];
        assertTrue("no type " + type + " in " + got, until(() -> {
            for (JSONObject message : got) {
                if (message.optString("isType").equals(type)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        }, 5000));
        return found[0];
    }

    static boolean until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** A picture the gallery would hand back. */
    static String photo() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo.getPath();
    }
}
