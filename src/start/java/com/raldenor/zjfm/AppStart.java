/*
 * Runs MainActivity under Robolectric next to a game server on port 18080 for about two seconds.
 * It then prints the current fragment name and the visible text on screen. The server starts first
 * so the app's early requests find it, and it is stopped in finally even if launching throws.
 */
package com.raldenor.zjfm;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenor.server.GameServer;
import com.raldenor.txsdk.frags.FragmentManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric hosts the app. Launches MainActivity from the manifest (so the Application class
 * runs) beside the stand-in game server on 127.0.0.1, lets the main looper run, and prints what the screen shows.
 * Run it with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = GameServer.start(18080);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Network answers arrive on other threads and are posted to the main looper. Twenty
            // rounds of idling that looper and sleeping 100 ms give them time to land and run.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("==== screen ====");
            System.out.println("fragment: " + FragmentManager.getIns().currName);
            print(activity.getWindow().getDecorView());
            System.out.println("================");
        } finally {
            server.stop(0);
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed. Buttons and check
        // boxes print too, because they are TextViews.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
