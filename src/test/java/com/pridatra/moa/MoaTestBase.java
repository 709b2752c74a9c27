package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.pridatra.moa.util.UrlUtil;

import server.MoaStubServer;

/** Shared set-up: the HTTP server replacement in-process on the port the app's setting names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoaApplication.class)
public abstract class MoaTestBase {
    static MoaStubServer server;
    static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (MoaTestBase.class) {
            if (server == null) {
                server = MoaStubServer.start(0);
                baseUrl = server.baseUrl();
            }
        }
    }

    /** The app's setting names port 18080; the tests' server runs on a free port. */
    @Before
    public void pointAtServer() {
        UrlUtil.setBaseUrl(baseUrl);
    }

    /**
     * Each test is a new app process: singletons that an earlier test's process left (the local
     * DB helper, the default EventBus, the chat service's ping timer) are dropped.
     */
    @Before
    public void freshProcess() throws Exception {
        for (String[] f : new String[][] {{"com.pridatra.moa.db.MoaDBHelper", "_instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"},
                {"com.pridatra.moa.MoaCoreService", "pingHandler"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The camera app answers {@code a}'s capture request: a {@code w}×{@code h} JPEG where the app
     * asked, then RESULT_OK; returns the picture's file.
     */
    static File shoot(Activity a, int w, int h) throws Exception {
        Intent camera = waitFor(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        return shot;
    }

    /** Runs the main looper and waits (real time) until the condition holds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = condition.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    /** The next activity started by {@code from}, created, started and resumed. */
    public static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        Intent intent = waitFor(() -> Shadows.shadowOf(from).getNextStartedActivity());
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Launches the app, logs in through the log-in screen and returns the screen it forwards to
     * (the main menu for a member of one company).
     */
    public static Activity login(String account, String password) throws Exception {
        MoaMainActivity main = Robolectric.buildActivity(MoaMainActivity.class).setup().get();
        return signIn(next(main, UserLoginActivity.class), account, password);
    }

    /** Types the account and password into the log-in screen, logs in, returns the next screen. */
    public static Activity signIn(UserLoginActivity login, String account, String password) throws Exception {
        View root = login.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("moa.user.login.content.account.edit")).setText(account);
        ((EditText) root.findViewWithTag("moa.user.login.content.pw.edit")).setText(password);
        root.findViewWithTag("moa.user.register.login.img").performClick();
        return open(waitFor(() -> Shadows.shadowOf(login).getNextStartedActivity()));
    }

    /** The activity that {@code intent} names, created, started and resumed. */
    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** The first view of the given type (visible or not) in a view tree. */
    public static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V f = find(g.getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The text view that shows exactly {@code text} in a view tree. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** All visible text of a view tree, one piece per line. */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                b.append(t).append('\n');
            } else if (h != null && h.length() > 0) {
                b.append('[').append(h).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
