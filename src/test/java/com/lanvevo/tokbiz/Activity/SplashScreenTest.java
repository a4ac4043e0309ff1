/*
 * Runs the launch flow under Robolectric. With the server up, SplashScreen stores the URL list and
 * opens the consent screen; ticking the box and agreeing then opens Login. With the server
 * stopped, Retry shows, no activity starts and no URL list is stored.
 */
package com.lanvevo.tokbiz.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanvevo.tokbiz.AppTest;
import com.lanvevo.tokbiz.R;
import com.lanvevo.tokbiz.Utility.Functioncall;
import com.lanvevo.tokbiz.Utility.preferance;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTest {

    @Test
    public void splashLoadsTheUrlListThenConsentOpensLogin() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        Intent consent = nextStarted(10000);
        assertNotNull(consent);
        assertEquals(UserconsentActivity.class.getName(), consent.getComponent().getClassName());
        assertNotNull(preferance.start(splash).get(preferance.keys.allurl));
        // The key lbphp resolves to the server's base URL plus a trailing slash, so the stored
        // list points at this test's server.
        assertEquals(server.baseUrl() + "/", Functioncall.getServerURL("lbphp", splash));

        UserconsentActivity consentScreen = Robolectric.buildActivity(UserconsentActivity.class, consent).setup().get();
        ((CheckBox) consentScreen.findViewById(R.id.check_btn)).setChecked(true);
        ((Button) consentScreen.findViewById(R.id.btn_agree)).performClick();

        Intent login = nextStarted(5000);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void unreachableServerShowsTheErrorAndStaysOnSplash() throws Exception {
        // Stopping the server first makes the URL-list request fail.
        server.stop();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertTrue(waitForText(splash, "Retry", 10000));
        // Half a second of looper running starts no activity.
        assertNull(nextStarted(500));
        assertNull(preferance.start(splash).get(preferance.keys.allurl));
    }
}
