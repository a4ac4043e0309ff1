package com.lanvevo.tokbiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.preferance;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Each test runs the app under Robolectric against its own stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // an installed app is signed; Robolectric's package has no signature of its own
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        // the stand-in speaks long-polling only: let every socket of the app and of the test hold its poll at once
        OkHttpClient sockets = new OkHttpClient.Builder().readTimeout(1, TimeUnit.MINUTES).build();
        sockets.dispatcher().setMaxRequestsPerHost(64);
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(sockets);
        server = new StandInServer(0);
        System.setProperty("tokbiz.server", server.baseUrl());
    }

    @After
    public void stopServer() throws InterruptedException {
        System.clearProperty("tokbiz.server");
        server.stop();
    }

    /** FileProvider keeps the storage roots of an earlier test in this sandbox: forget them. */
    protected static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A user who registered before: the server knows him and the app holds what its registration
     * path stored, so SplashScreen opens MainActivity.
     */
    protected void signedIn(String phone, String firstname, String lastname) throws Exception {
        server.store.users.put(phone, new JSONObject().put("_id", phone).put("phone", phone)
                .put("firstname", firstname).put("lastname", lastname).put("email", "").put("city", "Pune")
                .put("country", "India").put("avatar", "").put("status", "Hey there! I am using TokBiz")
                .put("isActive", "1"));
        Application app = RuntimeEnvironment.getApplication();
        preferance settings = preferance.start(app);
        settings.save(preferance.keys.mobilenumber, phone);
        settings.save(preferance.keys.firstname, firstname);
        settings.save(preferance.keys.lastname, lastname);
        settings.save(preferance.keys.city, "Pune");
        settings.save(preferance.keys.country, "India");
        settings.save(preferance.keys.countrycode, "+91");
        settings.save(preferance.keys.statususer, "Hey there! I am using TokBiz");
        settings.save(preferance.keys.signupcomplete, "signupcomplategetgroup");
        settings.save(preferance.keys.signincomplate, "signincomplategetgroup");
        settings.save(preferance.keys.emailid, "");
        settings.save(preferance.keys.Contactfetch, "Completete");
        // the saved-chat categories' placeholder row, as FirstSetupActivity makes it
        try (DatabaseHandler db = new DatabaseHandler(app)) {
            db.addCatdata(app.getString(R.string.selectcategorylist));
        }
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("AcceptPprivacy", true).putBoolean("allowcontact", true).commit();
    }

    /** Lets the main looper run until the app starts an activity, or null after the timeout. */
    public static Intent nextStarted(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Lets the main looper run for a while. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run until the text shows on the activity's screen. */
    public static boolean waitForText(Activity activity, String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (texts(activity.getWindow().getDecorView()).contains(text)) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The texts a screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
