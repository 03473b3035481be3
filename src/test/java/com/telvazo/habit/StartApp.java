package com.telvazo.habit;

import android.app.Activity;
import android.content.Intent;

import com.telvazo.habit.acty.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: plays the host for the app (server stand-in, Picasso's provider),
 * launches SplashActivity and prints the screen that opened and its visible texts.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        // Robolectric only records the intent SplashActivity starts, so the screen it chose is
        // built by hand from that intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
