/*
 * Base for the screen tests. Before each test it clears a FileProvider cache, starts a StubServer
 * and points the HTTP proxy properties at it, so every app request reaches that server. After each
 * test it stops the server and any answerAll server. Because replies arrive on network threads,
 * the helpers poll the main looper. nextStarted and follow consume started-activity intents in
 * order, and login chains the login screen into MainActivity.
 */
package com.example.dell.zfjk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh stand-in server, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * A new StubServer is created in each startServer. Tests read and change its data and
     * smsCodes.
     */
    protected StubServer server;
    /**
     * Only answerAll sets this field and it is null otherwise, which is why stopServer checks it.
     */
    private HttpServer answering;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has another external cache dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new StubServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // System properties outlive a test, so the port left by a previous test or by answerAll
        // must be replaced here.
        System.setProperty("http.proxyPort", "" + server.port());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        if (answering != null) answering.stop(0);
    }

    /** From now on every request gets this body: a reply that the stand-in server never gives. */
    protected void answerAll(final String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so each request gets the same 200 reply with this
        // body.
        answering.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        answering.start();
        System.setProperty("http.proxyPort", "" + answering.getAddress().getPort());
        // Without this, pooled connections to the previous proxy port would keep sending requests
        // to StubServer.
        OkGo.getOkHttpClient().connectionPool().evictAll();
    }

    /** Idles the main looper until the probe gives a non-null, non-false value (replies come from other threads). */
    protected <T> T waitFor(Callable<T> probe) throws Exception {
        // 400 rounds with a 25 ms sleep allow about ten seconds. The probe may return an object, a
        // Boolean or null, and only null and false keep the loop going.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the replies in flight arrive. */
    protected void settle() throws Exception {
        // Waits a fixed 40 rounds, about one second. This suits checks that something did not
        // happen, where there is no condition to poll.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    protected void expectToast(final String text) throws Exception {
        // Only the latest toast is compared, so waiting twice for the same text would pass at once
        // on the older toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Intent nextStarted() throws Exception {
        // Robolectric removes each intent it returns. Every call therefore yields the next started
        // activity, and intents left from earlier clicks come out first.
        return waitFor(() -> shadowOf(app).getNextStartedActivity());
    }

    /** The intent of the next activity the app starts, checked to open that screen. */
    protected Intent nextStarted(Class<?> screen) throws Exception {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected void assertOpens(View button, Class<?> screen) throws Exception {
        button.performClick();
        nextStarted(screen);
    }

    /** The next activity the app starts: checks its class and launches it with that intent. */
    protected <T extends Activity> T follow(Class<T> expected) throws Exception {
        return launch(expected, nextStarted());
    }

    protected <T extends Activity> T launch(Class<T> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the intent keeps its extras, such as a detail id. The idle call then runs
        // work posted during setup.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> c) {
        T activity = Robolectric.buildActivity(c).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Logs in on the launcher screen: the intent it starts the main screen with. */
    protected Intent loginIntent(String phone, String password) throws Exception {
        LogingActivity login = start(LogingActivity.class);
        type(login, R.id.name, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        // This is the intent the login screen started after a successful reply; it has not been
        // launched yet.
        return nextStarted();
    }

    protected MainActivity login(String phone, String password) throws Exception {
        return launch(MainActivity.class, loginIntent(phone, password));
    }

    /** The main screen's fragment of that class. */
    protected static <F extends Fragment> F fragment(MainActivity main, Class<F> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first match wins. The result is null when no fragment of that class is attached.
            if (c.isInstance(f)) return c.cast(f);
        }
        return null;
    }

    /** The shown view under root whose text is the given one, or null. */
    protected static TextView shown(View root, String text) {
        // isShown needs the view and all its ancestors visible, so hidden empty or failure views
        // are skipped. contentEquals compares text whatever its CharSequence type.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
