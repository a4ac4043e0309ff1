/*
 * Runs registration from SplashScreen through consent, Login, OneTimeOtp, optionally Signupac, and
 * FirstSetupActivity to MainActivity, each built with Robolectric from the intent the previous
 * screen started. Server-side users, groups, SMS and files are set up in server.store and checked
 * there. The local contact and group tables are read through DatabaseHandler. PhoneBook serves the
 * contacts FirstSetupActivity reads. started skips intents with no component, so only screen
 * changes are seen. code pulls the one-time code from the server's last SMS so a test can type it.
 */
package com.lanvevo.tokbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.countrypicker.CountryCodePicker;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lanvevo.tokbiz.Activity.FirstSetupActivity;
import com.lanvevo.tokbiz.Activity.Login;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.OneTimeOtp;
import com.lanvevo.tokbiz.Activity.SaveChat_display;
import com.lanvevo.tokbiz.Activity.Signupac;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Activity.UserconsentActivity;
import com.lanvevo.tokbiz.Sqllitedatabase.DatabaseHandler;
import com.lanvevo.tokbiz.Utility.preferance;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Registration from SplashScreen: Login -> OTP -> (Signupac) -> FirstSetupActivity -> MainActivity. */
public class RegistrationTest extends AppTest {

    /** The phone book (Robolectric has no contacts provider): name and number rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so every test shares it; tests clear it before registering the provider.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores uri, selection and order: every query returns all rows, mapping the name column
         * to row[0], the number column to row[1], the has-number column to 1 and any other
         * requested column to null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(Phone.DISPLAY_NAME) ? row[0]
                            : projection[i].equals(Phone.NUMBER) ? row[1]
                            : projection[i].equals(Phone.HAS_PHONE_NUMBER) ? (Object) 1 : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Splash, consent, then the Login screen. */
    private Login login() throws Exception {
        // The splash screen goes on to the consent screen, whose intent next waits up to 10
        // seconds for.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Activity consent = Robolectric.buildActivity(UserconsentActivity.class, next(UserconsentActivity.class, 10000)).setup().get();
        ((CheckBox) consent.findViewById(R.id.check_btn)).setChecked(true);
        consent.findViewById(R.id.btn_agree).performClick();
        // Ticking the box before Agree is what lets consent go on to Login.
        return Robolectric.buildActivity(Login.class, next(Login.class, 5000)).setup().get();
    }

    /** Types the number on Login and sends it. */
    private static void sendNumber(Login login, String digits) {
        ((EditText) login.findViewById(R.id.phone_number_edt)).setText(digits);
        login.findViewById(R.id.btn_login_sub).performClick();
    }

