/*
 * Shared harness for app tests. A MockWebServer on port 18080 records and answers every request,
 * launch runs MainActivity, and settle advances the paused main looper. Helpers find and click
 * views by text. startServer runs before each test so the first requests find the server, and
 * stopServer then clears the singletons a later launch would otherwise reuse.
 */
package com.raldenor.zjfm;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.frags.FragmentManager;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.SPGameController;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the manifest joins it (GameApplication, MainActivity), against a mock game server on the port
 * of the app's settings. The app keeps its state in singletons, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MockWebServer server;
    /**
     * The list is filled on server threads while tests read it on the test thread, so both sides
     * lock it.
     */
    protected final List<RecordedRequest> requests = new ArrayList<>();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** What the door query answers; a test may change it. */
    protected MockResponse doorAnswer = new MockResponse().setBody("{\"login_url\":\"http://127.0.0.1:18080/door/\"}");

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                // doorAnswer is read when each request arrives, so a test that replaces it before
                // launch changes what the "plat/query" request gets. Every other path gets the
                // body "ok".
                return request.getPath().contains("plat/query") ? doorAnswer : new MockResponse().setBody("ok");
            }
        });
        server.start(18080);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // Nulling the static instances makes the next test's launch build fresh ones instead of
        // carrying state over.
        setStatic(RaldenorSDK.class, "_ins", null);
        setStatic(FragmentManager.class, "_ins", null);
        setField(SPGameController.getInstance(), "channel", null);
        setField(MasterAPI.getInstance(), "userName", "");
        MasterAPI.getInstance().isRealAuth = false;
        YSDKApi.logout();
    }

    /** Launches MainActivity, as the launcher does, and lets it run. */
    protected MainActivity launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle(200);
        return activity;
    }

    protected void grantStorage() {
        // Granting storage before launch lets the permission step finish without showing its page.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Ticks the agreement and confirms it. */
    protected void agree() throws Exception {
        ((CheckBox) activity.findViewById(R.id.txt_agree_checkbox)).setChecked(true);
        activity.findViewById(R.id.btn_agree_confirm).performClick();
        settle(200);
    }

    /** From the start to the game page, logging in with the given choice of the login dialog ("QQ登录" or "微信登录"). */
    protected void loginToGame(String choice) throws Exception {
        grantStorage();
        launch();
        agree();
        settle(1500);
        // getLatestDialog returns the most recently shown dialog. choice must match the text of a
        // shown view in it, or click fails the test.
        click(ShadowDialog.getLatestDialog(), choice);
        settle(2500);
    }

    /** Lets the main looper's clock run for ms while answers of the mock server come in. */
    protected void settle(long ms) throws Exception {
        // Each round sleeps 5 ms of real time so server answers can reach the looper, then
        // advances its clock by 50 ms and runs what is due. For example, settle(200) is 4 rounds,
        // about 20 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The requests whose path or body holds text. */
    protected List<RecordedRequest> requests(String text) {
        List<RecordedRequest> found = new ArrayList<>();
        synchronized (requests) {
            for (RecordedRequest r : requests) {
                // readUtf8 consumes a Buffer, so a clone is read and the recorded body stays
                // searchable for later calls.
                if (r.getPath().contains(text) || r.getBody().clone().readUtf8().contains(text)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    protected static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /** The shown view whose text is text. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                // A hidden match doesn't end the search, and later siblings are still tried. The
                // root view itself is returned on a match whether it is shown or not.
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target is how Field.set writes a static field.
        field.set(null, value);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField only sees fields declared on the object's own runtime class, not
        // inherited ones; any other name throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) field.get(target);
    }
}
