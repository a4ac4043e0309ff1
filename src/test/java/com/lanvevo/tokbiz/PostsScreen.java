package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The timeline as a signed-in user with a friend reaches it: Splash -> MainActivity -> Home's Posts tab. */
@Config(qualifiers = "h2000dp")
public abstract class PostsScreen extends AppTest {
    static final String ME = "+15550001", FRIEND = "+15550002", OTHER = "+15550003";

    /** Asha (signed in), her friend Ben and Chitra, whom she doesn't know. */
    protected void users() throws Exception {
        signedIn(ME, "Asha", "Rao");
        register(FRIEND, "Ben", "Dassler");
        register(OTHER, "Chitra", "Dassani");
        server.store.makeFriends(ME, FRIEND);
    }

    protected void register(String phone, String first, String last) throws Exception {
        server.store.users.put(phone, new JSONObject().put("_id", phone).put("phone", phone).put("firstname", first)
                .put("lastname", last).put("city", "Delhi").put("avatar", "").put("status", "Hi"));
    }

    /** A post in the store as the app's addPost makes it; answers its id. */
    protected String post(String user, String text, String privacy) throws Exception {
        JSONObject author = server.store.users.get(user);
        return server.store.addPost(new JSONObject().put("userId", user).put("firstname", author.getString("firstname"))
                .put("lastname", author.getString("lastname")).put("text", text).put("image", "").put("videoId", ""), privacy);
    }

    /** Opens the app from SplashScreen and selects the Posts tab; answers the main screen. */
    protected MainActivity openPosts() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle(300);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        return activity;
    }

    /** The row of the list showing text (null if none). */
    protected static View row(View screen, int listId, String text) {
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets the main looper run until the condition holds (false after the timeout). */
    protected static boolean waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /** Lets the main looper run until the toast shows. */
    protected static boolean waitForToast(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            idle(20);
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
