package com.lanvevo.tokbiz;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Activity.UserconsentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric (the host) against the stand-in server: launches SplashScreen as
 * the launcher does and prints what each screen it reaches shows. Run by the README's start command.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(screen);
        Intent next;
        while ((next = nextStarted(10000)) != null) {
            if (next.getComponent() == null) {
                System.out.println("-- asks the system: " + next.getAction());
                continue;
            }
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(screen);
            if (screen instanceof UserconsentActivity) {
                // a first-time user agrees to the terms
                ((CheckBox) screen.findViewById(R.id.check_btn)).setChecked(true);
                ((Button) screen.findViewById(R.id.btn_agree)).performClick();
            }
        }
    }

    static void show(Activity screen) throws InterruptedException {
        idle(1000);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