    /** The next screen the app opens (system requests, such as permissions, passed over); null if none. */
    private static Intent started(long timeoutMs) throws Exception {
        // A deadline, not a fixed wait per call, so skipped intents share one overall timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        do {
            // Math.max keeps the wait at least 1 ms once the deadline has passed; a null result
            // ends the loop and is returned.
            next = nextStarted(Math.max(1, end - System.currentTimeMillis()));
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Fails the test unless the next screen opened is exactly the given activity; returns its
     * intent for building it.
     */
    private static Intent next(Class<? extends Activity> screen, long timeoutMs) throws Exception {
        Intent next = started(timeoutMs);
        assertNotNull("expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The code in the server's last SMS to phone. */
    private String code(String phone) {
        // Needs at least one SMS for phone; with none, get(-1) throws.
        List<String> sms = server.store.sms(phone);
        // Takes the first run of four or more digits with whitespace on both sides, so "code 4821
        // now" gives 4821, while a number at the very start or end of the text is not matched.
        Matcher m = Pattern.compile("\\s(\\d{4,})\\s").matcher(sms.get(sms.size() - 1));
        assertTrue(m.find());
        return m.group(1);
    }

    /** A user the server knows (signed up on his own phone). */
    private JSONObject registered(String phone, String firstname, String lastname) throws Exception {
        // _id and phone are both the phone number, so users are keyed by number.
        JSONObject user = new JSONObject().put("_id", phone).put("phone", phone).put("firstname", firstname)
                .put("lastname", lastname).put("email", "").put("city", "Delhi").put("country", "India")
                .put("avatar", "").put("status", "Hey there! I am using TokBiz").put("isActive", "1");
        // The stored object is returned as is, so callers' later put calls change the server's
        // copy.
        server.store.users.put(phone, user);
        return user;
    }

    /**
     * Set by firstSetup so a test can drive MainActivity after setup.
     */
    private MainActivity main;

    /** FirstSetupActivity: the user allows reading his contacts; then MainActivity opens. */
    private FirstSetupActivity firstSetup(Intent setup) throws Exception {
        FirstSetupActivity first = Robolectric.buildActivity(FirstSetupActivity.class, setup).setup().get();
        // the screen goes online while the user reads its question: its "new user" needs that connection
        Socket socket = ReflectionHelpers.getField(first, "tsocket");
        for (long end = System.currentTimeMillis() + 20000; !socket.connected() && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        // Granted before the positive answer so the app's contacts permission check passes and
        // reading the phone book goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // MainActivity may take up to 20 seconds to be started after the contacts are read.
        main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class, 20000)).setup().get();
        return first;
    }

    /** Signupac's city list, opened and laid out. */
    private static RecyclerView cities(Signupac form) {
        form.findViewById(R.id.edt_city_name).performClick();
        // The city list lives in the dialog the city field opens.
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.lib_catrecyclerview);
        // A RecyclerView creates child views only after a layout; 480 by 2000 pixels makes room
        // for the rows the tests look for.
        cities.measure(0, 0);
        cities.layout(0, 0, 480, 2000);
        return cities;
    }

    private static void pick(RecyclerView cities, String city) {
        // Only rows laid out by cities are searched; each one whose texts contain the city is
        // clicked.
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (texts(cities.getChildAt(i)).contains(city)) {
                cities.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Joins the first two columns of each row with a space and rows with "; ", for example
     * "+15552000001 1; +15552000003 0"; an empty result gives "".
     */
    private static String rows(String sql) {
        StringBuilder all = new StringBuilder();
        try (DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
             Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                all.append(all.length() > 0 ? "; " : "").append(c.getString(0)).append(' ').append(c.getString(1));
            }
        }
        return all.toString();
    }

    @Test
    public void newUserSignsUpWithTheSmsCodeAndReachesMain() throws Exception {
        String phone = "+15551234567";
        registered("+15552000001", "Ravi", "Kumar");
        registered("+15552000002", "Meena", "Shah");
        String cricket = server.store.createGroup("Cricket", "", "+15552000001", "Ravi", "0").getString("_id");
        String family = server.store.createGroup("Family", "", "+15552000002", "Meena", "0").getString("_id");
        // Asha is added to both groups before she signs up; setup is expected to bring them into
        // the local group table.
        server.store.addMember(cricket, phone, false);
        server.store.addMember(family, phone, false);
        PhoneBook.rows.clear();
        // Numbers in three different formats; the table check below expects each stored as +1 and
        // ten digits.
        PhoneBook.rows.add(new String[]{"Ravi", "(555) 200-0001"});
        PhoneBook.rows.add(new String[]{"Meena", "+1 555 200 0002"});
        PhoneBook.rows.add(new String[]{"Stranger", "555-200-0003"});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        // No country chosen, so Login prefixes +1, as the OTP screen's number shows.
        sendNumber(login(), "5551234567");
        OneTimeOtp otp = Robolectric.buildActivity(OneTimeOtp.class, next(OneTimeOtp.class, 10000)).setup().get();
        assertEquals(phone, ((TextView) otp.findViewById(R.id.txt_mobilotp)).getText().toString());
        // the SMS retriever hands the server's SMS to the app, which reads the code from it
        String sms = server.store.sms(phone).get(0);
        // Delivers the server's first SMS the way the SMS retriever would, so the code is filled
        // in without typing.
        Intent retrieved = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        RuntimeEnvironment.getApplication().sendBroadcast(retrieved);
        Intent signup = next(Signupac.class, 10000);
        // The code the app put in the box must appear in the SMS with spaces on both sides.
        assertTrue(sms.contains(" " + ((EditText) otp.findViewById(R.id.edt_otp)).getText() + " "));
        // No toast means the code was accepted without an error message.
        assertNull(ShadowToast.getTextOfLatestToast());

        Signupac form = Robolectric.buildActivity(Signupac.class, signup).setup().get();
        idle(500);
        ((EditText) form.findViewById(R.id.edt_f_name)).setText("Asha");
        ((EditText) form.findViewById(R.id.edt_l_name)).setText("Rao");
        ((EditText) form.findViewById(R.id.edt_emai_id)).setText("asha@example.com");
        form.findViewById(R.id.btn_sub_p).performClick();
        // Submitting without a city only shows this toast; the check below confirms no user was
        // created.
        assertEquals("Select city", ShadowToast.getTextOfLatestToast());
        RecyclerView cities = cities(form);
        // The dialog lists the server's cities in the same order.
        assertEquals(server.store.cities, texts(cities));
        pick(cities, "Pune");
        assertEquals("Pune", ((TextView) form.findViewById(R.id.edt_city_name)).getText().toString());
        assertNull(server.store.users.get(phone));
        form.findViewById(R.id.btn_sub_p).performClick();

        FirstSetupActivity first = firstSetup(next(FirstSetupActivity.class, 10000));
        JSONObject user = server.store.users.get(phone);
        assertEquals("Asha Rao asha@example.com Pune", user.getString("firstname") + " " + user.getString("lastname")
                + " " + user.getString("email") + " " + user.getString("city"));
        assertEquals("robolectric robolectric", user.getString("devicemodel"));   // "new user" of a fresh sign-up
        assertTrue(texts(first.getWindow().getDecorView()).contains("All set, Have Fun"));
        // contacts the server knows are marked as users; the groups he was added to are listed
        assertEquals("+15552000001 1; +15552000002 1; +15552000003 0",
                rows("select phone, isUser from tbl_contact order by phone"));
        // Groups are joined to contacts by owner number, showing each group came with its owner's
        // contact name.
        assertEquals("Cricket Ravi; Family Meena", rows("select g.groupName, c.username from tbl_group g"
                + " join tbl_contact c on c.phone = g.groupOwnerId order by g.groupName"));
        assertEquals("Asha", preferance.start(first).get(preferance.keys.firstname));
        // nothing saved yet: Saved chats lists no category
        shadowOf(main).clickMenuItem(R.id.action_savedchats);
        SaveChat_display saved = Robolectric.buildActivity(SaveChat_display.class, next(SaveChat_display.class, 5000)).setup().get();
        idle(200);
        // Saved chats shows nothing for a user who has saved no chat.
        assertEquals(List.of(), texts(saved.findViewById(R.id.rv_savechat)));
    }

    @Test
    public void returningUserTypesTheCodeAndReachesMainWithHisName() throws Exception {
        String phone = "+15557654321";
        registered(phone, "Vikram", "Singh").put("avatar", "vikram.jpg").put("city", "Mumbai");
        // A five-byte avatar; its length on disk shows the download finished.
        server.store.files.put("vikram.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        PhoneBook.rows.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        sendNumber(login(), "5557654321");
        OneTimeOtp otp = Robolectric.buildActivity(OneTimeOtp.class, next(OneTimeOtp.class, 10000)).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(code(phone));
        otp.findViewById(R.id.btn_otp_sub).performClick();

        FirstSetupActivity first = firstSetup(next(FirstSetupActivity.class, 10000));
        preferance settings = preferance.start(first);
        // Name, city and number come from the server's record, not from a form.
        assertEquals(phone, settings.get(preferance.keys.mobilenumber));
        assertEquals("Vikram Singh Mumbai", settings.get(preferance.keys.firstname) + " "
                + settings.get(preferance.keys.lastname) + " " + settings.get(preferance.keys.city));
        File avatar = new File((String) settings.get(preferance.keys.userimage));
        // Waits up to 250 × 20 ms, about 5 seconds, for the file to reach five bytes.
        for (int i = 0; i < 250 && avatar.length() < 5; i++) {
            idle(20);   // downloaded on a thread of its own
        }
        assertEquals(5, avatar.length());
        assertEquals("0.1.42", server.store.users.get(phone).getString("appversion"));   // "new user" reached the server
        // The empty phone book yields this toast rather than an error.
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());
        // Allowing contacts is stored as allowcontact in MyPrefs.
        assertTrue(first.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("allowcontact", false));
    }

    @Test
    public void pickedCountryGetsTheSmsAndIsKept() throws Exception {
        String phone = "+447700900555";
        Login login = login();
        CountryCodePicker picker = login.findViewById(R.id.ccp);
        // Selects the entry matching "United Kingdom (+44)", so the national number below is sent
        // as +447700900555.
        for (int i = 0; i < picker.getCount(); i++) {
            if ("United Kingdom (+44)".equals(picker.getItemAtPosition(i))) {
                picker.setSelection(i);
            }
        }
        sendNumber(login, "7700900555");
        OneTimeOtp otp = Robolectric.buildActivity(OneTimeOtp.class, next(OneTimeOtp.class, 10000)).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(code(phone));
        otp.findViewById(R.id.btn_otp_sub).performClick();
        Signupac form = Robolectric.buildActivity(Signupac.class, next(Signupac.class, 10000)).setup().get();
        idle(500);
        ((EditText) form.findViewById(R.id.edt_f_name)).setText("Oliver");
        ((EditText) form.findViewById(R.id.edt_l_name)).setText("Hughes");
        ((EditText) form.findViewById(R.id.edt_emai_id)).setText("oliver@example.com");
        pick(cities(form), "Pune");
        form.findViewById(R.id.btn_sub_p).performClick();
        next(FirstSetupActivity.class, 10000);
        // The picked country reaches the server's user record and, below, the stored settings.
        assertEquals("United Kingdom", server.store.users.get(phone).getString("country"));
        preferance settings = preferance.start(form);
        assertEquals("United Kingdom +44", settings.get(preferance.keys.country) + " " + settings.get(preferance.keys.countrycode));
    }

    @Test
    public void emptyOrShortNumberShowsTheErrorAndStaysOnLogin() throws Exception {
        Login login = login();
        for (String digits : new String[]{"", "12"}) {
            // Clears the previous toast, so each pass's assertion sees only its own message.
            ShadowToast.reset();
            sendNumber(login, digits);
            assertEquals("Enter a valid country code and phone number", ShadowToast.getTextOfLatestToast());
            // The submit button stays visible, so the screen is not waiting on the server.
            assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_sub).getVisibility());
        }
        // No new screen within 1 second and no SMS sent: both inputs are refused before reaching
        // the server.
        assertNull(started(1000));
        assertTrue(server.store.smsOutbox.isEmpty());
    }

    @Test
    public void wrongOtpShowsTheErrorAndStaysOnTheOtpScreen() throws Exception {
        String phone = "+15550001111";
        sendNumber(login(), "5550001111");
        OneTimeOtp otp = Robolectric.buildActivity(OneTimeOtp.class, next(OneTimeOtp.class, 10000)).setup().get();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("000000");
        otp.findViewById(R.id.btn_otp_sub).performClick();
        // Waits up to 250 × 20 ms, about 5 seconds, for the server's answer to show as a toast.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(20);
        }
        assertEquals("The OTP is not valid", ShadowToast.getTextOfLatestToast());
        // A wrong code opens no screen and keeps the button, so the user can try again.
        assertNull(started(500));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.btn_otp_sub).getVisibility());
        // the right code still goes on
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(code(phone));
        otp.findViewById(R.id.btn_otp_sub).performClick();
        // This number is unknown to the server, so the right code leads to Signupac.
        next(Signupac.class, 10000);
    }
}
